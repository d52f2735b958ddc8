/*
 * Drives LogoSender end to end: each test starts a new headless run, presses keys and then checks
 * the MIDlet's public fields, its record stores, or the SMS log file. Keys 48 to 57 are MIDP's
 * KEY_NUM0 to KEY_NUM9, and the negative codes are navigation and soft keys, e.g. -1 up and -2
 * down. press waits through shown() before and after each key, so every key reaches the screen
 * that the previous one left showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts LogoSender in MicroEmulator headless, from its JAD, and presses keys on the current
 * screen as a user would.
 */
public class LogoSenderIT {
    private LogoSender midlet;

    private void start() {
        // With the system class loader, the MIDlet's LogoSender is the class this test casts to
        // and reads fields of.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad",
                "target/LogoSender.jad", "LogoSender"});
        midlet = (LogoSender) MIDletBridge.getCurrentMIDlet();
    }

    /** The screen shown once the display has handled what came before. */
    private Displayable shown() throws InterruptedException {
        // callSerially runs after the display's pending events, so once it has run, earlier keys
        // and setCurrent calls are done; await gives up after 5 seconds without failing.
        CountDownLatch handled = new CountDownLatch(1);
        midlet.display.callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        return midlet.display.getCurrent();
    }

    private Displayable press(int... keys) throws Exception {
        for (int key : keys) {
            Displayable current = shown();
            // getMethod finds only public methods, so every screen pressed this way must declare
            // keyPressed(int) as public; an Alert has none and throws here.
            current.getClass().getMethod("keyPressed", int.class).invoke(current, key);
        }
        return shown();
    }

    @Test
    public void startShowsTheMainScreenWhoseRowsWrapAndRightSoftKeyExits() throws Exception {
        start();
        // The display mode written at the start has closed its store: an open one can't be deleted.
        RecordStore.deleteRecordStore("Setting");
        assertSame(midlet.canvas, shown());
        press(-1);
        assertEquals(4, midlet.canvas.selectedField);
        press(-2, -2);
        assertEquals(2, midlet.canvas.selectedField);
        // Pressed directly, since press would then wait on the display of a MIDlet that is gone.
        midlet.canvas.keyPressed(-7);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void digitsTypedAndDeletedSetTheRecipientAndTheMnc() throws Exception {
        start();
        // The main screen starts on its first row, whose select opens the recipient field.
        assertSame(midlet.recipientScreen, press(-5));
        // Typed 0, 9, 1; -7 removes the 1, then 2 is typed: "092".
        assertSame(midlet.canvas, press(48, 57, 49, -7, 50, -5));
        assertEquals("092", midlet.recipient);
        assertSame(midlet.mncScreen, press(-2, -5));
        // Typed 0, 4, 7; -8 removes the 7: "04".
        assertSame(midlet.canvas, press(48, 52, 55, -8, -5));
        assertEquals("04", midlet.mnc);
    }

    @Test
    public void theSecondBundledLogoReachesTheMainScreenWithTheUnlicensedColumnsFilled() throws Exception {
        start();
        // Select on the third row opens the bundled-logo pager.
        assertSame(midlet.pageViewer, press(-2, -2, -5));
        // Up wraps to the last page and down back over the first one to the second.
        assertSame(midlet.canvas, press(-1, -2, -2, -5));
        // The page is 130 bytes: 4 before the bitmap, then 14 rows of 9 bytes, 72 by 14 pixels.
        byte[] page = new byte[130];
        new DataInputStream(getClass().getResourceAsStream("/2")).readFully(page);
        for (int i = 4; i < 130; i++) {
            // Bytes 6 to 8 of each row must be 0xFF, e.g. i = 10 gives (10-4)%9 = 6; the others
            // must match the file, e.g. i = 4 gives 0.
            assertEquals("byte " + i, (i - 4) % 9 >= 6 ? -1 : page[i], midlet.canvas.pageData[i]);
        }
        RecordStore setting = RecordStore.openRecordStore("Setting", false);
        assertEquals(1, setting.getNumRecords());
        setting.closeRecordStore();
        // The helper's read agrees with the store just checked: one record whose first byte is 1.
        assertEquals(1, midlet.store.readRecord(1)[0]);
        RecordStore.deleteRecordStore("Setting");
    }

    @Test
    public void theEditorsDonePutsTheEditedLogoOnTheMainScreen() throws Exception {
        start();
        // Left soft on the pager opens the editor with that page.
        assertSame(midlet.editor, press(-2, -2, -5, -6));
        press(-4, 53, 56, -5);
        assertSame(midlet.canvas, press(-6, -2, -5));
        // Byte 4 starts row 0 and byte 4+13*9 = 121 starts row 13, the last one; 0x40 sets the
        // second-highest bit of both.
        assertEquals(0x40, midlet.canvas.pageData[4]);
        assertEquals(0x40, midlet.canvas.pageData[4 + 13 * 9]);
    }

    @Test
    public void aLogoSavedIntoASlotOpensFromTheOptionsMenu() throws Exception {
        start();
        press(-2, -2, -5, -6, 53);
        // The saved-logo list is a new BitmapEditorCanvas each time, so only its class can be
        // checked.
        assertSame(BitmapEditorCanvas.class, press(-6, -2, -2, -5).getClass());
        assertSame(midlet.editor, press(-4, -5));
        assertSame(midlet.canvas, press(53, -7));
        assertSame(midlet.menuScreen, press(-6));
        press(-5, -4);
        assertSame(midlet.editor, press(-5));
        // -128 is 0x80, the highest bit of the first bitmap byte, as set before saving.
        assertEquals(-128, midlet.editor.logoData[4]);
    }

    @Test
    public void registrationRefusesAnEmptyCodeAndAWrongOneLeavesTheCopyUnlicensed() throws Exception {
        start();
        // Read before any attempt so the empty code can be shown to leave it unchanged.
        String stored = midlet.licenseChecker.getRecordString(2);
        DigitInputCanvas register = (DigitInputCanvas) press(-6, -2, -5);
        assertEquals(midlet.licenseChecker.getRecordString(1), register.title);
        assertEquals("Chưa nhập mã đăng ký", ((Alert) press(-5)).getString());
        assertEquals(stored, midlet.licenseChecker.getRecordString(2));
        // Pressed directly because the Alert is showing now, and press would send the keys to it.
        register.keyPressed(49);
        register.keyPressed(-5);
        assertEquals("Mã đăng ký không đúng", ((Alert) shown()).getString());
        // The wrong code "1" is kept even though the licence check fails.
        assertEquals("1", midlet.licenseChecker.getRecordString(2));
        assertFalse(midlet.licenseChecker.isLicensed());
    }

    private File smsLog() {
        File log = new File("target/sms-test.log");
        // Deleted first so the file can only hold what this test sends; the property must be set
        // before the send that reads it.
        log.delete();
        System.setProperty("sms.log", log.getPath());
        return log;
    }

    @Test
    public void sendRecordsTheOperatorLogoAsOneBinaryMessageToTheRecipient() throws Exception {
        File log = smsLog();
        start();
        // Enters recipient 091 and MNC 04, each confirmed with select, then moves down row by row
        // and selects until the send starts.
        press(-5, 48, 57, 49, -5, -2, -5, 48, 52, -5, -2, -5, -2, -5, -2, -5);
        // Polls up to 100 times 50 ms for the Alert that the send thread shows when it ends.
        for (int wait = 0; wait < 100 && !(shown() instanceof Alert); wait++) {
            Thread.sleep(50);
        }
        String page = midlet.canvas.toHexString(midlet.canvas.pageData);
        // One line means one message: address, then header 54F2, MNC digits 40, 0A and the page
        // hex.
        assertEquals(Collections.singletonList("sms://091:5506 54F2400A" + page), Files.readAllLines(log.toPath()));
    }

    @Test
    public void sendWithTheMncEmptySaysSoAndRecordsNothing() throws Exception {
        File log = smsLog();
        start();
        // From the first row, up wraps to the last row, the send row, with MNC still empty.
        press(-5, 48, 57, 49, -5, -1);
        assertEquals("Không đc bỏ trống MNC\n và sđt người nhận", ((Alert) press(-5)).getString());
        assertFalse(log.exists());
    }
}
