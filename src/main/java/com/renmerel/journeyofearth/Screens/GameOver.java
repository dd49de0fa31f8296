/*
 * A game-over screen that shows the last score and offers submit, replay and menu buttons. The
 * constructor sizes the viewport, fills the skin, and then builds the actors once from the world
 * size at that moment. setScore has to be called after construction to fill in the label and store
 * the value that the submit button sends to Ironman.googleServices. Rendering and resizing follow
 * the same background-then-stage pattern as the shop screen.
 */
package com.renmerel.journeyofearth.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.renmerel.journeyofearth.Ironman;
import com.renmerel.journeyofearth.Resources;

public class GameOver implements Screen {
    private Ironman game;
    private ExtendViewport viewport;
    private Stage stage;
    private Skin skin;
    private Sprite background;
    private Label scoreLabel;
    /**
     * Holds the value sent on submit; it stays 0 until setScore is called.
     */
    private int score;

    public GameOver(Ironman mainGame) {
        game = mainGame;
        viewport = new ExtendViewport(840, 480, 960, 640);
        // Run before building the stage so createStage lays out against the real world size.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage = new Stage(viewport, Resources.getInstance().batch);
        skin = new Skin();
        fillSkin();
        background = new Sprite(Resources.getInstance().getSprite("bg"));
        background.setSize(960, 640);
        // A lower alpha than the shop's 0.6, so the background is darker here.
        background.setAlpha(0.4f);
        createStage();
    }

    private void fillSkin() {
        skin.addRegions(Resources.getInstance().getManager().get("sprites/sprites.txt"));
        BitmapFont font20 = new BitmapFont(Gdx.files.internal("fonts/font20.fnt"), skin.getRegion("font20"));
        BitmapFont font34 = new BitmapFont(Gdx.files.internal("fonts/font34.fnt"), skin.getRegion("font34"));
        // A separate instance from font34, so the 1.5 scale for the header leaves "default"
        // unchanged.
        BitmapFont bigFont34 = new BitmapFont(Gdx.files.internal("fonts/font34.fnt"), skin.getRegion("font34"));
        bigFont34.getData().setScale(1.5f);
        skin.add("default", font34);
        skin.add("small", font20);
        skin.add("big", bigFont34);
    }

    private void createStage() {
        float worldWidth = viewport.getWorldWidth();
        float worldHeight = viewport.getWorldHeight();
        Label.LabelStyle headerLabelStyle = new Label.LabelStyle();
        headerLabelStyle.font = skin.getFont("big");
        Label header = new Label("Game OVER", headerLabelStyle);
        header.setPosition(worldWidth / 2, worldHeight - 70, Align.center);
        stage.addActor(header);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = skin.getFont("default");
        // The RGB components are divided by 255 to get the 0 to 1 floats that Color expects.
        labelStyle.fontColor = new Color(82F / 255F, 232F / 255F, 152F / 255F, 1);
        scoreLabel = new Label("Your score:", labelStyle);
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setPosition(worldWidth / 2, worldHeight / 2 + 50, Align.center);
        stage.addActor(scoreLabel);

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = skin.getFont("default");
        buttonStyle.fontColor = Color.YELLOW;
        buttonStyle.up = skin.getDrawable("button");
        buttonStyle.down = skin.newDrawable("button", Color.LIGHT_GRAY);
        TextButton submitBtn = new TextButton("Submit", buttonStyle);
        submitBtn.setSize(230, 75);
        submitBtn.setPosition(worldWidth / 2, worldHeight / 2 - 40, Align.center);
        // The actor colour multiplies the style drawables, so both states of this button are
        // tinted green.
        submitBtn.setColor(Color.GREEN);
        submitBtn.getLabel().setFontScale(1.2F);
        submitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sends the stored field, not the label text.
                Ironman.googleServices.submitScore(score);
            }
        });
        stage.addActor(submitBtn);

        // Shares the Submit style, but without Submit's green tint and 1.2 label scale.
        TextButton playBtn = new TextButton("Replay", buttonStyle);
        playBtn.setSize(200, 65);
        playBtn.setPosition(worldWidth / 2, 70, Align.center);
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(game.gameScreen);
            }
        });
        stage.addActor(playBtn);
        TextButton.TextButtonStyle smallButtonStyle = new TextButton.TextButtonStyle();
        smallButtonStyle.font = skin.getFont("small");
        smallButtonStyle.fontColor = Color.YELLOW;
        smallButtonStyle.up = skin.getDrawable("button");
        smallButtonStyle.down = skin.newDrawable("button", Color.LIGHT_GRAY);
        TextButton backBtn = new TextButton("Menu", smallButtonStyle);
        backBtn.setSize(120, 40);
        backBtn.setPosition(worldWidth / 2 - 200, 60, Align.center);
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(game.mainMenu);
            }
        });
        stage.addActor(backBtn);
    }

    /**
     * Depends on createStage having built scoreLabel, so it cannot run before the constructor
     * finishes.
     */
    public void setScore(int score) {
        scoreLabel.setText("Your score: " + score);
        this.score = score;
    }

    @Override
    public void render(float delta) {
        stage.act();
        SpriteBatch batch = Resources.getInstance().batch;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        background.draw(batch);
        batch.end();
        stage.draw();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    private void updateBg() {
        float xPadding = background.getWidth() - viewport.getWorldWidth();
        float yPadding = background.getHeight() - viewport.getWorldHeight();
        // For a 900x600 world the sprite is placed at (-30, -20), which centres it.
        float xAmount = -xPadding / 2f;
        float yAmount = -yPadding / 2f;
        background.setPosition(xAmount, yAmount);
    }

    @Override
    public void resize(int width, int height) {
        // With the camera centred, the world origin is at the bottom left, as updateBg expects.
        viewport.update(width, height, true);
        updateBg();
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        Gdx.app.log("GameOver", "disposing");
        stage.dispose();
        // Also frees the three fonts added to the skin; the shared batch is left alone.
        skin.dispose();
    }
}
