/*
 * Opens the game in a desktop window whose size comes from Constants, cast from float to whole
 * pixels.
 */
package com.renmerel.journeyofearth.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.renmerel.journeyofearth.Constants;
import com.renmerel.journeyofearth.Ironman;

public class DesktopLauncher {
    public static void main(String[] args) {
        // Every setting other than the windowed size keeps the backend's default.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode((int) Constants.WindowWidth, (int) Constants.WindowHeight);
        // null selects the desktop stand-ins for the platform services.
        new Lwjgl3Application(new Ironman(null), config);
    }
}
