/*
 * Detects collisions between the player's car and the level and responds to them. checkCollisions
 * tests the car sprite against barriers, parked cars, the obstacle layer and a 10-pixel margin
 * around the level. On any hit it moves the craft back to the recorded crash position and heading.
 * While bumped is false it also reverses the craft's speed, with vibration, sound and a score
 * penalty that depend on the cause. The flags are cleared at the end of every call, so each call
 * judges only the current state.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class Scoreboard {

    // Singleton logic.
    private static Scoreboard instance = new Scoreboard();

    public static Scoreboard getInstance() { return instance; }

    /**
     * Limits the rebound to once; this class sets the flag but never clears it.
     */
    boolean bumped = false;


    /**
     * The position and heading the craft is put back to on any collision.
     */
    int crashX, crashY, crashHeading;
    private boolean hitCar, hitBarrier, hitWall, outOfBounds;

    int obstacleHits, carHits;

    public final void reset() {
        hitWall = hitCar = hitBarrier = outOfBounds = false;
    }

    public final void checkCollisions(GameScreen gameScreen, Craft craft) {

        // Check for collision between car sprite and barriers.
        for(int i = 0; i < gameScreen.barriers.length; i ++) {
            // This is a pixel-level test, and one hit is enough, so the loop stops.
            if(gameScreen.carSprite.collidesWith(gameScreen.barriers[i], true)) {
                hitBarrier = true;
                break;
            }
        }

        // Check for collision between car sprite and cars.
        for(int i = 0; i < gameScreen.parkedCars.length; i ++) {
            if(gameScreen.carSprite.collidesWith(gameScreen.parkedCars[i], true)) {
                 hitCar = true;
                break;
            }
        }

        // Check for collision between car sprite and wall layer.
        if(gameScreen.carSprite.collidesWith(gameScreen.obstacleLayer, true)) {
            hitWall = true;
        }

        // Check if car sprite is out of bounds.
        if(gameScreen.carSprite.getX() <= -10 || gameScreen.carSprite.getY() <= -10 ||
           gameScreen.carSprite.getX() + gameScreen.carSprite.getWidth() >= gameScreen.level.getWidth() + 10 ||
           gameScreen.carSprite.getY() + gameScreen.carSprite.getHeight() >= gameScreen.level.getHeight() + 10) {
            // A 10-pixel margin is allowed on each side: with level width 200 and sprite width 20,
            // an x of 190 or more counts as out.
            outOfBounds = true;
        }

        // If any collision has occured...
        if(true == hitWall || true == hitBarrier || true == hitCar || true == outOfBounds) {

            gameScreen.arrowVisible = true;

            // Restore the car's recorded position and heading.
            craft.setPosX(crashX);
            craft.setPosY(crashY);
            craft.setHeading(crashHeading);

            // Respond with an appropriate rebound.
            if(true == outOfBounds) {
                // Only one cause is handled, in the order out of bounds, then wall or barrier,
                // then car.
                if(false == bumped) {
                    // Multiplying by -0.4 reverses and slows the car, so a speed of 5 becomes -2.
                    craft.setSpeed(craft.getSpeed() * -0.4);
                    bumped = true;
                    if(gameScreen.vibrationOn) Display.getDisplay(gameScreen.midlet).vibrate(40);
                }
            } else if(true == hitWall || true == hitBarrier) {
                if(false == bumped) {
                        craft.setSpeed(craft.getSpeed() * -0.4);
                        bumped = true;
                        if(gameScreen.vibrationOn) Display.getDisplay(gameScreen.midlet).vibrate(80);
                        SoundManager.getInstance().playSound(2);
                        // Wall, barrier and car hits each cost 48 points, while leaving the bounds
                        // costs none.
                        gameScreen.score -= 48;
                    obstacleHits ++;
                }
            } else if(true == hitCar) {
                if(false == bumped) {
                        craft.setSpeed(craft.getSpeed() * -0.4);
                        bumped = true;
                        if(gameScreen.vibrationOn) Display.getDisplay(gameScreen.midlet).vibrate(80);
                        SoundManager.getInstance().playSound(2);
                        gameScreen.score -= 48;
                    carHits ++;
                }
            }

        } else {
            gameScreen.arrowVisible = false;
        }

        // Cleared so the next call starts fresh; reset clears the same flags without testing.
        hitWall = hitBarrier = hitCar = outOfBounds = false;

    }

}
