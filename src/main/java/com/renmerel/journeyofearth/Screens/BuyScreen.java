/*
 * A shop screen where players spend crystal points on slow-time, speed and nova charges. The
 * constructor sets the viewport size first, then fills the skin with atlas regions and fonts, then
 * builds every actor. Each purchase button checks the cost against Preff points and then either
 * shows the warning dialog or deducts the points, adds one charge and calls updateCurrency. The
 * screen shares the Resources batch with its stage, and render draws the dimmed background on that
 * batch before the stage.
 */
package com.renmerel.journeyofearth.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.renmerel.journeyofearth.Constants;
import com.renmerel.journeyofearth.Ironman;
import com.renmerel.journeyofearth.Preff;
import com.renmerel.journeyofearth.Resources;

/**
 * Shop screen where crystals (Preff points) buy slow-time, speed and nova charges at the prices in
 * Constants.
 */
public class BuyScreen implements Screen {

    private Ironman game;
    private ExtendViewport viewport;
    private Stage stage;
    private Skin skin;
    private Sprite background;
    /**
     * The text on each powerup button is the number of charges owned, not its price; prices are
     * separate labels below.
     */
    private TextButton novaBtn, speedBtn, slowBtn;
    private Label currency;
    private Image currencyIcon;
    /**
     * Built at the end of createStage and shown by all three purchase listeners when points fall
     * short.
     */
    private Dialog dialog;

    public BuyScreen(Ironman game) {
        this.game = game;
        // The world is at least 840x480 and at most 960x640, so the 960x640 background always
        // covers it.
        viewport = new ExtendViewport(840, 480, 960, 640);
        // Updating before the Stage is built makes createStage read the real world size; actor
        // positions are fixed from that size and resize does not move them.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage = new Stage(viewport, Resources.getInstance().batch);
        skin = new Skin();
        // Must run before createStage, which looks up fonts and drawables by these skin keys.
        fillSkin();
        background = new Sprite(Resources.getInstance().getSprite("bg"));
        background.setSize(960, 640);
        // Drawn at 60% alpha over a black clear, so the background is dimmed.
        background.setAlpha(0.6f);
        createStage();
    }

    private void createStage() {
        float worldWidth = viewport.getWorldWidth();
        float worldHeight = viewport.getWorldHeight();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = skin.getFont("default");
        Label header = new Label("Buy powerups", labelStyle);
        header.setPosition(worldWidth / 2, worldHeight - 50, Align.center);
        stage.addActor(header);

        Label.LabelStyle littleLabelStyle = new Label.LabelStyle();
        BitmapFont font20 = skin.getFont("default24");
        // This scales the shared font instance stored as "default24", so the dialog text and its
        // Continue button also draw at 0.8.
        font20.getData().setScale(0.8f);
        littleLabelStyle.font = font20;
        littleLabelStyle.fontColor = Color.LIGHT_GRAY;
        Label help = new Label("Click on icon to buy", littleLabelStyle);
        help.setPosition(worldWidth / 2, worldHeight - 80, Align.center);
        stage.addActor(help);

        Label.LabelStyle currencyLabelStyle = new Label.LabelStyle();
        currencyLabelStyle.font = skin.getFont("default");
        currency = new Label("You have ", currencyLabelStyle);
        currency.setAlignment(Align.right);
        currency.setPosition(worldWidth / 2, worldHeight / 2 - 90, Align.center);
        stage.addActor(currency);
        currencyIcon = new Image(skin.getDrawable("crystal5"));
        // The crystal icon sits 120 units right of the centred currency text, at the same height.
        currencyIcon.setPosition(worldWidth / 2 + 120, worldHeight / 2 - 90, Align.center);
        stage.addActor(currencyIcon);

        // The button label is the owned count for this powerup, filled in by updateCurrency.
        slowBtn = getButton("slowtimeBtn", new Vector2(50, 30), new Vector2(120, 120), new Vector2(worldWidth / 2 - 150, worldHeight / 2 + 50));
        slowBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The purchase is refused only when points are below the cost, so buying with
                // exactly the cost leaves 0 and points never go negative here.
                if (Constants.slowCost > Preff.get().points) {
                    // Safe to reference here because clicks only arrive after the constructor has
                    // assigned dialog.
                    dialog.show(stage);
                } else {
                    Preff.get().points = Preff.get().points - Constants.slowCost;
                    Preff.get().slowPoints++;
                    updateCurrency();
                }
            }
        });
        // Same check, deduct and refresh pattern as the slow button.
        speedBtn = getButton("speedBtn", new Vector2(50, 30), new Vector2(120, 120), new Vector2(worldWidth / 2, worldHeight / 2 + 50));
        speedBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Constants.speedCost > Preff.get().points) {
                    dialog.show(stage);
                } else {
                    Preff.get().points = Preff.get().points - Constants.speedCost;
                    Preff.get().speedPoints++;
                    updateCurrency();
                }
            }
        });
        // Nova is placed third, to the right of speed.
        novaBtn = getButton("novaBtn", new Vector2(50, 30), new Vector2(120, 120), new Vector2(worldWidth / 2 + 150, worldHeight / 2 + 50));
        novaBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Constants.novaCost > Preff.get().points) {
                    dialog.show(stage);
                } else {
                    Preff.get().points = Preff.get().points - Constants.novaCost;
                    Preff.get().novaPoints++;
                    updateCurrency();
                }
            }
        });
        stage.addActor(slowBtn);
        stage.addActor(speedBtn);
        stage.addActor(novaBtn);

        // Cost labels sit at height/2-20, just under the buttons, whose 120-unit height centred at
        // height/2+50 puts their bottom edge at height/2-10.
        Label slowCost = new Label(Integer.toString(Constants.slowCost), currencyLabelStyle);
        slowCost.setPosition(worldWidth / 2 - 170, worldHeight / 2 - 20, Align.center);
        stage.addActor(slowCost);
        Image img = new Image(skin.getDrawable("crystal5"));
        img.setPosition(worldWidth / 2 - 130, worldHeight / 2 - 20, Align.center);
        stage.addActor(img);

        Label speedCost = new Label(Integer.toString(Constants.speedCost), currencyLabelStyle);
        speedCost.setPosition(worldWidth / 2 - 25, worldHeight / 2 - 20, Align.center);
        stage.addActor(speedCost);
        Image img2 = new Image(skin.getDrawable("crystal5"));
        img2.setPosition(worldWidth / 2 + 25, worldHeight / 2 - 20, Align.center);
        stage.addActor(img2);

        Label novaCost = new Label(Integer.toString(Constants.novaCost), currencyLabelStyle);
        novaCost.setPosition(worldWidth / 2 + 130, worldHeight / 2 - 20, Align.center);
        stage.addActor(novaCost);
        Image img3 = new Image(skin.getDrawable("crystal5"));
        img3.setPosition(worldWidth / 2 + 180, worldHeight / 2 - 20, Align.center);
        stage.addActor(img3);

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = skin.getFont("default");
        buttonStyle.fontColor = Color.YELLOW;
        buttonStyle.up = skin.getDrawable("button");
        // The pressed state is the same image tinted light grey.
        buttonStyle.down = skin.newDrawable("button", Color.LIGHT_GRAY);
        TextButton playBtn = new TextButton("Play", buttonStyle);
        playBtn.setSize(180, 60);
        playBtn.setPosition(worldWidth / 2, 70, Align.center);
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(game.gameScreen);
            }
        });
        stage.addActor(playBtn);
        TextButton.TextButtonStyle smallButtonStyle = new TextButton.TextButtonStyle();
        smallButtonStyle.font = skin.getFont("default20");
        smallButtonStyle.fontColor = Color.YELLOW;
        smallButtonStyle.up = skin.getDrawable("button");
        smallButtonStyle.down = skin.newDrawable("button", Color.LIGHT_GRAY);
        TextButton backBtn = new TextButton("menu", smallButtonStyle);
        backBtn.setSize(120, 40);
        backBtn.setPosition(worldWidth / 2 - 200, 60, Align.center);
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(game.mainMenu);
            }
        });
        stage.addActor(backBtn);

        Window.WindowStyle style = new Window.WindowStyle();
        // The stage background is drawn across the whole stage behind the dialog while it is open.
        style.stageBackground = skin.newDrawable("black", 0, 0, 0, 0.8F); // here you tick the bg color and opacity
        style.titleFont = skin.getFont("default");
        dialog = new Dialog("Warning", style);
        dialog.setMovable(false);
        dialog.pad(50, 20, 20, 20); // top left bottom right
        final Label.LabelStyle labelstl = new Label.LabelStyle(skin.getFont("default24"), Color.WHITE);
        dialog.text("You do not have enough crystals!", labelstl);
        // new Color() is fully transparent black, so only the Continue text shows. Registering it
        // through dialog.button makes a click hide the dialog.
        TextButton but = new TextButton("Continue", new TextButton.TextButtonStyle(skin.newDrawable("black", new Color()),
                skin.newDrawable("black", new Color()), null, skin.getFont("default24")));
        but.pad(40, 70, 40, 70); // top left bottom right
        dialog.button(but);
    }

    /**
     * Builds an image button whose label is pushed by textOffset from centre and whose centre is
     * placed at the given point.
     */
    private TextButton getButton(String drawable, Vector2 textOffset, Vector2 size, Vector2 center) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable(drawable);
        // The pressed state is the image at 80% alpha.
        style.down = skin.newDrawable(drawable, new Color(1, 1, 1, 0.8F));
        style.unpressedOffsetX = textOffset.x;
        // The pressed and checked offsets copy the unpressed ones, so the count label stays put
        // when tapped.
        style.pressedOffsetX = style.unpressedOffsetX;
        style.unpressedOffsetY = textOffset.y;
        style.pressedOffsetY = style.unpressedOffsetY;
        style.checkedOffsetX = style.unpressedOffsetX;
        style.checkedOffsetY = style.unpressedOffsetY;
        style.font = skin.getFont("default");
        // "0" is a placeholder until show calls updateCurrency.
        TextButton btn = new TextButton("0", style);
        btn.getLabel().setAlignment(Align.center);
        btn.setSize(size.x, size.y);
        btn.setPosition(center.x, center.y, Align.center);
        return btn;
    }

    /**
     * Centres the oversized background on the world. For a world of 840x480 the sprite goes to
     * (-60, -80), so 60 and 80 units hang off each side.
     */
    private void updateBg() {
        float xPadding = background.getWidth() - viewport.getWorldWidth();
        float yPadding = background.getHeight() - viewport.getWorldHeight();

        float xAmount = -xPadding / 2f;
        float yAmount = -yPadding / 2f;
        background.setPosition(xAmount, yAmount);
    }

    private void fillSkin() {
        // AssetManager.get throws if the atlas has not already finished loading.
        skin.addRegions(Resources.getInstance().getManager().get("sprites/sprites.txt"));
        // The skin keys do not match the files: "default24" holds font20.fnt and "default20"
        // holds font34.fnt at half scale.
        BitmapFont font20 = new BitmapFont(Gdx.files.internal("fonts/font20.fnt"), skin.getRegion("font20"));
        BitmapFont font34 = new BitmapFont(Gdx.files.internal("fonts/font34.fnt"), skin.getRegion("font34"));
        // A separate instance from font34, so its 0.5 scale does not shrink the "default" font.
        BitmapFont halfFont34 = new BitmapFont(Gdx.files.internal("fonts/font34.fnt"), skin.getRegion("font34"));
        halfFont34.getData().setScale(0.5f);
        skin.add("default", font34);
        skin.add("default20", halfFont34);
        skin.add("default24", font20);
    }

    /**
     * Rewrites the total and all three owned counts from Preff, so it has to run after any change
     * to those values.
     */
    private void updateCurrency() {
        currency.setText("You have " + Preff.get().points);
        slowBtn.setText(Integer.toString(Preff.get().slowPoints));
        speedBtn.setText(Integer.toString(Preff.get().speedPoints));
        novaBtn.setText(Integer.toString(Preff.get().novaPoints));
    }

    @Override
    public void show() {
        // Refreshing on show picks up points earned in play since this screen was last open.
        Gdx.input.setInputProcessor(stage);
        updateCurrency();
    }

    @Override
    public void render(float delta) {
        // With no argument, Stage.act uses the frame delta capped at 1/30 s.
        stage.act();
        SpriteBatch batch = Resources.getInstance().batch;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The shared batch may carry another camera's matrix, so this viewport's matrix is set
        // before the background is drawn.
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        background.draw(batch);
        batch.end();
        // The stage applies its own viewport camera to the same batch, so actors draw over the
        // background.
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Centring the camera keeps the world origin at the bottom left, which the offsets in
        // updateBg assume.
        viewport.update(width, height, true);
        updateBg();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        Gdx.app.log("BuyScreen", "disposing");
        stage.dispose();
        // Disposing the skin frees the fonts added in fillSkin. The shared batch was handed in, so
        // the stage does not dispose it.
        skin.dispose();
    }
}
