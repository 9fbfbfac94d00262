package com.jarbull.jbf.util;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the maker's framework class of this name (the framework is not served anywhere):
 * turns the device's key codes into the codes the screens test.
 */
public class KeyCodeAdapter {

    private static final KeyCodeAdapter INSTANCE = new KeyCodeAdapter();
    private Canvas canvas;

    public static KeyCodeAdapter getInstance() {
        return INSTANCE;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public String getPlatformName() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform.toLowerCase();
    }

    /**
     * Left soft key -201, right soft key -202, number key n 200 + n, FIRE 225; any other code is
     * returned as it is.
     */
    public int adoptKeyCode(int keyCode) {
        if (keyCode == -6) {
            return -201;
        }
        if (keyCode == -7) {
            return -202;
        }
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        try {
            if (canvas != null && canvas.getGameAction(keyCode) == Canvas.FIRE) {
                return 225;
            }
        } catch (IllegalArgumentException ex) {
        }
        return keyCode;
    }
}
