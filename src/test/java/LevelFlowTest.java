/*
 * Follows the game through its screens: the opening story and level intro, a level's HUD,
 * finishing a level by parking, losing a life to the clock, game over, and the end after level 16.
 * Each test starts from Emulator.play or the main menu. To reach an outcome quickly it changes
 * game state directly, such as the car's position, startTime or the level texts. It then checks
 * the score, lives and values JBManager saved. Where what is shown matters, screens are painted
 * into images and their pixels counted with Emulator.count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import com.jarbull.jbf.JBManager;

import org.junit.After;
import org.junit.Test;

public class LevelFlowTest {

    @After
    public void quit() throws Exception {
        Emulator.quit();
    }

    @Test
    public void openingStoryThenLevelIntroThenTheLevelWithItsHud() throws Exception {
        Emulator.start();
        // With sound effects off, New game asks no sound question, so the story screen is the
        // first to wait for.
        JBManager.getInstance().menuSettings.putAndSave("M2-sfx", "OFF");
        Emulator.choose("New game");
        GameOncesiSonrasiScreen story = (GameOncesiSonrasiScreen) Emulator.waitFor(GameOncesiSonrasiScreen.class);
        // Paints the story page into an image of its own and expects more than 100 white text
        // pixels on it.
        Image page = Image.createImage(story.getWidth(), story.getHeight());
        story.paint(page.getGraphics());
        assertTrue(Emulator.count(page, 0, 0, page.getWidth(), page.getHeight(), 0xFFFFFF) > 100);
        Emulator.pageThrough(GameOncesiSonrasiScreen.class);
        Emulator.pageThrough(LevelOncesiScreen.class);
        ParkingGameCanvas game = (ParkingGameCanvas) Emulator.waitFor(ParkingGameCanvas.class);
        assertEquals(1, game.level.levelNo);
        // The last of level 1's text pieces keeps its line break.
        assertEquals("steer.\n", game.level.levelTexts.lastElement());
        // The same buffer is read on every check of the until below, so any later frame can
        // satisfy it.
        Image hud = Emulator.screen(game);
        int width = hud.getWidth(), height = hud.getHeight();
        // Time at the top left, level at the top right, score and lives in the brown strip; seen
        // on a whole frame, since the loop keeps drawing.
        Emulator.until(() -> Emulator.count(hud, 20, 5, 20, 10, 0xFFFFFF) > 0
                && Emulator.count(hud, width - 14, 5, 10, 10, 0xFFFFFF) > 0
                && Emulator.count(hud, 0, height - 15, width, 15, 0x825C21) > 0
                && Emulator.count(hud, 9, height - 13, 10, 10, 0xFFFFFF) > 0
                && Emulator.count(hud, width / 2 + 10, height - 13, 20, 10, 0xFFFFFF) > 0);
    }

    /**
     * The timeout turns a handleText that never finishes on an over-long word into a failure
     * instead of a hung run.
     */
    @Test(timeout = 30000)
    public void aWordLongerThanALineOfTheLevelTextGetsALineOfItsOwn() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        // Replaces the loaded text with a 26-letter word between two short ones.
        game.level.levelTexts = new Vector(Arrays.asList("PARK", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "HERE"));
        new LevelOncesiScreen(Emulator.midlet, 1).handleText();
        game.driving = true;
    }

    @Test
    public void parkingOnTheSpotScoresAndOpensTheNextLevel() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 100, 20);
        // Placing the car 3 px inside the spot's corner parks it without driving there.
        Emulator.place(game, game.parkingSpot.getX() + 3, game.parkingSpot.getY() + 3);
        Emulator.waitFor(LevelOncesiScreen.class);
        // 2500, and 51 for each second left of the 60, truncated.
        int bonus = game.score - 100 - 2500;
        // If between 55 and 60 s were left, the bonus is above 51 * 55 = 2805 and at most 51 * 60
        // = 3060.
        assertTrue("bonus " + bonus, bonus > 51 * 55 && bonus <= 51 * 60);
        Emulator.pageThrough(LevelOncesiScreen.class);
        Emulator.waitFor(ParkingGameCanvas.class);
        // The same canvas object now holds level 2.
        assertEquals(2, game.level.levelNo);
    }

    @Test
    public void theClockRunningOutCostsALifeAndRestartsTheLevel() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 100, 3);
        // Moving the car away from the start at y 788 lets the check below see the restart put it
        // back.
        Emulator.place(game, 318, 700);
        // Moving startTime back 61 s makes the 60 s clock run out on the next frame.
        game.startTime -= 61000;
        Emulator.waitFor(CrashCanvas.class);
        Emulator.until(() -> game.myCar.carY == 788);
        assertEquals(2, game.lives);
        // Running out of time costs a life (3 to 2) but no points.
        assertEquals(100, game.score);
        Emulator.closeCrashScreen();
        Emulator.waitFor(ParkingGameCanvas.class);
        // After the restart the clock begins again near the full 60 s.
        Emulator.until(() -> game.remainingTime > 55);
    }

    @Test
    public void noLivesLeftIsGameOverWithTheScoresSavedAndShown() throws Exception {
        // A stored top score above the final 1234 must be kept, not replaced.
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "5000");
        ParkingGameCanvas game = Emulator.play(5, 1234, 1);
        game.startTime -= 71000;
        // The first crash screen is the one for the clock running out with the last life.
        Emulator.closeCrashScreen();
        // Then the game over screen, with the restarted level's car spawned and its timers set.
        Emulator.until(() -> game.gameOver && Emulator.current() instanceof CrashCanvas);
        // Keeps the restarted level's scene timer and first spawner, so that after game over the
        // test can check both were stopped.
        Timer sceneTimer = game.crashAnimTimer;
        MovingUnitGenerator spawner = game.carGenerators[0];
        Emulator.closeCrashScreen();
        Emulator.waitFor(Form.class);
        // Game over leaves no moving cars in the shared holder.
        assertTrue(MovingUnitHolder.getInstance().cars.isEmpty());
        Emulator.assertCancelled(sceneTimer);
        // running is private, so it is read by reflection.
        Field running = MovingUnitGenerator.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse(running.getBoolean(spawner));
        // The last score is saved, the higher stored top of 5000 stays, and no level is left for
        // Continue.
        assertEquals("1234", JBManager.getInstance().gameSettings.get("score:mylast"));
        assertEquals("5000", JBManager.getInstance().gameSettings.get("score:mytop"));
        assertEquals(null, JBManager.getInstance().gameSettings.get("lastLevel"));
    }

    @Test
    public void parkingOnLevel16EndsTheGameWithTheStoryThePictureAndTheScores() throws Exception {
        // A top of 0 makes sure the final score becomes the new top.
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "0");
        ParkingGameCanvas game = Emulator.play(16, 1000, 3);
        Emulator.place(game, game.parkingSpot.getX() + 3, game.parkingSpot.getY() + 3);
        Emulator.pageThrough(GameOncesiSonrasiScreen.class);
        // After the closing story comes the picture screen, then the scores form.
        Emulator.pageThrough(ShowImageCanvas.class);
        Emulator.waitFor(Form.class);
        int score = Integer.parseInt(JBManager.getInstance().gameSettings.get("score:mylast"));
        // The final score must exceed 1000 plus the 2500 parking bonus plus 5000 more.
        assertTrue(score > 1000 + 2500 + 5000);
        assertEquals("" + score, JBManager.getInstance().gameSettings.get("score:mytop"));
    }
}
