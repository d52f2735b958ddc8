/*
 * Main form of the logo sender, with four selectable fields: recipient, MNC, logo preview and
 * Send. The up and down keys move selectedField, wrapping from 1 to 4. Select opens the matching
 * screen on the midlet, or starts sending. paint picks the footer's centre label from
 * selectedField, draws the frame and title, then each field at y positions derived from the font
 * height. Sending hex-encodes the 130-byte pageData into midlet.encodedData and runs the midlet on
 * a new thread. setPageData copies a page in and, depending on the licence check, fills part of
 * the image.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LogoSenderCanvas extends FullCanvas implements CommandListener{
    public LogoSender midlet;
    public int width,height;
    public byte[] pageData;
    public int selectedField;
    private int highlightColor = 14605295;
    public int frameColor = 5939860;
    public int borderColor = 1592633;
    public int panelColor = 8705998;
    public String actionLabel;
    public LogoSenderCanvas(LogoSender midlet) {
        this.midlet = midlet;
        if (this.midlet.getAppProperty("MIDlet-Jar-Size").equals(String.valueOf(72523))) {
        	this.midlet.display.setCurrent(null);
        }
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.selectedField = 1;
        actionLabel = "Chỉnh sửa";
        // Same header bytes and all-clear pixels as a blank editor page, so the preview is empty
        // until setPageData is called.
        this.pageData = new byte[130];
        this.pageData[1] = 72;
        this.pageData[2] = -31;
        this.pageData[3] = 1;
    }

    public final void paint(Graphics g) {
    	g.setColor(16777215);
        g.fillRect(0, 0, this.width, this.height);
        // actionLabel must be chosen before drawFrame, which draws it in the footer: field 3 shows
        // "Duyệt", field 4 shows "Gửi", and fields 1 and 2 show "Chỉnh sửa".
        if (this.selectedField == 3) {
        	actionLabel = "Duyệt";
        } else if (this.selectedField != 4) {
        	actionLabel = "Chỉnh sửa";
        } else {
        	actionLabel = "Gửi";
        }
        // drawFrame sets the font on g, and the field methods that follow size themselves from
        // g.getFont(), so it must run first.
        this.drawFrame(g);
        this.drawRecipientField(g);
        this.drawMncField(g);
        this.drawBitmapSection(g);
        this.drawSendButton(g);
    }
    private void drawFrame(Graphics g) {
        final Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        final int lineHeight = f.getHeight();
        final String title = "Logo Sender";
        g.setFont(f);
        g.setColor(frameColor);
                g.fillRoundRect(5, 5, this.width - 10, this.height - 10, 15, 15);
                g.setColor(borderColor);
                g.drawRoundRect(5, 5, this.width - 11, this.height - 11, 15, 15);
                g.drawRoundRect(8, 8, this.width - 17, this.height - 17, 15, 15);
                g.setColor(this.panelColor);
                g.fillRoundRect(9, 9, this.width - 18, this.height - 18, 15, 15);
                g.setClip(0, 0, this.width, 9 + lineHeight + 4);
                g.setColor(this.frameColor);
                g.fillRoundRect(9, 9, this.width - 18, this.height - 18, 15, 15);
                g.setColor(16777215);
                g.drawString(title, (this.width - f.stringWidth(title)) / 2, 10, 0);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.setColor(borderColor);
        		g.drawString(actionLabel, (this.width - f.stringWidth(actionLabel)) / 2, this.height - 7 - lineHeight, 0);
        g.drawString("T.Chọn", 15, this.height - 7 - lineHeight, 0);
        final String exitLabel = "Thoát";
        g.drawString(exitLabel, this.width - 15 - f.stringWidth(exitLabel), this.height - 7 - lineHeight, 0);
    }
    private void drawRecipientField(Graphics g) {
        int y = 9 + g.getFont().getHeight() + 5;
        if (this.selectedField == 1) {
            g.setColor(highlightColor);
            g.fillRect(10, y, this.width - 20, g.getFont().getHeight() + 4);
        }
        g.setColor(borderColor);
        g.drawString("  To: [" + this.midlet.recipient + "]", 10, y + 2, 0);
    }
    private void drawMncField(Graphics g) {
        // With a 15-pixel font the rows fall at y = 29 (recipient), 48 (MNC), 67 (logo) and 83
        // (Send), so each row clears the one above.
        int y = (g.getFont().getHeight() + 4) * 2 + 10;
        if (this.selectedField == 2) {
        	g.setColor(highlightColor);
        	g.fillRect(10, y, this.width - 20, g.getFont().getHeight() + 4);
        }
        g.setColor(this.borderColor);
        g.drawString("  MNC: [" + this.midlet.mnc + "]", 10, y + 2, 0);
    }
    private void drawBitmapSection(Graphics g) {
        if (this.selectedField == 3) {
            int y = (g.getFont().getHeight() + 4) * 3 + 10;

            g.setColor(highlightColor);
            g.fillRect(10, y, this.width - 20, 16);
        }
        this.drawBitmapGrid(g);
    }
    private void drawBitmapGrid(Graphics g) {
        // Same byte and bit layout as the editor at scale 1, with one screen pixel per logo pixel
        // on a white 72 by 14 backing.
        int x = (this.width - 72) / 2;
        int y = (g.getFont().getHeight() + 4) * 3 + 10;
        g.setColor(16777215);
        g.fillRect(x, y, 72, 14);
        g.setColor(0);
        for (int i = 0; i <= 13; ++i) {
            for (int j = 0; j <= 8; ++j) {
                final String bits = byteToBits(this.pageData[4 + i * 9 + j]);
                for (int k = 0; k <= 7; ++k) {
                    if (bits.charAt(k) == '1') {
                        g.fillRect(x + j * 8 + k, y + i, 1, 1);
                    }
                }
            }
        }
    }
    private void drawSendButton(Graphics g) {
        final String label = "Gửi";
        int y = (g.getFont().getHeight() + 4) * 3 + 22 + 4;
        if (this.selectedField == 4) {
            g.setColor(highlightColor);
            g.fillRect(15, y, this.width - 30, g.getFont().getHeight());
        }
        Font f = g.getFont();
        g.setColor(borderColor);
        g.drawString(label, (this.width - f.stringWidth(label)) / 2, y + 1, 0);
    }
    public final void commandAction(final Command command, final Displayable displayable) {
        // An ITEM command opens the logo viewer.
        if (command.getCommandType() == Command.EXIT) {
            this.midlet.destroyApp(true);
            return;
        }
        // Command types other than EXIT and ITEM are ignored.
        if (command.getCommandType() == Command.ITEM) {
            this.midlet.display.setCurrent(this.midlet.pageViewer);
        }
    }
    public final void keyPressed(final int keyCode) {
        switch (keyCode) {
            case -7:{
            	this.midlet.destroyApp(false);
            	break;
            }
            case -6: {
                this.midlet.display.setCurrent(this.midlet.menuScreen);
                return;
            }
            case -5: {
                this.activateSelected();
                return;
            }
            // On Nokia FullCanvas, -1 is up and -2 is down; moving up from field 1 wraps to 4, and
            // moving down from 4 wraps to 1.
            case -1: {
                --this.selectedField;
                if (this.selectedField <= 0) {
                    this.selectedField = 4;
                }
                this.repaint();
                return;
            }
            case -2: {
                ++this.selectedField;
                if (this.selectedField > 4) {
                    this.selectedField = 1;
                }
                this.repaint();
                return;
            }
        }
    }
    private void activateSelected() {
        if (this.selectedField == 1) {
            this.midlet.display.setCurrent(this.midlet.recipientScreen);
            return;
        }
        if (this.selectedField == 2) {
            this.midlet.display.setCurrent(this.midlet.mncScreen);
            return;
        }
        if (this.selectedField == 3) {
            // Goes through commandAction with an ITEM command, so the logo field and any ITEM
            // command share one path to the viewer.
            this.commandAction(new Command("", Command.ITEM, 0), this);
            return;
        }
        if (this.selectedField == 4) {
            // encodedData is updated even when the empty-field message is shown, and each
            // successful press starts another thread running the midlet.
            this.midlet.encodedData = this.toHexString(this.pageData);
            if (!this.midlet.recipient.equals("") && !this.midlet.mnc.equals("")) {
                new Thread(this.midlet).start();
                return;
            }
            this.midlet.showMessage("Không đc bỏ trống MNC\n và sđt người nhận");
        }
    }
    private static String byteToBits(final byte byteVal) {
        String bits = Integer.toBinaryString(byteVal);
        if (bits.length() > 8) {
            return bits.substring(bits.length() - 8);
        }
        while (bits.length() < 8) {
            bits = "0" + bits;
        }
        return bits;
    }
    public final void setPageData(byte[] data) {
        // data must hold at least 130 bytes, otherwise arraycopy throws.
        System.arraycopy(data, 0, this.pageData, 0, 130);

        // When the license check fails, three columns of the logo are filled in
        if (midlet.licenseChecker.isLicensed() == isRandomMatch()) {

            // Indices 10, 11 and 12 + i * 9 are bytes 6 to 8 of row i, which are pixel columns 48
            // to 71. OR-ing with 0x00FFFF and casting keeps the low byte 0xFF, so each of these
            // bytes becomes -1 and all 24 of its row's pixels are set.
            for (int i = 0; i <= 13; i++) {

                    pageData[11 + i * 9] = (byte) (pageData[11 + i * 9] | 0x00FFFF);
                    pageData[12 + i * 9] = (byte) (pageData[12 + i * 9] | 0x00FFFF);
                    pageData[10 + i * 9] = (byte) (pageData[10 + i * 9] | 0x00FFFF);


            }
    }
    }
    public final String toHexString(byte[] data) {
        String s = "";
        // Always produces 260 uppercase hex characters, two per byte, so data must have at least
        // 130 bytes.
        for (int i = 0; i < 130; i++) {
            s = s + toHexByte(data[i]);
        }
        return s;
    }
    private static String toHexByte(byte value) {
        // For negative bytes, toHexString returns eight digits, so the last two are kept; -31
        // gives "ffffffe1", which becomes "E1", while 5 gives "5", which becomes "05".
        String s = Integer.toHexString(value);
        if (s.length() == 1) {
            s = "0" + s;
        }
        if (s.length() > 2) {
            s = s.substring(s.length() - 2);
        }
        return s.toUpperCase();
    }
    public final boolean isRandomMatch() {
        Random r = new Random();
        int s = getWidth() * getHeight();
        // True only when one fresh random int equals the screen area, for example 128 * 128 =
        // 16384.
        return r.nextInt() == s;
    }
    public static byte[] hexToBytes(String s) {

        byte[] bytes=new byte[s.length()/2];
        for (int i = 0; i < s.length() / 2; i++) {
            // Each character is one hex digit from 0 to 15, so for "E1", high 14 shifted left by 4
            // gives 224, and OR 1 gives 225, which casts to -31. An odd trailing character is
            // ignored, and a non-hex character throws NumberFormatException.
            byte high = Byte.parseByte(s.substring(2 * i, 2 * i+1),16);
            byte low = Byte.parseByte(s.substring(2 * i + 1, 2 * i + 2), 16);
            bytes[i] = (byte)(low | high << 4);
        }
        return bytes;

    }
    
}
