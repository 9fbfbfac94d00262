/*
 * Checks a first run: the main menu's title and its five items in order, then New game with the
 * sound prompt declined, the story, the level intro, and a level-1 canvas whose loop runs the
 * clock down.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void mainMenuThenNewGameRunsTheCanvasLoop() throws Exception {
        Emulator.start();
        List menu = (List) Emulator.current();
        assertEquals("Menu", menu.getTitle());
        // The check compares whole strings, in the order shown.
        String[] items = {"New game", "Continue", "Settings", "Top scores", "Exit"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getString(i));
        }
        Emulator.choose("New game");
        Emulator.waitFor(SoundConfigScreen.class);
        // RIGHT_SOFT declines the sound effects.
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.pageThrough(GameOncesiSonrasiScreen.class);
        Emulator.pageThrough(LevelOncesiScreen.class);
        ParkingGameCanvas game = (ParkingGameCanvas) Emulator.waitFor(ParkingGameCanvas.class);
        assertEquals(1, game.levelNumber);
        // The loop runs the clock down (each frame first sets remainingTime to the pause value, 0).
        Emulator.until(() -> game.remainingTime > 0 && game.remainingTime < game.completeTime - 1);
    }
}
