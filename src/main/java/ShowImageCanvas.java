/*
 * Shows a full-screen black page with an optional centred image and a stack of text-line images,
 * repainted every 250 ms by its own thread. A key press, unless the state is STATE__WAIT, sets
 * STATE__EXIT, and the thread then switches to nextDisplay and ends; nextDisplay is the screen
 * that was current when this canvas was built unless set otherwise. Lines marked
 * TEXT_LINE_STATE__FLICKER appear on every other repaint.
 */
import com.jarbull.jbf.JBManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowImageCanvas extends Canvas implements Runnable {

    public static final int STATE__IDLE = 0;
    public static final int STATE__WAIT = 1;
    public static final int STATE__EXIT = 2;
    public static final int TEXT_LINE_STATE__NORMAL = 0;
    public static final int TEXT_LINE_STATE__FLICKER = 1;
    private ParkingGameMidlet midlet;
    private Displayable nextDisplay;
    private Thread thread;
    private Image image;
    /**
     * Parallel with textStates: the same index holds a line's image and its state, so both are
     * always added and removed together.
     */
    private Vector textImages;
    private Vector textStates;
    private int centerX;
    private int centerY;
    private int state = STATE__IDLE;
    private boolean flickerOn = true;

    public ShowImageCanvas(ParkingGameMidlet midlet, Image image) {
        initalize(midlet);
        this.image = image;
    }

    public ShowImageCanvas(ParkingGameMidlet midlet, int uiLoading) {
        initalize(midlet);
    }

    /**
     * Captures the current screen before show() replaces it, and takes the centre after
     * full-screen mode is set.
     */
    public void initalize(ParkingGameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        nextDisplay = Display.getDisplay(midlet).getCurrent();
        textImages = new Vector();
        textStates = new Vector();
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

    public void addText(String text, int textLineState, String imageFont) {
        textStates.addElement(new Integer(textLineState));
        // The font name given is prefixed with "10x10-".
        textImages.addElement(JBManager.getInstance().getTextImage(text, "10x10-" + imageFont));
    }

    /**
     * Asking to remove more lines than exist throws once the vectors are empty.
     */
    public void removeTextFromEnd(int n) {
        for (int i = 0; i < n; i++) {
            textImages.removeElementAt(textImages.size() - 1);
            textStates.removeElementAt(textStates.size() - 1);
        }
    }

    public void show() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    public void waitForClose() {
        try {
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, centerX - image.getWidth() / 2, centerY - image.getHeight() / 2, 0);
        }
        // Lines sit 10 px apart in a block centred on centerY, shifted 7 px down: with 3 lines and
        // centerY 160 they land at y 152, 162 and 172.
        for (int i = textImages.size() - 1; i >= 0; i--) {
            switch (((Integer) textStates.elementAt(i)).intValue()) {
                case ShowImageCanvas.TEXT_LINE_STATE__NORMAL:
                    g.drawImage((Image) textImages.elementAt(i), centerX, centerY - textImages.size() * 5 + i * 10 + 7, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case ShowImageCanvas.TEXT_LINE_STATE__FLICKER:
                    // flickerOn flips at every paint, so a flicker line shows for about 250 ms and
                    // hides for about 250 ms.
                    if (!flickerOn) {
                        g.drawImage((Image) textImages.elementAt(i), centerX, centerY - textImages.size() * 5 + i * 10 + 7, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                default:
                    break;
            }
        }
        flickerOn = !flickerOn;
    }

    protected void keyPressed(int keyCode) {
        // In STATE__WAIT keys are ignored; in any other state one key press ends the screen.
        if (state != STATE__WAIT) {
            state = STATE__EXIT;
        }
    }

    public void run() {
        // The state is checked every 250 ms, so leaving can lag a key press by up to that long.
        while (true) {
            switch (state) {
                case ShowImageCanvas.STATE__EXIT:
                    Display.getDisplay(midlet).setCurrent(nextDisplay);
                    return;
                default:
                    break;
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
