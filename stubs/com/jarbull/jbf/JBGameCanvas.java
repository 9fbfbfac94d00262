package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Stand-in for the maker's framework class of this name (the framework is not served anywhere):
 * a GameCanvas that keeps key events and whose field a stays true while the game may run.
 */
public abstract class JBGameCanvas extends GameCanvas {

    protected boolean a = true;

    public JBGameCanvas() {
        super(false);
    }

    public void stopProcessing() {
        a = false;
    }
}
