import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs ParkingGameMidlet in MicroEmulator without a window, one MIDlet a JVM.
 */
public class Emulator {

    static ParkingGameMidlet midlet;

    static ParkingGameMidlet start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--appclassloader", "system", "ParkingGameMidlet"});
            for (int i = 0; i < 100 && !(current() instanceof List); i++) {
                Thread.sleep(100);
            }
            midlet = (ParkingGameMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return MIDletBridge.getCurrentMIDlet() == null ? null
                : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Chooses the item of the menu on the display, as the select key does. */
    static void choose(String item) {
        List menu = (List) current();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).startsWith(item)) {
                menu.setSelectedIndex(i, true);
                midlet.commandAction(List.SELECT_COMMAND, menu);
                return;
            }
        }
        throw new AssertionError("no item " + item + " on " + menu.getTitle());
    }

    /** A key pressed and released on the display, as the device sends it. */
    static void key(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Waits until the display shows a screen of the given class. */
    static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (type.isInstance(current())) {
                return current();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " on the display, but " + current());
    }
}
