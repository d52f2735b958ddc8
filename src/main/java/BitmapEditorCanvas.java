/*
 * Shows one of ten stored monochrome bitmap pages full-screen and lets the user flip between them
 * with the keys. The constructor opens the "Image" record store and fills the pages array through
 * loadPages. Page n of the array maps to record n+1 both there and in savePage. paint layers a
 * flat fill, a vertical gradient, a phone picture, the bitmap and the header and footer bars, in
 * that order. Back and OK key presses are handed as new Command objects to the listener set
 * through setCommandListener, which must be set before those keys are pressed.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class BitmapEditorCanvas extends FullCanvas {
	/**
	 * Each page has four header bytes, then 14 rows of 9 bytes at one bit per pixel with the most
	 * significant bit leftmost, which gives a 72 by 14 image.
	 */
	public byte[][] pages;
	public int pageIndex;
	public int pageCount;
	public RecordStore store;
	public int width;
	public int height;
	public Image phoneImage;
	public CommandListener commandListener;
	/**
	 * Side length in screen pixels of one bitmap pixel; the bitmap's centring depends on it, and
	 * the phone image is drawn only when it is 1.
	 */
	public int scale;
	public BitmapEditorCanvas() {
		this.width = this.getWidth();
		this.height = this.getHeight();
		try {
			this.phoneImage = Image.createImage("/phone.png");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		this.pageIndex = 0;
		this.pageCount = 10;
		try {
			this.store = RecordStore.openRecordStore("Image", true);
		}
		catch (Exception ex2) {
			ex2.printStackTrace();
		}
		this.loadPages();
		this.scale = 1;
	}
	public final void paint(final Graphics g) {
		g.setColor(13421772);
		g.fillRect(0, 0, this.width - 1, this.height - 1);
		this.drawBackground(g);
		this.drawPhoneImage(g);
		this.drawBitmap(g);
		this.drawNavigation(g);
	}
	private void drawBackground(final Graphics g) {
		for (int row = 0; row <= this.height; ++row) {
			// Row 0 is drawn at the bottom (y = height) in (116, 227, 255), and row = height is
			// drawn at the top in (255, 255, 255), so the colour lightens to white going up.
			g.setColor(116 + row * 139 / this.height, 227 + row * 28 / this.height, 255);
			g.drawRect(0, this.height - row, this.width, 1);
		}
	}
	private void drawBitmap(final Graphics g) {
		// Centres the 72 by 14 bitmap; on a 128-pixel-wide screen at scale 1, startX is (128 - 72)
		// / 2 = 28.
		int startX = (this.width - 72 * this.scale) / 2;
		int startY = (this.height - 14 * this.scale) / 2;
		g.setColor(0);
		for (int i = 0; i <= 13; ++i) {
			for (int j = 0; j <= 8; ++j) {
				// Row i, byte j sits at 4 + i * 9 + j; for example, row 2, byte 3 is index 25, and
				// its bit k = 5 lands at x = startX + (3 * 8 + 5) * scale.
				final String bits = byteToBits(this.pages[this.pageIndex][4 + i * 9 + j]);
				for (int k = 0; k <= 7; ++k) {
					if (bits.charAt(k) == '1') {
						g.fillRect(startX + j * 8 * this.scale + k * this.scale, startY + i * this.scale, this.scale, this.scale);
					}
				}
			}
		}
	}
	private void drawNavigation(final Graphics g) {
		final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(font);
		final int lineHeight = font.getHeight();
		g.setColor(1593789);
		g.drawRect(0, 0, this.width - 1, this.height - 1);
		g.drawRect(1, 1, this.width - 3, this.height - 3);
		g.fillRect(0, 0, this.width, lineHeight + 1);
		g.fillRect(0, this.height - lineHeight - 1, this.width, lineHeight + 1);
		g.setColor(16777215);
		final String pageText = "<- " + (this.pageIndex + 1) + "/" + this.pageCount + " ->";
		g.drawString(pageText, (this.width - font.stringWidth(pageText)) / 2, 1, 0);
		final String selectText = "X\u00e1c nh\u1eadn";
		g.drawString(selectText, (this.width - font.stringWidth(selectText)) / 2, this.height - lineHeight, 0);
		final String closeText = "Đóng";
		g.drawString(closeText, this.width - font.stringWidth(closeText) - 3, this.height - lineHeight, 0);
	}
	private void drawPhoneImage(final Graphics g) {
		if (this.scale == 1) {
			int x = (this.width - 72 * this.scale) / 2;
			int y = (this.height - 14 * this.scale) / 2;
			x -= 34;
			y -= 86;
			g.drawImage(this.phoneImage, x, y, 0);
		}
	}
	private static String byteToBits(final byte byteVal) {
		// A negative byte sign-extends to 32 binary digits, so only the last 8 are kept; -31 gives
		// "11100001", while 5 gives "101", which is padded to "00000101".
		String bits = Integer.toBinaryString(byteVal);
		if (bits.length() > 8) {
			return bits.substring(bits.length() - 8);
		}
		while (bits.length() < 8) {
			bits = "0" + bits;
		}
		return bits;
	}
	private void loadPages() {
		try {
			// With fewer than ten records, ten blank ones are added whatever the count; with 3
			// existing records the store grows to 13, and IDs 1 to 10 then return the 3 old pages
			// and 7 blanks.
			if (this.store.getNumRecords() < 10) {
				final byte[] blankPage = createBlankPage();
				for (int i = 0; i <= 9; ++i) {
					this.store.addRecord(blankPage, 0, 130);
				}
			}
			this.pages = new byte[this.pageCount][130];
			for (int i = 0; i <= 9; ++i) {
				this.pages[i] = this.store.getRecord(i + 1);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public final void keyPressed(final int key) {
		switch (key) {
		// On Nokia FullCanvas, -4 and -2 are the right and down arrows, which advance a page,
		// while -1 and -3 (up and left) go back; both directions wrap between 0 and pageCount - 1.
		case -4:
		case -2: {			this.pageIndex++;
		if (this.pageIndex >= this.pageCount) {
			this.pageIndex = 0;
		}
		this.repaint();
		break;
	}
		case -1:
		case -3: {
			--this.pageIndex;
			if (this.pageIndex < 0) {
				this.pageIndex = this.pageCount - 1;
			}
			this.repaint();
			break;
		}
		case -7: {
			// A new Command is built on each press, so the listener must tell them apart by type
			// or by label.
			this.commandListener.commandAction(new Command("Back", Command.BACK, 0), this);
			break;
		}
		case -6: {
			break;
		}
		case -5: {
			this.commandListener.commandAction(new Command("OK", Command.OK, 0), this);
			break;
		}
		}
	}
	/**
	 * A blank page is 130 bytes, all zero except header bytes 1 to 3, so every pixel starts clear.
	 */
	private static byte[] createBlankPage() {
		final byte[] b = new byte[130];
		b[1] = 72;
		b[2] = -31;
		b[3] = 1;
		return b;
	}
	public final void setCommandListener(final CommandListener listener) {
		this.commandListener = listener;
	}
	public final void savePage(final byte[] page) {
		try {
			// Record IDs start at 1, so the current page index is shifted by one to match the
			// mapping used in loadPages.
			this.store.setRecord(this.pageIndex + 1, page, 0, page.length);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public final byte[] getCurrentPage() {
		return this.pages[this.pageIndex];
	}
}
