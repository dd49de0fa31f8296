/*
 * Builds and drives the in-game overlay on a stage supplied by the game screen. It covers three
 * event buttons that slide up from below the bottom edge, a pause button, and score and points
 * labels. It also holds a blinking health percentage that follows the player sprite, a countdown
 * label, a sliding warning message, a pause dialog with music and sound toggles, and a swipe-hint
 * hand. The constructor creates every actor once and adds it to the stage, and button clicks are
 * forwarded to the GameScreen. resetUI puts the event buttons back below the screen and restarts
 * the hint, and show then slides the buttons into view.
 */
package com.renmerel.journeyofearth.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renmerel.journeyofearth.AudioManager;
import com.renmerel.journeyofearth.Preff;
import com.renmerel.journeyofearth.Resources;
import com.renmerel.journeyofearth.Utils;

public class GameScreenUI {

    /**
     * Receives every button callback and supplies the player whose score and sprite position
     * update reads.
     */
    private GameScreen screen;
    private Stage stage;
    private Skin skin;
    /**
     * Read once from the stage in the constructor; every position below is derived from them and
     * is not recomputed if the stage size changes later.
     */
    private float width, height;
    private TextButton slowBtn, speedBtn, novaBtn;
    private Button pauseBtn;
    private Label score, points, eventCounter, healthPerc, warningMsg;

    //for pause Window
    private Dialog pauseWindow;
    private TextButton menuBtn, resumeBtn;
    private CheckBox musicCheck, soundCheck;

    //swipe finger for first show;
    private Image swipeFinger;

    public Dialog getPauseWindow() {
        return pauseWindow;
    }

    public GameScreenUI(GameScreen screen, Stage stage) {

        this.screen = screen;
        this.stage = stage;
        skin = new Skin();
        // The atlas is fetched from the already-loaded asset manager, so it must be loaded before
        // this constructor runs, otherwise the get call fails.
        skin.addRegions(Resources.getInstance().getManager().get("sprites/sprites.txt"));

        width = stage.getWidth();
        height = stage.getHeight();

        // create the font to use for different events
        BitmapFont font20 = new BitmapFont(Gdx.files.internal("fonts/font20.fnt"),
                skin.getRegion("font20"));
        BitmapFont font34 = new BitmapFont(Gdx.files.internal("fonts/font34.fnt"),
                skin.getRegion("font34"));

        // Registering the fonts in the skin lets the styles below look them up by name, and
        // skin.dispose in dispose also releases them.
        skin.add("default", font34);
        skin.add("default24", font20);

        //create events buttons
        slowBtn = getButton("slowtimeBtn", new Vector2(70, 30), new Vector2(100, 100),
                new Vector2(width / 2 - 130 - 50, -100));
        slowBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.slowEvent();
            }
        });
        speedBtn = getButton("speedBtn", new Vector2(80, 30), new Vector2(110, 110),
                new Vector2(width / 2 - 60, -110));
        speedBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.speedEvent();
            }
        });
        novaBtn = getButton("novaBtn", new Vector2(70, 30), new Vector2(100, 100),
                new Vector2(width / 2 + 130 - 50, -100));
        novaBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.novaEvent();
            }
        });

        //create a pause button
        Button.ButtonStyle pauseBtnStyle = new Button.ButtonStyle();
        pauseBtnStyle.up = skin.getDrawable("pauseIcon");
        // The pressed look is the same icon tinted dark grey.
        pauseBtnStyle.down = skin.newDrawable(pauseBtnStyle.up, Color.DARK_GRAY);
        pauseBtn = new Button(pauseBtnStyle);
        pauseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.pause();
            }
        });
        pauseBtn.setSize(64, 64);
        // Anchored to the bottom-right corner with a 5-pixel margin.
        pauseBtn.setPosition(width - pauseBtn.getWidth() - 5, 5);

        stage.addActor(slowBtn);
        stage.addActor(speedBtn);
        stage.addActor(novaBtn);
        stage.addActor(pauseBtn);

        //create score label
        Label.LabelStyle labelstyle = new Label.LabelStyle();
        labelstyle.font = skin.getFont("default");
        labelstyle.fontColor = Color.WHITE;
        score = new Label("0", labelstyle);
        score.setAlignment(Align.left);
        // getHeight here is the label's preferred height for the initial text, so the label sits
        // 15 pixels below the top edge.
        score.setPosition(30, height - score.getHeight() - 15);

        //create points label
        points = new Label("10", labelstyle);
        points.setAlignment(Align.right);
        // Uses the score label's height so both labels share the same row at the top.
        points.setPosition(width - 120, height - score.getHeight() - 15);

        //create points icon
        Image pointsIcon = new Image(Resources.getInstance().getSprite("crystal5"));
        // The crystal icon sits 30 pixels from the right edge, to the right of the points label.
        pointsIcon.setPosition(width - pointsIcon.getWidth() - 30,
                height - pointsIcon.getHeight() - 10);

        stage.addActor(pointsIcon);
        stage.addActor(score);
        stage.addActor(points);

        //getting ready event
        //create an event counter
        eventCounter = new Label("5", labelstyle);
        eventCounter.setAlignment(Align.center);
        eventCounter.setPosition(width / 2, height / 2, Align.center);
        eventCounter.setFontScale(2);
        eventCounter.setColor(Color.RED);
        // Stays hidden until timeLeftEvent reveals its last three counts.
        eventCounter.setVisible(false);

        stage.addActor(eventCounter);

        //player health percentage
        healthPerc = new Label("100%", labelstyle);
        healthPerc.setAlignment(Align.center);
        healthPerc.setFontScale(0.4f);
        healthPerc.setColor(Color.RED);
        // Blinks with a 0.8-second cycle (0.4 s fade out, 0.4 s fade in), repeated
        // Integer.MAX_VALUE times so it never stops in practice. Whether it shows is decided by
        // sethealthPerc.
        healthPerc.addAction(
                Actions.repeat(Integer.MAX_VALUE,
                        Actions.sequence(
                                Actions.alpha(0, 0.4f),
                                Actions.alpha(1, 0.4f))));

        stage.addActor(healthPerc);

        //create warning message to player
        warningMsg = new Label("", labelstyle);
        warningMsg.setAlignment(Align.center);
        warningMsg.setPosition(width / 2, height * 0.8f);
        warningMsg.setColor(Color.RED);
        warningMsg.setVisible(false);

        stage.addActor(warningMsg);

        //pause window
        Window.WindowStyle windowStyle = new Window.WindowStyle();
        // The "black" region is tinted to black at 85% opacity for the dialog background.
        windowStyle.background = skin.newDrawable("black", 0, 0, 0, 0.85f);
        windowStyle.titleFont = skin.getFont("default");
        pauseWindow = new Dialog("Pause", windowStyle);
        pauseWindow.setMovable(false);
        // The larger top padding of 50 leaves room for the "Pause" title above the content.
        pauseWindow.pad(50, 20, 20, 20);
        //create buttons to pause window
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = skin.getFont("default24");
        style.fontColor = Color.YELLOW;
        style.up = skin.getDrawable("button");
        style.down = skin.newDrawable("button", Color.LIGHT_GRAY);

        menuBtn = new TextButton("menu", style);
        menuBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.game.setScreen(screen.game.mainMenu);
            }
        });
        resumeBtn = new TextButton("resume", style);
        resumeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.resumeGame();
            }
        });

        // Menu and resume are placed side by side in the dialog's button row at 150x60 each.
        pauseWindow.getButtonTable().add(menuBtn).size(150, 60).pad(20);
        pauseWindow.getButtonTable().add(resumeBtn).size(150, 60).pad(20);

        //create check boxes
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.font = skin.getFont("default24");
        checkBoxStyle.checkboxOff = skin.getDrawable("unchecked");
        checkBoxStyle.checkboxOn = skin.getDrawable("checked");
        musicCheck = new CheckBox("Music", checkBoxStyle);
        musicCheck.getImageCell().pad(10);
        musicCheck.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The checkbox's own click handler was registered in its constructor before this
                // one, so isChecked already returns the toggled state here.
                AudioManager.getInstance().setMusic(musicCheck.isChecked());
            }
        });
        soundCheck = new CheckBox("Sound", checkBoxStyle);
        soundCheck.getImageCell().pad(10);
        soundCheck.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().setSound(soundCheck.isChecked());
            }
        });
        pauseWindow.getContentTable().add(musicCheck);
        pauseWindow.getContentTable().add(soundCheck);
        pauseWindow.getContentTable().pad(20).padBottom(10);

        //create swipeFinger
        swipeFinger = new Image(skin.getDrawable("swipeHand"));
        // The origin is the image centre so the 50-degree tilt turns the hand about its middle.
        swipeFinger.setOrigin(swipeFinger.getWidth() / 2, swipeFinger.getHeight() / 2);
        swipeFinger.setRotation(50.0f);
        swipeFinger.setColor(1, 1, 1, 0.8f);
        swipeFinger.setPosition(300, height / 2, Align.center);
        swipeFinger.setVisible(false);
        stage.addActor(swipeFinger);
    }

    /**
     * Copies the player's score into its label and moves the health label onto the player sprite,
     * so it must run whenever either may have changed.
     */
    public void update() {
        updateScore(screen.getPlayer().getScore());
        syncHealthWithPlayer();
    }

    public void sethealthPerc(int perc) {

        // The label is shown only below 100: 99 shows "99%", while 100 or anything higher hides
        // it. The text is still updated so it is current when it reappears.
        if (perc < 100) {
                healthPerc.setVisible(true);
        }
        else {
                healthPerc.setVisible(false);
        }

        healthPerc.setText(Utils.createString(perc, "%", null));
    }

    private void syncHealthWithPlayer() {
        // Centres the label 20% of the way across the sprite, on the sprite's top edge.
        healthPerc.setPosition(screen.getPlayer().getSprite().getX() + screen.getPlayer().getSprite().getWidth() * 0.2f,
                screen.getPlayer().getSprite().getY() + screen.getPlayer().getSprite().getHeight(), Align.center);
    }

    private void updateScore(int score) {
        this.score.setText(Utils.createString(score, null, null));
    }

    public void updatePoints(int points) {
        this.points.setText(Utils.createString(points, null, null));
        // Both actions are added in the same frame. The instant alpha(0) runs first, and the timed
        // action then starts from 0, so the new value fades in over 0.7 s.
        this.points.addAction(Actions.alpha(0));
        this.points.addAction(Actions.alpha(1, 0.7f));
    }

    public void updateNovaPoints(int points) {

        // Writes the count as the button's label text, which getButton left-aligned and offset
        // into the button image.
        novaBtn.setText(Utils.createString(points, null, null));
    }

    public void updateSpeedPoints(int points) {

        speedBtn.setText(Utils.createString(points, null, null));
    }

    public void updateSlowPoints(int points) {

        slowBtn.setText(Utils.createString(points, null, null));
    }

    public void timeLeftEvent(int time) {

        // clear drops any countdown already running, so a new call restarts it instead of stacking
        // a second set of decrements.
        eventCounter.clear();
        eventCounter.setVisible(false);
        eventCounter.setText(Integer.toString(time));
        // Each of the time repeats sets full opacity, fades over 1 s and then decrements the
        // number parsed back from the label text. For time 5 the label becomes 4 (hidden), then 3,
        // 2 and 1 (each visible and fading), and finally 0 (hidden). A time of 0 runs nothing and
        // leaves "0" hidden.
        eventCounter.addAction(Actions.repeat(time,
                Actions.sequence(
                        Actions.alpha(1),
                        Actions.alpha(0, 1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                int timeLeft = Integer.
                                        parseInt(eventCounter.getText().toString());
                                eventCounter.setText(Integer.toString(--timeLeft));
                                if (timeLeft <= 3 && timeLeft >= 0)
                                    eventCounter.setVisible(true);
                                if (timeLeft == 0)
                                    eventCounter.setVisible(false);
                            }
                        }))));
    }

    public void showErrorMsg(String text) {
        // Cancelling the previous animation and resetting the position lets a new message restart
        // from the top even if the last one is still sliding.
        warningMsg.clearActions();
        warningMsg.setText(text);
        warningMsg.setVisible(true);
        warningMsg.setPosition(width / 2, height * 0.8f);
        // Over 1.5 s the text moves from 0.8 to 0.7 of the height while fading out, and is then
        // hidden. getX is read after setPosition, so the movement is purely vertical.
        warningMsg.addAction(Actions.sequence(
                Actions.alpha(1),
                Actions.parallel(
                        Actions.moveTo(warningMsg.getX(), height * 0.7f, 1.5f),
                        Actions.fadeOut(1.5f)),
                Actions.visible(false)));
    }

    public void resetUI() {
        // These are the same off-screen y values the constructor used, so show can slide the
        // buttons in again.
        slowBtn.setPosition(slowBtn.getX(), -100);
        speedBtn.setPosition(speedBtn.getX(), -110);
        novaBtn.setPosition(novaBtn.getX(), -100);
        // The checkboxes are restored from preferences. setChecked does not trigger the click
        // listeners, so AudioManager is not called here.
        musicCheck.setChecked(Preff.get().musicSetting);
        soundCheck.setChecked(Preff.get().soundSetting);
        // Showing and then hiding the dialog puts it on the stage and lays it out while keeping it
        // invisible until it is made visible.
        pauseWindow.show(stage);
        pauseWindow.setVisible(false);
        eventCounter.setVisible(false);

        //init finger swipe to show him
        swipeFinger.setPosition(300, height / 2, Align.center);
        swipeFinger.clear();
        // The hand goes up by h/3 in 0.7 s, down by 2h/3 in 1.4 s and up by h/3 in 0.7 s, ending
        // where it started after 2.8 s before hiding. With height 480 the steps are +160, -320 and
        // +160.
        swipeFinger.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.moveBy(0, height / 3, 0.7f),
                Actions.moveBy(0, -2 * height / 3, 1.4f),
                Actions.moveBy(0, height / 3, 0.7f),
                Actions.visible(false)));
    }

    public void show() {
        //animate the crystal event buttons
        slowBtn.addAction(Actions.moveTo(slowBtn.getX(), 5, 1, Interpolation.swingOut));
        speedBtn.addAction(Actions.moveTo(speedBtn.getX(), 10, 1, Interpolation.swingOut));
        novaBtn.addAction(Actions.moveTo(novaBtn.getX(), 5, 1, Interpolation.swingOut));
    }

    /**
     * Pressed, unpressed and checked offsets are all the same so the label does not jump when
     * tapped. The offset only shifts the text within the image, and the pressed image is the same
     * drawable at 50% alpha.
     */
    private TextButton getButton(String drawablename, Vector2 offset, Vector2 size, Vector2 pos) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable(drawablename);
        style.down = skin.newDrawable(drawablename, new Color(1, 1, 1, 0.5f));
        style.unpressedOffsetX = offset.x;
        style.pressedOffsetX = style.unpressedOffsetX;
        style.unpressedOffsetY = offset.y;
        style.pressedOffsetY = style.unpressedOffsetY;
        style.checkedOffsetX = style.unpressedOffsetX;
        style.checkedOffsetY = style.unpressedOffsetY;
        style.font = skin.getFont("default");

        TextButton button = new TextButton("0", style);
        button.getLabel().setAlignment(Align.left);
        button.setSize(size.x, size.y);
        button.setPosition(pos.x, pos.y);

        return button;
    }

    public void dispose() {
        // Releases the skin together with the two fonts registered in it. The actors stay on the
        // stage.
        skin.dispose();
        Gdx.app.log("UI", "dispose UI");
    }
}
