/*
 * Runs the logo sender: startApp builds the screens once, commandAction moves between them on each
 * OK or Back, and run sends a page as one binary SMS. Screens hand results back through the public
 * fields. The number screens fill recipient and mnc, and the editor's logoData goes to the main
 * canvas. run reads recipient, mnc and encodedData, so they must be set before its thread starts.
 * Every outcome, sent or failed, comes up as an Alert that returns to the main canvas.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

/**
 * The MIDlet. startApp creates every screen once, joins them and shows LogoSenderCanvas. It
 * listens to the screens' commands and, as the Runnable that LogoSenderCanvas starts, sends the
 * logo by SMS.
 */
public final class LogoSender extends MIDlet implements CommandListener, Runnable {
    public Display display;
    public LogoSenderCanvas canvas;
    public LogoPageViewer pageViewer;
    public OptionListScreen menuScreen;
    public DigitInputCanvas recipientScreen;
    public DigitInputCanvas mncScreen;
    public LogoEditor editor;
    public RecordStoreHelper store;
    public LicenseChecker licenseChecker;
    /**
     * Both start empty; run takes the first two characters of mnc, so mnc needs at least two
     * digits by the time it runs.
     */
    public String recipient = "";
    public String mnc = "";
    public String encodedData;

    public void startApp() {
        // A resumed MIDlet keeps the screens it has and the one it showed.
        if (this.canvas != null) {
            return;
        }
        this.display = Display.getDisplay(this);
        this.store = new RecordStoreHelper("Setting");
        this.licenseChecker = new LicenseChecker();
        this.canvas = new LogoSenderCanvas(this);
        this.pageViewer = new LogoPageViewer(this);
        this.editor = new LogoEditor(null, this);
        this.editor.setCommandListener(this);
        this.recipientScreen = new DigitInputCanvas("Số người nhận");
        this.recipientScreen.setCommandListener(this);
        this.mncScreen = new DigitInputCanvas("MNC");
        this.mncScreen.setCommandListener(this);
        this.menuScreen = new OptionListScreen("Tùy Chọn");
        // The row order fixes the priorities 0 and 1 that commandAction reads.
        this.menuScreen.addItem("Logo đã lưu");
        this.menuScreen.addItem("Đăng ký");
        this.menuScreen.setCommandListener(this);
        this.display.setCurrent(this.canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
        // Only OK opens screens from the menu, the saved-logo list and the editor; any other
        // command on them falls through to the main screen at the end.
        final boolean ok = command.getCommandType() == Command.OK;
        if (displayable == this.menuScreen && ok) {
            // Any priority other than 0 opens registration.
            if (command.getPriority() == 0) {
                // A new list is built on each visit and not kept in a field, so its commands are
                // recognised further down by class, not by identity.
                final BitmapEditorCanvas saved = new BitmapEditorCanvas();
                saved.setCommandListener(this);
                this.display.setCurrent(saved);
            } else {
                // Titled with the licence's first record; below, this screen is told apart from
                // the two number screens only by being neither of them.
                final DigitInputCanvas register = new DigitInputCanvas(this.licenseChecker.getRecordString(1));
                register.setCommandListener(this);
                this.display.setCurrent(register);
            }
            return;
        }
        if (displayable instanceof BitmapEditorCanvas && ok) {
            this.editor.setLogoData(((BitmapEditorCanvas) displayable).getCurrentPage());
            this.display.setCurrent(this.editor);
            return;
        }
        if (displayable == this.editor && ok) {
            this.canvas.setPageData(this.editor.logoData);
        } else if (displayable == this.recipientScreen) {
            // The number screens keep what was typed on any command, Back as well as OK.
            this.recipient = this.recipientScreen.input;
        } else if (displayable == this.mncScreen) {
            this.mnc = this.mncScreen.input;
        } else if (displayable instanceof DigitInputCanvas) {
            // The registration screen: the code typed is kept as the licence's second record.
            final String code = ((DigitInputCanvas) displayable).input;
            if (code.equals("")) {
                this.showMessage("Chưa nhập mã đăng ký");
                return;
            }
            // Stored before the check, so a wrong code still replaces the earlier second record.
            this.licenseChecker.storeSecondRecord(code);
            this.showMessage(this.licenseChecker.isLicensed() ? "Đăng ký thành công" : "Mã đăng ký không đúng");
            return;
        }
        // Back from any screen, and OK from the editor and the number fields, show the main screen.
        this.display.setCurrent(this.canvas);
    }

    public void showMessage(String text) {
        // The Alert always leads back to the main canvas, whichever screen was showing before it.
        this.display.setCurrent(new Alert("Logo Sender", text, null, AlertType.INFO), this.canvas);
    }

    /**
     * Sends encodedData as a Nokia Smart Messaging operator logo: MCC 452 and the MNC in BCD
     * (MNC "04" gives "40"), then 0A, then the page.
     */
    public void run() {
        try {
            // A failure to open, a short mnc, a failed send or a failed close all land in the one
            // catch below and become a message.
            final MessageConnection connection = (MessageConnection) Connector.open("sms://" + this.recipient + ":5506");
            final BinaryMessage message = (BinaryMessage) connection.newMessage(MessageConnection.BINARY_MESSAGE);
            // For example, recipient "091" and mnc "04" give payload hex 54F2400A followed by
            // encodedData; only mnc's first two characters are used, and a shorter mnc throws
            // StringIndexOutOfBoundsException here.
            message.setPayloadData(LogoSenderCanvas.hexToBytes("54F2" + this.mnc.charAt(1) + this.mnc.charAt(0) + "0A" + this.encodedData));
            connection.send(message);
            connection.close();
            this.showMessage("Đã gửi logo tới " + this.recipient);
        } catch (Exception ex) {
            this.showMessage("Không gửi được: " + ex);
        }
    }
}
