/*
 * Keeps one shared registry of the moving cars and pedestrians that are alive. Adding a unit
 * starts its thread before storing it; removing one kills it, takes it out of the given
 * LayerManager and drops it from the list. checkBorders culls units that have left the play area,
 * and clearAll empties both lists.
 */
import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;

public class MovingUnitHolder {

    Vector cars = new Vector(); //Arabalari orgutleyen bir vektor
    Vector pedestrians = new Vector(); //Yayalari orgutleyen bir vektor
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same two lists.
     */
    private static MovingUnitHolder instance = new MovingUnitHolder();

    public static MovingUnitHolder getInstance() {
        return instance;
    }

    public void addCar(MovingCar car) { //Arabayi baslatip vektore ekliyor
        car.start();
        cars.addElement(car);
    }

    public void addPedestrian(Pedestrian ped) {
        ped.start();
        pedestrians.addElement(ped);
    }

    /**
     * The car must be in the list: if indexOf gives -1, elementAt throws before anything is
     * removed. kill only clears the car's flag, so its thread may still finish its current pass.
     */
    public void removeCar(MovingCar car, LayerManager lyr) { //arabayi sonlandiriyor, vektorden siliyor
        ((MovingCar) cars.elementAt(cars.indexOf(car))).kill();
        lyr.remove(((MovingCar) cars.elementAt(cars.indexOf(car))));
        cars.removeElementAt(cars.indexOf(car));
    }

    public void removePedestrian(Pedestrian ped, LayerManager lyr) {
        ((Pedestrian) pedestrians.elementAt(pedestrians.indexOf(ped))).kill();
        lyr.remove(((Pedestrian) pedestrians.elementAt(pedestrians.indexOf(ped))));
        pedestrians.removeElementAt(pedestrians.indexOf(ped));
    }

    public void removeAndCleanCars(LayerManager lyr) { //kayit edilen arabalari siler
        // Each unit is killed and taken off the layer first; the list is emptied only after the
        // loop, so indexes stay stable while it runs.
        for (int i = 0; i < cars.size(); i++) {
            System.out.println("Araba silindi");
            ((MovingCar) cars.elementAt(i)).kill();
            lyr.remove(((MovingCar) cars.elementAt(i)));
        }
        cars.removeAllElements();
    }

    public void removeAndCleanPedestrians(LayerManager lyr) {
        for (int i = 0; i < pedestrians.size(); i++) {
            System.out.println("Yaya silindi");
            ((Pedestrian) pedestrians.elementAt(i)).kill();
            lyr.remove(((Pedestrian) pedestrians.elementAt(i)));
        }
        pedestrians.removeAllElements();
    }

    public void checkBorders(LayerManager lyr, int maxX, int maxY) { //kenar kontrolu
        if (cars.size() != 0) {
            for (int i = 0; i < cars.size(); i++) {
                // A car is culled only when it is a full sprite size beyond an edge: with width 20
                // and maxX 240, it goes once x is below -20 or above 260.
                if (((MovingCar) cars.elementAt(i)).getX() < (0 - ((MovingCar) cars.elementAt(i)).getWidth()) //Buyukluk olculeri imageden aliniyor
                        || ((MovingCar) cars.elementAt(i)).getX() > (maxX + ((MovingCar) cars.elementAt(i)).getWidth())
                        || ((MovingCar) cars.elementAt(i)).getY() < (0 - ((MovingCar) cars.elementAt(i)).getHeight())
                        || ((MovingCar) cars.elementAt(i)).getY() > (maxY + ((MovingCar) cars.elementAt(i)).getHeight())) {
                    removeCar(((MovingCar) cars.elementAt(i)), lyr);
                    // Removal shifts the next car into slot i, so stepping back makes the loop
                    // test that slot again instead of skipping it.
                    i--;
                }
            }
        }

        if (pedestrians.size() != 0) {
            for (int i = 0; i < pedestrians.size(); i++) {
                // Pedestrians get no margin. Each is tested against its own extentY or extentX
                // according to its direction, 0, 90, 180 or 270; any other value never removes it.
                if ((((Pedestrian) pedestrians.elementAt(i)).direction == 0 && ((Pedestrian) pedestrians.elementAt(i)).getY() < ((Pedestrian) pedestrians.elementAt(i)).extentY)
                        || (((Pedestrian) pedestrians.elementAt(i)).direction == 180 && ((Pedestrian) pedestrians.elementAt(i)).getY() > ((Pedestrian) pedestrians.elementAt(i)).extentY)
                        || (((Pedestrian) pedestrians.elementAt(i)).direction == 90 && ((Pedestrian) pedestrians.elementAt(i)).getX() > ((Pedestrian) pedestrians.elementAt(i)).extentX)
                        || (((Pedestrian) pedestrians.elementAt(i)).direction == 270 && ((Pedestrian) pedestrians.elementAt(i)).getX() < ((Pedestrian) pedestrians.elementAt(i)).extentX)) {

                    removePedestrian(((Pedestrian) pedestrians.elementAt(i)), lyr);
                    i--;
                }
            }
        }
    }

    public void clearAll(LayerManager lyr) { //Arabalari ve yayalari tamamen siler
        // Cars are cleared before pedestrians; both lists end empty.
        removeAndCleanCars(lyr);
        removeAndCleanPedestrians(lyr);
    }
}
