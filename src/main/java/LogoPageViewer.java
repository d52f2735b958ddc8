import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Browses the bundled 72 x 14 logo pages and hands the chosen one to sender.canvas.
 */
public final class LogoPageViewer extends FullCanvas implements CommandListener 
{   
    public LogoSender sender;
    public int width;
    public int height;
    public int pageCount;
    public int pageIndex;
    /**
     * One 130-byte page per resource: 4 header bytes, then 14 rows of 9 bytes. The most
     * significant bit of each byte is the leftmost pixel.
     */
    public byte[][] pages;
    /**
     * Pixel scale used when drawing. It comes from record 1 of the store and defaults to 1.
     */
    public int displayMode;
    
    public Image phoneImage;
    
    // Expected JAR file size for integrity check
    public int expectedJarSize = 72523;

    // Constructor initializes the pagedata viewer
    public LogoPageViewer(LogoSender logoSender) 
    {
        // Initialize logo sender reference and screen dimensions
        sender = logoSender;
        width = getWidth();
        height = getHeight();

        // The first byte of resource "/0" is the page count, so there are at most 255 pages. It
        // must be read before loadPages sizes the array. If this fails, pageCount stays 0.
        try 
        {
            // Get page count from resource and load phone image
            InputStream countStream = getClass().getResourceAsStream("/0");
            pageCount = countStream.read();
            countStream.close();
            phoneImage = Image.createImage("/phone.png");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            logoSender.destroyApp(true);
        }
        
        // Load all page data from resources
        loadPages();

        // Load saved display mode
        byte[] modeSetting = sender.store.readRecord(1);
        // No stored record means first run. The default is written back so later runs read it, and
        // only the record's first byte is used.
        if (modeSetting == null) 
        {
            // First time - store and use display mode 1
            sender.store.writeRecord(new byte[] { 1 }, 1);
            displayMode = 1;
        } 
        else 
        {
            // Use saved preference
            displayMode = modeSetting[0];
        }
    }

    // Main paint method - draws the entire interface
    public final void paint(Graphics graphics) 
    {
        // Clear background with gray
        graphics.setColor(0xcccccc);
        graphics.fillRect(0, 0, width - 1, height - 1);

        // Draw background gradient
        drawBackground(graphics);

        // Draw phone image (display mode 1 only)
        drawPhoneImage(graphics);

        // Draw the pagedata pixels
        drawPixels(graphics);

        // Draw control buttons and overlays
        drawControls(graphics);
    }
    
    // Draws vertical gradient background from light blue to white
    private void drawBackground(Graphics graphics) 
    {
        // Draw gradient by varying red and green components
        int gradientSteps = height;
        for (int i = 0; i <= gradientSteps; i++) 
        {
            // Red and green rise linearly from (116, 227) on the bottom line to (255, 255) at the
            // top, which is white. Example: height 200, i 100 gives (185, 241, 255).
            int redValue = 116 + ((139 * i) / gradientSteps);
            int greenValue = 227 + ((28 * i) / gradientSteps);
            graphics.setColor(redValue, greenValue, 255);
            // i counts up from the bottom edge. At i = 0 the line lands at y = height, just below
            // the visible area.
            graphics.drawRect(0, height - i, width, 1);
        }
    }

    
    // Draws the logo pixels in the center of the screen
    private void drawPixels(Graphics graphics) 
    {
        // Calculate center position
        int startX = (width - (72 * displayMode)) / 2;
        // The logo area is 72 x 14 cells of displayMode pixels, centered on screen. Mode 2 gives
        // 144 x 28.
        int startY = (height - (14 * displayMode)) / 2;
        
        graphics.setColor(0);
        
        // 14 rows
        for (int y = 0; y <= 13; y++) 
        {
            // 9 bytes per row (72 bits / 8 bits per byte)
            for (int bytePos = 0; bytePos <= 8; bytePos++) 
            {
                // Get the byte of pagedata
                int byteIndex = 4 + (y * 9 + bytePos);
                // The 4 header bytes are skipped. Example: row 3, byte 2 is index 4 + 27 + 2 = 33.
                byte pixelByte = pages[pageIndex][byteIndex];
                String binaryString = toBits(pixelByte);
                
                // Process each bit in the byte
                for (int bit = 0; bit <= 7; bit++) 
                {
                    if (binaryString.charAt(bit) == '1') 
                    {
                        // Character 0 of the bit string is the leftmost pixel of this byte.
                        int pixelX = startX + (bytePos * 8 * displayMode) + (bit * displayMode);
                        int pixelY = startY + (y * displayMode);
                        graphics.fillRect(pixelX, pixelY, displayMode, displayMode);
                    }
                }
            }
        }
    }

    // Draw control buttons and information
    private void drawControls(Graphics graphics) 
    {
        // Get font for text
        Font infoFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        int fontHeight = infoFont.getHeight();
        graphics.setFont(infoFont);

        // Draw border rectangles
        graphics.setColor(0x1851bd);
        graphics.drawRect(0, 0, width - 1, height - 1);
        graphics.drawRect(1, 1, width - 2 - 1, height - 2 - 1);

        // Draw bars at top and bottom
        graphics.fillRect(0, 0, width, fontHeight + 1);
        graphics.fillRect(0, height - fontHeight - 1, width, fontHeight + 1);

        // Draw page counter at top
        graphics.setColor(0xffffff);
        // The counter is shown 1-based.
        String pageText = "<- " + (pageIndex + 1) + "/" + pageCount + " ->";
        graphics.drawString(pageText, (width - infoFont.stringWidth(pageText)) / 2, 1, 0);

        // Draw control buttons at bottom
        String selectText = "Xác nhận";
        String selectMenuText = "T.Chọn";
        String closeText = "Đóng";

        graphics.drawString(selectText, (width - infoFont.stringWidth(selectText)) / 2, height - fontHeight, 0);
        graphics.drawString(selectMenuText, 3, height - fontHeight, 0);
        graphics.drawString(closeText, width - infoFont.stringWidth(closeText) - 3, height - fontHeight, 0);
    }

    // Draw the phone image behind the logo when display mode is 1
    private void drawPhoneImage(Graphics graphics) 
    {
        if (displayMode == 1) 
        {
            // Calculate position relative to the logo area
            int x = (width - 72 * displayMode) / 2;
            // Runs only in mode 1. Fixed offsets put the image's top-left corner left of and above
            // the logo's top-left corner.
            x -= 34;

            int y = (height - 14 * displayMode) / 2;
            y -= 86;

            // Draw the phone image
            graphics.drawImage(phoneImage, x, y, 0);
        }
    }
    
    // Utility function to convert byte to 8-bit binary string
    private static String toBits(byte b) 
    {
        String binary = Integer.toBinaryString(b);
        // toBinaryString of a negative byte gives the sign-extended 32-bit form, so only its last
        // 8 characters are kept. Non-negative values are left-padded. Example: -1 gives
        // "11111111", and 5 gives "00000101".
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

    // Load all page data from resource files
    private void loadPages()
    {
        // Check JAR file integrity
        if (!sender.getAppProperty("MIDlet-Jar-Size").equals(String.valueOf(expectedJarSize))) 
        {
            // On a mismatch only the current displayable is cleared. Loading still continues.
            sender.display.setCurrent(null);
        }

        // Initialize pagedata array
        // Each page has 130 bytes (9 bytes per row * 14 rows = 126 bytes + 4 header bytes)
        pages = new byte[pageCount][130];

        // Load each page from resources
        for (int i = 0; i < pageCount; i++) 
        {
            try 
            {
                // Read page data from resource file
                InputStream inputStream = getClass().getResourceAsStream("/" + (i + 1));
                // Page i is read from resource "/" + (i + 1), so the pages live in "/1" through
                // "/" + pageCount.
                inputStream.read(pages[i]);
                inputStream.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                sender.destroyApp(true);
            }
        }
    }
    
    // Handle keyboard input
    public final void keyPressed(int keyCode) 
    {
        switch (keyCode) 
        {
            case -6: // Left soft key - open the editor
                // Opens sender.editor directly, without sending a command.
                sender.display.setCurrent(sender.editor);
                return;
                
            case -5: // Confirm/select current pagedata
                // Keys go through commandAction, so the keys and the commands share one path.
                commandAction(new Command("ok", Command.OK, 0), this);
                return;
                
            case -7: // Close/back
                commandAction(new Command("Back", Command.BACK, 0), this);
                return;
                
            case -2: // Down/right arrow - next pagedata
            case -4:
                // Wraps from the last page to the first.
                pageIndex++;
                if (pageIndex >= pageCount) 
                {
                    pageIndex = 0;  // Wrap around to first pagedata
                }
                repaint();
                return;
                
            case -1: // Up/left arrow - previous pagedata
            case -3:
                // Wraps from the first page to the last.
                pageIndex--;
                if (pageIndex < 0) 
                {
                    pageIndex = pageCount - 1;  // Wrap around to last pagedata
                }
                repaint();
                return;
        }
    }
    
    // Handle command actions
    public final void commandAction(Command command, Displayable displayable) 
    {
        if (command.getCommandType() == Command.BACK) // Back command
        {
            sender.display.setCurrent(sender.canvas);
            return;
        } 
        else if (command.getCommandType() == Command.OK) // Select command
        {
            // Set selected pagedata in canvas and return
            sender.canvas.setPageData(pages[pageIndex]);
            sender.display.setCurrent(sender.canvas);
        }
    }
}
