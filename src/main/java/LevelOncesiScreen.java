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

public class LevelOncesiScreen extends Canvas implements Runnable {

    public static final int STATE__IDLE = 0;
    public static final int STATE__WAIT = 1;
    public static final int STATE__EXIT = 2;
    public static final int TEXT_LINE_STATE__NORMAL = 0;
    public static final int TEXT_LINE_STATE__FLICKER = 1;
    private ParkingGameMidlet midlet;
    private Displayable nextDisplay;
    private Thread thread;
    private Image tileImage;
    private Image iconImage;
    private Vector textImages;
    private Vector textStates;
    private TiledLayer background;
    private TiledLayer frameLayer;
    private int centerX;
    private int centerY;
    private int state = STATE__IDLE;
    private boolean flickerOn = true;
	private Vector lines;
	private int lineWidth = 18; //Satir icinde kelimelerin max toplam harf sayisi
	private int linesPerPage = 6; //Ekranda gosterilecek satir sayisi
	private String lineBreakMarker = ":";
	private int nextLine = 0;
	private boolean loadingShown;
	private boolean promptShown;
	
    public LevelOncesiScreen(ParkingGameMidlet midlet, Image backTileImage) {
        initalize(midlet);
        loadingShown=false;
        promptShown=false;
    }
    
    /**
     * Must run before show, because run and keyPressed both read lines. Words are packed greedily:
     * a word joins the line while the running count plus its length stays within lineWidth. At a
     * count of 15 a three-letter word fits and a four-letter one opens the next line. A word
     * longer than lineWidth still goes on an empty line. The first page holds at most linesPerPage
     * lines, and nextLine counts how many have been shown.
     */
    public void handleText(){
		//Aciklamayi ayri satirlara ayirir
		lines = new Vector();
		int currentLineWidth = 0; 	//Satir uzunlugunu temsil eder
		int i = 0;
		
		while (i<midlet.gameCanvas.level.levelTexts.size()) //Aciklamadaki her kelime icin dongu donecek
		{
			StringBuffer sb = new StringBuffer();
			while (sb.length() == 0 || currentLineWidth + midlet.gameCanvas.level.levelTexts.elementAt(i).toString().trim().length() < lineWidth+1)
			{
				if (midlet.gameCanvas.level.levelTexts.elementAt(i).toString().trim().equals(lineBreakMarker)) //Kelime yeni satir isareti ise
				{
					sb.append(" "); //Bulundugumuz stringbuffera bosluk karakteri atar
					i++;
					// Setting the count to the full width makes the next word fail the fit test,
					// so the marker ends the line without printing itself.
					currentLineWidth = lineWidth; //Yeni satira atlar
				}
				else //Yeni satir isareti olmayan normal bir kelime
				{
					sb.append(midlet.gameCanvas.level.levelTexts.elementAt(i).toString().trim()+" "); //Satira kelimeyi ekler
					currentLineWidth += midlet.gameCanvas.level.levelTexts.elementAt(i).toString().length();
					i++;
				}
				if (i==midlet.gameCanvas.level.levelTexts.size()) //Son kelimeye gelindiyse
				{
					break;
				}
			}
			currentLineWidth = 0; //Butun kelimeleri satira eklendikten sonra(while dongusunun sonunda)
			lines.addElement(sb); //Satiri aciklama vektorune ekler
		}
		int n = 0;
		// This blank first entry is the one removeTextFromEnd keeps when keyPressed turns the
		// page.
		addText(" ", "beyaz");
		while (n < linesPerPage) //Ekranda yazdirilacak satir sayisina kadar
		{
			addText(lines.elementAt(n).toString(), "beyaz"); //Satiri ekler
			n++;
			nextLine++;
			if (n==lines.size()) //Eklenecek baska satir kalmadiysa
			{
				break;
			}
		}
    }
    
    public LevelOncesiScreen(ParkingGameMidlet midlet, int mode) {
        initalize(midlet);
    }

    public void initalize(ParkingGameMidlet midlet) {
    	midlet.gameCanvas.driving=false;
        this.midlet = midlet;
        setFullScreenMode(true);
        // Whatever is on screen when this is built is where the screen returns on exit, unless
        // setNextDisplay replaces it.
        nextDisplay = Display.getDisplay(midlet).getCurrent();

        try {
            tileImage = Image.createImage("/res/zeminTile.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            iconImage = Image.createImage("/res/mafiaIcon.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        
        //background
        Image imgBackTile = null;
        try {
            imgBackTile = Image.createImage("/res/back.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // One extra column and row cover the leftover strip, e.g. a 240 px wide screen with 50 px
        // tiles gives 4 + 1 columns, 250 px.
        int tileBackColCount = (getWidth() / imgBackTile.getWidth()) + 1;
        int tileBackRowCount = (getHeight() / imgBackTile.getHeight()) + 1;
        background = new TiledLayer(tileBackColCount, tileBackRowCount, imgBackTile, imgBackTile.getWidth(), imgBackTile.getHeight());
        background.fillCells(0, 0, tileBackColCount, tileBackRowCount, 1);

        if (KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
            // Six 28 px columns make the frame 168 px wide; this layout has nine rows, 252 px
            // tall, against seven rows, 196 px, otherwise.
            frameLayer = new TiledLayer(6, 9, tileImage, 28, 28);
            int[] frameCells = {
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
            // Maps the flat array to row-major cells, e.g. i = 13 gives column 1, row 2. Tiles 1
            // to 4 sit in the corners and 5 fills the rest.
            for (int i = 0; i < frameCells.length; i++) {
                int posX = i % 6;
                int posY = (i - posX) / 6;
                frameLayer.setCell(posX, posY, frameCells[i]);
            }
        } else {
            frameLayer = new TiledLayer(6, 7, tileImage, 28, 28);
            int[] frameCells = {
                1, 5, 5, 5, 5, 2,
                5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 5, 5,
                3, 5, 5, 5, 5, 4
            };
            for (int i = 0; i < frameCells.length; i++) {
                int posX = i % 6;
                int posY = (i - posX) / 6;
                frameLayer.setCell(posX, posY, frameCells[i]);
            }
        }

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

    public void addText(String text, String color) {
        addText(text, TEXT_LINE_STATE__NORMAL, color);
    }

    public synchronized void addText(String text, int textState, String fontColor) {
        textStates.addElement(new Integer(textState));
        textImages.addElement(JBManager.getInstance().getTextImage(text, "10x10-" + fontColor));
    }

    public synchronized void removeTextFromEnd(int lineCount) {
        for (int i = 0; i < lineCount; i++) {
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

    public synchronized void paint(Graphics g) {
        background.paint(g);

        //telefonun dis hatlarini ciz.
        frameLayer.setPosition(getWidth() / 2 - frameLayer.getWidth() / 2, getHeight() / 2 - frameLayer.getHeight() / 2);
        frameLayer.paint(g);

        g.drawImage(iconImage, centerX, centerY - 60, Graphics.HCENTER | Graphics.VCENTER);

        for (int i = textImages.size() - 1; i >= 0; i--) {

            switch (((Integer) (textStates.elementAt(i))).intValue()) {
                case TEXT_LINE_STATE__NORMAL:
                    // Lines are 10 px apart and the block is centred on centerY, shifted down 7
                    // px. With 7 lines and centerY 160 the first lands at 132 and the last at 192.
                    g.drawImage((Image) textImages.elementAt(i), centerX, centerY - textImages.size() * 5 + i * 10 + 7, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case TEXT_LINE_STATE__FLICKER:
                    // Flickering lines are drawn on every other paint only, since flickerOn flips
                    // at the end of each paint.
                    if (!flickerOn) {
                        g.drawImage((Image) textImages.elementAt(i), centerX, centerY - textImages.size() * 5 + i * 10 + 7, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
            }
        }
        flickerOn = !flickerOn;
    }

    protected void keyPressed(int keyCode) {
       // A key closes the screen only once the last page is on screen and the state is IDLE; until
       // then each key turns one page.
       if (state==STATE__IDLE  && nextLine==lines.size())
       {
    	   this.state=STATE__EXIT; //Level oncesi ekran icin sona ulasilip ulasilmadigi kontrol ediliyor
    	   return;
       }
       
       if (nextLine!=lines.size()) //Aciklamanin sonuna gelip gelinmedigi kontrol ediliyor
       {
      	   // Removes all but the first entry, so the leading blank line survives each page turn.
      	   removeTextFromEnd(textImages.size()-1); //Ekranda bir onceki sayfada olan aciklamalari siler
      	   // nextLine is the index of the first line not yet shown, so the new page starts there.
      	   int firstLine=nextLine; //Su anki sayfanin sonundaki satirin hangisi oldugunu belirler
      	   int offset=0;
      	   while (offset<linesPerPage) //Ekranda yazdirilacak satir sayisina kadar
      	   {
        		addText(lines.elementAt(firstLine+offset).toString(), "beyaz");
        		nextLine++;
        		offset++;
        		if (nextLine==lines.size()) //Eklenecek baska satir kalmadiysa
        		{
        			break;
        		}
      	   }
         	repaint();
         	return;
       }
    }

    public void run() {

        while (true) {
		
            // Returning ends the thread, which is what lets waitForClose return.
            if (state == STATE__EXIT) {
                Display.getDisplay(midlet).setCurrent(nextDisplay);
                // driving was cleared in initalize and is set back only here.
                midlet.gameCanvas.driving=true;
                midlet.gameCanvas.startTime=System.currentTimeMillis();// Oyun suresini baslatir.Level oncesi ekrani kapanir kapanmaz baslamasi lazim
                return;
            }
            
            // Once the last page is up, a blank and a flickering loading line are added, only
            // once.
            if (nextLine==lines.size() && loadingShown==false)
            {
            	 addText(" ", "beyaz");
       		     addText("LOADING PLEASE WAIT", TEXT_LINE_STATE__FLICKER, "beyaz");
       		     loadingShown=true;
            }
            
            // While the state is anything but IDLE the loading line stays; when it turns IDLE that
            // last entry is swapped for the key prompt, again only once.
            if (state==STATE__IDLE  && nextLine==lines.size() && loadingShown==true && promptShown==false)
            {
            	removeTextFromEnd(1);
            	addText("PRESS ANY KEY","beyaz");
            	promptShown=true;
            }
            
            repaint();
              
            try {
                // The loop polls the state every 250 ms, which also sets the flicker rate.
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            
        }
    }
}
