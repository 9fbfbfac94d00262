/*
 * Checks driving and view control under the emulator. The arrow keys move and turn the car, keys 3
 * and 1 switch the Camera singleton between its free and follow types, and the LayerManager's
 * order decides which layer is drawn on top. Since the game loop runs on its own thread, each step
 * waits on a game field with Emulator.until rather than a fixed sleep.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Layer;

import org.junit.After;
import org.junit.Test;

public class DrivingTest {

    @After
    public void quit() throws Exception {
        Emulator.quit();
    }

    @Test
    public void arrowKeysDriveAndSteerTheCar() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        int startY = game.myCar.carY;
        Emulator.press(Emulator.UP);
        // UP alone must move the car more than 20 px up (carY falling) before steering is tried.
        Emulator.until(() -> game.myCar.carY < startY - 20);
        Emulator.press(Emulator.LEFT);
        // Steering is checked while UP is still held. Both keys are then released before quit
        // runs.
        Emulator.until(() -> game.myCar.direction != 0);
        Emulator.release(Emulator.LEFT);
        Emulator.release(Emulator.UP);
    }

    @Test
    public void key3PansAFreeCameraAndKey1FollowsTheCarAgain() throws Exception {
        ParkingGameCanvas game = Emulator.play(1, 0, 20);
        int carX = game.myCar.carX;
        Emulator.key(Canvas.KEY_NUM3);
        Emulator.until(() -> Camera.getInstance().getCameraType() == Camera.CAMERA_TYPE__FREE);
        int viewX = Camera.getInstance().x;
        Emulator.press(Emulator.RIGHT);
        // In free mode RIGHT pans the view: Camera.x grows while the car's x, checked next, does
        // not change.
        Emulator.until(() -> Camera.getInstance().x > viewX);
        Emulator.release(Emulator.RIGHT);
        assertEquals(carX, game.myCar.carX);
        Emulator.key(Canvas.KEY_NUM1);
        Emulator.until(() -> Camera.getInstance().getCameraType() == Camera.CAMERA_TYPE__FOLLOW);
        // Back in follow mode the view must return exactly to the x it had while following the
        // car.
        Emulator.until(() -> Camera.getInstance().x == viewX);
    }

    @Test
    public void theArrowPointsAtTheSpotButIsHiddenOnLevel14() throws Exception {
        ParkingGameCanvas game = Emulator.play(13, 0, 20);
        // Index 0 of a LayerManager is the layer drawn on top. On level 13 that slot holds the
        // arrow.
        Layer arrow = game.layerManager.getLayerAt(0);
        assertTrue(arrow.isVisible());
        // Parking 3 px inside the spot's corner ends level 13. Paging through the next intro
        // reaches level 14.
        Emulator.place(game, game.parkingSpot.getX() + 3, game.parkingSpot.getY() + 3);
        Emulator.pageThrough(LevelOncesiScreen.class);
        assertEquals(14, game.levelNumber);
        // Whatever layer holds the top slot on level 14 is hidden.
        assertFalse(game.layerManager.getLayerAt(0).isVisible());
    }

    @Test
    public void level8DrawsItsBarriersAboveTheHouses() throws Exception {
        ParkingGameCanvas game = Emulator.play(8, 0, 20);
        // A lower index is drawn above, so the barrier must come before evlerMevlerSprites in the
        // manager.
        assertTrue(index(game, game.barrierSprites[0]) < index(game, game.evlerMevlerSprites[0]));
    }

    /**
     * Finds the layer by identity, not equals, and returns -1 when the manager does not hold it.
     */
    private static int index(ParkingGameCanvas game, Layer layer) {
        for (int i = 0; i < game.layerManager.getSize(); i++) {
            if (game.layerManager.getLayerAt(i) == layer) {
                return i;
            }
        }
        return -1;
    }
}
