/*
 * Runs one game session on a single ParkingGameCanvas held in gameCanvas: c(String) builds it and,
 * for "continue", restores level, score and lives from saved settings; b() pauses; d(String)
 * restarts, skips or resumes; c() saves or clears progress and releases everything. b() and
 * d("resume") share pausedRemainingTime and the evlerMevlerSprites array, so a resume needs an
 * earlier pause to have set both. All four methods act on gameCanvas, which stays null after c()
 * until the next c(String).
 */
import com.jarbull.jbf.JBAction;
import com.jarbull.jbf.JBMIDlet;
import com.jarbull.jbf.JBManager;
import com.jarbull.jbf.util.KeyCodeAdapter;

public class ParkingGameMidlet extends JBMIDlet {

    /**
     * Created by c(String) and set to null at the end of c().
     */
    ParkingGameCanvas gameCanvas;
    /**
     * Seconds of play left when b() ran; d("resume") puts it back into completeTime.
     */
    double pausedRemainingTime;

    /**
     * The canvas is built for every id, and only "continue" goes on to read saved values.
     */
    protected final void c(String id) {
        try {
            gameCanvas = new ParkingGameCanvas(this);
            a_2 = gameCanvas;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!id.equals("continue")) {
                return;
            }
            try {
                // The three values are parsed in order, so if lastLifeCount fails after the other
                // two parse, level and score are still reset to 0 while lives keeps whatever it
                // held.
                gameCanvas.levelNumber = Integer.parseInt(JBManager.getInstance().gameSettings.get("lastLevel"));
                gameCanvas.score = Integer.parseInt(JBManager.getInstance().gameSettings.get("lastScore"));
                gameCanvas.lives = Integer.parseInt(JBManager.getInstance().gameSettings.get("lastLifeCount"));

            } catch (Exception e) {
                // Lives is not reset here, so it keeps the canvas value or an already parsed one.
                gameCanvas.levelNumber = 0;
                gameCanvas.score = 0;
                return;
            }
            return;
        } catch (Exception ex) {
        }
    }

    /**
     * Pauses the game, stops the player's car and frees what can be rebuilt; d("resume") undoes
     * each step but the stop, so play resumes with the car at rest.
     */
    protected final void b() {
        gameCanvas.timeFrozen = true;
        gameCanvas.myCar.setSpeed(0);

        // Off "blackberry", these sprite layers are removed and the array dropped while paused;
        // d() reloads the array from the level before putting them back.
        if (!KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
            for (int i = gameCanvas.evlerMevlerSprites.length - 1; i >= 0; i--) {
                gameCanvas.layerManager.remove(gameCanvas.evlerMevlerSprites[i]);
                gameCanvas.evlerMevlerSprites[i] = null;
            }
            gameCanvas.evlerMevlerSprites = null;
        }
        System.gc();
        // Saved here and handed back to completeTime when play resumes. Read from the clock, since
        // the game loop sets remainingTime to pausedRemainingTime at the start of every frame.
        pausedRemainingTime = Math.max(0, gameCanvas.completeTime - (System.currentTimeMillis() - gameCanvas.startTime) / 1000.0);
        // Marks every moving car and pedestrian paused; Pedestrian.run keeps looping but skips
        // movement and animation while this flag is set.
        for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
            ((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i)).paused = true;
        }
        for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
            ((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i)).paused = true;
        }
        // Skipped only when both generator arrays are null.
        if (!((gameCanvas.carGenerators == null) && (gameCanvas.pedestrianGenerators == null))) {
            for (int i = 0; i < gameCanvas.carGenerators.length; i++) {
                gameCanvas.carGenerators[i].paused = true;
            }
            for (int i = 0; i < gameCanvas.pedestrianGenerators.length; i++) {
                gameCanvas.pedestrianGenerators[i].paused = true;
            }
        }
    }

    /**
     * Every id first reloads evlerMevlerSprites from the level and ends by reading the key states;
     * ids other than "restart", "skip" and "resume" do nothing else.
     */
    protected final void d(String id) {
        gameCanvas.evlerMevlerSprites = gameCanvas.level.getEvlerMevlerSprites();
        if (id.equals("restart")) {
            gameCanvas.parkAnimTimer.cancel();
            gameCanvas.crashAnimTimer.cancel();
            gameCanvas.parkAnimTimer = null;
            gameCanvas.crashAnimTimer = null;

            // Moving units go first, then every layer; each pass removes index 0 because the list
            // shrinks, and the count comes from the starting size, so 3 layers take three
            // removals.
            MovingUnitHolder.getInstance().clearAll(gameCanvas.layerManager);
            for (int i = gameCanvas.layerManager.getSize() - 1; i >= 0; i--) {
                gameCanvas.layerManager.remove(gameCanvas.layerManager.getLayerAt(0));
            }
            // Each generator is killed and its slot emptied, but both arrays keep their length for
            // prepareLevel.
            for (int i = 0; i < gameCanvas.carGenerators.length; i++) {
                gameCanvas.carGenerators[i].kill();
                gameCanvas.carGenerators[i] = null;
            }
            for (int i = 0; i < gameCanvas.pedestrianGenerators.length; i++) {
                gameCanvas.pedestrianGenerators[i].kill();
                gameCanvas.pedestrianGenerators[i] = null;
            }
            // A failure in prepareLevel is printed and the restart goes on.
            try {
                gameCanvas.prepareLevel(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unpauses the units that exist after the level is rebuilt.
            for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
                ((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i)).paused = false;
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
                ((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i)).paused = false;
            }
            gameCanvas.setCarVision();
            gameCanvas.flushGraphics();
            // The clock restarts at now and timeFrozen is lifted only once the level is set up.
            gameCanvas.startTime = System.currentTimeMillis();
            gameCanvas.timeFrozen = false;
        }
        if (id.equals("skip")) {
            // Besides the sprite reload and key read, "skip" only marks the car as parked.
            gameCanvas.parked = true;
        }
        if (id.equals("resume")) {
            System.gc();
            if (!KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
                // Inserting from the last element down at index 0 leaves evlerMevlerSprites[0] at index
                // 0, so the array keeps its order in front of all other layers.
                for (int i = gameCanvas.evlerMevlerSprites.length - 1; i >= 0; i--) {
                    gameCanvas.layerManager.insert(gameCanvas.evlerMevlerSprites[i], 0);
                }
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
                ((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i)).paused = false;
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
                ((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i)).paused = false;
            }

            for (int i = 0; i < gameCanvas.carGenerators.length; i++) {
                gameCanvas.carGenerators[i].paused = false;
            }
            for (int i = 0; i < gameCanvas.pedestrianGenerators.length; i++) {
                gameCanvas.pedestrianGenerators[i].paused = false;
            }
            // Restarting the clock at now with the saved seconds keeps time spent paused out of
            // the count: 45 s left at the pause is still 45 s after any wait.
            gameCanvas.startTime = System.currentTimeMillis();
            gameCanvas.completeTime = pausedRemainingTime;
            gameCanvas.timeFrozen = false;
        }
        // The returned key states are not used; the call is made only for its effect on the
        // canvas.
        gameCanvas.getKeyStates();
    }

    /**
     * Ends the game: saves or clears progress, then releases everything. gameCanvas is null afterwards, so
     * b() and d() need a new c(String) first.
     */
    protected final void c() {

        // Moving units are cleared here and again before layerManager is dropped.
        MovingUnitHolder.getInstance().clearAll(gameCanvas.layerManager);
        gameCanvas.crashCanvas = null;
        // A negative score is saved as 0.
        if (gameCanvas.score < 0) {
            gameCanvas.score = 0;
        }
        gameCanvas.isPlay = false;
        // At level 16 the saved level, score and lastRestartCount keys are removed; lastLifeCount
        // is left as it was.
        if (gameCanvas.levelNumber == 16) {
            JBManager.getInstance().gameSettings.remove("lastLevel");
            JBManager.getInstance().gameSettings.remove("lastScore");
            JBManager.getInstance().gameSettings.remove("lastRestartCount");
        } else {
            // Otherwise each value is saved at once, for a later c("continue") to read.
            JBManager.getInstance().gameSettings.putAndSave("lastLevel", Integer.toString(gameCanvas.levelNumber));
            JBManager.getInstance().gameSettings.putAndSave("lastScore", Integer.toString(gameCanvas.score));
            JBManager.getInstance().gameSettings.putAndSave("lastLifeCount", Integer.toString(gameCanvas.lives));
        }
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        // Timers are cancelled but not nulled, since gameCanvas itself is dropped below.
        gameCanvas.parkAnimTimer.cancel();
        gameCanvas.crashAnimTimer.cancel();

        CollisionDetector.getInstance().clear();
        SFXPlayer.getInstance().close();
        gameCanvas.carInfo.clear();
        gameCanvas.pedestrianInfo.clear();
        // Generators are killed and both arrays nulled, so any later pause or resume must follow a
        // fresh c(String).
        for (int i = 0; i < gameCanvas.carGenerators.length; i++) {
            gameCanvas.carGenerators[i].kill();
            gameCanvas.carGenerators[i] = null;
        }
        gameCanvas.carGenerators = null;
        for (int i = 0; i < gameCanvas.pedestrianGenerators.length; i++) {
            gameCanvas.pedestrianGenerators[i].kill();
            gameCanvas.pedestrianGenerators[i] = null;
        }
        // Detaches the canvas from the key adapter before the canvas is dropped.
        KeyCodeAdapter.getInstance().setCanvas(null);
        gameCanvas.pedestrianGenerators = null;
        MovingUnitHolder.getInstance().clearAll(gameCanvas.layerManager);
        gameCanvas.layerManager = null;
        gameCanvas = null;
        System.gc();
    }
}
