/*
 * Works the pause menu, main menu, settings, sound prompt and top scores the way a player does
 * through Emulator, and checks the game state each one leaves. Pause is reached with the right
 * soft key or key 9 and shows a List titled Paused. From there the tests resume, restart or skip a
 * level, or go to the main menu, which saves progress in JBManager's gameSettings for Continue to
 * read back. With no @After here, each test calls Emulator.quit itself. Some reach private state,
 * such as JBManager's instance and SFXPlayer's opened flag, by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import com.jarbull.jbf.JBManager;

import org.junit.Test;

public class MenuTest {

    /**
     * The title tells the pause List apart from the main menu, which is also a List and is titled
     * Menu.
     */
    private static List pauseMenu() throws Exception {
        Emulator.until(() -> Emulator.current() instanceof List && ((List) Emulator.current()).getTitle().equals("Paused"));
        return (List) Emulator.current();
    }

    @Test
    public void pauseFreezesTheClockAndReleasesTheHousesAndResumeGoesOnFromThere() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        // Lets over a second of the 60 run, so the frozen time is clearly below the start.
        Emulator.sleep(1200);
        Emulator.key(Emulator.RIGHT_SOFT);
        pauseMenu();
        // While paused, the canvas has dropped its evlerMevlerSprites array.
        assertNull(game.evlerMevlerSprites);
        double frozen = Emulator.midlet.pausedRemainingTime;
        // After 1.2 s of play the frozen time must lie between 50 and 59.5.
        assertTrue(frozen < 59.5 && frozen > 50);
        Emulator.sleep(1000);
        // A delta of 0 demands the exact same double a second later: the clock does not run in the
        // menu.
        assertEquals(frozen, game.remainingTime, 0);
        Emulator.choose("Resume");
        Emulator.waitFor(ParkingGameCanvas.class);
        // On resume the sprites are rebuilt, and their first one is back at index 0, the top
        // layer.
        assertEquals(game.evlerMevlerSprites[0], game.layerManager.getLayerAt(0));
        Emulator.until(() -> game.remainingTime < frozen);
        // The clock goes on from the frozen value, falling by less than a second, instead of
        // counting the time spent paused.
        assertTrue(game.remainingTime > frozen - 1);
        Emulator.quit();
    }

    @Test
    public void restartLevelFromKey9PutsTheCarBackAtTheStartWithTheWholeTime() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        // Placed away from the start, so that the restart's return to y 788 shows.
        Emulator.place(game, 318, 600);
        Emulator.sleep(1200);
        Emulator.key(Canvas.KEY_NUM9);
        pauseMenu();
        Emulator.choose("Restart level");
        Emulator.waitFor(ParkingGameCanvas.class);
        assertEquals(788, game.myCar.carY);
        // The restart gives back the whole time, above 59 s.
        Emulator.until(() -> game.remainingTime > 59);
        Emulator.quit();
    }

    @Test
    public void pausingShortOfTheSpotStopsTheCarAndAKeyReleasedInTheMenuDoesNotDriveOnAfterResume() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        int parkedY = game.parkingSpot.getY() + 3;
        Emulator.press(Emulator.UP);
        // Within reach of a coast from full speed: 36 px, and the spot counts 4 px either side.
        Emulator.until(() -> game.myCar.carY < parkedY + 40);
        // Key 9 pauses while UP is still held. UP is released only after the menu is up.
        Emulator.key(Canvas.KEY_NUM9);
        pauseMenu();
        Emulator.release(Emulator.UP);
        // Two seconds in the menu must not let the car roll onto the spot: the pause menu is still
        // shown and the level is still 1.
        Emulator.sleep(2000);
        pauseMenu();
        assertEquals(1, game.level.levelNo);
        Emulator.choose("Resume");
        Emulator.waitFor(ParkingGameCanvas.class);
        // After resume the car stays put, and it stays more than the spot's 4 px margin short of
        // it. So neither the coast nor the key released in the menu moved it on.
        int restY = game.myCar.carY;
        Emulator.sleep(1000);
        assertEquals(restY, game.myCar.carY);
        assertTrue(restY > parkedY + 4);
        // A fresh press still drives, and reaching the spot opens the next level's intro.
        Emulator.press(Emulator.UP);
        Emulator.waitFor(LevelOncesiScreen.class);
        Emulator.release(Emulator.UP);
        Emulator.pageThrough(LevelOncesiScreen.class);
        Emulator.quit();
    }

    @Test
    public void skipLevelOpensTheNextLevelAsIfParked() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        Emulator.key(Emulator.RIGHT_SOFT);
        pauseMenu();
        Emulator.choose("Skip level");
        // Skipping works like parking: an intro, then level 2 with more than the 2500 parking
        // bonus added to 0.
        Emulator.pageThrough(LevelOncesiScreen.class);
        Emulator.waitFor(ParkingGameCanvas.class);
        assertEquals(2, game.level.levelNo);
        assertTrue(game.score > 2500);
        Emulator.quit();
    }

    @Test
    public void mainMenuSavesTheProgressAndContinueRestoresIt() throws Exception {
        // Keeps the level's timer, which quitting to the main menu must cancel.
        Timer sceneTimer = Emulator.play(3, 777, 9).crashAnimTimer;
        Emulator.quit();
        Emulator.assertCancelled(sceneTimer);
        // The level, score and lives are saved as strings.
        assertEquals("3", JBManager.getInstance().gameSettings.get("lastLevel"));
        assertEquals("777", JBManager.getInstance().gameSettings.get("lastScore"));
        assertEquals("9", JBManager.getInstance().gameSettings.get("lastLifeCount"));
        Emulator.choose("Continue");
        Emulator.pageThrough(LevelOncesiScreen.class);
        ParkingGameCanvas game = (ParkingGameCanvas) Emulator.waitFor(ParkingGameCanvas.class);
        // Continue restores all three saved values.
        assertEquals(3, game.level.levelNo);
        assertEquals(777, game.score);
        assertEquals(9, game.lives);
        Emulator.quit();
    }

    @Test
    public void mainMenuOnLevel16ClearsTheSavedLevel() throws Exception {
        Emulator.play(16, 500, 5);
        Emulator.quit();
        // Quitting on the last level leaves no level or score to continue from.
        assertNull(JBManager.getInstance().gameSettings.get("lastLevel"));
        assertNull(JBManager.getInstance().gameSettings.get("lastScore"));
    }

    @Test
    public void continueWithAValueMissingStartsOverFromTheOpeningStory() throws Exception {
        Emulator.start();
        JBManager.getInstance().menuSettings.putAndSave("M2-sfx", "OFF");
        // A saved level and score without a life count are not enough to continue.
        JBManager.getInstance().gameSettings.putAndSave("lastLevel", "5");
        JBManager.getInstance().gameSettings.putAndSave("lastScore", "400");
        JBManager.getInstance().gameSettings.remove("lastLifeCount");
        Emulator.choose("Continue");
        Emulator.waitFor(GameOncesiSonrasiScreen.class);
        // Continue falls back to a new game: score 0, 20 lives, the opening story, then level 1.
        assertEquals(0, Emulator.midlet.gameCanvas.score);
        assertEquals(20, Emulator.midlet.gameCanvas.lives);
        Emulator.pageThrough(GameOncesiSonrasiScreen.class);
        Emulator.pageThrough(LevelOncesiScreen.class);
        Emulator.waitFor(ParkingGameCanvas.class);
        assertEquals(1, Emulator.midlet.gameCanvas.level.levelNo);
        Emulator.quit();
    }

    @Test
    public void settingsToggleAndAreKeptInRms() throws Exception {
        Emulator.start();
        // Starting from ON means that one choice of the item must turn it OFF.
        JBManager.getInstance().menuSettings.putAndSave("M2-vibration", "ON");
        Emulator.choose("Settings");
        Emulator.choose("Vibration");
        assertEquals("Vibration: OFF", ((List) Emulator.current()).getString(0));
        Emulator.back();
        // What a restarted MIDlet reads back.
        Field instance = JBManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The running manager is kept so it can be put back once a fresh getInstance has read the
        // stored value.
        Object running = instance.get(null);
        instance.set(null, null);
        assertEquals("OFF", JBManager.getInstance().menuSettings.get("M2-vibration"));
        instance.set(null, running);
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        // The game picks up the stored OFF.
        assertFalse(game.vibrationOn);
        Emulator.quit();
    }

    private static boolean soundOpened() throws Exception {
        // opened is private to SFXPlayer, so it is read by reflection.
        Field opened = SFXPlayer.class.getDeclaredField("opened");
        opened.setAccessible(true);
        return opened.getBoolean(SFXPlayer.getInstance());
    }

    /** Starts a new game, answering the sound prompt with the key if one is given, and says whether the effects are open. */
    private static boolean newGameWithSound(int answer) throws Exception {
        Emulator.choose("New game");
        // An answer of 0 means no prompt is expected, and the story is awaited directly.
        if (answer != 0) {
            Emulator.waitFor(SoundConfigScreen.class);
            Emulator.key(answer);
        }
        Emulator.waitFor(GameOncesiSonrasiScreen.class);
        // Read while the story shows, before the level runs and quit follows.
        boolean opened = soundOpened();
        Emulator.pageThrough(GameOncesiSonrasiScreen.class);
        Emulator.pageThrough(LevelOncesiScreen.class);
        Emulator.quit();
        return opened;
    }

    @Test
    public void withSoundEffectsOnAGameAsksToEnableThemAndWithThemOffItDoesNot() throws Exception {
        Emulator.start();
        JBManager.getInstance().menuSettings.putAndSave("M2-sfx", "ON");
        // LEFT_SOFT accepts the prompt and opens the effects. RIGHT_SOFT declines and leaves them
        // closed.
        assertTrue(newGameWithSound(Emulator.LEFT_SOFT));
        assertFalse(newGameWithSound(Emulator.RIGHT_SOFT));
        JBManager.getInstance().menuSettings.putAndSave("M2-sfx", "OFF");
        // No prompt: the story comes first.
        assertFalse(newGameWithSound(0));
    }

    @Test
    public void topScoresShowTheLastAndTheTopScore() throws Exception {
        Emulator.start();
        JBManager.getInstance().gameSettings.putAndSave("score:mylast", "1200");
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "3400");
        Emulator.choose("Top scores");
        Form scores = (Form) Emulator.waitFor(Form.class);
        // Each line of the form ends with a newline.
        assertEquals("Last score: 1200\n", ((StringItem) scores.get(0)).getText());
        assertEquals("Top score: 3400\n", ((StringItem) scores.get(1)).getText());
        Emulator.quit();
    }

    @Test
    public void textScreensShowTheirWordsOverTheirBackground() throws Exception {
        // Playing and quitting saves a level, so Continue leads to a level intro that can be
        // painted.
        Emulator.play(1, 0, 20);
        Emulator.quit();
        Emulator.choose("Continue");
        LevelOncesiScreen intro = (LevelOncesiScreen) Emulator.waitFor(LevelOncesiScreen.class);
        Image page = Image.createImage(intro.getWidth(), intro.getHeight());
        intro.paint(page.getGraphics());
        // White letters, and the frame's colour between them.
        int top = intro.getHeight() / 2 - 20;
        // The band is 40 px tall and centred on the screen's middle. At least 50 pixels of each
        // colour are expected in it.
        assertTrue(Emulator.count(page, 0, top, page.getWidth(), 40, 0xFFFFFF) > 50);
        assertTrue(Emulator.count(page, 0, top, page.getWidth(), 40, 0x203060) > 50);
        Emulator.pageThrough(LevelOncesiScreen.class);
        Emulator.quit();
    }
}
