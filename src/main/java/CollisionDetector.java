import javax.microedition.lcdui.Display;

/**
 * Single shared instance. The hit flags are cleared at the end of every detect call, so each call
 * judges only the current frame.
 */
public class CollisionDetector {

    private static CollisionDetector INSTANCE = new CollisionDetector();
    private boolean hitTarget;
    private boolean hitObstacle;
    private boolean hitParked;
    private boolean outOfBounds;
    int savedX, savedY, savedDirection, frontCrashes, sideScrapes;
    boolean bounced = false;

    public static CollisionDetector getInstance() {
        return INSTANCE;
    }

    public void clear() {
        hitTarget = false;
        hitObstacle = false;
        hitParked = false;
        outOfBounds = false;
    }

    public void detect(ParkingGameCanvas instance, MyCar car) {
        // Pixel-level checks; the loop stops at the first parked car that touches.
        for (int i = 0; i < instance.carSprites.length; i++) {
            if (instance.carSprite.collidesWith(instance.carSprites[i], true)) {
                hitParked = true;
                break;
            }
        }

        for (int i = 0; i < instance.barrierSprites.length; i++) {
            if (instance.carSprite.collidesWith(instance.barrierSprites[i], true)) {
                hitObstacle = true;
                break;
            }
        }

        if (instance.carSprite.collidesWith(instance.obstacleLayer, true)) {
            hitTarget = true;
        }

        // The car may sit up to 10 pixels past any level edge before it counts as out of bounds.
        if (instance.carSprite.getX() <= -10 || instance.carSprite.getY() <= -10 || instance.carSprite.getX() + instance.carSprite.getWidth() >= instance.level.getGameWidth() + 10 || instance.carSprite.getY() + instance.carSprite.getHeight() >= instance.level.getGameHeigth() + 10) {
            outOfBounds = true;
        }

        // Any hit moves the car back to savedX, savedY and savedDirection, so these must hold its
        // last position without a collision.
        if (hitTarget || hitParked || hitObstacle || outOfBounds) {
            instance.crashShowing = true;

            car.setCarX(savedX);
            car.setCarY(savedY);
            car.setDirection(savedDirection);

            // Checked in priority order. Out of bounds gives no penalty. The goal or a parked car
            // counts a front crash. An obstacle alone counts a side scrape. Each branch acts only
            // while bounced is false, and this method never sets it back.
            if (outOfBounds) {
                if (!bounced) {
                    // Reverses the speed and cuts it to 40%: speed 5 becomes -2.
                    car.setSpeed(-0.4 * car.getSpeed());
                    bounced = true;
                    if (instance.vibrationOn) {
                        Display.getDisplay(instance.midlet).vibrate(40);
                    }                    
                }
            } else if (hitTarget || hitParked) {
                if (!bounced) {
                    car.setSpeed(-0.4 * car.getSpeed());
                    bounced = true;
                    if (instance.vibrationOn) {
                        Display.getDisplay(instance.midlet).vibrate(80);
                    }
                    SFXPlayer.getInstance().playEffect(2);
                    instance.score -= 48;
                    frontCrashes++;
                }
            } else if (hitObstacle) {
                if (!bounced) {
                    car.setSpeed(-0.4 * car.getSpeed());
                    bounced = true;
                    if (instance.vibrationOn) {
                        Display.getDisplay(instance.midlet).vibrate(80);
                    }
                    SFXPlayer.getInstance().playEffect(2);
                    instance.score -= 48;
                    sideScrapes++;
                }
            }
        } else {
            instance.crashShowing = false;
        }

        outOfBounds = false;
        hitParked = false;
        hitObstacle = false;
        hitTarget = false;
    }
}
