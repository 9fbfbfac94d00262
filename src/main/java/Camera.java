/**
 * Single shared instance holding the view window that updateView passes to the game's view on
 * every call.
 */
public class Camera {

    public final static int CAMERA_TYPE__FREE = 0;
    public final static int CAMERA_TYPE__FOLLOW = 1;

    private static final Camera INSTANCE = new Camera();
    private int cameraType;
    public int x = 0, y = 0, width = 0, height = 0;

    private Camera() {
    }

    public static Camera getInstance() {
        return INSTANCE;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCameraType(int cameraType) {
        setCameraType(cameraType, null);
    }

    public void setCameraType(int cameraType, MyCar car ) {
        this.cameraType = cameraType;  
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * In FOLLOW mode the window is centred on the car's middle and clamped to the level. Example:
     * width 176, game width 500 and car middle 100 give x = 100 - 88 = 12. A car middle of 450 is
     * past 412, so x = 500 - 176 = 324. In FREE mode x and y keep their setPosition values.
     */
    public void updateView(ParkingGameCanvas canvas) {
        if (cameraType == CAMERA_TYPE__FOLLOW) {
            // A level no wider than the window pins x to 0.
            if (canvas.myCar.getCarX() + canvas.carSprite.getWidth() / 2 < width / 2 || canvas.level.getGameWidth() <= width) {
                x = 0;
            } else if (canvas.myCar.getCarX() + canvas.carSprite.getWidth() / 2 > (canvas.level.getGameWidth() - width / 2)) {
                x = canvas.level.getGameWidth() - width;
            } else {
                x = canvas.myCar.getCarX() + canvas.carSprite.getWidth() / 2 - width / 2;
            }

            if (canvas.myCar.getCarY() + canvas.carSprite.getHeight() / 2 < height / 2 || canvas.level.getGameHeigth() <= height) {
                y = 0;
            } else if (canvas.myCar.getCarY() + canvas.carSprite.getHeight() / 2 > (canvas.level.getGameHeigth() - height / 2)) {
                y = canvas.level.getGameHeigth() - height;
            } else {
                y = canvas.myCar.getCarY() + canvas.carSprite.getHeight() / 2 - height / 2;
            }
        }

        canvas.layerManager.setViewWindow(x, y, width, height);
    }
}
