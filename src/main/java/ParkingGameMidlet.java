import com.jarbull.jbf.JBAction;
import com.jarbull.jbf.JBMIDlet;
import com.jarbull.jbf.JBManager;
import com.jarbull.jbf.util.KeyCodeAdapter;

/**
 * Hosts one ParkingGameCanvas at a time; c(String) creates it, b() and d(String) pause and resume
 * it, and c() tears it down and drops it.
 */
public class ParkingGameMidlet extends JBMIDlet {

    ParkingGameCanvas rg;
    double delay;

    /**
     * Builds a fresh canvas for every start; only the "continue" id restores saved progress.
     */
    protected final void c(String id) {
        try {
            rg = new ParkingGameCanvas(this);
            a_2 = rg;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!id.equals("continue")) {
                return;
            }
            try {
                // A missing key gives parseInt a null, which throws, so any absent or bad value
                // lands in the catch.
                rg.levelNumber = Integer.parseInt(((String) JBManager.getInstance().gameSettings.get("lastLevel")));
                rg.score = Integer.parseInt(((String) JBManager.getInstance().gameSettings.get("lastScore")));
                rg.lives = Integer.parseInt(((String) JBManager.getInstance().gameSettings.get("lastLifeCount")));

            } catch (Exception e) {
                // Level and score both restart at 0 even if some values were already parsed;
                // lifeCount is left as it was.
                rg.levelNumber = 0;
                rg.score = 0;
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
        rg.timeFrozen = true;
        rg.myCar.setSpeed(0);

        // Off blackberry the static sprites are dropped during a pause to free memory before the
        // gc call; d() fetches them again from the level loader.
        if (!KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
            for (int i = rg.evlerMevlerSprites.length - 1; i >= 0; i--) {
                rg.layerManager.remove(rg.evlerMevlerSprites[i]);
                rg.evlerMevlerSprites[i] = null;
            }
            rg.evlerMevlerSprites = null;
        }
        System.gc();
        // Saved here and handed back to completeTime when play resumes. Read from the clock, since
        // the game loop sets remainingTime to delay at the start of every frame.
        delay = Math.max(0, rg.completeTime - (System.currentTimeMillis() - rg.startTime) / 1000.0);
        System.currentTimeMillis();
        for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
            ((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i)).paused = true;
        }
        for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
            ((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i)).paused = true;
        }
        if (!((rg.carGenerators == null) && (rg.pedestrianGenerators == null))) {
            for (int i = 0; i < rg.carGenerators.length; i++) {
                rg.carGenerators[i].paused = true;
            }
            for (int i = 0; i < rg.pedestrianGenerators.length; i++) {
                rg.pedestrianGenerators[i].paused = true;
            }
        }
    }

    protected final void d(String id) {
        // Fetched again on every call, because b() may have nulled the array.
        rg.evlerMevlerSprites = rg.level.getEvlerMevlerSprites();
        if (id.equals("restart")) {
            rg.parkAnimTimer.cancel();
            rg.crashAnimTimer.cancel();
            rg.parkAnimTimer = null;
            rg.crashAnimTimer = null;

            MovingUnitHolder.getInstance().clearAll(rg.layerManager);
            // Removing index 0 getSize() times empties the manager, whatever its order.
            for (int i = rg.layerManager.getSize() - 1; i >= 0; i--) {
                rg.layerManager.remove(rg.layerManager.getLayerAt(0));
            }
            for (int i = 0; i < rg.carGenerators.length; i++) {
                rg.carGenerators[i].kill();
                rg.carGenerators[i] = null;
            }
            for (int i = 0; i < rg.pedestrianGenerators.length; i++) {
                rg.pedestrianGenerators[i].kill();
                rg.pedestrianGenerators[i] = null;
            }
            try {
                rg.prepareLevel(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
                ((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i)).paused = false;
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
                ((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i)).paused = false;
            }
            rg.setCarVision();
            rg.flushGraphics();
            // Restart the update clock from now, after the rebuild.
            rg.startTime = System.currentTimeMillis();
            rg.timeFrozen = false;
        }
        // Only sets the request flag; paused keeps the value b() gave it.
        if (id.equals("skip")) {
            rg.parked = true;
        }
        if (id.equals("resume")) {
            System.gc();
            if (!KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
                // Inserting from the last element down at index 0 leaves staticSprites[0] at index
                // 0, so the array keeps its order in front of all other layers.
                for (int i = rg.evlerMevlerSprites.length - 1; i >= 0; i--) {
                    rg.layerManager.insert(rg.evlerMevlerSprites[i], 0);
                }
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
                ((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i)).paused = false;
            }
            for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
                ((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i)).paused = false;
            }

            for (int i = 0; i < rg.carGenerators.length; i++) {
                rg.carGenerators[i].paused = false;
            }
            for (int i = 0; i < rg.pedestrianGenerators.length; i++) {
                rg.pedestrianGenerators[i].paused = false;
            }
            rg.startTime = System.currentTimeMillis();
            rg.completeTime = delay;
            rg.timeFrozen = false;
        }
        // Reading key states clears latched presses, so keys pressed during the pause do not act
        // once play resumes.
        rg.getKeyStates();
    }

    /**
     * Ends the game: saves or clears progress, then releases everything. rg is null afterwards, so
     * b() and d() need a new c(String) first.
     */
    protected final void c() {

        MovingUnitHolder.getInstance().clearAll(rg.layerManager);
        rg.crashCanvas = null;
        // Negative scores are stored as 0.
        if (rg.score < 0) {
            rg.score = 0;
        }
        rg.isPlay = false;
        // After level 16 the saved progress is removed, so a later "continue" fails to parse and
        // starts from level 0, score 0.
        if (rg.levelNumber == 16) {
            JBManager.getInstance().gameSettings.remove("lastLevel");
            JBManager.getInstance().gameSettings.remove("lastScore");
            JBManager.getInstance().gameSettings.remove("lastRestartCount");
        } else {
            // Saved before the canvas is released, while its fields are still readable.
            JBManager.getInstance().gameSettings.putAndSave("lastLevel", Integer.toString(rg.levelNumber));
            JBManager.getInstance().gameSettings.putAndSave("lastScore", Integer.toString(rg.score));
            JBManager.getInstance().gameSettings.putAndSave("lastLifeCount", Integer.toString(rg.lives));
        }
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        rg.parkAnimTimer.cancel();
        rg.crashAnimTimer.cancel();

        CollisionDetector.getInstance().clear();
        SFXPlayer.getInstance().close();
        rg.carInfo.clear();
        rg.pedestrianInfo.clear();
        for (int i = 0; i < rg.carGenerators.length; i++) {
            rg.carGenerators[i].kill();
            rg.carGenerators[i] = null;
        }
        rg.carGenerators = null;
        for (int i = 0; i < rg.pedestrianGenerators.length; i++) {
            rg.pedestrianGenerators[i].kill();
            rg.pedestrianGenerators[i] = null;
        }
        KeyCodeAdapter.getInstance().setCanvas(null);
        rg.pedestrianGenerators = null;
        MovingUnitHolder.getInstance().clearAll(rg.layerManager);
        rg.layerManager = null;
        rg = null;
        System.gc();
    }
}
