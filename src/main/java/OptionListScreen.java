/*
 * Draws a full-screen framed list of text options with a title and OK/back labels, and reports the
 * chosen row to a registered CommandListener. Items are appended with addItem, and the list must
 * not be empty when it is painted, because drawItems throws an Error on an empty list. The up and
 * down keys move selectedIndex with wrap-around and repaint. Each repaint recomputes the scroll
 * offset so the selected row stays inside the clipped list area. Fire or the left soft key sends
 * an OK command whose priority is the selected index, and the right soft key sends a BACK command.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionListScreen extends FullCanvas 
{
    /**
     * Screen size is read once in the constructor and reused by every layout calculation in
     * drawFrame and drawItems.
     */
    private int width;
    private int height;
    
    // Display color scheme constants (RGB color values stored as integers)
    private int panelColor = 0x5aa294;
    private int innerColor = 0x84d7ce;
    private int borderColor = 0x184d39;
    /**
     * Fill color for the selected row's highlight bar; the border color is set again right after
     * it so the item text is drawn in the usual color.
     */
    private int selectionColor = 0xdedbef;
    
    /**
     * Row index sent as the command priority on OK; keyPressed wraps it when it runs past either
     * end of the list.
     */
    private int selectedIndex;
    
    /**
     * Its height sets the row pitch, the title strip and the button line.
     */
    private Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    
    private String title;
    private Vector items;
    /**
     * Recomputed on every drawItems call and never positive; a negative value shifts all rows
     * upward.
     */
    private int scrollOffset;
    
    public CommandListener commandListener;

    public OptionListScreen(String title) 
    {
        width = getWidth();
        height = getHeight();
        selectedIndex = 0;
        this.title = title;
        items = new Vector();
        scrollOffset = 0;
    }

    public final void paint(Graphics graphics) 
    {
        // Fill screen with white background
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, width, height);
        
        drawFrame(graphics);
        drawItems(graphics);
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
        // Repainting the inner rounded shape in the panel color under the short clip colors only
        // the top band, which gives a title strip with rounded upper corners and a straight lower
        // edge.
        graphics.setColor(panelColor);
        graphics.fillRoundRect(0 + 9, 0 + 9, width - 1 - 10 - 5 - 2, height - 1 - 10 - 5 - 2, 15, 15);
        
        // Reset clip and draw title text
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0xffffff);
        graphics.drawString(title, (width - labelFont.stringWidth(title)) / 2, 10, 0);
        
        // Draw command buttons
        graphics.setColor(panelColor);
        String okButton = "OK";
        String backButton = "Trở về";
        // Button labels sit one font height above the bottom inset of 10 pixels.
        int buttonY = height - 10 - labelFont.getHeight();
        graphics.drawString(okButton, 15, buttonY, 0);
        graphics.drawString(backButton, width - 15 - labelFont.stringWidth(backButton), buttonY, 0);
    }

    private void drawItems(Graphics graphics) 
    {
        int listStartY = 15 + labelFont.getHeight();
        // The list area runs from just below the title to just above the button line; for example,
        // height 208 and font height 16 give a start of 31 and a height of 208-31-15-16 = 146.
        int listHeight = height - listStartY - 15 - labelFont.getHeight();
        
        graphics.setClip(15, listStartY, width - 15 - 15, listHeight);

        // An empty list is a hard error, so items must be added before the screen is first
        // painted.
        if (items.size() == 0) {
            throw new Error("List trống rỗng");
        }

        // Calculate scroll position to keep selected item visible
        scrollOffset = graphics.getClipHeight() - (selectedIndex + 1) * labelFont.getHeight();
        // Example: with clip height 146, font height 16 and selectedIndex 9, the offset is 146-160
        // = -14, so the rows move up 14 and row 9 ends exactly at the clip bottom; with
        // selectedIndex 2 the result 98 is clamped to 0 and the list stays top-aligned.
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }

        graphics.setColor(borderColor);
        
        // Draw each item, highlighting selected one
        for (int i = 0; i < items.size(); i++) {
            String itemText = (String) items.elementAt(i);
            
            if (selectedIndex == i) {
                graphics.setColor(selectionColor);
                // The highlight is as wide as the clip and one font height tall, and it is drawn
                // before the text so the text lands on top of it.
                graphics.fillRect(15, listStartY + scrollOffset + i * labelFont.getHeight(), 
                                graphics.getClipWidth(), labelFont.getHeight());
                graphics.setColor(borderColor);
            }
            
            graphics.drawString(itemText, 20, listStartY + scrollOffset + i * labelFont.getHeight(), 0);
        }
    }

    public final void addItem(String item) {
        items.addElement(item);
    }

    public final void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    public final void keyPressed(int keyCode) 
    {
        switch (keyCode) 
        {
            case -5: // Fire key
            case -6: // Select key
                // Without a listener the key is ignored. Otherwise the command's priority carries
                // the chosen row index.
                if (commandListener == null) {
                    return;
                }
                // Notify listener of selected item
                commandListener.commandAction(new Command("List OK ", Command.OK, selectedIndex), this);
                return;
                
            case -7: // Back key
                if (commandListener == null) {
                    return;
                }
                commandListener.commandAction(new Command("List Back", Command.BACK, 0), this);
                return;
                
            case -1: // Up navigation key
                selectedIndex--;
                if (selectedIndex < 0) {
                    // Moving up from the first row wraps to the last.
                    selectedIndex = items.size() - 1;
                }
                repaint();
                return;
                
            case -2: // Down navigation key
                selectedIndex++;
                if (selectedIndex >= items.size()) {
                    // Moving down past the last row wraps to the first.
                    selectedIndex = 0;
                }
                repaint();
                return;
                
            default:
                return;
        }
    }
}
