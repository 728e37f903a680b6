package unnamed;

import static org.junit.Assert.assertNotNull;

import com.taltevel.plaf.me.MainMIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The exit item ends the MIDlet; it runs in a JVM of its own (surefire reuseForks false). */
public class AppExitTest {
    @Test
    public void exitItemOnTheCalendarDestroysTheMidlet() throws Exception {
        Emu.start();
        assertNotNull(MIDletBridge.getMIDletContext(MainMIDlet.instance));
        Emu.bar(3);
        Emu.waitFor("MIDlet destroyed", () -> MIDletBridge.getMIDletContext(MainMIDlet.instance) == null);
    }
}
