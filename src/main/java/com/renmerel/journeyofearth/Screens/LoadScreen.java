/*
 * Displays a centred loading percentage while assets load. Each frame draws the progress and then
 * advances loading, so the number shown reflects the previous step. Once loading completes it
 * signs in to the game services, builds the other screens and switches to the main menu.
 */
package com.renmerel.journeyofearth.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.renmerel.journeyofearth.Ironman;
import com.renmerel.journeyofearth.Resources;
import com.renmerel.journeyofearth.Utils;

public class LoadScreen implements Screen {

    private Ironman game;
    private BitmapFont font;

    public LoadScreen(Ironman game) {

        this.game = game;
        Gdx.app.log("LoadScreen", "current: LoadScreen");
        font = new BitmapFont();
    }

    @Override
    public void render(float delta) {

        SpriteBatch batch = Resources.getInstance().batch;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        drawProgress(batch);
        // Sign-in and screen creation run only after loading reports completion, since the other
        // screens fetch loaded assets.
        if (Resources.getInstance().update()) {
            Gdx.app.log("LoadScreen", "switch to mainMenu");
            Ironman.googleServices.signIn();
            game.loadScreens();
            game.setScreen(game.mainMenu);
        }
    }

    private void drawProgress(SpriteBatch batch) {

        // Progress in 0..1 is truncated to a whole percent, for example 0.437 becomes 43.
        String progressString = Utils.createString("Loading: ",
                (int) (Resources.getInstance().getManager().getProgress() * 100), " %");
        GlyphLayout layout = new GlyphLayout(font, progressString);
        float width = layout.width;
        float height = layout.height;

        batch.begin();
        // The text is centred using the measured layout size; Gdx.graphics dimensions are
        // integers, so their halves are integer-divided.
        font.draw(batch, progressString,
                Gdx.graphics.getWidth() / 2 - width / 2,
                Gdx.graphics.getHeight() / 2 - height / 2);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

        // The font is released when this screen is hidden, not in dispose.
        font.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }
}
