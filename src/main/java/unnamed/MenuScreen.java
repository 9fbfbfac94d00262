/*
 * Asks whether to enable sounds and records the answer as a byte, 1 for yes and 0 for no. start
 * shows the canvas and launches a worker that polls every 250 ms until a key or touch sets
 * choiceMade. The worker then restores the screen that was current at construction. Callers use
 * awaitWorker, which needs start to have run because the worker is created there, and then read
 * getChoice.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.GameContext;

public final class MenuScreen extends Canvas implements Runnable {

    /**
     * This flag is volatile so the worker sees a value set on the input thread. choice is written
     * before it, so choice is visible once the flag is.
     */
    private volatile boolean choiceMade = false;
    private byte choice;
    private Thread worker;
    private MIDlet midlet;
    private Displayable previousDisplay;
    private Image yesImage;
    private Image noImage;
    private Image promptImage;

    public MenuScreen(MIDlet midlet) {
        this.midlet = midlet;
        this.previousDisplay = Display.getDisplay(midlet).getCurrent();
        this.setFullScreenMode(true);
        this.promptImage = GameContext.getInstance().loadImage("ENABLE SOUNDS?", "10x10-beyaz");
        // Non-blackberry labels are plain words, while blackberry labels carry key letters beside
        // the words.
        if (false == KeyMapper.getInstance().getPlatform().equals("blackberry")) {
            this.yesImage = GameContext.getInstance().loadImage("YES", "10x10-beyaz");
            this.noImage = GameContext.getInstance().loadImage("NO", "10x10-beyaz");
        } else {
            this.yesImage = GameContext.getInstance().loadImage("[Q] YES", "10x10-beyaz");
            this.noImage = GameContext.getInstance().loadImage("NO [P]", "10x10-beyaz");
        }
    }

    public final byte getChoice() {
        return choice;
    }

    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);
        worker = new Thread(this);
        worker.start();
    }

    public final void awaitWorker() {
        try {
            // Blocks until run has restored the previous screen, after which getChoice holds the
            // answer.
            worker.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void keyPressed(int i) {
        // Mapped codes -201 and 201 mean yes and -202 and 203 mean no; any other code leaves the
        // prompt waiting.
        switch(KeyMapper.getInstance().map(i)) {
            case -202:
                choice = 0; // No
                choiceMade = true;
                return;
            case -201:
                choice = 1;  // Yes
                choiceMade = true;
                return;
            case 201:
                choice = 1;  // Yes
                choiceMade = true;
                return;
            case 203:
                choice = 0; // No
                choiceMade = true;
                return;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // The touch targets are 50-pixel squares in the bottom corners, under the yes label on the
        // left and the no label on the right.
        if(x < 50 && y > getHeight()-50) {
            choice = 1;
            choiceMade = true;
            return;
        }
        if(x > getWidth()-50 && y > getHeight()-50) {
            choice = 0;
            choiceMade = true;
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0);  // BLACK
        g.fillRect(0, 0, getWidth(), getHeight());
        // Anchor 3 is HCENTER | VCENTER, which centres the prompt on the screen.
        g.drawImage(promptImage, getWidth()/2, getHeight()/2, 3);
        g.drawImage(yesImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(noImage, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void run() {

        while(!choiceMade) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Display.getDisplay(midlet).setCurrent(previousDisplay);
        
    }
}
