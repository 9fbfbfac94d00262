/*
 * Spawns copies of one template car or pedestrian at a fixed interval on its own thread. A
 * constructor copies the template's settings, and each run pass builds a fresh unit from them,
 * hands it to MovingUnitHolder, which starts the unit's thread, and inserts it into the shared
 * LayerManager. The template itself is never added by this class.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public class MovingUnitGenerator implements Runnable {

    /**
     * Chooses which field group run uses: the car fields when true, the pedestrian fields when
     * false; the other group stays at zero or null.
     */
    private boolean isCar;
    private volatile boolean running = true;
    boolean paused = false;
    private Thread thread;
    /**
     * Serves both as the spawn interval in milliseconds and as the delay value handed to every
     * spawned unit.
     */
    private int delay;
    private LayerManager layerManager;
    //car
    private int carStartX;
    private int carStartY;
    private int carSpeed;
    private int carAngle;
    //ped
    private int pedStartX;
    private int pedStartY;
    private int pedSpeed;
    private int pedAngle;

    private int pedBoundX; //x siniri
    private int pedBoundY; //y siniri

    private int pedFrameWidth;
    private int pedFrameHeight;
    private Image carImage;
    private Image pedImage;

    public MovingUnitGenerator(MovingCar car, LayerManager layerManager) {
        isCar = true; //arabaysa true
        this.layerManager = layerManager;

        delay = car.delay; //car delay

        carAngle = car.angle; //car angle
        carSpeed = car.speed; //car speed
        carStartX = car.startX; //car startx
        carStartY = car.startY; //car starty

        carImage = car.image;

    }

    public MovingUnitGenerator(Pedestrian pedestrian, LayerManager layerManager) {
        isCar = false; //yayaysa false

        this.layerManager = layerManager;

        delay = pedestrian.delay; //ped delay

        pedAngle = pedestrian.direction; //ped angle
        pedSpeed = pedestrian.speed; //ped speed
        pedStartX = pedestrian.startX; //ped startx
        pedStartY = pedestrian.startY; //ped starty

        pedBoundX = pedestrian.extentX;
        pedBoundY = pedestrian.extentY;

        pedImage = pedestrian.image;

        pedFrameHeight = pedestrian.frameHeight;
        pedFrameWidth = pedestrian.frameWidth;
    }

    public void generateCar() { //sprite uretiyor
        //run calistikca bu metot surekli cagriliyor
        //Car sprite'ini uret.

        MovingCar car = new MovingCar(carImage, carAngle, carSpeed, carStartX, carStartY, delay);

        MovingUnitHolder.getInstance().addCar(car); //üreteçte ki sprit'ı MovingUnitHolder'a gönderiyor
        // Index 0 puts the new car in front of every layer already in the manager, so later spawns
        // draw over earlier ones.
        layerManager.insert(car, 0);
    }

    public void generatePedestrian() {
        Pedestrian ped = new Pedestrian(pedImage, pedFrameWidth, pedFrameHeight, pedAngle, pedSpeed, pedStartX, pedStartY, pedBoundX, pedBoundY, delay);
        MovingUnitHolder.getInstance().addPedestrian(ped);
        layerManager.insert(ped, 0);
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void kill() {
        // Stops the loop once the current sleep ends; units already spawned keep running until the
        // holder kills them.
        running = false;
    }

    public void waitForClose() {
        try {
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        while (running) {
            // The first unit appears at once, before any sleep; pausing skips spawning but the
            // loop still sleeps, so resuming waits at most one interval.
            if (!paused) {
                if (isCar) {
                    generateCar();
                } else {
                    generatePedestrian();
                }
            }

            try {
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
