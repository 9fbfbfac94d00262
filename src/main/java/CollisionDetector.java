/*
 * Tests the player's car sprite against parked cars, barriers, the obstacle layer and the level
 * edges. On any hit it restores a saved pose, reverses and damps the car's speed, and adds
 * vibration, a crash sound and a score penalty. One instance is shared through getInstance, and
 * detect reads every sprite and size from the canvas it is given, writing back crashShowing and
 * score. savedX, savedY and savedDirection must hold a usable pose before detect runs, since a hit
 * copies them into the car.
 */
import javax.microedition.lcdui.Display;

/**
 * Single shared canvas. The hit flags are cleared at the end of every detect call, so each call
 * judges only the current frame.
 */
public class CollisionDetector {

    private static CollisionDetector INSTANCE = new CollisionDetector();
    private boolean hitWall;
    private boolean hitBarrier;
    private boolean hitParked;
    private boolean outOfBounds;
    /**
     * The saved pose is copied back into the car on a hit; the two counters total the penalised
     * front crashes and side scrapes.
     */
    int savedX, savedY, savedDirection, frontCrashes, sideScrapes;
    boolean bounced = false;

    public static CollisionDetector getInstance() {
        return INSTANCE;
    }

    public void clear() {
        hitWall = false;
        hitBarrier = false;
        hitParked = false;
        outOfBounds = false;
    }

    /**
     * Each collision test passes true, which asks for pixel-level checks on opaque pixels rather
     * than bounding boxes; each sprite loop stops at its first hit.
     */
    public void detect(ParkingGameCanvas canvas, MyCar car) {
        for (int i = 0; i < canvas.carSprites.length; i++) {
            if (canvas.carSprite.collidesWith(canvas.carSprites[i], true)) {
                hitParked = true;
                break;
            }
        }

        for (int i = 0; i < canvas.barrierSprites.length; i++) {
            if (canvas.carSprite.collidesWith(canvas.barrierSprites[i], true)) {
                hitBarrier = true;
                break;
            }
        }

        if (canvas.carSprite.collidesWith(canvas.obstacleLayer, true)) {
            hitWall = true;
        }

        // The car may overhang the level by up to 9 pixels. Example: game width 500, sprite x 445
        // and width 60 give 505, under 510, so it is in bounds; x 450 gives 510, which is out.
        if (canvas.carSprite.getX() <= -10 || canvas.carSprite.getY() <= -10 || canvas.carSprite.getX() + canvas.carSprite.getWidth() >= canvas.level.getGameWidth() + 10 || canvas.carSprite.getY() + canvas.carSprite.getHeight() >= canvas.level.getGameHeigth() + 10) {
            outOfBounds = true;
        }

        if (hitWall || hitParked || hitBarrier || outOfBounds) {
            canvas.crashShowing = true;

            car.setCarX(savedX);
            car.setCarY(savedY);
            car.setDirection(savedDirection);

            // Checked in priority order. Out of bounds gives no penalty. A wall or a parked car
            // counts a front crash. A barrier alone counts a side scrape. Each branch acts only
            // while bounced is false, and this method never sets it back.
            if (outOfBounds) {
                if (!bounced) {
                    // Reverses the speed at 40 percent: a speed of 5 becomes -2.0, pushing the car
                    // back from what it hit.
                    car.setSpeed(-0.4 * car.getSpeed());
                    bounced = true;
                    if (canvas.vibrationOn) {
                        // Leaving the level vibrates for 40 ms, half the 80 ms used for the two
                        // crash cases.
                        Display.getDisplay(canvas.midlet).vibrate(40);
                    }                    
                }
            } else if (hitWall || hitParked) {
                if (!bounced) {
                    car.setSpeed(-0.4 * car.getSpeed());
                    bounced = true;
                    if (canvas.vibrationOn) {
                        Display.getDisplay(canvas.midlet).vibrate(80);
                    }
                    SFXPlayer.getInstance().playEffect(SFXPlayer.SOUND_EFFECT__CAR_CRASH);
                    canvas.score -= 48;
                    frontCrashes++;
                }
            } else if (hitBarrier) {
                if (!bounced) {
                    car.setSpeed(-0.4 * car.getSpeed());
                    bounced = true;
                    if (canvas.vibrationOn) {
                        Display.getDisplay(canvas.midlet).vibrate(80);
                    }
                    SFXPlayer.getInstance().playEffect(SFXPlayer.SOUND_EFFECT__CAR_CRASH);
                    canvas.score -= 48;
                    sideScrapes++;
                }
            }
        } else {
            canvas.crashShowing = false;
        }

        outOfBounds = false;
        hitParked = false;
        hitBarrier = false;
        hitWall = false;
    }
}
