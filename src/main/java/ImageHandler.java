/*
 * Caches loaded images by resource path in one shared Hashtable, so each path is read once until
 * clearImageBuffer empties the cache.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageHandler {
    private static final ImageHandler INSTANCE = new ImageHandler();
    private Hashtable images;

    private ImageHandler() {
        images = new Hashtable();
    }

    public static ImageHandler getInstance() {
        return INSTANCE;
    }

    public Image getImage(String key) {

        if(images.containsKey(key)) {
            return (Image) images.get(key);
        } else {
            try {
                Image image = Image.createImage(key);
                images.put(key, image);
                return image;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }

        }
    }

    public void clearImageBuffer() {
        images.clear();
    }
}
