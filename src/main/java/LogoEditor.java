import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Pixel editor for one 130-byte logo page of 72 x 14 pixels. Done and Back go to commandListener.
 * Preview and save are reached through the option menu.
 */
public final class LogoEditor extends FullCanvas implements CommandListener 
{
    private int width;
    private int height;
    
    // Display color scheme constants (RGB color values stored as integers)
    private int panelColor = 0x5aa294;
    private int innerColor = 0x84d7ce;
    private int borderColor = 0x184d39;

    private Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Always exactly 130 bytes: 4 header bytes, then 14 rows of 9 bytes, most significant bit
     * leftmost.
     */
    public byte[] logoData;

    /**
     * 2 while editing. It is 1 only for the preview chosen from the option menu, and any key press
     * sets it back to 2.
     */
    private int zoom;

    /**
     * cursorX runs 0 to 71 (pixel column) and cursorY runs 0 to 13 (row).
     */
    private int cursorX;
    private int cursorY;

    private boolean cursorHollow;

    public CommandListener commandListener;
    private OptionListScreen optionMenu;
    
    public BitmapEditorCanvas saveScreen;
    public LogoSender sender;

    public LogoEditor(byte[] initialData, LogoSender logoSender) 
    {
        // Initialize screen dimensions and sender
        width = getWidth();
        height = getHeight();
        sender = logoSender;

        if (initialData == null) 
        {
            // Create new empty logo data
            logoData = new byte[130];
            logoData[1] = 72; // Width
            logoData[2] = -31;
            logoData[3] = 1;
        } 
        else 
        {
            // Use provided initial data
            logoData = new byte[130];
            // initialData must hold at least 130 bytes, or arraycopy throws
            // IndexOutOfBoundsException. Bytes past 130 are ignored, and edits never touch the
            // caller's array.
            System.arraycopy(initialData, 0, logoData, 0, 130);
        }

        // Initialize editor components
        zoom = 2;

        optionMenu = new OptionListScreen("Tùy Chọn");
        // The order of these items fixes the row indexes 0, 1 and 2 that commandAction reads from
        // the command priority.
        optionMenu.addItem("Xem thử");
        optionMenu.addItem("Xong");
        optionMenu.addItem("Lưu lại");
        optionMenu.setCommandListener(this);

        saveScreen = new BitmapEditorCanvas();
        saveScreen.commandListener = this;

        // Initialize cursor position
        cursorX = 0;
        cursorY = 0;
        cursorHollow = true;

        // Cursor blink task; it is created but never scheduled
        new TimerTask() 
        {
            public final void run() 
            {
                cursorHollow = !cursorHollow;
                repaint();
            }
        };

        new Timer();
    }

    // Main paint method
    public final void paint(Graphics graphics) 
    {
        // Fill background with white
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, width, height);

        // Draw UI components
        drawFrame(graphics);
        // The grid is drawn before the cursor, so the cursor appears on top.
        drawGrid(graphics);
        drawCursor(graphics);
    }

    private void drawFrame(Graphics graphics) 
    {
        int fontHeight = labelFont.getHeight();
        graphics.setFont(labelFont);

        // Draw main border rectangles
        graphics.setColor(panelColor);
        graphics.fillRoundRect(0 + 5, 0 + 5, width - 10, height - 10, 15, 15);
        
        graphics.setColor(borderColor);
        graphics.drawRoundRect(0 + 5, 0 + 5, width - 1 - 10, height - 1 - 10, 15, 15);
        graphics.drawRoundRect(0 + 8, 0 + 8, width - 17, height - 17, 15, 15);

        // Fill inner area
        graphics.setColor(innerColor);
        graphics.fillRoundRect(0 + 9, 0 + 9, width - 1 - 10 - 5 - 2, height - 1 - 10 - 5 - 2, 15, 15);

        // Draw title background
        graphics.setClip(0, 0, width, 9 + fontHeight + 4);
        graphics.setColor(panelColor);
        graphics.fillRoundRect(0 + 9, 0 + 9, width - 1 - 10 - 5 - 2, height - 1 - 10 - 5 - 2, 15, 15);
        
        // Reset clip and draw title text
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0xffffff);
        String editorTitle = "Chỉnh sửa";
        graphics.drawString(editorTitle, (width - labelFont.stringWidth(editorTitle)) / 2, 10, 0);

        // Draw command buttons
        graphics.setColor(panelColor);
        String selectButton = "T.Chọn";
        String backButton = "Trở về";
        int buttonY = height - 10 - labelFont.getHeight();
        graphics.drawString(selectButton, 15, buttonY, 0);
        graphics.drawString(backButton, width - 15 - labelFont.stringWidth(backButton), buttonY, 0);
    }

    // Draw the grid
    private void drawGrid(Graphics graphics) 
    {
        // The grid is 72 x 14 cells of zoom pixels each, centered. At zoom 2 it is 144 x 28.
        int gridStartX = (width - (72 * zoom)) / 2;
        int gridStartY = (height - (14 * zoom)) / 2;
        
        // Fill grid background with white
        graphics.setColor(0xffffff);
        graphics.fillRect(gridStartX, gridStartY, 72 * zoom, 14 * zoom);
        
        // Draw grid border
        graphics.setColor(0x505050);
        // The border sits one pixel outside the cells. drawRect covers width + 1 pixels, hence the
        // +1 on each size.
        graphics.drawRect(gridStartX - 1, gridStartY - 1, 72 * zoom + 1, 14 * zoom + 1);
        
        // Draw all pixels in the grid
        graphics.setColor(0);
        for (int row = 0; row <= 13; row++) 
        {
            for (int byteCol = 0; byteCol <= 8; byteCol++) 
            {
                // Get byte of pixel data (offset by 4 for header)
                int byteValue = logoData[4 + (row * 9 + byteCol)];
                
                // Handle negative byte values
                if (byteValue < 0) 
                {
                    // Maps the signed byte to 0 to 255. Example: -128 becomes 128.
                    byteValue = 256 + byteValue;
                }
                
                // Draw 8 pixels from this byte (most significant bit is the leftmost pixel)
                if (byteValue >= 128) 
                {
                    byteValue -= 128;
                    // byteCol * 8 + 7 - 7 is column byteCol * 8, the leftmost. Each later test
                    // subtracts the next lower power of two, so the bits are read from most to
                    // least significant.
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 7) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 64) 
                {
                    byteValue -= 64;
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 6) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 32) 
                {
                    byteValue -= 32;
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 5) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 16) 
                {
                    byteValue -= 16;
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 4) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 8) 
                {
                    byteValue -= 8;
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 3) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 4) 
                {
                    byteValue -= 4;
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 2) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 2) 
                {
                    byteValue -= 2;
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7 - 1) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
                
                if (byteValue >= 1) 
                {
                    graphics.fillRect(
                        gridStartX + ((byteCol * 8 + 7) * zoom),
                        gridStartY + (row * zoom),
                        zoom, zoom);
                }
            }
        }
    }
    
    // Draw the cursor indicator
    private void drawCursor(Graphics graphics) 
    {
        // Don't draw cursor at 1:1 zoom level
        if (zoom == 1) 
        {
            // The zoom-1 preview is drawn without a cursor.
            return;
        }
        
        int gridStartX = (width - (72 * zoom)) / 2;
        int gridStartY = (height - (14 * zoom)) / 2;
        
        graphics.setColor(0xff1010);
        
        // Draw cursor as hollow rectangle or filled square
        if (cursorHollow) 
        {
            // The offsets use the factor 2 rather than zoom, which matches zoom 2, the only zoom
            // that gets here. A 3 x 3 drawRect outlines 4 x 4 pixels, a one-pixel ring around the
            // 2 x 2 cell. The filled form covers the same 4 x 4.
            graphics.drawRect(gridStartX + (cursorX * 2) - 1, gridStartY + (cursorY * 2) - 1, 3, 3);
        } 
        else 
        {
            graphics.fillRect(gridStartX + (cursorX * 2) - 1, gridStartY + (cursorY * 2) - 1, 4, 4);
        }
    }
    
    // Handle keyboard input
    public final void keyPressed(int keyCode) 
    {
        // Any key ends a zoom-1 preview. The display only updates in the branches that repaint.
        zoom = 2;
        
        switch (keyCode) 
        {
            // Soft keys are handled before the cursor reset, so they leave cursorHollow unchanged.
            case -6: // Select key - show option menu
                Display.getDisplay(sender).setCurrent(optionMenu);
                return;
                
            case -7: // Back key - return to previous screen
                commandListener.commandAction(new Command("Back", Command.BACK, 0), this);
                return;
        }
        
        // Reset cursor to hollow mode for all other keys
        cursorHollow = true;
        
        switch (keyCode) 
        {
            // The digit keys 2, 4, 6 and 8 jump to an edge instead of stepping.
            case KEY_NUM2: // 2 key - jump to top row
                cursorY = 0;
                repaint();
                return;
                
            case KEY_NUM4: // 4 key - jump to left edge
                cursorX = 0;
                repaint();
                return;
                
            case KEY_NUM6: // 6 key - jump to right edge
                cursorX = 71;
                repaint();
                return;
                
            case KEY_NUM8: // 8 key - jump to bottom row
                cursorY = 13;
                repaint();
                return;
                
            case -5: // Confirm key
            case KEY_NUM5: // 5 key - toggle pixel
                togglePixel();
                return;
                
            case -4: // Right navigation
                cursorX += 1;
                if (cursorX > 71) 
                {
                    cursorX = 0;  // Wrap around to left edge
                }
                repaint();
                return;
                
            case -3: // Left navigation
                cursorX -= 1;
                if (cursorX < 0) 
                {
                    cursorX = 71;  // Wrap around to right edge
                }
                repaint();
                return;
                
            case -2: // Down navigation
                cursorY += 1;
                if (cursorY > 13) 
                {
                    cursorY = 0;  // Wrap around to top edge
                }
                repaint();
                return;
                
            case -1: // Up navigation
                cursorY -= 1;
                if (cursorY < 0) 
                {
                    cursorY = 13;  // Wrap around to bottom edge
                }
                repaint();
                return;
        }
    }
    
    // Toggle the pixel at the current cursor position
    private void togglePixel() 
    {
        // Convert the byte at cursor position to binary string
        String binaryString = toBits(logoData[4 + (cursorY * 9 + cursorX / 8)]);
        
        // Check if pixel is currently off (0) and turn it on
        if (binaryString.charAt(cursorX % 8) == '0') 
        {
            // The column byte is cursorX / 8 and the bit position from the left is cursorX % 8.
            // Example: x 20, y 3 gives byte 4 + 27 + 2 = 33 and position 4, value 8. Adding only
            // when the bit is clear, and subtracting only when it is set, leaves the other bits
            // unchanged.
            switch (cursorX % 8) 
            {
                case 0: // Leftmost bit
                    // The compound assignment narrows to byte. For example 0 + 128 stores -128,
                    // whose bit pattern still has only the top bit set.
                    logoData[4 + cursorY * 9 + cursorX / 8] += 128;
                    break;
                case 1:
                    logoData[4 + cursorY * 9 + cursorX / 8] += 64;
                    break;
                case 2:
                    logoData[4 + cursorY * 9 + cursorX / 8] += 32;
                    break;
                case 3:
                    logoData[4 + cursorY * 9 + cursorX / 8] += 16;
                    break;
                case 4:
                    logoData[4 + cursorY * 9 + cursorX / 8] += 8;
                    break;
                case 5:
                    logoData[4 + cursorY * 9 + cursorX / 8] += 4;
                    break;
                case 6:
                    logoData[4 + cursorY * 9 + cursorX / 8] += 2;
                    break;
                case 7: // Rightmost bit
                    logoData[4 + cursorY * 9 + cursorX / 8] += 1;
                    break;
            }
        } 
        else 
        {
            // Pixel is currently on (1), turn it off
            switch (cursorX % 8) 
            {
                case 0: // Leftmost bit
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 128;
                    break;
                case 1:
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 64;
                    break;
                case 2:
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 32;
                    break;
                case 3:
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 16;
                    break;
                case 4:
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 8;
                    break;
                case 5:
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 4;
                    break;
                case 6:
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 2;
                    break;
                case 7: // Rightmost bit
                    logoData[4 + cursorY * 9 + cursorX / 8] -= 1;
                    break;
            }
        }
        repaint();
    }
    
    // Utility function to convert byte to 8-bit binary string
    private static String toBits(byte b) 
    {
        String binary = Integer.toBinaryString(b);
        // Same conversion as in LogoPageViewer: a negative byte keeps its last 8 of 32 characters,
        // and a non-negative one is left-padded to 8.
        if (binary.length() <= 8) 
        {
            // Pad with leading zeros
            while (binary.length() < 8) 
            {
                binary = "0" + binary;
            }
        } 
        else 
        {
            // Take last 8 bits
            binary = binary.substring(binary.length() - 8);
        }
        return binary;
    }

    public final void setCommandListener(CommandListener listener) 
    {
        commandListener = listener;
    }

    /**
     * Copies into the existing array, so logoData keeps its identity. newData needs at least 130
     * bytes.
     */
    public final void setLogoData(byte[] newData) 
    {
        // Copy provided data to logo data array
        System.arraycopy(newData, 0, logoData, 0, 130);
        repaint();
    }
    
    // Handle command actions
    public final void commandAction(Command command, Displayable displayable) 
    {
        if (displayable == optionMenu) 
        {
            // The priority carries the row index chosen in optionMenu.
            switch (command.getPriority()) 
            {
                case 0: // Preview at 1:1 zoom
                    zoom = 1;
                    // Returns to this editor at zoom 1, showing the logo at actual size without a
                    // cursor.
                    sender.display.setCurrent(this);
                    return;
                    
                case 1: // Done
                    commandListener.commandAction(new Command("OK", Command.OK, 0), this);
                    return;
                    
                case 2: // Open save screen
                    // A new save screen is built each time it is opened.
                    saveScreen = new BitmapEditorCanvas();
                    saveScreen.commandListener = this;
                    sender.display.setCurrent(saveScreen);
                    return;
            }
        } 
        else if (displayable == saveScreen) 
        {
            if (command.getCommandType() == Command.OK) // Save current pagedata
            {
                // Saves on OK, then returns to editing.
                saveScreen.savePage(logoData);
                sender.display.setCurrent(this);
                return;
            }
            
            if (command.getCommandType() == Command.BACK) // Back
            {
                sender.display.setCurrent(this);
                return;
            }
        }
    }
}
