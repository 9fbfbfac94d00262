/*
 * Checks the traffic kept in the MovingUnitHolder singleton. Moving cars on level 5 and
 * pedestrians on level 6 appear, move, and leave the holder's vectors once past the edge or their
 * extent. Touching one with the player's car is a crash that costs a life and 350 points and
 * restarts the level. The tests wait for a unit to appear, then move it by hand so they need not
 * wait for it to leave on its own.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;

public class MovingUnitsTest {

    @After
    public void quit() throws Exception {
        Emulator.quit();
    }

    @Test
    public void movingCarsSpawnMoveAndVanishPastTheEdge() throws Exception {
        Emulator.play(5, 0, 20);
        MovingUnitHolder units = MovingUnitHolder.getInstance();
        // The test waits for the first car to appear instead of assuming when it spawns.
        Emulator.until(() -> units.cars.size() == 1);
        MovingCar car = (MovingCar) units.cars.elementAt(0);
        int x = car.getX();
        // This car moves left, its x falling, and keeps to y 453.
        Emulator.until(() -> car.getX() < x);
        assertEquals(453, car.getY());
        // One pixel further left than its own width puts the car wholly past the left edge.
        car.setPosition(-car.getWidth() - 1, car.getY());
        Emulator.until(() -> !units.cars.contains(car));
    }

    @Test
    public void pedestriansSpawnWalkAndVanishPastTheirExtent() throws Exception {
        Emulator.play(6, 0, 20);
        MovingUnitHolder units = MovingUnitHolder.getInstance();
        Emulator.until(() -> units.pedestrians.size() == 1);
        Pedestrian walker = (Pedestrian) units.pedestrians.elementAt(0);
        int x = walker.getX();
        Emulator.until(() -> walker.getX() > x);
        // x 901 lies past the walker's extent, so the holder must drop it.
        walker.setPosition(901, walker.getY());
        Emulator.until(() -> !units.pedestrians.contains(walker));
    }

    /** Puts the car on the unit and checks the crash: a life and 350 points, and the level restarts. */
    private static void hit(ParkingGameCanvas game, Sprite unit) throws Exception {
        // Places the car 6 px left of and 8 px above the unit's corner, close enough to touch it.
        Emulator.place(game, unit.getX() - 6, unit.getY() - 8);
        Emulator.waitFor(CrashCanvas.class);
        // The restart puts the car back at the level's start y.
        Emulator.until(() -> game.myCar.carY == game.level.getCarStartY());
        assertEquals(2, game.lives);
        // Lives go from 3 to 2, and the score from 1000 to 650.
        assertEquals(1000 - 350, game.score);
        Emulator.closeCrashScreen();
        Emulator.waitFor(ParkingGameCanvas.class);
    }

    @Test
    public void hittingAMovingCarCostsALifeAnd350() throws Exception {
        ParkingGameCanvas game = Emulator.play(5, 1000, 3);
        Emulator.until(() -> MovingUnitHolder.getInstance().cars.size() == 1);
        hit(game, (Sprite) MovingUnitHolder.getInstance().cars.elementAt(0));
    }

    @Test
    public void hittingAPedestrianCostsALifeAnd350() throws Exception {
        ParkingGameCanvas game = Emulator.play(6, 1000, 3);
        Emulator.until(() -> MovingUnitHolder.getInstance().pedestrians.size() == 1);
        hit(game, (Sprite) MovingUnitHolder.getInstance().pedestrians.elementAt(0));
    }
}
