package com.jarbull.jbf;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the maker's framework class of this name (the framework is not served anywhere):
 * the game and menu settings kept in RMS, text drawn into images, and the actions the game posts.
 */
public class JBManager {

    private static JBManager instance;
    public JBSettings gameSettings;
    public JBSettings menuSettings;
    JBMIDlet midlet;

    private JBManager() {
        gameSettings = new JBSettings("gameSettings");
        menuSettings = new JBSettings("menuSettings");
        if (menuSettings.get("M2-vibration") == null) {
            menuSettings.putAndSave("M2-vibration", "ON");
        }
        if (menuSettings.get("M2-sfx") == null) {
            menuSettings.putAndSave("M2-sfx", "ON");
        }
    }

    public static synchronized JBManager getInstance() {
        if (instance == null) {
            instance = new JBManager();
        }
        return instance;
    }

    /**
     * The text in white, its brightness as its opacity, so it can be drawn over any background.
     */
    public Image getTextImage(String text, String font) {
        Font face = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int width = Math.max(1, face.stringWidth(text));
        int height = face.getHeight();
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.setFont(face);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((pixels[i] & 0xFF) << 24) | 0xFFFFFF;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    public void addAction(JBAction action) {
        if (action.id.equals("TOP:T0")) {
            midlet.showTopScores();
        } else if (action.id.equals("clearti")) {
            midlet.showMainMenu();
        }
    }
}
