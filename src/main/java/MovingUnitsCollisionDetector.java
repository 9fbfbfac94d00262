/*
 * Checks the player sprite for a pixel-level overlap with each registered moving car, then each
 * pedestrian, and reacts to the first hit only. A hit costs a life and score, shows a CrashCanvas
 * with status text, calls back into the midlet, and blocks until that canvas finishes before
 * returning.
 */
import javax.microedition.lcdui.game.Sprite;

public class MovingUnitsCollisionDetector {

    /**
     * One shared detector; its hit counters persist across calls until reset.
     */
    private static MovingUnitsCollisionDetector instance = new MovingUnitsCollisionDetector();
    private CrashCanvas crashCanvas;
    /**
     * Counts hits per kind; in the shown code they are only incremented here and cleared by reset.
     */
    private int pedestrianHits;
    private int carHits;

    public static MovingUnitsCollisionDetector getInstance() {
        return instance;
    }

    public void detect(Sprite player, ParkingGameMidlet midlet, ParkingGameCanvas canvas) { //Carpisma kontrolu, midlet ile oyun bildirimlerini ekranda gosteriyoruz

        for (int i = 0; i < MovingUnitHolder.getInstance().cars.size(); i++) {
            if (player.collidesWith((MovingCar) MovingUnitHolder.getInstance().cars.elementAt(i), true)) { // player bir araba ile piksel seviyesinde cakisiyorsa true doner
					// Each hit takes one from lives and 350 from score; gameOver is set only when lives
					// reaches exactly 0.
					canvas.lives--;
					canvas.score-=350;
					if (canvas.lives == 0)
						canvas.gameOver=true;
					
                    crashCanvas = new CrashCanvas(midlet); //Çarpışma kontrolu, oyun bildirimi vermek icin yonleniyoruz ekrana
                    carHits++;
                    crashCanvas.addText("YOU HIT A MOVING CAR!", "beyaz");
                    crashCanvas.addText(" ", "beyaz");
                    crashCanvas.setState(1);
                    crashCanvas.show();
                    // PLEASE WAIT stays on screen while the midlet calls below run;
                    // removeTextFromEnd(1) then drops just that line, keeping the hit message and
                    // blank line above the new prompt.
                    crashCanvas.addText("PLEASE WAIT", "beyaz");
                    midlet.b(); 
                    midlet.d("restart"); //yukardaki if koşulunda bir araba ile temas olduysa bu işlemleri yapar
                    crashCanvas.removeTextFromEnd(1);
                    crashCanvas.addText("PRESS FIRE", "beyaz");
                    crashCanvas.addText("TO RESTART LEVEL", "beyaz");
                    crashCanvas.repaint();
                    // The crash screen is pointed back at the game canvas only after the restart
                    // calls, and waitForClose makes detect block until that screen's thread ends.
                    crashCanvas.setNextDisplay(canvas);
                    crashCanvas.setState(0);
                    crashCanvas.waitForClose();
                   
                    crashCanvas = null;
                    // Returning right after the first hit means at most one crash is handled per
                    // call, and pedestrians are not checked once a car hit is found.
                    return;
               
            }
        }
        
        
        for (int i = 0; i < MovingUnitHolder.getInstance().pedestrians.size(); i++) {
            if (player.collidesWith((Pedestrian) MovingUnitHolder.getInstance().pedestrians.elementAt(i), true)) { // player bir yaya ile cakistigi an true doner
					canvas.lives--;
					canvas.score-=350;
					if (canvas.lives == 0)
						canvas.gameOver=true;
					
                    crashCanvas = new CrashCanvas(midlet); 
                    pedestrianHits++;
                    crashCanvas.addText("YOU HIT A PEDESTRIAN!", "beyaz");
                    crashCanvas.addText(" ", "beyaz");
                    crashCanvas.setState(1);
                    crashCanvas.show();
                    crashCanvas.addText("PLEASE WAIT", "beyaz");
                    midlet.b();
                    midlet.d("restart");
                    crashCanvas.removeTextFromEnd(1);
                    crashCanvas.addText("PRESS FIRE", "beyaz");
                    crashCanvas.addText("TO RESTART LEVEL", "beyaz");
                    crashCanvas.repaint();
                    crashCanvas.setNextDisplay(canvas);
                    crashCanvas.setState(0);
                    crashCanvas.waitForClose();
                 
                    crashCanvas = null;
                    return;
                
            }
        }
     
    }

    public void reset() {
        pedestrianHits = 0;
        carHits = 0;
    }
}
