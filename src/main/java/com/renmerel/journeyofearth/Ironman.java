/*
 * Top-level game class that picks service implementations, sets up shared systems and shows the
 * first screen. create turns off logging, catches the back key, disables depth testing, loads
 * audio settings and registers tween accessors before showing a LoadScreen. The four main screens
 * exist only after loadScreens is called. Both pause and dispose write preferences to storage.
 */
package com.renmerel.journeyofearth;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renmerel.journeyofearth.Objects.DynamicObject;
import com.renmerel.journeyofearth.Screens.BuyScreen;
import com.renmerel.journeyofearth.Screens.GameOver;
import com.renmerel.journeyofearth.Screens.GameScreen;
import com.renmerel.journeyofearth.Screens.LoadScreen;
import com.renmerel.journeyofearth.Screens.MainMenu;
import com.renmerel.journeyofearth.Services.ADServices;
import com.renmerel.journeyofearth.Services.DesktopADServices;
import com.renmerel.journeyofearth.Services.DesktopGoogleServices;
import com.renmerel.journeyofearth.Services.IGoogleServices;
import com.renmerel.journeyofearth.Tweens.CameraAccessor;
import com.renmerel.journeyofearth.Tweens.DynamicObjectAccessor;
import com.renmerel.journeyofearth.Tweens.SpriteAccessor;

public class Ironman extends Game {
    public static IGoogleServices googleServices;
    public static ADServices adsServices;

    public GameScreen gameScreen;
    public GameOver   gameOverScreen;
    public MainMenu   mainMenu;
    public BuyScreen  buyScreen;

    /**
     * A null argument selects the desktop stubs. Otherwise the one object is cast to both
     * interfaces, so it must implement both or a ClassCastException is thrown.
     */
    public Ironman(Object classGoogleServices) {
        if (classGoogleServices == null) {
            googleServices = new DesktopGoogleServices();
            adsServices    = new DesktopADServices();
        } else {
            googleServices = (IGoogleServices)classGoogleServices;
            adsServices = (ADServices) classGoogleServices;
        }
    }

    @Override
    public void create() {
        Gdx.app.setLogLevel(Application.LOG_NONE);
        Gdx.input.setCatchBackKey(true);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

        // Reads settings through Preff.get, so stored preferences are first loaded here.
        AudioManager.getInstance().init();

        // Tweens init
        Tween.registerAccessor(OrthographicCamera.class, new CameraAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(DynamicObject.class, new DynamicObjectAccessor());

        setScreen(new LoadScreen(this));
    }

    @Override
    public void render() {
        super.render();
        // Reset after each frame so the counter does not build up across frames.
        Resources.getInstance().batch.totalRenderCalls = 0;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void pause() {
        Preff.get().save();
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void loadScreens() {
        gameScreen = new GameScreen(this);
        mainMenu = new MainMenu(this);
        buyScreen = new BuyScreen(this);
        gameOverScreen = new GameOver(this);
    }

    private void disposeScreens() {
        // gameScreen stands in for all four screens because loadScreens assigns them together;
        // before loadScreens runs, nothing is disposed.
        if (gameScreen != null) {
            gameScreen.dispose();
            mainMenu.dispose();
            buyScreen.dispose();
            gameOverScreen.dispose();
        }
    }

    @Override
    public void dispose() {
        Preff.get().save();
        super.dispose();
        // Screens are disposed after super.dispose hides the current one, and shared resources go
        // last.
        disposeScreens();
        Resources.getInstance().dispose();
        Gdx.app.log("app", "disposing...");
    }
}
