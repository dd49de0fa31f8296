/*
 * Main menu screen: a stage in an extendable viewport holding an animated character image, a title
 * and four buttons that open the buy screen, show scores, rate the game or exit. Background layers
 * from BackgroundMgr are drawn behind and in front of the stage. The constructor builds the skin
 * and all actors once. show resets the game speed, takes input, plays the intro animations and
 * starts the menu music, and hide stops the animations so the next show replays them from the
 * start.
 */
package com.renmerel.journeyofearth.Screens;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.renmerel.journeyofearth.AudioManager;
import com.renmerel.journeyofearth.Handlers.BackgroundMgr;
import com.renmerel.journeyofearth.Ironman;
import com.renmerel.journeyofearth.Resources;

public class MainMenu implements Screen {

    private Image ironman;
    private Image titleImg;
    private Ironman game;
    private ExtendViewport viewport;
    private Stage stage;
    private Skin skin;
    private TweenManager tweenManager;
    private BackgroundMgr bgMgr;

    public MainMenu(Ironman game) {

        this.game = game;
        // The world is at least 840x480 and extends one side up to 960x640 to fill the screen's
        // aspect ratio. For example, a 16:9 screen gives a world of about 853x480.
        viewport = new ExtendViewport(840, 480,
                960, 640);
        // Updating the viewport here fixes the world size before createStage reads it for layout.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        //create stage for the menu
        stage = new Stage(viewport, Resources.getInstance().batch);
        //create and fill skin
        skin = new Skin();
        // The skin must be filled first because createStage looks up its drawables by name.
        fillSkin();
        //create stage elements
        createStage();

        tweenManager = new TweenManager();
        bgMgr = new BackgroundMgr(viewport);
    }

    private void createStage() {

        float _w = viewport.getWorldWidth();
        float _h = viewport.getWorldHeight();

        //create ironman image
        ironman = new Image(skin.getDrawable("ironman"));
        ironman.setScale(1.5f);
        // The origin is the centre so show's scale animation grows the image about its middle.
        ironman.setOrigin(ironman.getWidth() / 2, ironman.getHeight() / 2);
        ironman.setPosition(_w / 2 - 300, _h / 2 - 120);
        stage.addActor(ironman);

        //create playbutton
        Button.ButtonStyle btnStyle = new Button.ButtonStyle();
        btnStyle.up = skin.getDrawable("playBtn");
        Button playGameBtn = new Button(btnStyle);
        // The buttons form a column 80 pixels from the right edge, with centres 200, 270, 340 and
        // 410 pixels below the top. With a world height of 480 these are y 280, 210, 140 and 70.
        playGameBtn.setPosition(_w - 80 - playGameBtn.getWidth(),
                _h - 200 - playGameBtn.getHeight() / 2);
        playGameBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(game.buyScreen);
            }
        });

        stage.addActor(playGameBtn);

        //create hi-score button
        Button.ButtonStyle btnStyle1 = new Button.ButtonStyle();
        btnStyle1.up = skin.getDrawable("highscore");
        Button highScoreBtn = new Button(btnStyle1);
        highScoreBtn.setPosition(_w - 80 - highScoreBtn.getWidth(),
                _h - 200 - 70 - highScoreBtn.getHeight() / 2);
        highScoreBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Ironman.googleServices.showScores();
            }
        });

        stage.addActor(highScoreBtn);

        //create Game of the day button
        Button.ButtonStyle btnStyle11 = new Button.ButtonStyle();
        btnStyle11.up = skin.getDrawable("gameofday");
        Button GoDBtn = new Button(btnStyle11);
        GoDBtn.setPosition(_w - 80 - GoDBtn.getWidth(),
                _h - 200 - 140 - GoDBtn.getHeight() / 2);
        GoDBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Ironman.googleServices.rateGame();
            }
        });

        stage.addActor(GoDBtn);

        //create exitButton
        Button.ButtonStyle styleExit = new Button.ButtonStyle();
        styleExit.up = skin.getDrawable("exit");
        Button exitBtn = new Button(styleExit);

        exitBtn.setPosition(_w - 80 - exitBtn.getWidth(),
                _h - 200 - 210 - exitBtn.getHeight() / 2);
        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
        stage.addActor(exitBtn);

        titleImg = new Image(skin.getDrawable("menu_title"));
        titleImg.setSize(titleImg.getWidth() * 1.3f, titleImg.getHeight() * 1.3f);
        // The title's position is set by the animation in show.
        stage.addActor(titleImg);
    }

    private void fillSkin() {

        skin.addRegions(Resources.getInstance().getManager()
                .get("sprites/sprites.txt"));

        // create the font to use for different events
        BitmapFont font20 = new BitmapFont(Gdx.files.internal("fonts/font20.fnt"),
                skin.getRegion("font20"));
        BitmapFont font34 = new BitmapFont(Gdx.files.internal("fonts/font34.fnt"),
                skin.getRegion("font34"));

        skin.add("default", font34);
        skin.add("default24", font20);
    }

    @Override
    public void show() {

        // Resets the static game speed to normal every time the menu appears.
        GameScreen.gameSpeed = 1.0f;

        Gdx.input.setInputProcessor(stage);

        // The whole stage starts transparent and fades in over 1 second.
        stage.addAction(Actions.alpha(0));
        stage.addAction(Actions.alpha(1, 1));

        // The image snaps to 5% scale and then grows back to 1.5 over 3 seconds with exp10 easing.
        ironman.addAction(Actions.sequence(
                Actions.scaleTo(0.05f, 0.05f),
                Actions.scaleTo(1.5f, 1.5f, 3, Interpolation.exp10)));

        // The title jumps just off the left edge, 20 pixels below the top, then slides in over 0.8
        // s to x = worldWidth - 650.
        titleImg.addAction(Actions.sequence(
                Actions.moveTo(-titleImg.getWidth(), viewport.getWorldHeight()
                        - titleImg.getHeight() - 20), Actions.moveTo(viewport.getWorldWidth() - 650,
                        viewport.getWorldHeight() - titleImg.getHeight() - 20, 0.8f)));

        // The menu track loops.
        AudioManager.getInstance().playMusic(
                Resources.getInstance().getManager().get("sounds/menu_music.mp3"), true);

    }

    @Override
    public void render(float delta) {

        tweenManager.update(delta);

        //update the stage
        stage.act();
        bgMgr.update();

        SpriteBatch batch = Resources.getInstance().batch;
        // The drawing order is background, stage, then front layer. The stage draws with the same
        // shared batch and begins it itself, so the batch is ended before stage.draw and begun
        // again afterwards.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        bgMgr.draw();
        batch.end();
        stage.draw();
        batch.begin();
        bgMgr.drawFront();
        batch.end();
    }

    @Override
    public void resize(int width, int height) {

        // The camera is re-centred, and the shared batch gets the same projection so the
        // background layers are drawn in world coordinates.
        viewport.update(width, height, true);
        Resources.getInstance().batch.setProjectionMatrix(viewport.getCamera().combined);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

        // Clearing these actions means an interrupted intro animation does not resume; show
        // restarts it from the beginning.
        ironman.clearActions();
        titleImg.clearActions();

    }

    @Override
    public void dispose() {

        Gdx.app.log("mainMenu", "disposing");
        // The stage was given the shared batch, so disposing the stage does not dispose that
        // batch.
        stage.dispose();
        skin.dispose();
    }
}
