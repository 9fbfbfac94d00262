/*
 * Shows an end-of-level panel: a tiled background covering the screen, a frame of 28-pixel ground
 * tiles centred on it, and centred text lines on top. show starts a thread that repaints every 250
 * ms until a key press outside STATE__WAIT sets STATE__EXIT, and the thread then switches to
 * nextDisplay, which defaults to the screen current at construction. The platform name
 * "blackberry" selects a taller frame and a different set of button images.
 */
import com.jarbull.jbf.JBManager;
import com.jarbull.jbf.util.KeyCodeAdapter;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class LevelEndScreen extends Canvas implements Runnable {

    public static final int STATE__IDLE = 0;
    public static final int STATE__WAIT = 1;
    public static final int STATE__EXIT = 2;
    public static final int TEXT_LINE_STATE__NORMAL = 0;
    public static final int TEXT_LINE_STATE__FLICKER = 1;
    private ParkingGameMidlet midlet;
    private Displayable nextDisplay;
    private Thread thread;
    private Image button1;
    private Image button3;
    private Image buttonFire;
    private Image groundTile;
    private Image buttonMovements;
    private Image buttonSpace;
    private Image buttonP;
    private Image buttonW;
    private Image buttonE;
    private Vector texts;
    private Vector textTypes;
    private TiledLayer background;
    private TiledLayer frame;
    private int centerX;
    private int centerY;
    private int state = STATE__IDLE;
    private boolean flickerOn = true;
    private boolean keyLock;

    /**
     * The text argument of either constructor is ignored; both only run initalize.
     */
    public LevelEndScreen(ParkingGameMidlet midlet, Image text) {
        initalize(midlet);
    }

    public LevelEndScreen(ParkingGameMidlet midlet, int text) {
        initalize(midlet);
    }

    public void initalize(ParkingGameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.nextDisplay = Display.getDisplay(midlet).getCurrent();

        // Comes from the shared ImageHandler cache, so repeated screens reuse one ground tile
        // image.
        groundTile = ImageHandler.getInstance().getImage("/res/zeminTile.png");

        // Button images load only while gameCanvas.controlImages is null; a failed load is printed
        // and leaves that image and the later ones of its set null.
        if (midlet.gameCanvas.controlImages == null) {

            if (!KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
                //Loading images
                try {
                    button1 = Image.createImage("/res/buton1.png");
                    button3 = Image.createImage("/res/buton3.png");
                    buttonFire = Image.createImage("/res/butonFire.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    buttonMovements = Image.createImage("/res/butonMovements.png");
                    buttonSpace = Image.createImage("/res/butonSpace.png");
                    buttonP = Image.createImage("/res/butonP.png");
                    buttonW = Image.createImage("/res/butonW.png");
                    buttonE = Image.createImage("/res/butonE.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        Image back = null;
        try {
            // back must load: a failed load leaves it null and the following getWidth call throws.
            back = Image.createImage("/res/back.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // One extra tile per axis covers the partial tile at the screen edge. Example: a
        // 240-pixel-wide screen and a 50-pixel tile give 240 / 50 + 1 = 5 columns, 250 pixels.
        int mapWidth = (getWidth() / back.getWidth()) + 1;
        int mapHeight = (getHeight() / back.getHeight()) + 1;

        background = new TiledLayer(mapWidth, mapHeight, back, back.getWidth(), back.getHeight());
        // Tile index 1 is the whole back image, because the tile size equals the image size; index
        // 0 would leave a cell empty.
        background.fillCells(0, 0, mapWidth, mapHeight, 1);

        if (KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
            // 6 by 9 tiles of 28 pixels make a 168 by 252 frame; the other branch uses 7 rows, 196
            // pixels tall.
            frame = new TiledLayer(6, 9, groundTile, 28, 28);

            // Tiles 1 to 4 sit in the four corners and tile 5 fills the rest; the numbers index
            // the 28-pixel tiles cut from groundTile.
            int[] map =
                    {1, 5, 5, 5, 5, 2,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        3, 5, 5, 5, 5, 4};

            for (int i = 0; i < map.length; i++) {
                int x = i % 6;
                // Unpacks the flat map row by row: i = 8 gives column 2 and row 1.
                int y = (i - x) / 6;
                int cellNo = map[i];
                frame.setCell(x, y, cellNo);
            }
        } else {
            frame = new TiledLayer(6, 7, groundTile, 28, 28);

            int[] map =
                    {1, 5, 5, 5, 5, 2,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5,
                        3, 5, 5, 5, 5, 4};

            for (int i = 0; i < map.length; i++) {
                int x = i % 6;
                int y = (i - x) / 6;
                int cellNo = map[i];
                frame.setCell(x, y, cellNo);
            }
        }

        texts = new Vector();
        textTypes = new Vector();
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

    public void addText(String text, int type, String imageFont) {
        this.textTypes.addElement(new Integer(type));
        texts.addElement(JBManager.getInstance().getTextImage(text, "10x10-" + imageFont));
    }

    public void removeTextFromEnd(int count) {
        for (int i = 0; i < count; i++) {
            texts.removeElementAt(texts.size() - 1);
            textTypes.removeElementAt(textTypes.size() - 1);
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
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }

    }

    public void paint(Graphics g) {
        background.paint(g);

        // The frame is recentred on every paint. Example: a 240 by 320 screen and the 168 by 196
        // frame put it at (36, 62).
        frame.setPosition(getWidth() / 2 - frame.getWidth() / 2, getHeight() / 2 - frame.getHeight() / 2);
        frame.paint(g);

        // Lines are 10 pixels apart around centerY and drawn over the frame; flicker lines show
        // only on paints where flickerOn is false, and each paint flips it.
        for (int i = texts.size() - 1; i >= 0; i--) {
            switch (((Integer) textTypes.elementAt(i)).intValue()) {
                case TEXT_LINE_STATE__NORMAL:
                    g.drawImage((Image) texts.elementAt(i),
                            centerX,
                            centerY - (texts.size() * 5) + i * 10 + 7,
                            Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case TEXT_LINE_STATE__FLICKER:
                    if (!flickerOn) {
                        g.drawImage((Image) texts.elementAt(i),
                                centerX,
                                centerY - (texts.size() * 5) + i * 10 + 7,
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                    break;
            }
        }

        flickerOn = !flickerOn;
    }

    protected void keyPressed(int keyCode) {
        // Any key leaves the screen unless state is STATE__WAIT, in which case presses are
        // ignored.
        if (state == STATE__WAIT) {
            return;
        }

        keyLock = false;
        state = STATE__EXIT;
    }

    public void run() {
        while (true) {
            // On EXIT the thread switches to nextDisplay and ends, which is when waitForClose
            // returns.
            if (state == STATE__EXIT) {
                Display.getDisplay(midlet).setCurrent(nextDisplay);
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
