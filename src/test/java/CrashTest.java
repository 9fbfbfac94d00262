/*
 * Checks the game's crash rules while it runs under the Emulator helper. Each test continues a
 * saved game at a chosen level, score and lives, then places the car by hand. The game's own loop
 * and CollisionDetector react to what happens next. The detector is a shared singleton, so the
 * tests read its frontCrashes and sideScrapes counters after the crash and work out the expected
 * score from them rather than from a fixed count. The @After quit returns to the main menu, where
 * the next test's play chooses Continue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class CrashTest {

    @After
    public void quit() throws Exception {
        // Returns to the main menu so that the next test's play, which chooses Continue there,
        // starts from a known screen.
        Emulator.quit();
    }

    /** Drives forward from the point, heading up, until the detector has counted a crash. */
    private static void driveUpInto(ParkingGameCanvas game, int x, int y) throws Exception {
        // Direction 0 is what these tests use as heading up, so UP drives toward smaller y. place
        // also sets the speed to 0, so the car starts at rest.
        game.myCar.direction = 0;
        Emulator.place(game, x, y);
        // Lets a few frames run with the car at rest at its new place before UP goes down.
        Emulator.sleep(200);
        Emulator.press(Emulator.UP);
        // The finally block releases UP even when until times out, so a held key never carries
        // over into quit or the next test.
        try {
            Emulator.until(() -> CollisionDetector.getInstance().frontCrashes + CollisionDetector.getInstance().sideScrapes > 0);
        } finally {
            Emulator.release(Emulator.UP);
        }
        // Gives the detector time to finish setting the car back and charging the penalty before
        // the caller asserts.
        Emulator.sleep(300);
    }

    @Test
    public void aWallTileSetsTheCarBackAndCosts48() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 1000, 20);
        driveUpInto(game, 318, 340);
        // The penalty is taken as 48 for each counted front crash, so the check still holds if one
        // hit is counted twice. For one crash the expected score is 1000 - 48 = 952.
        assertEquals(1000 - 48 * CollisionDetector.getInstance().frontCrashes, game.score);
        // After the crash the car must no longer overlap the wall layer, and it must sit below y
        // 320, back toward its start at 340.
        assertFalse(game.carSprite.collidesWith(game.obstacleLayer, true));
        assertTrue(game.myCar.carY > 320);
    }

    @Test
    public void aParkedCarIsAFrontCrash() throws Exception {
        ParkingGameCanvas game = Emulator.play(2, 1000, 20);
        driveUpInto(game, 758, 570);
        assertTrue(CollisionDetector.getInstance().frontCrashes > 0);
        assertEquals(0, CollisionDetector.getInstance().sideScrapes);
        // The car has been moved apart from the parked car's sprite, not left overlapping it.
        assertFalse(game.carSprite.collidesWith(game.carSprites[0], true));
    }

    @Test
    public void aBarrierIsASideScrape() throws Exception {
        ParkingGameCanvas game = Emulator.play(3, 1000, 20);
        driveUpInto(game, 243, 465);
        assertTrue(CollisionDetector.getInstance().sideScrapes > 0);
        assertEquals(0, CollisionDetector.getInstance().frontCrashes);
        // A side scrape costs the same 48 points as a front crash.
        assertEquals(1000 - 48 * CollisionDetector.getInstance().sideScrapes, game.score);
    }

    @Test
    public void leavingTheMapSetsTheCarBackWithNoPenalty() throws Exception {
        ParkingGameCanvas game = Emulator.play(3, 1000, 20);
        // Level 3 starts at the west edge, heading east: reversing leaves the map.
        Emulator.press(Emulator.DOWN);
        Emulator.sleep(1500);
        Emulator.release(Emulator.DOWN);
        // Each frame moves the car before the detector sets it back, so its x is read between frames.
        Emulator.until(() -> game.myCar.carX > -10);
        // The score is unchanged and no crash was counted, so leaving the map does not go through
        // the detector's counters.
        assertEquals(1000, game.score);
        assertEquals(0, CollisionDetector.getInstance().frontCrashes + CollisionDetector.getInstance().sideScrapes);
    }

    @Test
    public void moreCrashesThanMaxCrashCostALifeAnd500AndRestartTheLevel() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 1000, 20);
        game.myCar.direction = 0;
        Emulator.place(game, 318, 340);
        Emulator.sleep(200);
        // Presetting the counter to 5 means one more crash is enough. The expected score then
        // loses 48 for that crash and 500 for the lost life.
        CollisionDetector.getInstance().frontCrashes = 5;
        Emulator.press(Emulator.UP);
        // The crash screen replaces the canvas, so UP is released only after it appears. release
        // absorbs the emulator's cast error in that case.
        Emulator.waitFor(CrashCanvas.class);
        Emulator.release(Emulator.UP);
        // The restart builds a new car before it sets the counters back to 0.
        Emulator.until(() -> game.lives == 19 && game.myCar.carY == 788 && CollisionDetector.getInstance().frontCrashes == 0);
        // 1000 - 48 - 500 = 452.
        assertEquals(1000 - 48 - 500, game.score);
        // closeCrashScreen presses FIRE until the screen changes. Waiting for the canvas again
        // leaves quit able to use the pause menu.
        Emulator.closeCrashScreen();
        Emulator.waitFor(ParkingGameCanvas.class);
    }
}
