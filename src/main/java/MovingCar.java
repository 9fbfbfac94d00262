/*
 * Moves a sprite in a straight line on its own thread: every 80 ms run shifts it by speed pixels
 * in the screen direction given by angle, until kill clears running.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MovingCar extends Sprite implements Runnable {

    int angle;
    int speed;
    int delay;
    Image image;
    int startX;
    int startY;
    /**
     * Volatile so the flag set by kill on another thread is seen by the loop; the thread still
     * finishes its current sleep before it exits, and waitForClose joins it.
     */
    private volatile boolean running = true;
    private Thread thread;
    boolean paused = false;

    public MovingCar(Image img, int angle, int speed, int startX, int startY, int delay) {
        super(img);
        setImage(ParkingGameCanvas.rotateImage_img(img, angle), img.getWidth(), img.getHeight());

        // Keeps the unrotated image, which a generator reuses to build more cars with the same
        // angle.
        this.image = img;

        this.startX = startX;        //x
        this.startY = startY;        //y
        this.angle = angle;          //aci
        this.speed = speed;          //hiz

        this.setPosition(startX, startY);
        this.delay = delay;          //uretme sureci
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void kill() {
        running = false;
    }

    public void waitForClose() {
        try {
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        while (running) {
            // Only 0, 90, 180 and 270 move the car; any other angle leaves it in place while the
            // loop keeps running, and while paused the loop only sleeps.
            if (!paused) {
                //yukari
                if (angle == 0) {

                    setPosition(getX(), getY() - speed);
                }
                //saga
                if (angle == 90) {

                    setPosition(getX() + speed, getY());
                }
                //asagi
                if (angle == 180) {
                    setPosition(getX(), getY() + speed);
                }
                //sola
                if (angle == 270) {
                    setPosition(getX() - speed, getY());
                }
            }
            try {
                Thread.sleep(80);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
