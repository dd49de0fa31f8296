/*
 * Fixed values shared by the game: window size, a simulation step of one sixtieth of a second,
 * three cost values, and enums for game states and object kinds.
 */
package com.renmerel.journeyofearth;

public class Constants {
    public static final float WindowWidth  = 840;
    public static final float WindowHeight = 480;
    public static final float simulationStep = 1.0f/60.0f;
    public static final int novaCost = 15;
    public static final int speedCost = 35;
    public static final int slowCost = 5;

    public enum GameState {
        RUNNING,
        PAUSED,
        GAMEOVER,
        NEW
    }

    public enum Objects {
        Player,
        Rocket,
        Bom,
        Bonus,
    }
}
