/*
 * Shows a full-screen black overlay of centred text lines, each turned into an image by JBManager,
 * while the game waits behind it. Construction clears gameCanvas.driving and records the current
 * screen as the default nextDisplay. show makes the canvas current and starts a thread that
 * repaints every 250 ms. A key press moves state to EXIT, on which the thread restores
 * nextDisplay, turns driving back on and ends.
 */
import com.jarbull.jbf.JBManager;
import com.jarbull.jbf.util.KeyCodeAdapter;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CrashCanvas extends Canvas implements Runnable {

    public static final int STATE__IDLE = 0;
    public static final int STATE__WAIT = 1;
    public static final int STATE__EXIT = 2;
    public static final int TEXT_LINE_STATE__NORMAL = 0;
    public static final int TEXT_LINE_STATE__FLICKER = 1;
    private ParkingGameMidlet midlet;
    private Displayable nextDisplay;
    private Thread thread;
    /**
     * Parallel lists: images holds each line's rendered Image and types its TEXT_LINE_STATE value
     * at the same index; the synchronized add, remove and paint methods keep them aligned between
     * the key, repaint and caller threads.
     */
    private Vector images;
    private Vector types;
    private int centerX;
    private int centerY;
    private int state = STATE__IDLE;
    private boolean flickerOn = true;

    public CrashCanvas(ParkingGameMidlet midlet) {
        initalize(midlet);
    }

    public void initalize(ParkingGameMidlet midlet) {
        midlet.gameCanvas.driving = false;
        this.midlet = midlet;
        setFullScreenMode(true);
        this.nextDisplay = Display.getDisplay(midlet).getCurrent();
        images = new Vector();
        types = new Vector();
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setNextDisplay(Displayable nextDisplay) {
        this.nextDisplay = nextDisplay;
    }

    public void addText(String text, String imageFont) {
        addText(text, TEXT_LINE_STATE__NORMAL, imageFont);
    }

    public synchronized void addText(String text, int type, String imageFont) {
        this.types.addElement(new Integer(type));
        // The font key handed to JBManager is "10x10-" followed by imageFont, for example
        // "10x10-beyaz".
        images.addElement(JBManager.getInstance().getTextImage(text, "10x10-" + imageFont));
    }

    /**
     * count must not exceed the number of lines, or removeElementAt is called with -1 and throws.
     */
    public synchronized void removeTextFromEnd(int count) {
        for (int i = 0; i < count; i++) {
            images.removeElementAt(images.size() - 1);
            types.removeElementAt(types.size() - 1);
        }
    }

    public void show() {
        Display.getDisplay(midlet).setCurrent(this);

        thread = new Thread(this);
        thread.start();
    }

    public void waitForClose() {
        try {
            // show must have run first, since thread is only created there; the call blocks until
            // run returns after EXIT.
            thread.join();
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }

    }

    public synchronized void paint(Graphics g) {
        g.setColor(0x00000);
        g.fillRect(0, 0, getWidth(), getHeight());


        // Lines sit 10 pixels apart around centerY. Example: 3 lines and centerY 160 put the line
        // centres at 152, 162 and 172.
        for (int i = images.size() - 1; i >= 0; i--) {
            switch (((Integer) types.elementAt(i)).intValue()) {
                case TEXT_LINE_STATE__NORMAL:
                    g.drawImage((Image) images.elementAt(i),
                            centerX,
                            centerY - (images.size() * 5) + i * 10 + 7,
                            Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case TEXT_LINE_STATE__FLICKER:
                    // A flicker line is drawn only on paints where flickerOn is false, and the
                    // flag flips at the end of every paint, so with 250 ms repaints it shows on
                    // alternate frames.
                    if (!flickerOn) {
                        g.drawImage((Image) images.elementAt(i),
                                centerX,
                                centerY - (images.size() * 5) + i * 10 + 7,
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                    break;
            }
        }

        flickerOn = !flickerOn;
    }

    protected void keyPressed(int keyCode) {
        int act = KeyCodeAdapter.getInstance().adoptKeyCode(keyCode);

        switch (act) {
            case 225:
                // Only the adapted key code 225 closes the screen, and not while in STATE__WAIT;
                // every other key is ignored.
                if (state != STATE__WAIT) {
                    state = STATE__EXIT;
                }
                break;
        }
    }

    public void run() {
        while (true) {
            if (state == STATE__EXIT) {
                // Shows the next screen, reactivates the game and stamps startTime before the
                // thread ends.
                Display.getDisplay(midlet).setCurrent(nextDisplay);
                midlet.gameCanvas.driving = true;
                midlet.gameCanvas.startTime = System.currentTimeMillis();
                // The returned key state is discarded; the call is made only for its effect on the
                // game canvas.
                midlet.gameCanvas.getKeyStates();
                return;
            }

            repaint();
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
