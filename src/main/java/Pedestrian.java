/*
 * Animates a walking figure as a Sprite on its own thread. The constructor places it and cuts its
 * image strip into frames rotated to face the heading; start() launches run(), which every 120 ms
 * moves speed pixels that way and shows the next frame of an 8-step walk cycle unless paused.
 * kill() ends the loop and waitForClose() blocks until the thread has finished.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Pedestrian extends Sprite implements Runnable {

    /**
     * run() moves only for 0, 90, 180 or 270; any other value leaves the figure in place.
     */
    int direction;
    int speed;
    int startX;
    int startY;
    int extentX;
    int extentY;
    int frameWidth;
    int frameHeight;
    /**
     * Volatile so that kill() called from another thread is seen by the loop in run().
     */
    private volatile boolean running = true;
    private Thread thread;
    Image image;
    private Image[] frames;
    private int[] imageSequence;
    int delay;
    boolean paused = false;

    /**
     * 270 (left) direction 0 (up) 90 (right) 180 (down)
     */
    public Pedestrian(Image image, int frameWidth, int frameHeight, int direction, int speed, int startX, int startY, int extentX, int extentY, int delay) {
        super(image, frameWidth, frameHeight);
        this.direction = direction;
        this.image = image;
        this.speed = speed;
        this.startX = startX;
        this.startY = startY;
        this.extentX = extentX;
        this.extentY = extentY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.delay = delay;

        setPosition(startX, startY);
        createFrames(image, frameWidth, frameHeight, direction);
    }

    private void createFrames(Image image, int frameWidth, int frameHeight, int direction) {
        // Frame count is the strip width divided by frameWidth, with leftover pixels dropped: 96
        // px with 16 px frames gives 6. The walk sequence uses frames up to 5, so the strip needs
        // at least six.
        frames = new Image[image.getWidth() / frameWidth];
        // Frames are drawn for heading 90, which needs no rotation; any heading other than 0, 90
        // or 180 gets 180.
        int rotation;
        // rotation applied to each frame for the walking direction
        if (direction == 0) {
            rotation = 270;
        } else if (direction == 90) {
            rotation = 0;
        } else if (direction == 180) {
            rotation = 90;
        } else {
            rotation = 180;
        }
        for (int j = 0; j < frames.length; j++) {
            // Every frame is cut from the top row of the strip.
            frames[j] = Image.createImage(image, j * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE);
            frames[j] = ParkingGameCanvas.rotateImage_img(frames[j], rotation);
        }
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void kill() {
        running = false;
    }

    /**
     * Needs start() to have run first, since thread is set only there.
     */
    public void waitForClose() {
        try {
            thread.join();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setImageSequence(int[] moveToFrames) {
        imageSequence = moveToFrames;
    }

    public void run() {
        int index = 0;
        // Frames 0 to 5, then 3 and 2 back, so one cycle takes 8 ticks, about 960 ms.
        setImageSequence(new int[]{0, 1, 2, 3, 4, 5, 3, 2});
        // At speed 2 the figure moves about 16 px a second, since a step comes every 120 ms.
        while (running) {
            if (!paused) {
                if (direction == 0) {
                    setPosition(getX(), getY() - speed);
                }
                if (direction == 90) {
                    setPosition(getX() + speed, getY());
                }
                if (direction == 180) {
                    setPosition(getX(), getY() + speed);
                }
                if (direction == 270) {
                    setPosition(getX() - speed, getY());
                }
                setImage(frames[imageSequence[index]], frameWidth, frameHeight);

                // Wraps back to the first entry after the last.
                if (index == imageSequence.length - 1) {
                    index = 0;
                } else {
                    index++;
                }
            }
            // The sleep runs even while paused, so a paused figure idles rather than spinning.
            try {
                Thread.sleep(120);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
