/*
 * Singleton holding persistent counters and audio settings. The constructor loads them once from
 * the preferences store. Callers edit the public fields directly, and nothing reaches storage
 * until save writes every field back and flushes.
 */
package com.renmerel.journeyofearth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Preff {
    private static Preff instance;
    private Preferences prefs;
    public int novaPoints;
    public int speedPoints;
    public int slowPoints;
    public int points;
    public int topscore;
    public boolean soundSetting;
    public boolean musicSetting;

    private Preff() {
        prefs = Gdx.app.getPreferences("ironman");
        load();
    }

    public static Preff get() {
        if (instance == null) {
            instance = new Preff();
        }
        return instance;
    }

    private void load() {
        // Defaults used when no value is stored: three of each point kind, zero points and top
        // score, and sound and music on.
        novaPoints   = prefs.getInteger("novaPoints",   3);
        speedPoints  = prefs.getInteger("speedPoints",  3);
        slowPoints   = prefs.getInteger("slowPoints",   3);
        points       = prefs.getInteger("points",       0);
        topscore     = prefs.getInteger("topscore",     0);
        soundSetting = prefs.getBoolean("soundSetting", true);
        musicSetting = prefs.getBoolean("musicSetting", true);
    }

    public void save() {
        prefs.putInteger("novaPoints",   novaPoints);
        prefs.putInteger("speedPoints",  speedPoints);
        prefs.putInteger("slowPoints",   slowPoints);
        prefs.putInteger("points",       points);
        prefs.putInteger("topscore",     topscore);
        prefs.putBoolean("soundSetting", soundSetting);
        prefs.putBoolean("musicSetting", musicSetting);

        // Without flush the puts stay in memory only.
        prefs.flush();
    }
}
