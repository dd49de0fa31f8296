/*
 * Walks the game's user-facing flows end to end on the harness: each test begins at the main menu,
 * clicks on-screen buttons by name, advances whole frames and then checks the screen shown, the
 * services calls recorded, Preff values or the preferences file. The expected numbers rest on the
 * fixed random seed and the 1/60 s frame step the harness sets.
 */
package com.renmerel.journeyofearth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.renmerel.journeyofearth.Handlers.ParallaxCamera;
import com.renmerel.journeyofearth.Objects.Player;
import com.renmerel.journeyofearth.Screens.GameScreen;

/** One test a job of ../shared/JOBS.md, each through the screens' own buttons and ticks. */
class JobsTest extends GameHarness {

    @Test
    void startLoadsSignsInAndShowsTheMainMenu() {
        // start() has rendered the loading screen until the menu showed.
        assertEquals(List.of("signIn"), services.calls);
        assertNotNull(game.gameScreen);
        assertNotNull(game.buyScreen);
        assertNotNull(game.gameOverScreen);
    }

    @Test
    void mainMenuAnimatesTheLogoAndCloudsAndPlayOpensTheBuyScreen() throws Exception {
        Actor logo = find("ironman");
        ParallaxCamera clouds = field(field(game.mainMenu, "bgMgr"), "camera");
        frames(3.5f);
        assertEquals(1.5f, logo.getScaleX(), 0.01f);
        float x = clouds.position.x;
        assertTrue(x > 100, "the background scrolls");
        for (float layer : new float[] {0, 0.3f, 0.7f, 2}) {
            // M03 is the x translation of the combined matrix; the projection scales by
            // 2/viewportWidth and the parallax view shifts by the camera x times the layer, giving
            // -x·layer·2/width, so layer 0 never moves and layer 2 moves twice as far as layer 1.
            float shift = clouds.calculateParallaxMatrix(layer, layer).val[Matrix4.M03];
            assertEquals(-x * layer * 2 / clouds.viewportWidth, shift, 1e-4f, "layer " + layer);
        }
        click("playBtn");
        assertSame(game.buyScreen, game.getScreen());
    }

    @Test
    void highScoreButtonShowsTheScores() {
        click("highscore");
        assertEquals(List.of("signIn", "showScores"), services.calls);
    }

    @Test
    void gameOfTheDayButtonRatesTheGame() {
        click("gameofday");
        assertEquals(List.of("signIn", "rateGame"), services.calls);
    }

    @Test
    void exitClosesTheGameAndSavesPreff() throws Exception {
        Preff.get().points = 42;
        click("exit");
        awaitClosed();
        // A new preferences object reads the file written at exit, not the game's own cached copy.
        assertEquals(42, new HeadlessPreferences("ironman", ".prefs/").getInteger("points"));
    }

    @Test
    void buyScreenSellsWithEnoughCrystalsAndWarnsWithout() {
        // Slow time costs 5: 20 points become 15 and the default 3 charges become 4, which the
        // button shows as its label.
        Preff.get().points = 20;
        click("playBtn");
        click("slowtimeBtn");
        assertEquals(15, Preff.get().points);
        assertEquals(4, Preff.get().slowPoints);
        assertEquals("4", ((TextButton) find("slowtimeBtn")).getText().toString());

        // Speed costs more than the 15 left, so nothing is spent and the Warning window opens
        // instead.
        click("speedBtn");
        assertEquals(15, Preff.get().points);
        assertTrue(find("Warning").isVisible());
        assertNotNull(find("You do not have enough crystals!"));
        click("Continue");
        // One second lets the window's closing finish, after which it is gone from the stage.
        frames(1);
        assertEquals(null, find("Warning"));

        click("menu");
        assertSame(game.mainMenu, game.getScreen());
        click("playBtn");
        click("Play");
        assertSame(game.gameScreen, game.getScreen());
    }

    @Test
    void aRunCountsDownMovesThePlayerScoresAndTakesHits() {
        click("playBtn");
        click("Play");
        Actor slow = find("slowtimeBtn");
        // Half a second into the countdown the swipe hint is expected; by 4.5 s the Start! label
        // shows and the ability buttons have moved up into view.
        frames(0.5f);
        assertTrue(find("swipeHand").isVisible());
        frames(4);
        assertTrue(find("Start!").isVisible());
        assertTrue(slow.getY() > 0, "the ability buttons slide in");

        Player player = game.gameScreen.getPlayer();
        float y = player.getPosition().y;
        // Touch y falling from 240 to 60 is an upward drag, since screen y grows downward.
        input.touchDown(150, 240, 0, 0);
        input.touchDragged(150, 60, 0);
        frames(1);
        // One fixed tick is run by hand, then the same blend factor 0.5 is drawn twice; both draws
        // must put the sprite at the same y.
        game.gameScreen.fixedTick();
        game.gameScreen.interpolate(0.5f);
        float drawnY = player.getSprite().getY();
        game.gameScreen.interpolate(0.5f);
        assertEquals(drawnY, player.getSprite().getY(), "two frames between the same ticks draw the same blend");
        input.touchUp(150, 60, 0, 0);
        assertTrue(player.getPosition().y > y + 100, "dragging up moves the player up");

        int score = player.getScore();
        frames(1);
        assertTrue(player.getScore() > score + 50, "the score grows by the game speed each tick");
        assertTrue(GameScreen.gameSpeed > 1, "the game speed ramps up");
        // Renders up to 40 s of frames, stopping at the first frame where a hit has lowered
        // health.
        for (int i = 0; i < 40 * 60 && player.getHealth() == 100; i++) game.render();
        assertTrue(player.getHealth() < 100, "a rocket or bomb hits the player");
        // The health label's text is the health value followed by a percent sign.
        assertTrue(find(player.getHealth() + "%").isVisible());
        frames(0.1f);
        // A tenth of a second after the hit the HUD camera is expected more than 1 unit away from
        // its 240 rest height.
        assertNotEquals(240, stage().getCamera().position.y, 1, "the explosion shakes the HUD");
    }

    @Test
    void slowAbilitySpendsAChargeAndHalvesTheSpeedForFiveSeconds() {
        startRun();
        // Speed before the ability, which must return within 0.01 once slow ends.
        float speed = GameScreen.gameSpeed;
        click("slowtimeBtn");
        // One click spends one of the 3 starting charges.
        assertEquals(2, Preff.get().slowPoints);
        assertEquals(0.5f, GameScreen.gameSpeed);
        int score = game.gameScreen.getPlayer().getScore();
        frames(1);
        // At speed 0.5, 60 frames add about 30 points, within 1.
        assertEquals(score + 30, game.gameScreen.getPlayer().getScore(), 1);
        // 1 + 4.1 s takes the run past the five-second end of the slow event.
        frames(4.1f);
        assertEquals(GameScreen.EVENT.NORMAL, GameScreen.getCurrentEvent());
        assertEquals(speed, GameScreen.gameSpeed, 0.01f);
    }

    @Test
    void pauseShowsTheDialogWhoseBoxesSwitchAudioAndResumeGoesOn() {
        startRun();
        click("pauseIcon");
        assertEquals(Constants.GameState.PAUSED, game.gameScreen.gameState);
        assertTrue(find("Pause").isVisible());
        int score = game.gameScreen.getPlayer().getScore();
        frames(1);
        // An unchanged score over 60 frames shows that updates stop while paused.
        assertEquals(score, game.gameScreen.getPlayer().getScore(), "nothing moves while paused");

        // The dialog's Music and Sound boxes write their state straight into Preff.
        click("Music");
        click("Sound");
        assertFalse(Preff.get().musicSetting);
        assertFalse(Preff.get().soundSetting);
        click("resume");
        assertEquals(Constants.GameState.RUNNING, game.gameScreen.gameState);
        assertFalse(find("Pause").isVisible());

        // game.pause() is the call the backend makes when the window is minimised; during a run it
        // brings the pause dialog back.
        game.pause(); // the window is minimised
        assertTrue(find("Pause").isVisible());
        click("menu");
        assertSame(game.mainMenu, game.getScreen());
    }

    @Test
    void gameOverShowsAndSubmitsTheScoreThenReplaysOrReturnsToTheMenu() {
        startRun();
        Player player = game.gameScreen.getPlayer();
        // Zero health is acted on at the next render, which switches to the game-over screen.
        player.setHealth(0);
        int score = player.getScore();
        game.render();
        assertSame(game.gameOverScreen, game.getScreen());
        assertNotNull(find("Your score: " + score));
        click("Submit");
        // Submit sends the score shown on the game-over screen.
        assertEquals(List.of("signIn", "submitScore " + score), services.calls);

        click("Replay");
        assertSame(game.gameScreen, game.getScreen());
        // Replay keeps the same Player object and gives it full health again.
        assertEquals(100, player.getHealth());
        player.setHealth(0);
        game.render();
        click("Menu");
        assertSame(game.mainMenu, game.getScreen());
    }

    @Test
    void progressIsSavedOnPauseAndExitAndReadAtTheNextStart() throws Exception {
        Preff.get().points = 12;
        Preff.get().novaPoints = 7;
        AudioManager.getInstance().setMusic(false);
        // pause() saves at once, while speedPoints, set afterwards, reaches the file only through
        // the exit in stop().
        game.pause();
        assertEquals(12, new HeadlessPreferences("ironman", ".prefs/").getInteger("points"));

        Preff.get().speedPoints = 9;
        stop();
        // Clearing Preff's instance makes start() read the saved file instead of reusing the old
        // object; start() itself does not delete the file.
        forgetPreff();
        start();
        assertEquals(12, Preff.get().points);
        assertEquals(7, Preff.get().novaPoints);
        assertEquals(9, Preff.get().speedPoints);
        assertFalse(Preff.get().musicSetting);
    }
}
