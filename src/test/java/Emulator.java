import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

import com.jarbull.jbf.JBManager;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs ParkingGameMidlet in MicroEmulator without a window (one MIDlet a JVM) and
 * works it as a player does, with the device's key codes and the menus' items.
 */
public class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static ParkingGameMidlet midlet;

    static ParkingGameMidlet start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[]{"--appclassloader", "system", "ParkingGameMidlet"});
            until(() -> current() instanceof List);
            midlet = (ParkingGameMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return MIDletBridge.getCurrentMIDlet() == null ? null
                : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits for a menu with the item on the display and chooses it, as the select key does. */
    static void choose(String item) throws InterruptedException {
        until(() -> index(item) >= 0);
        List menu = (List) current();
        menu.setSelectedIndex(index(item), true);
        midlet.commandAction(List.SELECT_COMMAND, menu);
    }

    private static int index(String item) {
        if (current() instanceof List) {
            List menu = (List) current();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getString(i).startsWith(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Chooses the Back command of the screen on the display. */
    static void back() throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        midlet.commandAction((Command) ((Vector) commands.invoke(screen)).elementAt(0), screen);
    }

    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
    }

    static void release(int keyCode) {
        try {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        } catch (ClassCastException ex) {
            // The press changed the screen: the emulator takes the new one for the game canvas.
        }
    }

    static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Waits up to 20 s for the condition. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out; the display shows " + current());
    }

    static Displayable waitFor(Class type) throws InterruptedException {
        until(() -> type.isInstance(current()));
        return current();
    }

    /** Presses keys until the screen of the given class is gone (text screens page, then close). */
    static void pageThrough(Class type) throws InterruptedException {
        waitFor(type);
        until(() -> {
            key(FIRE);
            sleep(300);
            return !type.isInstance(current());
        });
    }

    /** Presses FIRE until the crash screen on the display has closed (it waits out the restart). */
    static void closeCrashScreen() throws InterruptedException {
        Displayable crash = waitFor(CrashCanvas.class);
        until(() -> {
            key(FIRE);
            sleep(600);
            return current() != crash;
        });
    }

    static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Continues a saved game at the level, score and lives, sound effects off, and returns the
     * canvas once its intro has closed and the car can be driven.
     */
    static ParkingGameCanvas play(int level, int score, int lives) throws Exception {
        start();
        JBManager.getInstance().menuSettings.putAndSave("M2-sfx", "OFF");
        JBManager.getInstance().gameSettings.putAndSave("lastLevel", "" + level);
        JBManager.getInstance().gameSettings.putAndSave("lastScore", "" + score);
        JBManager.getInstance().gameSettings.putAndSave("lastLifeCount", "" + lives);
        choose("Continue");
        pageThrough(LevelOncesiScreen.class);
        until(() -> current() instanceof ParkingGameCanvas && midlet.gameCanvas.driving);
        return midlet.gameCanvas;
    }

    /** Back to the main menu: from the top scores, or from the game through the pause menu. */
    static void quit() throws Exception {
        if (current() instanceof Form) {
            back();
        } else {
            waitFor(ParkingGameCanvas.class);
            key(RIGHT_SOFT);
            choose("Main menu");
        }
        until(() -> current() instanceof List && ((List) current()).getTitle().equals("Menu"));
    }

    /** A cancelled timer takes no new task. */
    static void assertCancelled(Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }

    /** Places the car at the point, keeping it still. */
    static void place(ParkingGameCanvas game, int x, int y) {
        game.myCar.setSpeed(0);
        game.myCar.carX = x;
        game.myCar.carY = y;
    }

    /** What the canvas last drew. */
    static Image screen(GameCanvas canvas) throws Exception {
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        return (Image) buffer.get(canvas);
    }

    /** Counts the pixels of the colour in the area of the image. */
    static int count(Image image, int x, int y, int width, int height, int rgb) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }
}
