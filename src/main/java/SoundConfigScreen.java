/*
 * Asks whether to enable sounds on a full-screen page with YES at bottom left and NO at bottom
 * right. show() displays it and starts a thread that polls every 250 ms until a key or touch gives
 * an answer, then puts back the screen that was current when it was built. A caller can block with
 * waitForClose() and then read getDialogResult(), which is DIALOG_RESULT__NO until an answer
 * arrives.
 */
import com.jarbull.jbf.JBManager;
import com.jarbull.jbf.util.KeyCodeAdapter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SoundConfigScreen extends Canvas implements Runnable {

    public static final byte DIALOG_RESULT__NO = 0;
    public static final byte DIALOG_RESULT__YES = 1;
    private MIDlet midlet;
    private Displayable previousDisplay;
    private Thread thread;
    /**
     * Set by the key and pointer handlers and read by the polling thread in run().
     */
    private boolean answered = false;
    private byte dialogResult;
    private Image questionImage;
    private Image yesImage;
    private Image noImage;

    public SoundConfigScreen(MIDlet midlet) {
        this.midlet = midlet;
        previousDisplay = Display.getDisplay(midlet).getCurrent();
        setFullScreenMode(true);
        questionImage = JBManager.getInstance().getTextImage("ENABLE SOUNDS?", "10x10-beyaz");
        // On "blackberry" the labels also show Q and P as key hints.
        if (!KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
            yesImage = JBManager.getInstance().getTextImage("YES", "10x10-beyaz");
            noImage = JBManager.getInstance().getTextImage("NO", "10x10-beyaz");
        } else {
            yesImage = JBManager.getInstance().getTextImage("[Q] YES", "10x10-beyaz");
            noImage = JBManager.getInstance().getTextImage("NO [P]", "10x10-beyaz");
        }
    }

    public byte getDialogResult() {
        return dialogResult;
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

    protected void keyPressed(int keyCode) {
        // adapted key codes from KeyCodeAdapter
        switch (KeyCodeAdapter.getInstance().adoptKeyCode(keyCode)) {
            case -201:
                dialogResult = DIALOG_RESULT__YES;
                answered = true;
                return;
            case -202:
                dialogResult = DIALOG_RESULT__NO;
                answered = true;
                return;
            case 201:
                dialogResult = DIALOG_RESULT__YES;
                answered = true;
                return;
            case 203:
                dialogResult = DIALOG_RESULT__NO;
                answered = true;
                return;
        }
    }

    protected void pointerPressed(int x, int y) {
        // Touch zones are the 50 px corners at the bottom: on a 240x320 screen YES needs x below
        // 50 and y above 270, NO x above 190 with the same y.
        if (x < 50 && y > getHeight() - 50) {
            dialogResult = DIALOG_RESULT__YES;
            answered = true;
            return;
        }
        if (x > getWidth() - 50 && y > getHeight() - 50) {
            dialogResult = DIALOG_RESULT__NO;
            answered = true;
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(questionImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        // The labels sit in the same bottom corners as the touch zones.
        g.drawImage(yesImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void run() {
        while (!answered) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // Puts back the screen that was current when this dialog was built.
        Display.getDisplay(midlet).setCurrent(previousDisplay);
    }
}
