/*
 * Steers a craft from the game screen's key states. In mode 1, update turns the heading and
 * changes a signed speed. In mode 0 it halves the speed and scrolls the shared GameState view
 * instead. move turns heading and speed into whole-pixel steps, clamps the speed, and carries the
 * fractional remainder into the next call.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public class Craft {

    GameScreen screen;
    int posX;
    int posY;
    /**
     * Heading is in degrees and update keeps it in 0..359. With a negative speed, 0 moves toward
     * the top of the screen and 90 toward the right.
     */
    int heading;
    /**
     * Negative speed means forward: the up key pushes it below zero and the down key above zero.
     * move clamps it to -5..3.
     */
    double speed;
    /**
     * These hold sub-pixel remainders carried from one move call to the next.
     */
    double velX = 0D;
    double velY = 0D;
    LevelLoader level;
    int keys;
    /**
     * Any steering key in mode 1 sets this to true. The idle slowdown in update runs only while it
     * is false.
     */
    boolean moved;

    public Craft(GameScreen screen, int posX, int posY, int heading, LevelLoader level) {

        this.screen = screen;
        this.posX = posX;
        this.posY = posY;
        this.heading = heading;
        this.level = level;
        this.speed = 0.0D;
        moved = false;


    }

    public void update() {

        keys = screen.getKeyStates();

        // mode 1: the keys steer the craft
        if (GameState.getInstance().getMode() == 1) {

            if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                moved = true;
                // Turning slows down unless both up and down are held
                
                if ((keys & GameCanvas.UP_PRESSED) == 0) {
                    speed *= 0.900000;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                } else if ((keys & GameCanvas.DOWN_PRESSED) == 0) {
                    speed *= 0.900000;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                }

                // Turn direction depends on the sign of speed
                if (speed > 0.0D) {
                    heading += 3;
                } else if (speed < 0.0D) {
                    heading -= 3;
                }

                // Heading lies within -3..362 here, so adding 360 before the modulo keeps the
                // result in 0..359; for example, -3 becomes 357.
                heading = (heading + 360) % 360;
            }

            if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                moved = true;
               
                if ((keys & GameCanvas.UP_PRESSED) == 0) {
                    speed *= 0.900000;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                } else if ((keys & GameCanvas.DOWN_PRESSED) == 0) {
                    speed *= 0.900000;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                }

                if (speed > 0.0D) {
                    heading -= 3;
                } else if (speed < 0.0D) {
                    heading += 3;
                }

                heading = (heading + 360) % 360;
            }

            if ((keys & GameCanvas.UP_PRESSED) != 0) {
                moved = true;

                // From rest, the first press jumps to -0.8 and then subtracts 0.8, giving -1.6.
                if (speed == 0.0D) {
                    speed = -0.8D;
                }

                speed -= 0.8D;
            }

            if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                moved = true;

                // From rest, the first press gives 0.8 + 0.6 = 1.4.
                if (speed == 0.0D) {
                    speed = 0.8D;
                }

                speed += 0.6D;
            }

           
            if (moved == false) {
                speed *= 0.90000;
                if (speed > -0.9 && speed < 0.9) {
                    speed = 0;
                }
            }


        }

        // mode 0: the keys scroll the view over the level
        if (GameState.getInstance().getMode() == 0) {
            // Speed is halved on every update in this mode, so the craft slows while the view
            // scrolls.
            speed *= 0.5;

            if ((keys & GameCanvas.LEFT_PRESSED) != 0) {

                // scrollX moves in steps of 5 only while it is above 4, so from a non-negative
                // start it never goes below 0.
                if (GameState.getInstance().scrollX > 4) {
                    GameState.getInstance().scrollX -= 5;
                }

            }

            if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {

                if (GameState.getInstance().scrollX < (level.getLevelWidth() - screen.screenWidth - 4)) {
                    GameState.getInstance().scrollX += 5;
                }

            }

            if ((keys & GameCanvas.UP_PRESSED) != 0) {
                if (GameState.getInstance().scrollY > 4) {
                    GameState.getInstance().scrollY -= 5;
                }
            }

            if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                if (GameState.getInstance().scrollY < (level.getLevelHeight() - screen.screenHeight + 4)) {
                    GameState.getInstance().scrollY += 5;
                }
            }

        }

    }

    public void move() {

        if (speed > 3.0) {
            speed = 3.0;
        }

        if (speed < -5.0) {
            speed = -5.0;
        }

        // With heading 90 and speed -2, sin(-90°)·-2 adds 2 to velX and nothing to velY, so posX
        // grows by 2. With heading 0 and the same speed, 2 is added to velY and posY falls by 2.
        velX += Math.sin((-1 * heading) * Math.PI / 180) * speed;
        velY += -Math.cos((-1 * heading) * Math.PI / 180) * speed;

        // Only the whole part moves the craft. The modulo below keeps the fraction with its sign,
        // so velX 1.3 moves one pixel and leaves 0.3, and -1.3 leaves -0.3.
        posX += (int) velX;
        posY -= (int) velY;

        velX %= 1;
        velY %= 1;

    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public double getSpeed() {
        return speed;
    }
}
