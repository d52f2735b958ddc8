import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

/**
 * The MIDlet. startApp creates every screen once, joins them and shows LogoSenderCanvas. As the
 * Runnable that LogoSenderCanvas starts, it sends the logo by SMS.
 */
public final class LogoSender extends MIDlet implements Runnable {
    public Display display;
    public LogoSenderCanvas canvas;
    public LogoPageViewer homeScreen;
    public OptionListScreen menuScreen;
    public DigitInputCanvas recipientScreen;
    public DigitInputCanvas mncScreen;
    public LogoEditor editor;
    public RecordStoreHelper store;
    public LicenseChecker licenseChecker;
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
        this.homeScreen = new LogoPageViewer(this);
        this.editor = new LogoEditor(null, this);
        this.recipientScreen = new DigitInputCanvas("Số người nhận");
        this.mncScreen = new DigitInputCanvas("MNC");
        this.menuScreen = new OptionListScreen("Tùy Chọn");
        this.display.setCurrent(this.canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }

    public void showMessage(String text) {
        this.display.setCurrent(new Alert("Logo Sender", text, null, AlertType.INFO), this.canvas);
    }

    /**
     * Sends encodedData as a Nokia Smart Messaging operator logo: MCC 452 and the MNC in BCD
     * (MNC "04" gives "40"), then 0A, then the page.
     */
    public void run() {
        try {
            final MessageConnection connection = (MessageConnection) Connector.open("sms://" + this.recipient + ":5506");
            final BinaryMessage message = (BinaryMessage) connection.newMessage(MessageConnection.BINARY_MESSAGE);
            message.setPayloadData(LogoSenderCanvas.hexToBytes("54F2" + this.mnc.charAt(1) + this.mnc.charAt(0) + "0A" + this.encodedData));
            connection.send(message);
            connection.close();
            this.showMessage("Đã gửi logo tới " + this.recipient);
        } catch (Exception ex) {
            this.showMessage("Không gửi được: " + ex);
        }
    }
}
