package unnamed;

import javax.microedition.lcdui.Image;

/**
 * @description    Interface for all fonts that can render strings of text to an instance of Image.
 */
public interface Font {
    /**
     * Renders the whole string into one new Image.
     */
    public Image renderText(String text);
}
