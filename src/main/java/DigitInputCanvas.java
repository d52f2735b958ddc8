/*
 * Shows a full-screen numeric entry box with a title bar, the typed digits and a blinking cursor.
 * A timer started in the constructor toggles the cursor string every 500 ms and repaints. Digit
 * keys append to input, two keys delete the last character, and two keys pass okCommand to the
 * listener, which callers read input from.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DigitInputCanvas extends FullCanvas {
	public String title;
	public Font font;
	public String input;
	public int width;
	public int height;
	public int frameColor = 5939860;
	public int panelColor = 8705998;
	
	public int borderColor = 1592633;
	public String cursor;
	public CommandListener commandListener;
	public Command okCommand;
	public DigitInputCanvas(String title) {
		okCommand = new Command("OK", Command.OK, 0);
		this.title = title;
		// All text on this canvas uses this font.
		this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.cursor = "";
		this.input = "";
		this.width = this.getWidth();
		this.height = this.getHeight();
		// Blinks the text cursor every half second
		TimerTask task = new TimerTask() {

			public final void run() {
				if (DigitInputCanvas.this.cursor.equals("")) {
					DigitInputCanvas.this.cursor = "|";
				}
				else {
					DigitInputCanvas.this.cursor = "";
				}
				DigitInputCanvas.this.repaint();
			}
			
		};
		new Timer().schedule(task, 500L, 500L);
	}
	public final void setCommandListener(CommandListener listener) {
		this.commandListener = listener;
	}
	public final void paint(final Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, this.width, this.height);
		this.drawFrame(g);
		this.drawInput(g);
	}
	private void drawFrame(final Graphics g) {
		g.setFont(this.font);
		g.setColor(this.frameColor);
		g.fillRoundRect(5, 5, this.width - 10, this.height - 10, 15, 15);
		g.setColor(this.borderColor);
		g.drawRoundRect(5, 5, this.width - 11, this.height - 11, 15, 15);
		g.drawRoundRect(8, 8, this.width - 17, this.height - 17, 15, 15);
		g.setColor(this.panelColor);
		g.fillRoundRect(9, 9, this.width - 18, this.height - 18, 15, 15);
		final int lineHeight = this.font.getHeight();
		// Clipping to the top strip, then refilling the panel in frameColor, gives the title bar
		// rounded top corners that match the panel; the clip is reset before the labels are drawn.
		g.setClip(0, 0, this.width, 9 + lineHeight + 4);
		g.setColor(this.frameColor);
		g.fillRoundRect(9, 9, this.width - 18, this.height - 18, 15, 15);
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(16777215);
		g.drawString(this.title, (this.width - this.font.stringWidth(this.title)) / 2, 10, 0);
		g.setColor(this.frameColor);
		final String okLabel = "OK";
		final String deleteLabel = "Xóa";

		final int textY = this.height - 10 - lineHeight;
		g.drawString(okLabel, 15, textY, 0);
		g.drawString(deleteLabel, this.width - 15 - this.font.stringWidth(deleteLabel), textY, 0);	}
	private void drawInput(Graphics g) {
		g.setColor(this.borderColor);
		g.setClip(15, 0, this.width - 30, this.height);
		// The test uses the width of input without the cursor; on a 128-pixel screen the clip is
		// 98 wide, and a 120-pixel input is drawn from x = 128 - 15 - 120 - 5 = -12, so its first
		// characters fall outside the clip.
		if (this.font.stringWidth(this.input) < g.getClipWidth()) {
			g.drawString(this.input + this.cursor, 15, 5 + this.font.getHeight() + 10, 0);
		}
		else {
			// Keep the end of long input visible
			g.drawString(this.input + this.cursor, this.width - 15 - this.font.stringWidth(this.input) - 5, 5 + this.font.getHeight() + 10, 0);
		}
		g.setClip(0, 0, this.width, this.height);
	}
	public final void keyPressed(final int key) {
		switch (key) {
		case -7:
		case -8: {
			// Deleting from empty input does nothing and skips the repaint.
			if (this.input.length() > 0) {
				this.input = this.input.substring(0, this.input.length() - 1);
				this.repaint();
				break;
			}
			break;
		}
		case -5:
		case -6: {
			// setCommandListener must have been called before either of these keys is pressed,
			// because the listener field is used without a check.
			this.commandListener.commandAction(this.okCommand, this);
			break;
		}
		default: {
			if (key >= KEY_NUM0 && key <= KEY_NUM9) {
				// Subtracting KEY_NUM0 turns a key code into its digit, for example KEY_NUM7
				// becomes 7.
				this.input = this.input + (key - KEY_NUM0);
				this.repaint();
				break;
			}
			break;
		}
		}
	}
	
}
