/*
 * Moves a sprite in a straight line in one of four directions while it cycles through frames cut
 * from a sheet. The constructor slices the sheet's top row into frames and rotates each one
 * through GameScreen.rotateImage by an angle chosen from direction. run is meant as a thread body:
 * every 120 ms it moves the sprite by step pixels and shows the next frame, until running becomes
 * false. Setting paused stops both the movement and the frame changes, but the loop keeps running.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This Class handles animated sprites. Animated Sprite can be sprite at table
 * or any movable object on the screen. Animation performs in Sprite's Run
 * method. When you need animation for sprites run this method as a thread.
 */
public final class AnimatedSprite extends Sprite implements Runnable {

    int direction;
    int step;
    int startX;
    int startY;
    int offset;
    int spacing;
    int frameWidth;
    int frameHeight;
    /**
     * It is volatile so that false written by another thread is seen by the run loop and ends it.
     */
    volatile boolean running = true;
    Thread thread;
    Image sheet;
    private Image frames[];
    private int sequence[];
    int delay;
    boolean paused = false;

    /**
     * @param sheet Image is sheet
     *
     */
    public AnimatedSprite(final Image sheet, final int frameWidth, final int frameHeight, final int direction, final int step, final int startX, final int startY, final int offset, final int spacing, final int delay) {
        super(sheet, frameWidth, frameHeight);

        this.direction = direction;
        this.sheet = sheet;
        this.step = step;
        this.startX = startX;
        this.startY = startY;
        this.offset = offset;
        this.spacing = spacing;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.delay = delay;

        setPosition(startX, startY);
        buildFrames(sheet, frameWidth, frameHeight, direction);


    }

    private void buildFrames(final Image sheet, final int frameWidth, final int frameHeight, final int direction) {
        // There is one frame per whole frameWidth across the sheet, so a sheet 96 wide with
        // frameWidth 16 gives 6 frames and leftover pixels are dropped. Only the top frameHeight
        // rows are read.
        frames = new Image[sheet.getWidth() / frameWidth];
        int angle;


        // Maps direction to a rotation angle: 0 gives 270, 90 gives 0, 180 gives 90, and any other
        // value, 270 included, gives 180.
        if (direction == 0) {
            angle = 270;
        } else if (direction == 90) {
            angle = 0;
        } else if (direction == 180) {
            angle = 90;
        } else {
            angle = 180;
        }

        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.createImage(sheet, i * frameWidth, 0, frameWidth, frameHeight, 0);
            frames[i] = GameScreen.rotateImage(frames[i], angle);
        }


    }

    /**
     * Animates Sprite
     *
     */
    public final void run() {

        // This sequence indexes frames up to 5, so the sheet must hold at least six frames or
        // setImage below fails.
        int sequence[] = {0, 1, 2, 3, 4, 5, 3, 2};
        int step = 0;

        this.sequence = new int[sequence.length];
        this.sequence = sequence;

        while (running) {

            if (!paused) {

                // Direction 0 moves up (y decreases), 90 moves right, 180 moves down and 270 moves
                // left. Any other value leaves the position unchanged but still animates.
                if (direction == 0) {
                    setPosition(getX(), getY() - this.step);
                }
                if (direction == 90) {
                    setPosition(getX() + this.step, getY());
                }
                if (direction == 180) {
                    setPosition(getX(), getY() + this.step);
                }
                if (direction == 270) {
                    setPosition(getX() - this.step, getY());
                }

                // Here step is the local position in the cycle, while this.step is the pixel
                // distance used above.
                this.setImage(frames[this.sequence[step]], frameWidth, frameHeight);

                // After index 7 it wraps to 0, so the frames shown run 0,1,2,3,4,5,3,2 and then
                // start again.
                if (step == this.sequence.length - 1) {
                    step = 0;
                } else {
                    step++;
                }
            }

            try {
                Thread.sleep(120);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
