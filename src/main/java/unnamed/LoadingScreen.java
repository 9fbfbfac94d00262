/*
 * Shows a paged briefing of the current level's text over a tiled background and board, then hands
 * control back to an earlier screen and restarts the game timer. Text rows are pre-rendered images
 * kept in two parallel vectors, which paint, addText and removeTexts all guard with the same lock.
 * wrapLines must run after construction and before startThread, because it is the only place lines
 * is assigned and both run and keyPressed read it. Each key press turns a page; once all lines are
 * shown, the run thread adds the closing rows and, in state 0, the next key sets state 2, which
 * makes run restore the earlier screen and exit.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import com.jarbull.jbf.GameContext;

public final class LoadingScreen extends Canvas implements Runnable {

    /**
     * In state 0 a key press finishes the screen once all text is shown, and state 2 makes run
     * leave its loop. setState can set any other value, in which case run leaves the blinking
     * loading row up instead of the prompt.
     */
    private int state = 0;

    private TiledLayer background;
    private TiledLayer board;
    private ParkingGameMidlet midlet;
    private Displayable previousDisplayable;

    private Image groundTile;
    private Image logoImage;
    private Vector textImages;
    /**
     * Runs parallel to textImages: type 0 rows are drawn every frame, type 1 rows only on
     * alternate frames.
     */
    private Vector textTypes;
    private int centerX, centerY;

    // Paging of the level text.
    private Vector lines;
    /**
     * lineIndex counts the lines already put on screen across all pages, so when it equals
     * lines.size() the text is exhausted.
     */
    private int linesPerPage = 6, lineWidth = 18, lineIndex = 0;
    private String separator = ":";
    private boolean promptShown, loadingShown;

    private Thread thread;

    private boolean blink = true;

    /**
     * Greedy wrap of words into lines. A separator element ends the current line by filling its
     * budget. A word longer than lineWidth goes on a line of its own.
     */
    public final void wrapLines() {

        lines = new Vector();

        int liveLen = 0, i = 0;

        while(i < midlet.gameScreen.level.texts.size()) {

            String line = "";

            // A word fits while its trimmed length plus liveLen is at most lineWidth, and liveLen
            // sums word lengths without the spaces added between them. With lineWidth 18, words of
            // 10 and 8 letters share a line but words of 10 and 9 do not. An empty line always
            // takes the next word.
            while(line.length() == 0 || liveLen + midlet.gameScreen.level.texts.elementAt(i).toString().trim().length() < lineWidth + 1) {
                if(midlet.gameScreen.level.texts.elementAt(i).toString().trim().equals(separator)) { line += " "; i ++; liveLen = lineWidth; }
                else { line += midlet.gameScreen.level.texts.elementAt(i).toString().trim() + " "; liveLen += midlet.gameScreen.level.texts.elementAt(i).toString().length(); i ++; }
                // Stops at the last element so the inner loop never reads past the end of texts.
                if(i == midlet.gameScreen.level.texts.size()) break;
            }
            liveLen = 0;
            lines.addElement(line);

        }

        int count = 0;
        // This blank spacer row stays as element 0, and keyPressed keeps it when it replaces a
        // page.
        addText(" ", 0, "beyaz");
        while(count < linesPerPage) {
            String line = lines.elementAt(count).toString();
            addText(line, 0, "beyaz");
            count ++;
            lineIndex ++;
            if(count == lines.size()) break;
        }

    }

    public LoadingScreen(ParkingGameMidlet midlet, int state) {
        initialize(midlet);
    }

    private void initialize(ParkingGameMidlet midlet) {

        // Prepare an array of Images to be rendered.

        midlet.gameScreen.timerRunning = false;
        this.midlet = midlet;
        setFullScreenMode(true);
        // This is the default return target, and setReturnScreen can replace it.
        previousDisplayable = Display.getDisplay(midlet).getCurrent();

        try { groundTile = Image.createImage("/res/zeminTile.png"); } catch (IOException e) { e.printStackTrace(); }
        try { logoImage = Image.createImage("/res/mafiaIcon.png"); } catch (IOException e) { e.printStackTrace(); }

        Image back = null;
        try { back = Image.createImage("/res/back.png"); } catch (IOException e) { e.printStackTrace(); }
        // One extra tile per axis covers the remainder: a 240-pixel width with 32-pixel tiles
        // gives 8 tiles, or 256 pixels.
        int countX = (getWidth() / back.getWidth()) + 1;
        int countY = (getHeight() / back.getHeight()) + 1;
        background = new TiledLayer(countX, countY, back, back.getWidth(), back.getHeight());
        background.fillCells(0, 0, countX, countY, 1);

        int[] cells;
        // The board is 6 columns of 28-pixel tiles, and the blackberry layout is 9 rows tall
        // instead of 7. Corner cells use tiles 1 to 4 and every other cell uses tile 5.
        if(KeyMapper.getInstance().getPlatform().equals("blackberry")) {
            board = new TiledLayer(6, 9, groundTile, 28, 28);
            cells = new int[] {
                    1, 5, 5, 5, 5, 2,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    3, 5, 5, 5, 5, 4
            };
        } else {
            board = new TiledLayer(6, 7, groundTile, 28, 28);
            cells = new int[] {
                    1, 5, 5, 5, 5, 2,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5,
                    3, 5, 5, 5, 5, 4
            };
        }
        // Converts a row-major index to a cell: i = 13 gives column 1, row 2.
        for(int i = 0; i < cells.length; i ++) {
            int x = i % 6;
            int y = (i - x) / 6;
            board.setCell(x, y, cells[i]);
        }

        textImages = new Vector();
        textTypes = new Vector();
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    public final void setState(int state) {
        this.state = state;
    }


    public final void setReturnScreen(Displayable d) {
        this.previousDisplayable = d;
    }

    /**
     * Rows are drawn top to bottom in the order they were added.
     */
    private synchronized void addText(String text, int type, String color) {
        textTypes.addElement(new Integer(type));
        textImages.addElement(GameContext.getInstance().loadImage(text, "10x10-" + color));
    }

    /**
     * Drops rows from the end of both vectors together, so the two stay the same length.
     */
    private synchronized void removeTexts(int elementCount) {
        for(int i = 0; i < elementCount; i ++) {
            textImages.removeElementAt(textImages.size() - 1);
            textTypes.removeElementAt(textTypes.size() - 1);
        }
    }

    public final void startThread() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void paint(Graphics g) {
        background.paint(g);

        board.setPosition(getWidth() / 2 - board.getWidth() / 2, getHeight() / 2 - board.getHeight() / 2);
        board.paint(g);
        g.drawImage(logoImage, centerX, centerY - 60, Graphics.HCENTER | Graphics.VCENTER);
        for(int i = textImages.size() - 1; i >= 0; i --) {
            switch(((Integer)textTypes.elementAt(i)).intValue()) {
                // Rows are 10 pixels apart, and the stack is centred on centerY with a 7-pixel
                // downward shift: with 8 rows and centerY 160, the first row sits at 127 and the
                // last at 197.
                case 0: g.drawImage((Image)textImages.elementAt(i), centerX, centerY - (textImages.size() * 5) + (i * 10) + 7, Graphics.HCENTER | Graphics.VCENTER); break;
                case 1: if(false == blink) g.drawImage((Image)textImages.elementAt(i), centerX, centerY - (textImages.size() * 5) + (i * 10) + 7, Graphics.HCENTER | Graphics.VCENTER); break;
            }
        }
        // Because this flips on every paint and run repaints every 250 ms, type 1 rows flash.
        blink = !blink;
    }


    protected final void keyPressed(int keyCode) {

        // The finishing key only counts after the last page; run then sees state 2.
        if(state == 0 && lineIndex == lines.size()) {
            state = 2;
        } else if(lineIndex != lines.size()) {
            // Keeps only the spacer row, then shows up to linesPerPage lines starting at
            // lineIndex.
            removeTexts(textImages.size() - 1);
            int start = lineIndex, offset = 0;
            while(offset < linesPerPage) {
                String line = lines.elementAt(start + offset).toString();
                addText(line, 0, "beyaz");
                lineIndex ++;
                if(lineIndex == lines.size()) break;
                offset ++;
            }
            repaint();
        }

    }


    public final void run() {

        while(true) {

            // Restores the saved screen, resumes the game timer measured from now, and ends this
            // thread.
            if(state == 2) {
                Display.getDisplay(midlet).setCurrent(previousDisplayable);
                midlet.gameScreen.timerRunning = true;
                midlet.gameScreen.startTime = System.currentTimeMillis();
                break;
            }

            // Runs once after the last page, adding a blank row and a blinking loading row.
            if(lineIndex == lines.size() && loadingShown == false) {
                addText(" ", 0, "beyaz");
                addText("LOADING PLEASE WAIT", 1, "beyaz");
                loadingShown = true;
            }

            // In state 0 this follows in the same pass, so the loading row is swapped for a steady
            // prompt before this pass repaints.
            if(state == 0 && lineIndex == lines.size() && true == loadingShown && false == promptShown) {
                removeTexts(1);
                addText("PRESS ANY KEY", 0, "beyaz");
                promptShown = true;
            }

            repaint();
            try { Thread.sleep(250); } catch (InterruptedException e) { e.printStackTrace(); }
        }

    }

}
