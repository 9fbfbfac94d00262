/*
 * Runs a parking game on a full-screen MIDP canvas. A thread loop in run builds each level through
 * Level and prepareLevel, then on each pass draws a frame with drawScreen, reads the player's
 * input, runs both collision detectors and checks for game over or a finished park. Level state
 * lives in fields that prepareLevel fills and that clearAll or the park branch releases: sprites,
 * tiled layers, the LayerManager, the player's car, generator threads and two Timers. drawScreen
 * keeps score, lives and remaining time, shows a blocking CrashCanvas when the crash limit or the
 * time runs out, and sets parked once checkParked finds the car centred on the spot. Rotated car
 * and arrow images come from rotateImage_img, with the arrow's angle from the approximate atan.
 */
import com.jarbull.jbf.JBAction;
import com.jarbull.jbf.JBGameCanvas;
import com.jarbull.jbf.JBManager;
import com.jarbull.jbf.util.KeyCodeAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class ParkingGameCanvas extends JBGameCanvas implements Runnable
{
  /**
   * Owner of every pop-up screen built here; also supplies the paused remaining time and opens the
   * pause menu.
   */
  ParkingGameMidlet midlet;
  boolean vibrationOn;
  /**
   * Decides whether run shows the sound dialog before the first frame, and whether the constructor
   * opens SFXPlayer.
   */
  private boolean sfxOn;
  /**
   * A null value makes the top of the run loop build a level; clearAll sets it back to null.
   */
  Level level;
  /**
   * Pause after each loop pass, set to 40 ms, so the loop runs at most about 25 times a second.
   */
  private int sleepMillis;
  public boolean isPlay;
  /**
   * Starts at 0, which makes run show the story screen and move on to level 1; after level 16 is
   * parked the game ends.
   */
  int levelNumber;
  /**
   * Holds every layer of the level; index 0 is painted on top, so the order of appends in
   * prepareLevel sets the stacking.
   */
  LayerManager layerManager;
  MyCar myCar;
  private Image carImage;
  Sprite carSprite;
  private TiledLayer backgroundLayer;
  /**
   * Fetched from the level only while null, so the lanes loaded for the first level are reused by
   * later ones.
   */
  private TiledLayer[] seritTiledLayers;
  Sprite[] carSprites;
  Sprite[] barrierSprites;
  Sprite[] evlerMevlerSprites;
  /**
   * Target area the car must be centred on; parkAnimTimer cycles its frames and each level sets
   * its position.
   */
  Sprite parkingSpot;
  /**
   * A 30 by 30 grid of 30 px tiles, built only on the first prepareLevel call.
   */
  TiledLayer obstacleLayer;
  /**
   * Once frontCrashes plus sideScrapes exceed this limit, drawScreen takes a life.
   */
  private int maxCrash;
  /**
   * Per-frame copies of the CollisionDetector counters; prepareLevel zeroes those counters for
   * each level.
   */
  private int frontCrashes, sideScrapes;
  Sprite crashSprite;
  /**
   * Tables keyed "0", "1", ... whose values are int arrays of settings for each moving car or
   * pedestrian.
   */
  Hashtable carInfo;
  Hashtable pedestrianInfo;
  /**
   * One generator per table entry; prepareLevel starts them, and a park or game over kills them.
   */
  MovingUnitGenerator[] carGenerators;
  MovingUnitGenerator[] pedestrianGenerators;
  /**
   * Reset to false by prepareLevel; keyPressed sets it at most once per level.
   */
  private boolean cameraPanned;
  
  /**
   * These getters expose the GameCanvas key-state bit masks through static methods, so code
   * outside this subclass can test the value getKeyStates returns.
   */
  public static int getLEFT_PRESSED()
  {
    return LEFT_PRESSED;
  }
  
  public static int getRIGHT_PRESSED()
  {
    return RIGHT_PRESSED;
  }
  
  public static int getUP_PRESSED()
  {
    return UP_PRESSED;
  }
  
  public static int getDOWN_PRESSED()
  {
    return DOWN_PRESSED;
  }
  
  public static int getFIRE_PRESSED()
  {
    return FIRE_PRESSED;
  }
  
  /**
   * Splits a number into one-character strings, for example 1205 into "1","2","0","5"; drawScreen
   * parses each one to index digitImages.
   */
  private static String[] splitDigits(int i)
  {
    String s = Integer.toString(i);
    String digits[] = new String[s.length()];
    for (int j = 0; j < s.length(); j++)
    {
      digits[j] = s.substring(j, j + 1);
    }
    return digits;
  }
  
  /**
   * Sets up defaults of 20 lives, level 0 and no level loaded, then reads the vibration and
   * effects settings and opens or closes SFXPlayer to match.
   */
  public ParkingGameCanvas(ParkingGameMidlet midlet)
  {
    // KeyCodeAdapter needs the canvas to translate raw codes in keyPressed.
    KeyCodeAdapter.getInstance().setCanvas(this);
    setFullScreenMode(true);
    layerManager = new LayerManager();
    // The size is read after full-screen mode is set, so the cached values cover the full-screen
    // area.
    canvasWidth = getWidth();
    canvasHeigth = getHeight();
    vibrationOn = true;
    this.midlet = midlet;
    sleepMillis = 40;
    levelNumber = 0;
    parked = false;
    isPlay = true;
    lives = 20;
    // Overwrites the earlier true with the stored menu setting.
    vibrationOn = (JBManager.getInstance().menuSettings.get("M2-vibration")).equals("ON");
    sfxOn = (JBManager.getInstance().menuSettings.get("M2-sfx")).equals("ON");
    if(sfxOn) SFXPlayer.getInstance().open();
    else SFXPlayer.getInstance().close();
    
    gameOver = false;
    
  }
  
  public void run()
  {

    // Result 1 from the blocking sound dialog opens the player and any other result closes it;
    // this happens before the loop starts.
    if(sfxOn)
    {
        SoundConfigScreen soundConfigScreen = new SoundConfigScreen(midlet);
        soundConfigScreen.show();
        soundConfigScreen.waitForClose();
        if(soundConfigScreen.getDialogResult() == 1) SFXPlayer.getInstance().open();
        else SFXPlayer.getInstance().close();
    }
    
    // This is the GameCanvas off-screen buffer; it is cleared to black once, and flushGraphics in
    // drawScreen shows each frame.
    Graphics g = getGraphics();
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, canvasWidth, canvasHeigth);
    // Each pass draws and moves the car, checks borders, reads input, runs both collision
    // detectors, then handles game over and parking, and finally sleeps.
    while (isPlay && a)
    {
      
      
      // Only the first pass and passes after clearAll reach this branch; later levels are loaded
      // by the parked branch.
      if (level == null)
      {
        try
        {
          levelIntroScreen = new LevelOncesiScreen(midlet, levelNumber);
           // Level 0 only shows the story screen and then bumps levelNumber, so Level is never
           // built with 0 here, although the intro screen was already created with 0.
           if(levelNumber == 0){
            
            storyScreen = new GameOncesiSonrasiScreen(midlet, 0);
            storyScreen.handleText();
            storyScreen.setState(1);
            storyScreen.show();
            storyScreen.setNextDisplay(this);
            storyScreen.setState(0);
            storyScreen.waitForClose();
            storyScreen = null;
            levelNumber ++;
          }
          // The Level must fill its hashes before prepareLevel reads its sprites and tables.
          level = new Level(levelNumber);
          level.fillGenelInfoHash();
          level.fillGenelSeritHash();
          levelIntroScreen.handleText();
          // The intro screen is shown while prepareLevel loads; after that it is repainted, handed
          // this canvas as the next display and set back to state 0.
          levelIntroScreen.setState(1);
          levelIntroScreen.show();
          System.gc();
          prepareLevel(true);
          setCarVision();
          levelIntroScreen.repaint();
          levelIntroScreen.setNextDisplay(this);
          levelIntroScreen.setState(0);
          levelIntroScreen = null;
        }
        catch (Exception exception)
        {
          // The exception is only printed; the loop goes on and parked is still reset.
          exception.printStackTrace();
        }
        parked = false;
      }

      drawScreen(g);
      MovingUnitHolder.getInstance().checkBorders(layerManager, level.getGameWidth(), level.getGameHeigth());
      // Input is read while driving, or at any time with the free camera.
      if (driving || Camera.getInstance().getCameraType() == Camera.CAMERA_TYPE__FREE)
      {
        myCar.driving = false;
        myCar.input();
        // Wall and obstacle collisions are checked only while the car is moving.
        if (myCar.getSpeed() != 0.0)
        {
          CollisionDetector.getInstance().detect(this, myCar);
        }
      }
      MovingUnitsCollisionDetector.getInstance().detect(carSprite, midlet, this);

      // Game over stores the last score and raises the stored top score; if the top score is
      // missing or not a number, parseInt throws and the current score becomes the top.
      if (gameOver)
      {
          JBManager.getInstance().gameSettings.putAndSave("score:mylast", Integer.toString(score));
          
          try
          {
              int topScore = Integer.parseInt(JBManager.getInstance().gameSettings.get("score:mytop"));
              if(topScore < score )
                JBManager.getInstance().gameSettings.putAndSave("score:mytop", Integer.toString(score));
          }catch(Exception e)
          {
              JBManager.getInstance().gameSettings.putAndSave("score:mytop", Integer.toString(score));
          }

          // Blocks on the game-over screen until it is closed, then tears everything down.
          crashCanvas = new CrashCanvas(midlet);
          crashCanvas.setState(1);
          crashCanvas.addText("GAME OVER","beyaz");
          crashCanvas.show();
          crashCanvas.setNextDisplay(this);
          crashCanvas.setState(0);
          crashCanvas.waitForClose();
          crashCanvas = null;
          // Cancels the timers, kills the generator threads, drops level data, queues the TOP:T0
          // action and removes the saved lastLevel and lastScore, so the finished game leaves
          // nothing to resume.
          midlet.openPauseMenu();
          parkAnimTimer.cancel();
          crashAnimTimer.cancel();
          for (int i = 0; i < carGenerators.length; i++)
          {
            carGenerators[i].kill();
          }
          for (int i = 0; i < pedestrianGenerators.length; i++)
          {
            pedestrianGenerators[i].kill();
          }
          MovingUnitHolder.getInstance().clearAll(layerManager);
          clearAll();
          CollisionDetector.getInstance().clear();
          SFXPlayer.getInstance().close();
          System.gc();
          JBManager.getInstance().addAction(new JBAction(this,"TOP:T0"));
          JBManager.getInstance().gameSettings.remove("lastLevel");
          JBManager.getInstance().gameSettings.remove("lastScore");
          stopProcessing();
          
      }
      
      
      // A park is worth 2500 plus 51 per second left; with 30 s left that is 2500 + 1530 = 4030.
      if (parked)
      {
        driving = false;
        score += 2500;
        score += remainingTime * 51;
        // Removing index 0 as many times as there are layers empties the manager, because each
        // removal shifts the rest down.
        for (int i = layerManager.getSize() - 1; i >= 0; i--)
        {
          layerManager.remove(layerManager.getLayerAt(0));
        }
        // A cancelled java.util.Timer cannot schedule again, so both are dropped here and
        // prepareLevel makes new ones.
        parkAnimTimer.cancel();
        crashAnimTimer.cancel();
        parkAnimTimer = null;
        crashAnimTimer = null;
        pedestrianInfo.clear();
        carInfo.clear();
        ImageHandler.getInstance().clearImageBuffer();
        if (carGenerators.length != 0)
        {
          for (int i = 0; i < carGenerators.length; i++)
          {
            carGenerators[i].kill();
            carGenerators[i] = null;
          }
          carGenerators = null;
        }
        if (pedestrianGenerators.length != 0)
        {
          for (int i = 0; i < pedestrianGenerators.length; i++)
          {
            pedestrianGenerators[i].kill();
            pedestrianGenerators[i] = null;
          }
          pedestrianGenerators = null;
        }
        MovingUnitHolder.getInstance().clearAll(layerManager);
        // Passing level 16 ends the game with a 5000 bonus; otherwise the next level is loaded
        // below.
        levelNumber++;
        if ((levelNumber > 16) || gameOver)
        {
          score += 5000;
          JBManager.getInstance().gameSettings.putAndSave("score:mylast", Integer.toString(score));
          
          try
          {
              int topScore = Integer.parseInt(JBManager.getInstance().gameSettings.get("score:mytop"));
              if(topScore < score )
                JBManager.getInstance().gameSettings.putAndSave("score:mytop", Integer.toString(score));
          }catch(Exception e)
          {
              JBManager.getInstance().gameSettings.putAndSave("score:mytop", Integer.toString(score));
          }

          // Reads the end text in chunks of up to 2500 bytes with the default encoding and splits
          // it on spaces into endTextWords.
          endTextWords = new Vector();
          StringBuffer stringBuffer = new StringBuffer();
          try{
            InputStream resourceStream = this.getClass().getResourceAsStream("/res/levelGenel/gameSonrasi.txt");
            byte[] buffer = new byte[2500];
            int count;
            while (((count = resourceStream.read(buffer)) != -1))
            {
                stringBuffer.append(new String(buffer, 0, count));
            }
            resourceStream.close();
            
          } catch (Exception e){
            e.printStackTrace();
          }
          String text = stringBuffer.toString();
          String word = "";
          // The added space lets the loop catch the last word: "good job" becomes "good job " and
          // yields "good" and "job".
          text = text + " ";
          if (!(text.equals("\n")))
          {
            while (text.indexOf(' ') != -1)
            {
              int location = text.indexOf(' ');
              word = text.substring(0, location);
              text = text.substring(location + 1);
              endTextWords.addElement(word);
            }
          }
          levelIntroScreen = new LevelOncesiScreen(midlet, levelNumber);

          // After the end story screen and the final picture close, this run returns and the
          // thread ends.
          storyScreen = new GameOncesiSonrasiScreen(midlet, 0);
          storyScreen.handleText();
          storyScreen.setState(1);
          storyScreen.show();
          storyScreen.setNextDisplay(this);
          storyScreen.setState(0);
          storyScreen.waitForClose();
          storyScreen = null;
          
          try
          {
              ShowImageCanvas imageCanvas = new ShowImageCanvas(midlet,Image.createImage("/res/sonResim.jpg"));
              imageCanvas.setState(0);
              imageCanvas.show();
              imageCanvas.setNextDisplay(this);
              imageCanvas.setState(0);
              imageCanvas.waitForClose();
          }catch (IOException ex)
          {
              ex.printStackTrace();
          }

          
          // Same teardown as game over, except the generators, which were already killed above.
          midlet.openPauseMenu();
          clearAll();
          CollisionDetector.getInstance().clear();
          SFXPlayer.getInstance().close();
          System.gc();
          JBManager.getInstance().addAction(new JBAction(this,"TOP:T0"));
          JBManager.getInstance().gameSettings.remove("lastLevel");
          JBManager.getInstance().gameSettings.remove("lastScore");
          
          return;
        }
        // Builds the next level behind the intro screen; prepareLevel(false) reuses the obstacle
        // layer, background, crash sprite, parking spot and images loaded for the first level.
        try
        {
          levelIntroScreen = new LevelOncesiScreen(midlet, levelNumber);
          if(levelNumber == 0)
          {
            levelNumber++;
          }
          level = new Level(levelNumber);
          level.fillGenelInfoHash();
          level.fillGenelSeritHash();
          levelIntroScreen.handleText();
          levelIntroScreen.setState(1);
          levelIntroScreen.show();
          System.gc();
                    
         

          // Resets the moving-unit collision detector before the new level's generators start.
          MovingUnitsCollisionDetector.getInstance().reset();
          level = new Level(levelNumber);
          level.fillGenelInfoHash();
          level.fillGenelSeritHash();
          prepareLevel(false);
          setCarVision();
          levelIntroScreen.repaint();
          levelIntroScreen.setNextDisplay(this);
          levelIntroScreen.setState(0);
          levelIntroScreen = null;
          parked = false;
        }
        catch (Exception exception1)
        {
          exception1.printStackTrace();
        }
      }
      try
      {
        // An interrupt only shortens this sleep; the loop goes on.
        Thread.sleep(sleepMillis);
      }
      catch (InterruptedException interruptedexception) {}
    }
  }
  
  /**
   * Paints one frame and advances the game state: camera, layers, HUD, crash animation, car
   * movement, crash and time limits, the parking test and the arrow, then flushes the buffer.
   */
  public void drawScreen(Graphics g)
  {
    // Starts from the paused value each frame; the value is recomputed from the clock below only
    // while driving and not frozen.
    remainingTime = midlet.pausedRemainingTime;
    getKeyStates();
    Camera.getInstance().updateView(this);
    int viewX;
    // Centres a narrow level: a 200 px level on a 240 px canvas gives viewX = 20.
    if (level.getGameWidth() < canvasWidth)
    {
      viewX = (canvasWidth - level.getGameWidth()) / 2;
    }
    else
    {
      viewX = 0;
    }
    
    
    int viewY;
    // 45 px of height are excluded when centring vertically. A game height of 200 on a 320 px
    // canvas gives viewY = (320 - 45 - 200) / 2 = 37.
    if (level.getGameHeigth() < canvasHeigth - 45)
    {
      viewY = (canvasHeigth - 45 - level.getGameHeigth()) / 2;
    }
    else
    {
      viewY = 0;
    }
    
    layerManager.paint(g, viewX, viewY);

    {
      // A 15 px bar at the bottom holds score and lives; the camera height set in prepareLevel
      // leaves it out.
      g.setColor(130, 92, 33);
      g.fillRect(0, canvasHeigth - 15, canvasWidth, 15);
    }
    
    // On frames without a crash it records the car's position and direction in CollisionDetector
    // and clears bounced.
    if (!crashShowing)
    {
      CollisionDetector.getInstance().bounced = false;
      CollisionDetector.getInstance().savedX = myCar.carX;
      CollisionDetector.getInstance().savedY = myCar.carY;
      CollisionDetector.getInstance().savedDirection = myCar.direction;
    }
    else
    {
      // Centres the 41 by 29 crash frame on the car, using offsets of about half its size.
      crashSprite.setPosition(myCar.getCarX() + carSprite.getWidth() / 2 - 18, myCar.getCarY() + carSprite.getHeight() / 2 - 15);
      crashSprite.setVisible(true);
      int[] crashSequence =
      {
        0, 1, 2, 2, 1, 0
      };
      crashSprite.setFrameSequence(crashSequence);
      // Every 50 ms the task steps a frame; on its seventh run (frame 6) it hides the sprite and
      // cancels itself.
      crashAnimTimer.schedule(new TimerTask()
      {
        private int frame = 0;
        
        public void run()
        {
          if (frame == 6)
          {
            crashSprite.setVisible(false);
            cancel();
          }
          else
          {
            crashSprite.nextFrame();
          }
          frame++;
        }
      }, 0L, 50L);
    }
    // Rotating re-samples every pixel of the car image, so the image is refreshed only while the
    // car moves.
    myCar.move();
    if (myCar.getSpeed() != 0.0)
    {
      setCarVision();
    }
    carSprite.setPosition(myCar.carX, myCar.carY);
    g.drawImage(timeLogo, 5, 5, 0);
    g.drawImage(menuImage, canvasWidth - menuImage.getWidth(), canvasHeigth - menuImage.getHeight(), 0);
    g.drawImage(JBManager.getInstance().getTextImage("Level ","10x10-beyaz"), canvasWidth - 43, 5, 0);
    String levelDigits[] = splitDigits(level.levelNo);
    int levelDigitsWidth = 0;
    for (int d = 0; d < levelDigits.length; d++)
    {
      
      g.drawImage(digitImages[Integer.parseInt(levelDigits[d])], canvasWidth - 14 + levelDigitsWidth, 5, 0);
      levelDigitsWidth += (digitImages[Integer.parseInt(levelDigits[d])]).getWidth();
    }
    frontCrashes = CollisionDetector.getInstance().frontCrashes;
    sideScrapes = CollisionDetector.getInstance().sideScrapes;
    // Going over the crash limit costs a life and 500 points; reaching 0 lives sets gameOver,
    // which run handles after this frame.
    if (frontCrashes + sideScrapes > maxCrash)
    {
      lives--;
      score -= 500;
      if(lives == 0 ) gameOver = true;
      
      crashCanvas = new CrashCanvas(midlet);
      crashCanvas.addText("Reached max crash dude!","beyaz");
      crashCanvas.addText(" ","beyaz");
      crashCanvas.setState(1);
      crashCanvas.show();
      crashCanvas.addText("PLEASE WAIT","beyaz");
      // midlet.b() and midlet.d("restart") run while PLEASE WAIT is shown; that line is then
      // swapped for the fire prompt.
      midlet.b();
      midlet.d("restart");
      crashCanvas.removeTextFromEnd(1);
      crashCanvas.addText("PRESS FIRE","beyaz");
      crashCanvas.addText("TO RESTART LEVEL","beyaz");
      crashCanvas.repaint();
      crashCanvas.setNextDisplay(this);
      crashCanvas.setState(0);
      crashCanvas.waitForClose();
      crashCanvas = null;
    }
    
    // The clamp keeps splitDigits output to digits only, so each piece is a valid index into
    // digitImages.
    if(score < 0) score = 0;
    String scoreDigits[] = splitDigits(score);
    int scoreDigitsWidth = 0;
    for (int e = 0; e < scoreDigits.length; e++) 
    {
      
      g.drawImage(digitImages[Integer.parseInt(scoreDigits[e])], 9 + scoreDigitsWidth, canvasHeigth - 13, 0);
      scoreDigitsWidth += (digitImages[Integer.parseInt(scoreDigits[e])]).getWidth();
    }
    String lifeDigits[] = splitDigits(lives);
    int lifeDigitsWidth = 0;
    for (int e = 0; e < lifeDigits.length; e++)
    {
      g.drawImage(digitImages[Integer.parseInt(lifeDigits[e])], canvasWidth/2 + 10 + lifeDigitsWidth, canvasHeigth - 13, 0);
      lifeDigitsWidth += (digitImages[Integer.parseInt(lifeDigits[e])]).getWidth();
    }
    g.drawImage(JBManager.getInstance().getTextImage("Life","10x10-beyaz"), canvasWidth/2 - 10, canvasHeigth - 13, 0);
    if (driving && (!timeFrozen))
    {
      // Seconds left are completeTime minus the whole seconds since startTime: 60 with 25 s
      // elapsed gives 35.
      remainingTime = completeTime - (System.currentTimeMillis() - startTime) / 1000;
    }
    // Running out of time costs a life but no points, and shows the same restart prompt.
    if (remainingTime < 0)
    {
      remainingTime = 0;
      
      lives--;
      if(lives == 0 ) gameOver = true;
      crashCanvas = new CrashCanvas(midlet);
      crashCanvas.addText("Time is up!","beyaz");
      crashCanvas.addText(" ","beyaz");
      crashCanvas.setState(1);
      crashCanvas.show();
      crashCanvas.addText("PLEASE WAIT","beyaz");
      midlet.b();
      midlet.d("restart");
      crashCanvas.removeTextFromEnd(1);
      crashCanvas.addText("PRESS FIRE","beyaz");
      crashCanvas.addText("TO RESTART LEVEL","beyaz");
      crashCanvas.repaint();
      crashCanvas.setNextDisplay(this);
      crashCanvas.setState(0);
      crashCanvas.waitForClose();
      crashCanvas = null;
    }
    // The cast drops the fraction, so 34.7 seconds shows as 34.
    int secondsLeft = (int) remainingTime;
    String timeDigits[] = splitDigits(secondsLeft);
    int timeDigitsWidth = 0;
    for (int q = 0; q < timeDigits.length; q++)
    {
      g.drawImage(digitImages[Integer.parseInt(timeDigits[q])],(20 + timeDigitsWidth), 5, 0);
      timeDigitsWidth += (digitImages[Integer.parseInt(timeDigits[q])]).getWidth();
    }
    // A pixel-level overlap is needed first; checkParked then requires the centres to line up.
    if (carSprite.collidesWith(parkingSpot, true))
    {
      if (checkParked())
      {
        parked = true;
      }
    }
    if (myCar.getSpeed() != 0.0)
    {
      // While moving, the arrow is rotated toward the spot and centred on the car again.
      arrowSprite.setImage(rotateImage_img(arrowImage, arrowAngle()),
      arrowImage.getWidth(), arrowImage.getHeight());
      arrowSprite.setPosition(carSprite.getX() + carSprite.getWidth() / 2 - arrowSprite.getWidth() / 2, carSprite.getY() + carSprite.getHeight() / 2 - arrowSprite.getHeight() / 2);
    }
    
    flushGraphics();
  }
  
  /**
   * Redraws carSprite from carImage rotated by myCar.direction degrees, keeping the source size as
   * the frame size.
   */
  public void setCarVision()
  {
    carSprite.setImage(rotateImage_img(carImage, myCar.direction),
    carImage.getWidth(), carImage.getHeight());
  }
  
  public void keyPressed(int keyCode)
  {
    // Works on adapted codes: -202 or 209 opens the pause menu, 201 picks the follow camera and
    // 203 the free one.
    int adaptedKey = KeyCodeAdapter.getInstance().adoptKeyCode(keyCode);
    if(adaptedKey == -202 || adaptedKey == 209)
    {
      midlet.openPauseMenu();
    }
    if (adaptedKey == 201)
    {
      Camera.getInstance().setCameraType(Camera.CAMERA_TYPE__FOLLOW);
    }
    if (adaptedKey == 203)
    {
      Camera.getInstance().setCameraType(Camera.CAMERA_TYPE__FREE);
    }
    // With the follow camera, cameraPanned is set once per level; prepareLevel resets it.
    if ((Camera.getInstance().getCameraType() == Camera.CAMERA_TYPE__FOLLOW)
    && (adaptedKey == 225 || adaptedKey == 205) && (!cameraPanned))
    {
      cameraPanned = true;
    }
  }
  
  /**
   * Counts as parked when the Manhattan distance between the car centre and the spot centre is
   * under 5: dx 3 and dy 1 gives 4 and passes, while dx 3 and dy 2 gives 5 and fails.
   */
  public boolean checkParked()
  {
    int pSpotCenterX = parkingSpot.getX() + parkingSpot.getWidth() / 2;
    int pSpotCenterY = parkingSpot.getY() + parkingSpot.getHeight() / 2;
    int carCenterX = carSprite.getX() + carSprite.getWidth() / 2;
    int carCenterY = carSprite.getY() + carSprite.getHeight() / 2;
    int diff = Math.abs(pSpotCenterX - carCenterX) + Math.abs(pSpotCenterY - carCenterY);
    if (diff < 5)
    {
      return true;
    }
    return false;
  }
  
  public void levelLastCheck()
  {}
  
  /**
   * Drops references to level objects and images so they can be collected, and clears the
   * ImageHandler buffer.
   */
  public void clearAll()
  {
    obstacleLayer = null;
    crashImage = null;
    crashSprite = null;
    parkAnimTimer = null;
    carSprite = null;
    parkingSpot = null;
    evlerMevlerSprites = null;
    carSprites = null;
    barrierSprites = null;
    seritTiledLayers = null;
    crashSprite = null;
    backgroundLayer = null;
    carImage = null;
    myCar = null;
    level = null;
    layerManager = null;
    parkAreaImages = null;
    crashImage = null;
    timeLogo = null;
    menuImage = null;
    digitImages = null;
    ImageHandler.getInstance().clearImageBuffer();
  }
  
  /**
   * Angle in whole degrees of the vector from the spot centre to the car centre, with y growing
   * downward as on screen.
   */
  private int arrowAngle()
  {
    double angleRad = atan(carSprite.getY() + carSprite.getHeight() / 2 - (parkingSpot.getY() + parkingSpot.getHeight() / 2), carSprite.getX() + carSprite.getWidth() / 2 - (parkingSpot.getX() + parkingSpot.getWidth() / 2));
    int angle = (int) Math.toDegrees(angleRad);
    return angle;
  }
  
  // Approximate atan2 built around pi/4 and 3*pi/4
  public static double atan(double y, double x)
  {
    double angle;
    double abs_y = Math.abs(y);
    if (x >= 0)
    {
      // For x >= 0 the result is pi/4 times (1 - r), with r = (x - |y|) / (x + |y|): (1,0) gives
      // 0, x = |y| gives pi/4 and (0,1) gives pi/2.
      angle = 0.7853981633974483 - 0.7853981633974483 * ((x - abs_y) / (x + abs_y));
    }
    else
    {
      // For x < 0 the result is 3pi/4 - pi/4 times r, with r = (x + |y|) / (|y| - x): (-1,0) gives
      // pi, and x = -|y| gives 3pi/4.
      angle = 2.356194490192345 - 0.7853981633974483 * ((x + abs_y) / (abs_y - x));
    }
    // A negative y mirrors the angle below the x axis.
    if (y < 0)
      return (-angle);
    return angle;
  }
  
  // Rotates the image about its centre using 8-bit fixed-point stepping
  static public Image rotateImage_img(Image pSrc, float angle)
  {
    // Each destination pixel is mapped back to a nearest source pixel; the output keeps the source
    // size, so rotated corners are cut off.
    int width = pSrc.getWidth();
    int height = pSrc.getHeight();
    
    int rotatePixels[] = new int[width * height];
    pSrc.getRGB(rotatePixels, 0, width, 0, 0, width, height);
    
    int destPixels[] = new int[width * height];
    
    float sine = (float) Math.sin(angle * Math.PI / 180);
    float cosin = (float) Math.cos(angle * Math.PI / 180);
    
    // Source centres are in 8.8 fixed point: a width of 40 gives SRCXM = 20 << 8 = 5120.
    int SRCXM = width >> 1 << 8;
    int DSTXM = width >> 1;
    int SRCYM = height >> 1 << 8;
    
    int yr = -(height >> 1);
    
    // Sine and cosine scaled by 256; at 90 degrees SIN is 256, and COS truncates to 0.
    int SIN = (int) (sine * 256);
    int COS = (int) (cosin * 256);
    for (int y = 0; y < height; ++y)
    {
      int destPoint = y * width;
      // Source coordinates for the first pixel of the row, x = -width/2 and y = yr, rotated and
      // moved to the source centre.
      int xs = yr * SIN - DSTXM * COS + SRCXM;
      int ys = yr * COS + DSTXM * SIN + SRCYM;
      for (int x = 0; x < width; ++x)
      {
        int xt = xs >> 8;
        int yt = ys >> 8;
        // Coordinates outside the image are clamped to the edge, so border pixels fill the
        // corners.
        if(xt < 0) xt=0;
        if(yt < 0) yt=0;
        
        if(xt > width-1) xt = width-1;
        if(yt > height-1) yt = height-1;
        
        destPixels[destPoint++] = rotatePixels[xt + yt * width];
        // Moving one pixel right in the destination moves the source point by (COS, -SIN).
        xs += COS;
        ys -= SIN;
      }
      ++yr;
    }
    // The true flag keeps the alpha channel, so transparent areas stay transparent.
    return Image.createRGBImage(destPixels, width, height, true);
  }
  
  /**
   * Loads a level into layerManager; firstTime loads the shared assets as well. Either way it
   * starts the generators, creates the player car and timers, and resets the counters.
   */
  public void prepareLevel(boolean firstTime) throws IOException
  {
    carImage = Image.createImage("/res/car" + level.getMyCarType() + ".png");
    
    if (firstTime)
    {
      System.gc();
      obstacleLayer = new TiledLayer(30, 30, ImageHandler.getInstance().getImage("/res/engelTile.png"), 30, 30);
      for (int i = 0; i < level.tileMap.length; i++)
      {
        // Cell i maps to column i % 30 and row i / 30, so 65 goes to (5, 2). level.tileMap must hold
        // at most 900 entries to fit the 30x30 grid.
        int TileNumX = i % 30;
        int TileNumY = (i - TileNumX) / 30;
        obstacleLayer.setCell(TileNumX, TileNumY, level.tileMap[i]);
      }
      timeLogo = Image.createImage("/res/timeLogo.png");
      menuImage = Image.createImage("/res/menu.png");
      digitImages = new Image[10];
      for (int i = 0; i < 10; i++)
      {
        digitImages[i] = JBManager.getInstance().getTextImage(""+i, "10x10-beyaz");
      }
      arrowImage = Image.createImage("/res/arrow.png");
      arrowSprite = new Sprite(arrowImage);
      
      crashImage = level.getCrashImage();
      crashSprite = new Sprite(crashImage, 41, 29);
      parkAreaImages = level.getParkAreaImage();
      Image backgroundImage = level.getLevelBackResim();
      // One tile more than fits, so the tiling covers the whole game area: a 500 px level with 64
      // px tiles gives 7 + 1 = 8 columns.
      int widthOfBck = level.getGameWidth() / backgroundImage.getWidth() + 1;
      int heightOfBck = level.getGameHeigth() / backgroundImage.getHeight() + 1;
      backgroundLayer = new TiledLayer(widthOfBck, heightOfBck, backgroundImage, backgroundImage.getWidth(), backgroundImage.getHeight());
      backgroundLayer.fillCells(0, 0, widthOfBck, heightOfBck, 1);
      parkingSpot = new Sprite(parkAreaImages[0]);
      evlerMevlerSprites = level.getEvlerMevlerSprites();
    }
    // The guide arrow is hidden on level 14 only.
    if(levelNumber!=14)
      arrowSprite.setVisible(true);
    else
      arrowSprite.setVisible(false);
    Camera.getInstance().setCameraType(Camera.CAMERA_TYPE__FOLLOW);
    // The camera view leaves out the 15 px bottom bar.
    Camera.getInstance().setSize(canvasWidth, canvasHeigth - 15);
    cameraPanned = false;
    
    carSprites = level.getCarSprites();
    barrierSprites = level.getBarrierSprites();
    if (seritTiledLayers == null)
    {
      seritTiledLayers = level.getSeritTiledLayers();
    }
    parkingSpot.setPosition(level.getPerfParkX(), level.getPerfParkY());
    carSprite = new Sprite(carImage);
    // Field [3] of each car entry picks the image /res/carN.png, and the other fields go to
    // MovingCar; each generator starts at once with the shared layerManager.
    carInfo = level.movingCarTable;
    carGenerators = new MovingUnitGenerator[carInfo.size()];
    for (int i = 0; i < carInfo.size(); i++)
    {
      int[] miniInfoArray = (int[]) carInfo.get("" + i);
      Image miniCarImage = ImageHandler.getInstance().getImage("/res/car" + miniInfoArray[3] + ".png");
      MovingCar movingCar = new MovingCar(miniCarImage, miniInfoArray[2], miniInfoArray[4], miniInfoArray[0], miniInfoArray[1], miniInfoArray[5]);
      MovingUnitGenerator movingCarGenerator = new MovingUnitGenerator(movingCar, layerManager);
      carGenerators[i] = movingCarGenerator;
      carGenerators[i].start();
    }
    pedestrianInfo = level.pedestrianTable;
    pedestrianGenerators = new MovingUnitGenerator[pedestrianInfo.size()];
    for (int i = 0; i < pedestrianInfo.size(); i++)
    {
      int[] miniInfoArray = (int[]) pedestrianInfo.get("" + i);
      // For pedestrians, field [5] picks the /res/pedestrianN.png image.
      Image miniPedestrianImage = ImageHandler.getInstance().getImage("/res/pedestrian" + miniInfoArray[5] + ".png");
      Pedestrian pedestrian = new Pedestrian(miniPedestrianImage, miniInfoArray[8], miniInfoArray[9], miniInfoArray[4], miniInfoArray[6], miniInfoArray[0], miniInfoArray[1], miniInfoArray[2], miniInfoArray[3], miniInfoArray[7]);
      MovingUnitGenerator pedestrianGenerator = new MovingUnitGenerator(pedestrian, layerManager);
      pedestrianGenerators[i] = pedestrianGenerator;
      pedestrianGenerators[i].start();
    }
    // The arrow, crash, player car and spot go in first, so they paint above all scenery; the
    // background goes in last, at the bottom.
    layerManager.append(arrowSprite);
    layerManager.append(crashSprite);
    layerManager.append(carSprite);
    layerManager.append(parkingSpot);
    if (levelNumber != 8)
    {
      for(int i = evlerMevlerSprites.length - 1; i >= 0; i--)
      {
        layerManager.append(evlerMevlerSprites[i]);
      }
      for (int i = 0; i < carSprites.length; i++)
      {
        layerManager.append(carSprites[i]);
      }
      for (int i = 0; i < barrierSprites.length; i++)
      {
        layerManager.append(barrierSprites[i]);
      }
      layerManager.append(obstacleLayer);
      for (int i = 0; i < seritTiledLayers.length; i++)
      {
        layerManager.append(seritTiledLayers[i]);
      }
      layerManager.append(backgroundLayer);
    }
    // Level 8 puts barriers above the buildings; other levels put them below the parked cars.
    if (levelNumber == 8)
    {
      for (int i = 0; i < barrierSprites.length; i++)
      {
        layerManager.append(barrierSprites[i]);
      }
      for(int i = evlerMevlerSprites.length - 1; i >= 0; i--)
      {
        layerManager.append(evlerMevlerSprites[i]);
      }
      for (int i = 0; i < carSprites.length; i++)
      {
        layerManager.append(carSprites[i]);
      }
      layerManager.append(obstacleLayer);
      for (int i = 0; i < seritTiledLayers.length; i++)
      {
        layerManager.append(seritTiledLayers[i]);
      }
      layerManager.append(backgroundLayer);
    }
    System.gc();
    crashShowing = false;
    maxCrash = level.getMaxCrash();
    crashSprite.setVisible(false);
    myCar = new MyCar(this, level.getCarStartX(), level.getCarStartY(), level.getCarStartDirection(), level);
    // Fresh timers, because a park or game over cancels the old ones.
    parkAnimTimer = new Timer();
    crashAnimTimer = new Timer();
    CollisionDetector.getInstance().frontCrashes = 0;
    CollisionDetector.getInstance().sideScrapes = 0;
    completeTime = level.getCompleteTime();
    carSprite.setPosition(myCar.carX, myCar.carY);
    parked = false;
    // The arrow is placed and aimed now, so it shows before the car first moves.
    arrowSprite.setPosition(carSprite.getX() + carSprite.getWidth() / 2 - arrowSprite.getWidth() / 2,carSprite.getY() + carSprite.getHeight() / 2 - arrowSprite.getHeight() / 2);
    arrowSprite.setImage(rotateImage_img(arrowImage, arrowAngle()),arrowImage.getWidth(), arrowImage.getHeight());
    Camera.getInstance().setCameraType(Camera.CAMERA_TYPE__FOLLOW);
    remainingTime = completeTime;
    // Cycles the parking area frames back and forth
    parkAnimTimer.schedule(new TimerTask()
    {
      private int index = 0;
      private int increment = 1;
      
      public void run()
      {
        // The index runs 0,1,2,1,0,1,2 and so on, one step every 125 ms, so parkAreaImages needs
        // at least three frames.
        parkingSpot.setImage(parkAreaImages[index], parkAreaImages[index].getWidth(),parkAreaImages[index].getHeight());
        index = index + increment;
        if (index + increment == 3)
        {
          increment = -increment;
        }
        if (index + increment == -1)
        {
          increment = -increment;
        }
      }
    }, 0, 125);
    timeFrozen = false;
    // Reading the key states here clears any key presses latched while the level was loading.
    getKeyStates();
  }
  
  private GameOncesiSonrasiScreen storyScreen;
  private LevelOncesiScreen levelIntroScreen;
  CrashCanvas crashCanvas;
  
  private Vector endTextWords;
  
  /**
   * Recreated on each prepareLevel; the parked branch cancels and nulls both.
   */
  Timer parkAnimTimer, crashAnimTimer;
  Image[] parkAreaImages, controlImages;
  private Image timeLogo;
  private Image menuImage;
  private Image[] digitImages;
  private Image arrowImage;
  private Image crashImage;
  private Sprite arrowSprite;
  public int canvasWidth, canvasHeigth;
  
  /**
   * Times are in seconds; completeTime comes from the level and remainingTime is shown on the HUD.
   */
  double remainingTime, completeTime, startTime;
  boolean driving, timeFrozen = false;
  /**
   * drawScreen sets parked and the run loop acts on it; while crashShowing is true the crash
   * animation is scheduled.
   */
  boolean parked, crashShowing;
  
  /**
   * Lives start at 20; score is kept at 0 or above before it is drawn.
   */
  int lives, score;
  
  /**
   * Set when lives reach 0; the run loop checks it after drawScreen.
   */
  boolean gameOver;
}
