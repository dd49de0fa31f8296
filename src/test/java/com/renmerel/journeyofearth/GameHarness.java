/*
 * Gives every test a freshly started game: before each test the saved preferences file is deleted
 * and Preff's static instance cleared, then start() installs mocked GL, graphics and input,
 * creates the game and renders until the main menu shows. After each test stop() exits through the
 * headless backend and waits for dispose. The captured input processor and the current screen's
 * stage let click and find drive the UI by visible text or drawable name, while frames advances
 * time at a fixed 1/60 s per render.
 */
package com.renmerel.journeyofearth;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.renmerel.journeyofearth.Services.ADServices;
import com.renmerel.journeyofearth.Services.IGoogleServices;

/**
 * Runs the real game on libGDX's headless backend with a mocked GL20 and an 840×480 screen, the
 * way a platform launcher would: its own services object, create(), then frames.
 */
abstract class GameHarness {
    /** What a platform launcher hands Ironman; records what the game sends to it. */
    static class Services implements IGoogleServices, ADServices {
        /**
         * Kept in arrival order, so tests can compare the whole sequence of calls.
         */
        final List<String> calls = new ArrayList<>();
        public void signIn() { calls.add("signIn"); }
        public void showScores() { calls.add("showScores"); }
        public void rateGame() { calls.add("rateGame"); }
        public void submitScore(int score) { calls.add("submitScore " + score); }
    }

    /**
     * Where the headless backend stores the "ironman" preferences, the same file JobsTest reads
     * with HeadlessPreferences("ironman", ".prefs/").
     */
    static final File PREFS = new File(System.getProperty("user.home"), ".prefs/ironman");

    Services services;
    Ironman game;
    InputProcessor input;
    private HeadlessApplication app;
    private CountDownLatch closed;

    @BeforeEach
    void freshStart() throws Exception {
        // Deleting the file alone is not enough while Preff still holds its instance; both are
        // cleared so nothing from an earlier test carries over.
        PREFS.delete();
        forgetPreff();
        start();
    }

    @AfterEach
    void close() throws Exception {
        stop();
    }

    /** Starts the game as a launcher does and renders until the main menu shows. */
    void start() {
        // A fixed seed makes the game's MathUtils.random draws repeat from run to run, so random
        // spawns and bomb damage come out the same in every test.
        MathUtils.random.setSeed(7);
        services = new Services();
        closed = new CountDownLatch(1);
        // started is a final copy the anonymous listener can capture, since game is a field that
        // later starts reassign.
        final Ironman started = game = new Ironman(services);
        // The backend's own loop only ends the game: on exit it pauses and disposes it.
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override public void pause() { started.pause(); }
            @Override public void dispose() { started.dispose(); closed.countDown(); }
        });
        // stubOnly mocks keep no record of calls; any GL call not stubbed below returns 0 or does
        // nothing.
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Non-zero shader and program handles plus a status of 1 let shader compilation succeed;
        // glGetProgramiv answers 1 only for GL_LINK_STATUS and 0 for every other query.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        // Screen and back-buffer sizes match the resize(840, 480) below, so viewports and
        // screen-to-stage conversions agree.
        when(graphics.getWidth()).thenReturn(840);
        when(graphics.getHeight()).thenReturn(480);
        when(graphics.getBackBufferWidth()).thenReturn(840);
        when(graphics.getBackBufferHeight()).thenReturn(480);
        // A constant delta makes each render() one 60 Hz frame, so frames(1) is exactly 60
        // renders.
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        Input in = mock(Input.class, withSettings().stubOnly());
        // Keeps whatever processor the current screen installs, so tests can send touches to it
        // directly.
        doAnswer(i -> input = i.getArgument(0)).when(in).setInputProcessor(any());
        Gdx.input = in;

        game.create();
        game.resize(840, 480);
        // The cap of 100000 renders keeps a loading screen that never finishes from hanging the
        // test; the assertion then reports it.
        for (int i = 0; i < 100000 && game.getScreen() != game.mainMenu; i++) game.render();
        assertSame(game.mainMenu, game.getScreen(), "the main menu shows once loading ends");
    }

    /** Closes the game through the backend, as the window's close or Gdx.app.exit() does. */
    void stop() throws InterruptedException {
        // Exiting makes the backend's loop call the listener's pause and then dispose, which
        // counts down closed.
        app.exit();
        awaitClosed();
    }

    void awaitClosed() throws InterruptedException {
        // Fails if dispose has not run within 10 seconds.
        assertTrue(closed.await(10, TimeUnit.SECONDS), "the game closed");
    }

    static void forgetPreff() throws Exception {
        // Preff keeps its single instance in a private static field; setting it to null makes the
        // next Preff.get() build a new one.
        Field instance = Preff.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    void frames(float seconds) {
        // Renders seconds × 60 frames, e.g. 4.5 s gives 270 renders and 0.5 s gives 30.
        for (int i = 0; i < seconds * 60; i++) game.render();
    }

    /** Opens the buy screen from the menu, then starts a run and waits out the countdown. */
    void startRun() {
        click("playBtn");
        click("Play");
        frames(4.5f);
    }

    Stage stage() {
        // When the screen installs a multiplexer, its first processor is taken to be the stage.
        return (Stage) (input instanceof InputMultiplexer ? ((InputMultiplexer) input).getProcessors().get(0) : input);
    }

    /** Presses and releases the mouse over the named actor through the screen's input. */
    void click(String name) {
        Actor actor = find(name);
        assertNotNull(actor, name);
        // The actor's centre goes local to stage to screen coordinates, which are y-down like the
        // touch events below.
        Vector2 p = stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Pointer 0 goes down and up at the same point with no render between, a complete click in
        // one call.
        input.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        input.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** The actor whose text, title or drawable has this name on the current screen's stage. */
    Actor find(String name) {
        return find(stage().getRoot(), name);
    }

    private static Actor find(Group group, String name) {
        for (Actor actor : group.getChildren()) {
            // Depth-first search in child order, returning the first match; text is tried before
            // the drawable name, and a null from either never equals the name.
            if (name.equals(text(actor)) || name.equals(drawableName(actor))) return actor;
            Actor found = actor instanceof Group ? find((Group) actor, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Actor actor) {
        // Windows are matched by title, Labels and TextButtons by text; any other actor has no
        // text to match.
        if (actor instanceof Window) return ((Window) actor).getTitleLabel().getText().toString();
        if (actor instanceof Label) return ((Label) actor).getText().toString();
        return actor instanceof TextButton ? ((TextButton) actor).getText().toString() : null;
    }

    private static String drawableName(Actor actor) {
        // Buttons are named by their up drawable and Images by their drawable; only a BaseDrawable
        // carries a name.
        Drawable d = actor instanceof Button ? ((Button) actor).getStyle().up
                : actor instanceof Image ? ((Image) actor).getDrawable() : null;
        return d instanceof BaseDrawable ? ((BaseDrawable) d).getName() : null;
    }
}
