/*
 * Builds the main, pause and settings menus and a top-score form on the first startApp, and sends
 * their commands to commandAction, which picks by screen and selected index. Starting a game calls
 * c(id), shows the canvas in a_2 and runs it on a new thread; the pause menu's last item stops
 * that canvas, joins its thread, then calls c().
 */
package com.jarbull.jbf;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the maker's framework class of this name (the framework is not served anywhere):
 * the main, settings, top-score and pause menus as plain lists, which call the game's entries and
 * run the canvas it hands over in a_2 on a thread of its own.
 */
public abstract class JBMIDlet extends MIDlet implements CommandListener {

    protected JBGameCanvas a_2;
    private Thread gameThread;
    private List mainMenu;
    private List pauseMenu;
    private List settingsMenu;
    private Form topScores;
    private Command back = new Command("Back", Command.BACK, 1);

    /** Starts a game; the id "continue" restores the saved progress. */
    protected abstract void c(String id);

    /** Pauses the game. */
    protected abstract void b();

    /** Resumes ("resume"), restarts ("restart") or skips ("skip") the level. */
    protected abstract void d(String id);

    /** Ends the game and saves its progress. */
    protected abstract void c();

    protected void startApp() {
        if (mainMenu == null) {
            JBManager.getInstance().midlet = this;
            mainMenu = new List("Menu", Choice.IMPLICIT,
                    new String[]{"New game", "Continue", "Settings", "Top scores", "Exit"}, null);
            pauseMenu = new List("Paused", Choice.IMPLICIT,
                    new String[]{"Resume", "Restart level", "Skip level", "Main menu"}, null);
            settingsMenu = new List("Settings", Choice.IMPLICIT);
            settingsMenu.addCommand(back);
            topScores = new Form("Top scores");
            topScores.addCommand(back);
            mainMenu.setCommandListener(this);
            pauseMenu.setCommandListener(this);
            settingsMenu.setCommandListener(this);
            topScores.setCommandListener(this);
            showMainMenu();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void openPauseMenu() {
        b();
        pauseMenu.setSelectedIndex(0, true);
        Display.getDisplay(this).setCurrent(pauseMenu);
    }

    void showMainMenu() {
        Display.getDisplay(this).setCurrent(mainMenu);
    }

    void showTopScores() {
        topScores.deleteAll();
        topScores.append("Last score: " + score("score:mylast") + "\n");
        topScores.append("Top score: " + score("score:mytop") + "\n");
        Display.getDisplay(this).setCurrent(topScores);
    }

    private String score(String key) {
        String value = JBManager.getInstance().gameSettings.get(key);
        return value == null ? "0" : value;
    }

    private void showSettings() {
        settingsMenu.deleteAll();
        settingsMenu.append("Vibration: " + JBManager.getInstance().menuSettings.get("M2-vibration"), null);
        settingsMenu.append("Sound effects: " + JBManager.getInstance().menuSettings.get("M2-sfx"), null);
        Display.getDisplay(this).setCurrent(settingsMenu);
    }

    private void startGame(String id) {
        c(id);
        Display.getDisplay(this).setCurrent(a_2);
        gameThread = new Thread((Runnable) a_2);
        gameThread.start();
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == back) {
            showMainMenu();
            return;
        }
        int item = ((List) screen).getSelectedIndex();
        if (screen == mainMenu) {
            if (item <= 1) {
                startGame(item == 0 ? "new" : "continue");
            } else if (item == 2) {
                showSettings();
            } else if (item == 3) {
                showTopScores();
            } else {
                destroyApp(true);
                notifyDestroyed();
            }
        } else if (screen == pauseMenu) {
            if (item == 3) {
                a_2.stopProcessing();
                try {
                    gameThread.join();
                } catch (InterruptedException ex) {
                }
                c();
                return;
            }
            d(item == 0 ? "resume" : item == 1 ? "restart" : "skip");
            Display.getDisplay(this).setCurrent(a_2);
        } else {
            String key = item == 0 ? "M2-vibration" : "M2-sfx";
            String value = JBManager.getInstance().menuSettings.get(key).equals("ON") ? "OFF" : "ON";
            JBManager.getInstance().menuSettings.putAndSave(key, value);
            showSettings();
        }
    }
}
