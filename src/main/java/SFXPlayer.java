/*
 * Plays two MIDI effects from /res/sfx/1.mid and /res/sfx/2.mid, one Player per effect id cached
 * in a shared table. open() must run before playEffect does anything, and close() releases the
 * players and streams and blocks playback until the next open(). Any request within 250 ms of the
 * last start is dropped, and starting one effect stops the others.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SFXPlayer {

    /**
     * An effect id n reads file n.mid and uses stream slot n - 1.
     */
    public static final int SOUND_EFFECT__ENGINE_START = 1;
    public static final int SOUND_EFFECT__CAR_CRASH = 2;
    /**
     * Static, so the players are shared by every SFXPlayer and keyed by the id as a string.
     */
    private static Hashtable players = new Hashtable();
    private static long lastPlayTime = 0;
    private InputStream[] streams;
    private boolean opened = false;
    private VolumeControl volumeControl;
    private int volume = 100;

    SFXPlayer() {
    }

    public static SFXPlayer getInstance() {
        return SFXPlayerHolder.get();
    }

    /**
     * Players are created right away, from id 2 down to 1, rather than on first play.
     */
    public void open() {
        streams = new InputStream[2];
        for (int i = streams.length - 1; i >= 0; i--) {
            streams[i] = getClass().getResourceAsStream("/res/sfx/" + (i + 1) + ".mid");
            getPlayer(i + 1);
        }

        opened = true;
    }

    public void close() {
        for (Enumeration en = players.elements(); en.hasMoreElements();) {
            ((Player) en.nextElement()).close();
        }
        for (int i = 0; streams != null && i < streams.length; i++) {
            try {
                streams[i].close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        streams = null;
        players.clear();
        opened = false;
    }

    private Player getPlayer(int id) {
        Player player;
        // A player that fails to create is not cached, so null is returned and the next call tries
        // again.
        if ((player = (Player) players.get(Integer.toString(id))) == null) {
            try {
                player = Manager.createPlayer(streams[id - 1], "audio/midi");
                players.put(Integer.toString(id), player);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return player;
    }

    public void playEffect(int id) {
        if (!opened) {
            return;
        }
        // The 250 ms gap holds across all ids; the absolute value also covers a clock that moves
        // backwards.
        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 250) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();
        Player player = getPlayer(id);
        try {
            // Other effects that are playing are deallocated so that only one sounds at a time.
            for (Enumeration en = players.elements(); en.hasMoreElements();) {
                Player p;
                if ((p = (Player) en.nextElement()) != player && p.getState() == Player.STARTED) {
                    p.deallocate();
                }
            }
            // An effect already playing is left to finish instead of being restarted.
            if (player.getState() == Player.STARTED) {
                return;
            }
            player.realize();
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(volume);
            }
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clamped to 0 to 100; the level is applied at the next effect start.
     */
    public void setVolume(int i) {
        if (i < 0) {
            volume = 0;
            return;
        } else if (i > 100) {
            volume = 100;
            return;
        }
        volume = i;
    }
}
