/**
 * Holds the player car's position, heading in degrees and speed. input reads the key states once
 * per call: in follow-camera mode it steers and changes speed, and in free-camera mode it slows
 * the car and pans the shared Camera instead. move then turns speed and heading into whole-pixel
 * steps, carrying the fractional remainder in fracX and fracY between calls.
 */
public class MyCar {

    private ParkingGameCanvas canvas;
    int carX;
    int carY;
    int direction;
    private double speed;
            /**
             * Sub-pixel remainders of movement; they keep slow speeds from being lost to integer
             * truncation.
             */
            private double fracX = 0;
            private double fracY = 0;
    private Level level;
    private int keyStates;
    boolean driving;

    public MyCar(ParkingGameCanvas canvas, int carX, int carY, int carDirection, Level level) {
        this.canvas = canvas;
        this.carX = carX;
        this.carY = carY;
        this.direction = carDirection;
        this.level = level;
        speed = 0.0;
        driving = false;
    }

    /**
     * The follow camera drives the car; the free camera slows it to rest and pans the view instead.
     */
    public void input() { // Basilan tuslara gore hizi ve yonu ayarlar, serbest kamerada kamerayi kaydirir
        keyStates = canvas.getKeyStates();

        if (Camera.getInstance().getCameraType() == Camera.CAMERA_TYPE__FOLLOW) {
            // Steering also bleeds speed by 0.9 and snaps values inside (-1, 1) to 0, unless UP
            // and DOWN are both held. Turning depends on the speed's sign, so reversing flips the
            // turn and a stopped car does not turn; the modulo keeps direction in 0..359, e.g. 0 -
            // 3 = -3 becomes 357.
            if ((keyStates & ParkingGameCanvas.getLEFT_PRESSED()) != 0) {
                driving = true;
                if ((keyStates & ParkingGameCanvas.getUP_PRESSED()) == 0) {
                    speed = speed * 0.9;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                } else if ((keyStates & ParkingGameCanvas.getDOWN_PRESSED()) == 0) {
                    speed = speed * 0.9;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                }
                if (speed > 0) {
                    direction += 3;
                } else if (speed < 0) {
                    direction -= 3;
                }
                direction = (direction + 360) % 360;
            }
            if ((keyStates & ParkingGameCanvas.getRIGHT_PRESSED()) != 0) {
                driving = true;
                if ((keyStates & ParkingGameCanvas.getUP_PRESSED()) == 0) {
                    speed = speed * 0.9;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                } else if ((keyStates & ParkingGameCanvas.getDOWN_PRESSED()) == 0) {
                    speed = speed * 0.9;
                    if (speed > -1 && speed < 1) {
                        speed = 0;
                    }
                }
                if (speed > 0) {
                    direction -= 3;
                } else if (speed < 0) {
                    direction += 3;
                }
                direction = (direction + 360) % 360;
            }
            if ((keyStates & ParkingGameCanvas.getUP_PRESSED()) != 0) {
                driving = true;
                //speed artir
                if (speed == 0) {
                    speed = -0.8;
                }
                speed -= 0.8;
            }
            if ((keyStates & ParkingGameCanvas.getDOWN_PRESSED()) != 0) {
                driving = true;
                //speed azalt    
                if (speed == 0) {
                    speed = 0.8;
                }
                speed += 0.6;
            }
            //drive
            if (!driving) {
                // Coasting multiplies speed by 0.9 per call and zeroes it inside (-0.9, 0.9); 2.0
                // becomes 1.8, then 1.62, and so on until it drops below 0.9.
                speed = speed * 0.9;
                if (speed > -0.9 && speed < 0.9) {
                    speed = 0;
                }
            }
        }


        if (Camera.getInstance().getCameraType() == Camera.CAMERA_TYPE__FREE) {
            speed = speed * 0.5;

            // x moves left only when above 4, so a step of 5 lands at 0 or more; rightward it
            // stops at level width minus canvas width.
            if ((keyStates & ParkingGameCanvas.getLEFT_PRESSED()) != 0 && Camera.getInstance().x > 4) {
                Camera.getInstance().x -= 5;
            }
            if ((keyStates & ParkingGameCanvas.getRIGHT_PRESSED()) != 0 && Camera.getInstance().x < level.getGameWidth() - canvas.canvasWidth - 4) {
                Camera.getInstance().x += 5;
            }
            if ((keyStates & ParkingGameCanvas.getUP_PRESSED()) != 0 && Camera.getInstance().y > 4) {
                Camera.getInstance().y -= 5;
            }
            if ((keyStates & ParkingGameCanvas.getDOWN_PRESSED()) != 0 && Camera.getInstance().y < level.getGameHeigth() - canvas.canvasHeigth + 4) {
                Camera.getInstance().y += 5;
            }
        }

    }

    public void move() {	// karakter hareket methodu
        // carin hiz siniri
        if (speed > 3) {
            speed = 3;
        }
        if (speed < -5) {
            speed = -5;
        }
        //try to update in a smoother way
        fracX += Math.sin(-1 * direction * Math.PI / 180) * speed;
        fracY += -(Math.cos(-1 * direction * Math.PI / 180) * speed);

        carX += (int) fracX;
        carY -= (int) fracY;

        // Java's % keeps the sign, so a leftover of -0.4 stays -0.4 rather than wrapping to 0.6.
        fracX %= 1;
        fracY %= 1;

    }

    public void setCarX(int carX) {
        this.carX = carX;
    }

    public void setCarY(int carY) {
        this.carY = carY;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public int getCarX() {
        return carX;
    }

    public int getCarY() {
        return carY;
    }

    public double getSpeed() {
        return speed;
    }
}
