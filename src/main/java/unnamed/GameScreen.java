/*
 * Runs the parking game on its own thread: run() loads a level through LevelLoader and loadLevel,
 * then each frame reads keys, paints the LayerManager and HUD digits, moves the player's Craft,
 * counts down the time, checks the crash limit and tests whether the car sits centered on the
 * parking spot. loadLevel needs level assigned and its general and serit info loaded before it
 * reads sprites, tiles and settings from it. This screen itself is passed to UpdateTask, HintTask,
 * Craft and several singletons. A won level tears down layers, timers and actors and loads the
 * next one; game over or the last level stores scores, releases resources and posts navigation to
 * the top menu.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.jarbull.jbf.BaseGameCanvas;
import com.jarbull.jbf.GameContext;
import com.jarbull.jbf.NavigationEvent;

/**
 * Implements Runnable so run() can serve as the game thread; the loop ends when keepRunning or the
 * inherited active flag becomes false.
 */
public final class GameScreen extends BaseGameCanvas implements Runnable {
	/**
	 * Checked at the top of every loop iteration, so clearing it ends the loop only after the
	 * current frame.
	 */
	public boolean keepRunning;
	/**
	 * 40 ms gives about 25 frames per second when the frame's own work takes no time.
	 */
	private int frameDelay; // Her iki cizim arasindaki bekleme suresi (ms cinsinden)
	
	/**
	 * Created anew in every loadLevel and scheduled there with an UpdateTask; cancelled and nulled
	 * when a level is won.
	 */
	Timer updateTimer;
	
	Sprite carSprite;
	Sprite parkingSpot;
	/**
	 * These arrays are rebuilt by the LevelLoader for each level, while walls is only created when
	 * it is still null.
	 */
	Sprite parkedCars[];
	Sprite borders[];
	Sprite barriers[];
	private TiledLayer[] walls;
	Sprite hintSprite;
	TiledLayer obstacleLayer;
	private TiledLayer groundLayer;
	private Image carImage;
	
	/**
	 * Copied from the Scoreboard every frame; their sum is compared with maxCrash.
	 */
	private int crashCount;
	private int hitCount;
	
	public int screenWidth;
	public int screenHeight;
	Craft playerCar;
	/**
	 * levelTimeLimit is in seconds; startTime is compared with System.currentTimeMillis, so it is
	 * in milliseconds.
	 */
	double levelTimeLimit;
	double startTime;
	LevelLoader level;
	/**
	 * 0 means the opening transition is still due; it is then advanced to 1, and passing 16
	 * finishes the game.
	 */
	int levelIndex;
	/**
	 * Set when the car's center comes within a Manhattan distance under 5 pixels of the spot's
	 * center, and handled later in the same frame.
	 */
	boolean levelDone;
	
	LayerManager layers;
	int score;
	/**
	 * Seconds left; clamped to 0 when it drops below zero, which also costs a life.
	 */
	double timeRemaining;
	ParkingGameMidlet midlet;
	Image[] frames;
	private Image hintImage;
	private LoadingScreen loadingScreen;
	/**
	 * While false, each frame stores the car's position and heading in the Scoreboard; while true
	 * the hint animation is drawn over the car instead.
	 */
	boolean arrowVisible;
	
	/** "Fire" veya "Action" tusu basili mi? Birden fazla gonderimi engellemek icin kullanilmakta */
    private boolean fireHeld;
    
	private Image timeLogoImage;
	private Image menuImage;
	/**
	 * digitImages[d] holds the rendered digit d and is used for every number on the HUD.
	 */
	private Image[] digitImages;
	
	private boolean	soundOn;
	
	boolean vibrationOn;
	Timer hintTimer;
	Actor[] carActors;
	/**
	 * carData and pedestrianData are keyed by the strings "0", "1", ... with int[] values; one
	 * Actor is built and started per entry.
	 */
	Hashtable carData;
	Hashtable pedestrianData;
	Actor[] pedestrianActors;
	private Image arrowImage;
	private Sprite arrowSprite;
	private MessageScreen messageScreen;
	/**
	 * A life is lost only once crashCount + hitCount exceeds this, so exactly maxCrash crashes are
	 * still tolerated.
	 */
	private int maxCrash;
	private TransitionScreen transitionScreen;
	/**
	 * Filled at game end with the space-separated words of the closing text.
	 */
	private Vector storyLines;


	
	
	/**
	 * Starts at level 0 with 20 lives and a 40 ms frame delay; sound and vibration come from the
	 * stored settings, where any value other than "ON" turns the feature off.
	 */
	public GameScreen(final ParkingGameMidlet midlet) {
		// Tus girdileri yakalanacak
		KeyMapper.getInstance().register(this);
		// Tam ekran olsun
		setFullScreenMode(true);
		// LayerManager cizimleri yonetmek icin gerekli
		layers = new LayerManager();
		// Read after full-screen mode is set and kept for all later HUD layout.
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		// Titresim acik
		vibrationOn = true;
		// Referans kopyasini aktar
		this.midlet = midlet;
		// Oyun dongusu icin bekleme suresi
		frameDelay = 40;
		// Ilk level
		levelIndex = 0;
		
		// Level oyunu tamamlanmadi
		levelDone = false;
		
		// Oyun baslasin ve calissin
		keepRunning = true;
		lives = 20;
		gameOver=false;
		
		// Vibration ayarlardan okunuyor
		vibrationOn = (GameContext.getInstance().settings.get("M2-vibration").equals("ON")) ? true : false;
		// Sound ayarlardan okunuyor
		soundOn = (GameContext.getInstance().settings.get("M2-sfx").equals("ON")) ? true : false;
		if(soundOn){
			ResourceManager.getInstance().enableSound();
		}else{
			ResourceManager.getInstance().disableSound();
		}
		
	}
	/**
	 * timerRunning gates both the countdown and the car update, while timerPaused freezes only the
	 * countdown.
	 */
	boolean timerRunning;
	boolean timerPaused = false;
	int lives;
	boolean gameOver;

	/**
	 * Loads a level lazily whenever level is null, then draws and updates one frame per iteration
	 * with a frameDelay sleep between frames.
	 */
	public final void run() {
		
		// Bir grafik nesnesi alalim
		Graphics gfx = getGraphics();
		
		// Only when sound is enabled is the player asked; index 1 turns sound on and any other
		// choice turns it off.
		if(soundOn){
			MenuScreen menu = new MenuScreen(midlet);
			menu.show();
			menu.waitForSelection();
			int seccili = menu.getSelectedIndex();
			if(seccili == 1){
				ResourceManager.getInstance().enableSound();
			}else{
				ResourceManager.getInstance().disableSound();
			}
		}
		// Ekrani siyaha boyayalim
		gfx.setColor(0x00, 0x00, 0x00);
		gfx.fillRect(0, 0, screenWidth, screenHeight);
		// Uygulama durdurulana kadar oyun dongusu surecek
		while (keepRunning && active == true) {
			// Level yoksa baslangic kurulumlarini yap
			if (level == null) {
				try {
					loadingScreen = new LoadingScreen(midlet, levelIndex);
					// Index 0 is not a playable level: the intro transition runs and the index
					// moves to 1 before any LevelLoader is made.
					if (levelIndex == 0) {
						transitionScreen = new TransitionScreen(midlet, 0);
						transitionScreen.show();
						transitionScreen.setState(1);
						transitionScreen.start();
						transitionScreen.returnTo(this);
						transitionScreen.setState(0);
						transitionScreen.close();
						transitionScreen = null;
						levelIndex++;
					}
					// Yeni level icin reader yarat
					level = new LevelLoader(levelIndex);
					level.loadGeneralInfo();
					level.loadSeritInfo();
					
					// Loading ekranini goster ve yuklemeyi baslat
					loadingScreen.show();
					loadingScreen.setState(1);
					loadingScreen.start();
					System.gc();
					
					// true also builds the images, obstacle layer, background and parking spot
					// that later levels reuse.
					loadLevel(true);
					updateCarImage();
					loadingScreen.repaint();
					loadingScreen.returnTo(this);
					loadingScreen.setState(0);
					loadingScreen = null;

				} catch (Exception e) {
					e.printStackTrace();
				}
				levelDone = false;
			}
			
			// Each frame starts from the midlet's remaining time; it is replaced below only while
			// the timer runs unpaused.
			timeRemaining = midlet.remainingTime;
			
			getKeyStates();
			GameState.getInstance().processKeys(this);

			// Level ekrandan kucukse ortala
			int layerOffsetX = 0;
			int layerOffsetY = 0;
			
			// Example: a 200-pixel-wide level on a 240-pixel screen is offset by (240-200)/2 = 20;
			// vertically 45 pixels are reserved, so a 255-pixel-high level on a 320-pixel screen
			// is offset by (320-45-255)/2 = 10.
			if (level.getLevelWidth() < screenWidth) {
				layerOffsetX = (screenWidth - level.getLevelWidth()) / 2;
			}
			if (level.getLevelHeight() < screenHeight - 45) {
				layerOffsetY = (screenHeight - 45 - level.getLevelHeight()) / 2;
			}
			
			// Layers are painted first so the bottom bar and digits drawn afterwards sit on top of
			// the map.
			layers.paint(gfx, layerOffsetX, layerOffsetY);
			
			// Alt hud alani
			gfx.setColor(130, 92, 33);
			gfx.fillRect(0, (screenHeight - 15), screenWidth, 15);

            if (!arrowVisible) {
            	Scoreboard.getInstance().crashActive = false;
            	Scoreboard.getInstance().lastX = playerCar.posX;
            	Scoreboard.getInstance().lastY = playerCar.posY;
            	Scoreboard.getInstance().lastHeading = playerCar.heading;
            }
            else {

                // Places the 41x29 hint frame relative to the car's center, shifted 18 pixels left
                // and 15 up.
                hintSprite.setPosition(playerCar.getPosX()
                        + carSprite.getWidth()/2 - 18, playerCar.getPosY()
                        + carSprite.getHeight()/2 - 15);
                hintSprite.setVisible(true);
                

                // Plays the three frames forward and then back.
                int[] seq = {0,1,2,2,1,0};
                hintSprite.setFrameSequence(seq);
                
                hintTimer.schedule(new HintTask(this), 0, 50);
            }

            
            // Arabayi hareket ettir
            playerCar.move();
            if(playerCar.getSpeed()!=0){
            	updateCarImage();
            }

            carSprite.setPosition(playerCar.posX, playerCar.posY);
            
            
			// Timer icin hud alani ve arka plani
            gfx.drawImage(timeLogoImage, 5, 5, 0);
			
			gfx.drawImage(menuImage, screenWidth-menuImage.getWidth(), screenHeight-menuImage.getHeight(), 0);
			
			gfx.drawImage(GameContext.getInstance().renderText("Level ", "10x10-beyaz"), screenWidth-43, 5, 0);

			// Level numarasini rakamlarina ayir
			String levelTexts[] = splitDigits(level.levelIndex);
			int levelOffset = 0;
			for (int i = 0; i < levelTexts.length; i++) {
				gfx.drawImage(digitImages[Integer.parseInt(levelTexts[i])],(screenWidth-14)+levelOffset, 5, 0);
				levelOffset += digitImages[Integer.parseInt(levelTexts[i])].getWidth();
			}
			
			crashCount = Scoreboard.getInstance().crashCount;
			hitCount = Scoreboard.getInstance().hitCount;
			
			// Exceeding the crash budget costs a life and 500 points, shows a message and asks the
			// midlet to restart the level.
			if(crashCount + hitCount > maxCrash){
				// Playerin bir hayati eksilt.
				lives --;
				score = score - 500;
				
				// gameOver is acted on only further down in this frame, after the message screen
				// closes.
				if(lives ==0){
					gameOver = true;
				}
				messageScreen = new MessageScreen(midlet);
				messageScreen.addLine("Reached max crash dude!", "beyaz");
				messageScreen.addLine(" ", "beyaz");
				messageScreen.setState(1);
				messageScreen.show();
				messageScreen.addLine("PLEASE WAIT", "beyaz");
				
				midlet.prepareRestart();
				midlet.handleCommand("restart");
				
				messageScreen.setPromptState(1);
				messageScreen.addLine("PRESS FIRE", "beyaz");
				messageScreen.addLine("TO RESTART LEVEL", "beyaz");
				messageScreen.repaint();
				messageScreen.returnTo(this);
				messageScreen.setState(0);
				messageScreen.close();
				messageScreen = null;
			
			}
			// Clamping keeps splitDigits from producing a "-" element, which Integer.parseInt
			// would reject.
			if (score < 0) {
				score = 0;
			}
			String stringDigits[] = splitDigits(score);
			int scoreOffset = 0;
			for (int i = 0; i < stringDigits.length; i++) {
				gfx.drawImage(digitImages[Integer.parseInt(stringDigits[i])],scoreOffset + 9, screenHeight - 13, 0);
				scoreOffset += digitImages[Integer.parseInt(stringDigits[i])].getWidth();
			}
			
			// Kalan hayatlari rakamlarina ayir
			String lifeTexts[] = splitDigits(lives);
			int lifeOffset = 0;
			for (int i = 0; i < lifeTexts.length; i++) {
				gfx.drawImage(digitImages[Integer.parseInt(lifeTexts[i])],(screenWidth/2)+10 + lifeOffset, screenHeight - 13, 0);
				lifeOffset += digitImages[Integer.parseInt(lifeTexts[i])].getWidth();
			}
			
			Image lifeLabel= GameContext.getInstance().renderText("Life", "10x10-beyaz");
			gfx.drawImage(lifeLabel, (screenWidth/2)-10, screenHeight - 13, 0);
			
			// Sure kontrolu
			if(timerRunning == true && !timerPaused){
				timeRemaining = levelTimeLimit - (System.currentTimeMillis() - startTime) / 1000.0;
			}
			// Handled like the crash limit but without a score penalty.
			if (timeRemaining < 0) {
				timeRemaining = 0;
				lives--;
				
				score = score;
				
				if(lives ==0){
					gameOver = true;
				}

				messageScreen = new MessageScreen(midlet);
				messageScreen.addLine("Time is up!", "beyaz");
				messageScreen.addLine(" ", "beyaz");
				messageScreen.setState(1);
				messageScreen.show();
				messageScreen.addLine("PLEASE WAIT", "beyaz");
				
				midlet.prepareRestart();
				midlet.handleCommand("restart");
				
				messageScreen.setPromptState(1);
				messageScreen.addLine("PRESS FIRE", "beyaz");
				messageScreen.addLine("TO RESTART LEVEL", "beyaz");
				messageScreen.repaint();
				messageScreen.returnTo(this);
				messageScreen.setState(0);
				messageScreen.close();
				messageScreen = null;
			}
			// Truncated toward zero, so 44.5 is drawn as 44; the clamp above keeps a minus sign
			// away from parseInt.
			int seconds = (int) timeRemaining;
			String timeTexts[] = splitDigits(seconds);
			int timeOffset = 0;
			for (int i = 0; i < timeTexts.length; i++) {
				gfx.drawImage(digitImages[Integer.parseInt(timeTexts[i])],timeOffset + 20, 5, 0);
				timeOffset += digitImages[Integer
						.parseInt(timeTexts[i])].getWidth();
			}
			
			// Park noktasi kontrolu
			if (carSprite.collidesWith(parkingSpot, true)) {
				int centerX1 = parkingSpot.getX()
						+ parkingSpot.getWidth() / 2;
				int centerY1 = parkingSpot.getY()
						+ parkingSpot.getHeight() / 2;
				int centerX2 = carSprite.getX()
						+ carSprite.getWidth() / 2;
				int centerY2 = carSprite.getY()
						+ carSprite.getHeight() / 2;

                boolean perfectCentered = (Math.abs(centerX1 - centerX2) + Math
                        .abs(centerY2 - centerY1)) < 5;
                if (perfectCentered) {
                	levelDone= true;
                }
			}
			
			// Araba duruyorsa ok yonu guncellenmez
			if(playerCar.getSpeed()!=0){
				arrowSprite.setImage(rotateImage(arrowImage, angleToTarget()),
						arrowImage.getWidth(), arrowImage.getHeight());
				arrowSprite.setPosition(carSprite.getX()+carSprite.getWidth()/2-arrowSprite.getWidth()/2, carSprite.getY()+carSprite.getHeight()/2-arrowSprite.getHeight()/2);
			}
			
			// Pushes the off-screen buffer to the display; the camera update after it only affects
			// the next frame's paint.
			flushGraphics();
			// Kamera guncelleniyor
			CameraManager.getInstance().update(layers, level.getLevelWidth(), level.getLevelHeight());
			
			// Car physics run while the timer runs or GameState is 0; collisions are checked only
			// when the car has speed.
			if(timerRunning || GameState.getInstance().getState() == 0){
				playerCar.moved = false;
				// Arabanin yeni pozisyonu, hizlanmasi ve acisinin guncellemesi
				playerCar.update();
                if(playerCar.getSpeed()!=0){
                	Scoreboard.getInstance().checkCollisions(this, playerCar);
                }
				
			}
			HudManager.getInstance().update(carSprite, midlet, this);
			
			// Saves the last score and raises the best score when it is higher; a missing or
			// malformed stored best makes parseInt throw, and the catch then writes the current
			// score.
			if (gameOver) {
				// Skorlari kaydet
				GameContext.getInstance().records.put("score:mylast", Integer.toString(score));
	
				try {
					int myTop = Integer.parseInt(GameContext.getInstance().records.get("score:mytop"));
					if (myTop < score) {
						GameContext.getInstance().records.put("score:mytop", Integer.toString(score));
					}
				} catch (Exception e) {
					GameContext.getInstance().records.put("score:mytop", Integer.toString(score));
				}
				
				// Game over mesaji
				messageScreen = new MessageScreen(midlet);
				messageScreen.setState(1);
				messageScreen.addLine("GAME OVER", "beyaz");
				messageScreen.show();
				messageScreen.returnTo(this);
				messageScreen.setState(0);
				messageScreen.close();
				messageScreen = null;
				// Stops timers, clears running on every actor, resets camera and singletons, drops
				// resources, then posts navigation to the top screen and stops this canvas.
				midlet.openPauseMenu();
				updateTimer.cancel();
				hintTimer.cancel();
				for (int i = 0; i < carActors.length; i++) {
					carActors[i].running = false;
				}
				for (int i = 0; i < pedestrianActors.length; i++) {
					pedestrianActors[i].running = false;
				}
				CameraManager.getInstance().reset(layers);
				releaseResources();
				Scoreboard.getInstance().reset();
				ResourceManager.getInstance().disableSound();
				System.gc();
				GameContext.getInstance().post(new NavigationEvent(this, "TOP:T0"));
				// Temizlik yap
				GameContext.getInstance().records.remove("lastLevel");
				GameContext.getInstance().records.remove("lastScore");
				stop();
			}
			// Level bonus is 2500 plus 51 per remaining second; with 20.4 seconds left the
			// compound assignment truncates to 2500 + 1040 = 3540.
			if(levelDone){
				timerRunning = false;
				score += 2500;
				score += timeRemaining*51;
				// Once layerleri temizleyelim
				for (int i = layers.getSize() - 1; i >= 0; i--) {
					layers.remove(layers.getLayerAt(0));

				}
				// Timerlari durdur
				updateTimer.cancel();
				hintTimer.cancel();
				updateTimer = null;
				hintTimer = null;
				
				// Clearing the level data and the image cache means the next loadLevel loads its
				// images again.
				pedestrianData.clear();
				carData.clear();
				ImageCache.getInstance().clear();
				
				// Each actor's running flag is cleared before its slot and then the array are
				// dropped.
				if(carActors.length!=0){
					for (int i = 0; i < carActors.length; i++) {
						// Arabalar dursun
						Actor car = carActors[i];
						car.running=false;
						carActors[i] = null;
					}
					carActors=null;
				}
				if(pedestrianActors.length!=0){
					for (int i = 0; i < pedestrianActors.length; i++) {
						// Yayalar dursun
						Actor ped =pedestrianActors[i];
						ped.running= false;
						pedestrianActors[i] = null;
						}
					pedestrianActors = null;
				}
				
				CameraManager.getInstance().reset(layers);
				
				
				levelIndex++;
				// Past level 16 the game is finished: a 5000 bonus is added, scores are saved, the
				// closing text is read, the transition and final image are shown, and control goes
				// back to the top menu.
				if (levelIndex > 16 || gameOver) {
					// Oyun tamamlandi bonusu
					score +=5000;
					
					GameContext.getInstance().records.put("score:mylast", Integer.toString(score));
					try {
						int myTop = Integer.parseInt(GameContext.getInstance().records.get("score:mytop"));
						if (myTop < score) {
							GameContext.getInstance().records.put("score:mytop", Integer.toString(score));
						}
					} catch (Exception e) {
						GameContext.getInstance().records.put("score:mytop", Integer.toString(score));
					}
					
					// Oyun sonu metnini oku ve kelimelere ayir
					storyLines = new Vector();
					StringBuffer sb = new StringBuffer();
					try {
						InputStream iss = this.getClass()
								.getResourceAsStream("/res/levelGenel/gameSonrasi.txt");
						// Reads in chunks of up to 2500 bytes; a missing resource gives a null
						// stream, whose exception is caught and leaves the text empty.
						byte[] dizi = new byte[2500];
						int read;
						while ((read = iss.read(dizi)) != -1) {
							sb.append(new String(dizi, 0, read));
						}
						iss.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String sentence = sb.toString();

					// The trailing space lets the loop cut off the last word too; "Well done"
					// becomes "Well" and "done", and two adjacent spaces give an empty element.
					sentence = sentence + " ";
					if (!sentence.equals("\n")) {
						while (sentence.indexOf(' ') != -1) {
							String str;
							int pos = sentence.indexOf(' ');
							str = sentence.substring(0, pos);
							sentence = sentence.substring(pos + 1);
							storyLines.addElement(str);
						}
					}
					
					loadingScreen = new LoadingScreen(midlet, levelIndex);
					
					// Oyun sonu gecis ekrani
					transitionScreen = new TransitionScreen(midlet, 0);
					transitionScreen.show();
					transitionScreen.setState(1);
					transitionScreen.start();
					transitionScreen.returnTo(this);
					transitionScreen.setState(0);
					transitionScreen.close();
					transitionScreen = null;
					
					try{
						final ImageScreen sonResim = new ImageScreen(midlet, Image.createImage("/res/sonResim.jpg"));
						sonResim.setState(0);
						sonResim.show();
						sonResim.returnTo(this);
						sonResim.setState(0);
						sonResim.close();
					}
					catch(IOException e){
						e.printStackTrace();
					}
					
					midlet.openPauseMenu();

					releaseResources();
					Scoreboard.getInstance().reset();
					ResourceManager.getInstance().disableSound();
					System.gc();
					GameContext.getInstance().post(new NavigationEvent(this, "TOP:T0"));
				
					// Temizlik yap
					GameContext.getInstance().records.remove("lastLevel");
					GameContext.getInstance().records.remove("lastScore");
					// Leaving run() ends the game thread.
					return;

				} 

				// Any other index loads the next level with loadLevel(false), which keeps the
				// images, obstacle layer, background and parking spot from the first load; walls
				// are kept too, since they are only created when null.
				try{
					loadingScreen = new LoadingScreen(midlet, levelIndex);
					
					if(levelIndex == 0){
						levelIndex++;
					}
					// Yeni level icin reader yarat
					level = new LevelLoader(levelIndex);
					level.loadGeneralInfo();
					level.loadSeritInfo();
					
					// Loading ekranini goster ve yuklemeyi baslat
					loadingScreen.show();
					loadingScreen.setState(1);
					loadingScreen.start();
					System.gc();
					
					HudManager.getInstance().reset();
					level = new LevelLoader(levelIndex);
					level.loadGeneralInfo();
					level.loadSeritInfo();
					loadLevel(false);
					updateCarImage();
					loadingScreen.repaint();
					loadingScreen.returnTo(this);
					loadingScreen.setState(0);
					loadingScreen = null;
					levelDone = false;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			// Hizli cizime imkan verelim
			try { Thread.sleep(frameDelay); } catch (InterruptedException e) {}
		}
	}
	
	/**
	 * Rotates an image about its center by the given degrees in 8.8 fixed point: each output pixel
	 * steps its source point by cos and sin scaled by 256, and source points outside the image are
	 * clamped to the nearest edge, so corners repeat edge pixels instead of turning transparent.
	 * Output keeps the input's size and alpha.
	 */
	public static Image rotateImage(final Image img, final float degrees) {
		// calculate the axis point
		final int w = img.getWidth();
		final int h = img.getHeight();
		int rgb[] = new int[w * h];
		img.getRGB(rgb, 0, w, 0, 0, w, h);

		final int newarray[] = new int[w * h];
		final double angle = degrees * Math.PI / 180.0d;
		final float angleCos = (float) Math.cos(angle);
		final float angleSin = (float) Math.sin(angle);
		final int xcenter = w / 2;
		final int ycenter = h / 2;
		// One unit equals 1/256 pixel; at 90 degrees cosA is 0 and sinA is 256.
		final int cosA = (int) (256f * angleCos);
		final int sinA = (int) (256f * angleSin);
		int offset = 0;
		int dy = -ycenter;
		for (int y = 0; y < h; y++) {
			int len = offset;
			// Fixed-point source coordinates for the first pixel of this row; shifting right by 8
			// recovers whole pixels.
			int xs = sinA * dy - xcenter * cosA + (xcenter << 8);
			int ys = cosA * dy + xcenter * sinA + (ycenter << 8);
			for (int x = 0; x < w; x++) {
				int xt = xs >> 8;
				int yt = ys >> 8;
				// Clamping to the edge keeps every index inside rgb.
				if (xt < 0)
					xt = 0;
				if (yt < 0)
					yt = 0;
				if (xt > w - 1)
					xt = w - 1;
				if (yt > h - 1)
					yt = h - 1;
				newarray[len++] = rgb[xt + yt * w];
				// One step right in the output moves the source point by (cos, -sin).
				xs += cosA;
				ys -= sinA;
			}
			offset += w;
			dy++;
		}
		return Image.createRGBImage(newarray, w, h, true);
	}
	
	// Sayiyi tek haneli metinlere ayirir
	private static String[] splitDigits(int value) {
		String str = Integer.toString(value);
		String result[] = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			result[i] = str.substring(i, i + 1);
		}
		return result;
	}
	


	/**
	 * Needs both carImage and playerCar set; the sprite frame keeps the unrotated image's width
	 * and height.
	 */
	public final void updateCarImage() {		
		carSprite.setImage(rotateImage(carImage, playerCar.heading),
				carImage.getWidth(), carImage.getHeight());
	}

	/**
	 * Maps the raw code, then -202 or 209 opens the pause menu, 201 sets GameState to 1 and 203
	 * sets it to 0; in state 1, 225 or 205 sets fireHeld, which stays set until loadLevel clears
	 * it.
	 */
	public final void keyPressed(final int keyCode) {
		int key = KeyMapper.getInstance().mapKey(keyCode);
		getGraphics();
		if(key == -202 || key == 209){
			midlet.openPauseMenu();
		}
		
		if(key == 201){
			GameState.getInstance().setState(1);
		}
		// Back tusu yani geri geri
		if(key== 203){
			GameState.getInstance().setState(0);
		}
		if (GameState.getInstance().getState() == 1) {
			if (key == 225
					|| key == 205) {
				if(!fireHeld){
					fireHeld = true;
				}
			}
		}
	}
	
	
	  /**
	   * Drops the level, layer manager, sprites, images and player so they can be collected, and
	   * clears the image cache.
	   */
	  private void releaseResources() {
		obstacleLayer = null;
		hintImage = null;
		hintSprite = null;
		updateTimer = null;
		carSprite = null;
		parkingSpot = null;
		borders = null;
		parkedCars = null;
		barriers = null;
		walls = null;
		hintSprite = null;
		groundLayer = null;
		carImage = null;
		playerCar = null;
		level = null;
		layers = null;
		frames = null;
		hintImage = null;
		timeLogoImage = null;
		menuImage = null;
		digitImages = null;

		ImageCache.getInstance().clear();
	  }
	  
	  // Arabadan park yerine dogru olan yonun acisi (derece)
	  private int angleToTarget(){
		  
		  double dy = carSprite.getY() + carSprite.getHeight()/2 - (parkingSpot.getY() + parkingSpot.getHeight()/2);
		  double dx = carSprite.getX() + carSprite.getWidth()/2 - (parkingSpot.getX() + parkingSpot.getWidth()/2);
		  double angle=0;
		  double absAngle = Math.abs(dy);
		  
		  if (dx >= 0) {
				angle = (Math.PI / 4 - Math.PI / 4
						* ((dx - absAngle) / (dx + absAngle)));
			} else {
				angle = (3 * Math.PI / 4 - Math.PI / 4
						* ((dx + absAngle) / (absAngle - dx)));
			}
		  
		  if (dy < 0.0) {
			angle = -angle;
			}
		  
		  return (int)Math.toDegrees(angle);
		  
	  }
	
	  /**
	   * Builds one level from level; with first set it also creates the shared images, obstacle
	   * layer, background and parking spot. Then it creates the per-level sprites, actors, layer
	   * order, player Craft, timers and arrow. An image resource that fails to load throws
	   * IOException.
	   */
	  public final void loadLevel(boolean first) throws IOException {
          carImage = Image.createImage("/res/car" + ((Integer) level.levelInfo.get("myCarType")).intValue() + ".png");
          if(first){
          	 System.gc();
             // 30x30 cells of 30-pixel tiles; tileTypes is row-major, so index 65 lands at column
             // 5, row 2.
             obstacleLayer = new TiledLayer(30, 30, ImageCache.getInstance().getImage("/res/engelTile.png"),30, 30);
	        	  for(int i=0; i<level.tileTypes.length;i++){
	        		  int x=(i)%30;
	        		  int y=((i)-x)/30;
	        		  obstacleLayer.setCell(x,y,level.tileTypes[i]);
	        	  }
             
             timeLogoImage = Image.createImage("/res/timeLogo.png");
             menuImage = Image.createImage("/res/menu.png");
             digitImages = new Image[10];
             for (int i = 0; i < 10; i++) {
                     digitImages[i] = GameContext.getInstance().renderText(""+i, "10x10-beyaz");
             }
             arrowImage = Image.createImage("/res/arrow.png");
             arrowSprite = new Sprite(arrowImage);
            hintImage = LevelLoader.loadCrashImage();
            hintSprite = new Sprite(hintImage, 41, 29);
            frames = LevelLoader.loadParkImages();
            Image bg = LevelLoader.loadBackground();
            // One extra column and row cover the remainder; a 500-pixel level with 64-pixel tiles
            // gets 500/64+1 = 8 columns, 512 pixels.
            int cols = level.getLevelWidth() / bg.getWidth() + 1;
            int rows = level.getLevelHeight() / bg.getHeight() + 1;
            groundLayer = new TiledLayer(cols, rows, bg, bg.getWidth(), bg.getHeight());
    		groundLayer.fillCells(0, 0, cols, rows, 1);
    		parkingSpot = new Sprite(frames[0]);
    		borders = level.createEvSprites();    		

          }
         	// Level 14 hides the direction arrow.
         	if (levelIndex != 14) {
        		arrowSprite.setVisible(true);
        	}
        	else{
        		arrowSprite.setVisible(false);
        	}
          GameState.getInstance().setState(1);
          GameState.getInstance().setScreenSize(screenWidth,screenHeight-15);

          fireHeld = false;
          parkedCars = level.createCarSprites();
          barriers = level.createBarrierSprites();
          if(walls==null){
        	  walls = level.createSeritLayers();
          }

          parkingSpot.setPosition((Integer)level.levelInfo.get("perfParkX"),
          		(Integer)level.levelInfo.get("perfParkY"));
          
          carSprite = new Sprite(carImage);
                  
          carData = level.movingCarInfo;
          carActors = new Actor[carData.size()];
          
  		  // info[3] picks the car image file and the remaining entries go to CarModel.
  		  for (int i = 0; i < carData.size(); i++) {
  			String carId = ""+i;
  			int[] info = (int[])carData.get(carId);
          	{
          		
          		Image carModelImage;
          		CarModel model;
        		carModelImage = ImageCache.getInstance().getImage("/res/car" + info[3] + ".png");

        		model = new CarModel(carModelImage, info[2], info[4], info[0], info[1], info[5]);
        		Actor car = new Actor(model, layers);
        		carActors[i]=car;
        		carActors[i].start();

          		}
  		  	} 

	        	pedestrianData = level.pedestrianInfo;
	        	pedestrianActors = new Actor[pedestrianData.size()];

	   		  // info[5] picks the pedestrian image file; the other entries are passed to
	   		  // AnimatedSprite in the order shown.
	   		  for (int i = 0; i < pedestrianData.size(); i++) {
	   			  
	   			String pedId = ""+i;
	   			int[] info = (int[])pedestrianData.get(pedId);
	             {
	             	Image pedestrianImage;

	        		pedestrianImage = ImageCache.getInstance().getImage("/res/pedestrian" + info[5] + ".png");
	             	
	             	AnimatedSprite pedestrian = new AnimatedSprite(pedestrianImage, info[8], info[9], info[4],
	                        info[6], info[0], info[1], info[2], info[3], info[7]);
	             	
	             	Actor actor = new Actor(pedestrian, layers);
	             	pedestrianActors[i]=actor;
	        		pedestrianActors[i].start();
	             }
           }
    			// LayerManager draws index 0 on top, so the arrow, hint and player car appended
    			// first stay above the spot, obstacles, walls and the ground appended last.
    			layers.append(arrowSprite);
    			layers.append(hintSprite);
	            layers.append(carSprite);
	            
	            layers.append(parkingSpot);
	            
	            if(levelIndex !=8){
		            for (int i = borders.length-1; i >= 0; i--) {
		            	layers.append(borders[i]);
		            }
		            for (int i = 0; i < parkedCars.length; i++) {
		            	layers.append(parkedCars[i]);
		            }
		            for (int i = 0; i < barriers.length ; i++) {
		            	layers.append(barriers[i]);
		            }
		            layers.append(obstacleLayer);
		            
		            for(int i=0; i < walls.length; i++){
		            	layers.append(walls[i]);		                        
		            }

		            layers.append(groundLayer);
	            }
	            
	            // Level 8'de katman sirasi farkli
	            if(levelIndex ==8){
	            	for (int i = 0; i < barriers.length; i++) {
		            	layers.append(barriers[i]);
		            }
		            for (int i = borders.length-1; i >= 0; i--) {
		            	layers.append(borders[i]);
		            }
		            for (int i = 0; i < parkedCars.length; i++) {
		            	layers.append(parkedCars[i]);
		            }
		            
		            layers.append(obstacleLayer);

		            
		            for(int i=0; i < walls.length; i++){
		            	layers.append(walls[i]);		                        
		            }

		            layers.append(groundLayer);
	            
	            }
	            

	            System.gc();
                
                arrowVisible = false;
                // A per-level limit, reset together with the Scoreboard counters below.
                maxCrash = (Integer) level.levelInfo.get("maxCrash");
                hintSprite.setVisible(false);
                            playerCar = new Craft(this,
                            		(Integer)level.levelInfo.get("carStartX"),
                            		(Integer)level.levelInfo.get("carStartY"),
                            		(Integer)level.levelInfo.get("carStartDir"), level);
                // New Timers are needed because the old ones were cancelled, and a cancelled
                // java.util.Timer cannot schedule again.
                updateTimer = new Timer();
        		hintTimer = new Timer();
                    
                Scoreboard.getInstance().crashCount = 0;
    			Scoreboard.getInstance().hitCount = 0;
    			
                // levelTime is a whole number of seconds.
                levelTimeLimit =((Integer)level.levelInfo.get("levelTime")).intValue();
                 
  				carSprite.setPosition(playerCar.posX, playerCar.posY);
                levelDone = false;
                arrowSprite.setPosition(carSprite.getX()+carSprite.getWidth()/2-arrowSprite.getWidth()/2, carSprite.getY()+carSprite.getHeight()/2-arrowSprite.getHeight()/2);
                // Aimed once here because run() only re-aims the arrow while the car moves.
                arrowSprite.setImage(rotateImage(arrowImage, angleToTarget()),arrowImage.getWidth(), arrowImage.getHeight());
                
                GameState.getInstance().setState(1);
        		timeRemaining = levelTimeLimit;
                
                // Runs every 125 ms, independent of the 40 ms frame loop.
                updateTimer.schedule(new UpdateTask(this), 0, 125);
                
                timerPaused =false;
                
                getKeyStates();
	  }

}
