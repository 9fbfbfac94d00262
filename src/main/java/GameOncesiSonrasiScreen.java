/*
 * Shows a text story as pages over a black screen. handleText reads a resource chosen by the level
 * number, splits it into words, wraps them into lines of at most 22 characters and puts the first
 * 12 lines up below a blank line. Each key press swaps all but that blank line for the next 12
 * lines. After the last page the repaint thread appends a flickering loading line and swaps it for
 * a press-any-key line once state is IDLE; a key press in IDLE then switches to nextDisplay.
 * handleText must run before show, because keyPressed and run read lines, which only it creates.
 */
import com.jarbull.jbf.JBManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameOncesiSonrasiScreen extends Canvas implements Runnable {

    public static final int STATE__IDLE = 0;
    public static final int STATE__WAIT = 1;
    public static final int STATE__EXIT = 2;
    public static final int TEXT_LINE_STATE__NORMAL = 0;
    public static final int TEXT_LINE_STATE__FLICKER = 1;
    private ParkingGameMidlet midlet;
    private Displayable nextDisplay;
    private Thread thread;
    private Vector images;
    private Vector types;
    private int centerX;
    private int centerY;
    private int state = STATE__IDLE;
    private boolean flickerOn = true;
    private Vector lines;
    /**
     * Wrapping and paging limits: at most 22 characters per line, 12 lines per page, and a word
     * that is exactly ":" ends its line.
     */
    private int charsPerLine = 22;
    private int linesPerPage = 12;
    private String pageBreak = ":";
    private int shownLines = 0;
    private boolean loadingShown;
    private boolean pressAnyKeyShown;
    private Vector words;

    /**
     * The Image argument is ignored; both flags start false, as they also do through field
     * defaults in the int constructor.
     */
    public GameOncesiSonrasiScreen(ParkingGameMidlet midlet, Image text) {
        initalize(midlet);
        loadingShown = false;
        pressAnyKeyShown = false;
    }

    public void handleText() {
        words = new Vector();
        //read the text
        StringBuffer text = new StringBuffer();
        try {
            InputStream is;

            // Level numbers below 2 read gameOncesi.txt and all others gameSonrasi.txt.
            if (midlet.gameCanvas.levelNumber < 2) {
                is = getClass().getResourceAsStream("/res/levelGenel/gameOncesi.txt");
            } else {
                is = getClass().getResourceAsStream("/res/levelGenel/gameSonrasi.txt");
            }

            byte[] buffer = new byte[2500];//2500B

            //kaç kez okunacağını bilmediğimizden tüm şey için tekrarlanıyor
            //read how many times I will not know, so I repeat for everything
            int read;
            // Appends the stream in chunks of up to 2500 bytes until read returns -1; a missing
            // resource gives a null stream whose exception is caught here, leaving the text empty.
            while ((read = is.read(buffer)) != -1) {
                text.append(new String(buffer, 0, read));
            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The appended space lets the split loop cut off the last word too: "A B" becomes "A" and
        // "B". Runs of spaces yield empty words, and newlines are not split on.
        String allText = text.toString() + " ";

        //\n is something at the beginning of the file
        if (!allText.equals("\n")) {
            while (allText.indexOf(' ') != -1) {
                int index = allText.indexOf(' ');
                String word = allText.substring(0, index);
                allText = allText.substring(index + 1);
                words.addElement(word);
            }
        }

        lines = new Vector();

        int current = 0;
        for (int i = 0; i < words.size();) {
            StringBuffer line = new StringBuffer();
            // Greedy wrap: a word joins the line while current plus its length stays at most
            // charsPerLine. Example: current 18 and a 7-letter word give 25, so the word starts
            // the next line. A word longer than charsPerLine still goes on an empty line.
            while (line.length() == 0 || (current + words.elementAt(i).toString().trim().length()) < charsPerLine + 1) {
                // A ":" word adds only a space and sets current to charsPerLine, so any following
                // non-empty word no longer fits and the line closes.
                if (words.elementAt(i).toString().trim().equals(pageBreak)) {
                    line.append(" ");
                    i++;
                    current = charsPerLine;
                } else {
                    line.append(words.elementAt(i).toString().trim() + " ");
                    current += words.elementAt(i).toString().length();
                    i++;
                }
                if (i == words.size()) {
                    break;
                }
            }
            current = 0;
            lines.addElement(line);
        }

        int i = 0;
        addText(" ","beyaz");
        while (i < linesPerPage) {
            addText(lines.elementAt(i).toString(),"beyaz");
        
            shownLines++;
            i++;
            if (i == lines.size()) {
                break;
            }
        }
    }

    public GameOncesiSonrasiScreen(ParkingGameMidlet midlet, int text) {
        initalize(midlet);
    }

    public void initalize(ParkingGameMidlet midlet) {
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
        images.addElement(JBManager.getInstance().getTextImage(text, "10x10-" + imageFont));
    }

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
            thread.join();
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }

    }

    public synchronized void paint(Graphics g) {
        g.setColor(0x00000);
        g.fillRect(0, 0, getWidth(), getHeight());


        for (int i = images.size() - 1; i >= 0; i--) {
            switch (((Integer) types.elementAt(i)).intValue()) {
                case TEXT_LINE_STATE__NORMAL:
                    g.drawImage((Image) images.elementAt(i),
                            centerX,
                            centerY - (images.size() * 5) + i * 10 + 7,
                            Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case TEXT_LINE_STATE__FLICKER:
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
        // Exits only once every line has been shown and state is IDLE; presses after the last page
        // do nothing while state is WAIT.
        if ((state == STATE__IDLE) && shownLines == lines.size()) {
            state = STATE__EXIT;
            return;
        }


        if (shownLines != lines.size()) {
            removeTextFromEnd(images.size() - 1);
            int start = shownLines;
            for (int i = 0; i < linesPerPage; i++) {
                addText(lines.elementAt(start + i).toString(),"beyaz");

                shownLines++;
                if (shownLines == lines.size()) {
                    break;
                }
            }

            repaint();
            return;
        }
    }

    public void run() {
        while (true) {
            if (state == STATE__EXIT) {
                Display.getDisplay(midlet).setCurrent(nextDisplay);
                return;
            }

            // Runs once, after the last page: a blank line and a flickering loading line are added
            // below the text.
            if ((shownLines == lines.size()) && !loadingShown) {
                addText(" ","beyaz");
                addText("LOADING PLEASE WAIT", TEXT_LINE_STATE__FLICKER,"beyaz");
                loadingShown = true;
            }

            // Swaps the loading line for PRESS ANY KEY once state is IDLE; if state is already
            // IDLE, the swap happens in the same pass, before that pass repaints.
            if ((state == STATE__IDLE) && (shownLines == lines.size()) && loadingShown && !pressAnyKeyShown) {
                removeTextFromEnd(1);
                addText("PRESS ANY KEY", TEXT_LINE_STATE__NORMAL, "beyaz");
                pressAnyKeyShown = true;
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
