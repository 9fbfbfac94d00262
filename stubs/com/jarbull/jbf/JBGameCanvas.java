package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Stand-in for the maker's framework class of this name (the framework is not served anywhere):
 * a GameCanvas that keeps key events and whose field a stays true while the game may run.
 * It keeps MIDP's rule for held keys, which MicroEmulator does not: getKeyStates() reads 0 while
 * the canvas is not shown, and a key that still reads as held when it is shown again (its release
 * went to another screen) counts as released until it has once read released or has been pressed
 * again on this canvas (the emulator asks getGameAction of every key event the canvas gets).
 */
public abstract class JBGameCanvas extends GameCanvas {

    protected boolean a = true;
    private int heldWhenShown;

    public JBGameCanvas() {
        super(false);
    }

    public void stopProcessing() {
        a = false;
    }

    protected synchronized void showNotify() {
        heldWhenShown = super.getKeyStates();
    }

    public synchronized int getKeyStates() {
        int keys = super.getKeyStates();
        heldWhenShown &= keys;
        return isShown() ? keys & ~heldWhenShown : 0;
    }

    public synchronized int getGameAction(int keyCode) {
        int action = super.getGameAction(keyCode);
        heldWhenShown &= ~(1 << action);
        return action;
    }
}
