import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts LogoSender in MicroEmulator headless, from its JAD, and presses keys on the current
 * screen as a user would.
 */
public class LogoSenderIT {
    private LogoSender midlet;

    private LogoSender start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad",
                "target/LogoSender.jad", "LogoSender"});
        return midlet = (LogoSender) MIDletBridge.getCurrentMIDlet();
    }

    /** The screen shown once the display has handled what came before. */
    private Displayable shown() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        midlet.display.callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        return midlet.display.getCurrent();
    }

    private Displayable press(int... keys) throws Exception {
        for (int key : keys) {
            Displayable current = shown();
            current.getClass().getMethod("keyPressed", int.class).invoke(current, key);
        }
        return shown();
    }

    @Test
    public void startShowsTheMainScreenWhoseRowsWrapAndRightSoftKeyExits() throws Exception {
        start();
        assertSame(midlet.canvas, shown());
        press(-1);
        assertEquals(4, midlet.canvas.selectedField);
        press(-2, -2);
        assertEquals(2, midlet.canvas.selectedField);
        midlet.canvas.keyPressed(-7);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
