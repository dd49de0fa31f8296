/*
 * Pins the numbers the gameplay rests on: damage per hit, bonus payouts, bomb motion, prices,
 * ability charges and how events exclude one another, plus Preff persistence and the audio
 * switches. Most tests start a run and then reach GameScreen's private world objects by
 * reflection, so they can spawn, place and update objects directly instead of waiting for random
 * spawns.
 */
package com.renmerel.journeyofearth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.renmerel.journeyofearth.Objects.DynamicObject;
import com.renmerel.journeyofearth.Objects.Player;
import com.renmerel.journeyofearth.Objects.WorldObjects;
import com.renmerel.journeyofearth.Screens.GameScreen;
import com.renmerel.journeyofearth.Screens.GameScreen.EVENT;

/** The rules that the jobs rest on, driven through the running game. */
class RulesTest extends GameHarness {

    /** GameScreen's own world objects, and the list of those alive. */
    private WorldObjects objects() throws Exception {
        // The private field is read on every call, so each call returns whatever object GameScreen
        // holds at that moment.
        return field(game.gameScreen, "worldObjects");
    }

    private Array<DynamicObject> live() throws Exception {
        // Returns the Array itself, so later spawns and removals show up in a list taken earlier.
        return field(objects(), "worldObjects");
    }

    @Test
    void playerDamageDependsOnWhatHitsItAndZeroHealthEndsTheRun() throws Exception {
        startRun();
        Player player = game.gameScreen.getPlayer();
        WorldObjects objects = objects();
        // A rocket takes 56: health 100 becomes 44.
        player.onCollision(objects.new Rocket());
        assertEquals(44, player.getHealth());
        // Bomb damage comes from a random draw, so only its range is checked.
        player.onCollision(objects.new Bom());
        assertTrue(player.getHealth() >= 16 && player.getHealth() <= 20, "a bomb takes 24 to 28");
        player.setHealth(100);
        // A plain object of no listed sort takes 26: 100 becomes 74.
        player.onCollision(new DynamicObject(new Sprite()));
        assertEquals(74, player.getHealth());

        // A bonus does no damage, and while SPEED runs a rocket does none either.
        player.onCollision(objects.new Bonus());
        GameScreen.setCurrentEvent(EVENT.SPEED);
        player.onCollision(objects.new Rocket());
        assertEquals(74, player.getHealth(), "no damage from bonuses nor during SPEED");

        GameScreen.setCurrentEvent(EVENT.NORMAL);
        // 74 − 56 leaves 18 and the run goes on; a second rocket takes the rest, and the next
        // render shows game over.
        player.onCollision(objects.new Rocket());
        assertEquals(Constants.GameState.RUNNING, game.gameScreen.gameState);
        player.onCollision(objects.new Rocket());
        game.render();
        assertSame(game.gameOverScreen, game.getScreen());
        assertNotNull(find("Your score: " + player.getScore()));
    }

    @Test
    void eachBonusSortPaysOnceTouchedAndHealthStopsAtTheMaximum() throws Exception {
        startRun();
        Player player = game.gameScreen.getPlayer();
        Preff preff = Preff.get();
        // Starting from 0 points and 3 charges of each ability, one bonus of every sort together
        // pays 11 points and one more charge of each; health, already full, stays at 100.
        for (WorldObjects.BonusSort sort : WorldObjects.BonusSort.values()) collect(sort);
        assertEquals(11, preff.points);
        assertEquals(4, preff.novaPoints);
        assertEquals(4, preff.slowPoints);
        assertEquals(4, preff.speedPoints);
        assertEquals(100, player.getHealth());

        player.setHealth(50);
        collect(WorldObjects.BonusSort.HEALTH);
        // A health bonus adds 35, 50 to 85; the next would reach 120 but stops at 100.
        assertEquals(85, player.getHealth());
        collect(WorldObjects.BonusSort.HEALTH);
        assertEquals(100, player.getHealth());
    }

    /** Spawns a bonus of this sort on the player and lets the pull finish. */
    private void collect(WorldObjects.BonusSort sort) throws Exception {
        WorldObjects objects = objects();
        // The new bonus is expected at the end of the live list, so peek returns it; its sort is
        // then overwritten through the private field.
        objects.spawnObject(Constants.Objects.Bonus);
        Array<DynamicObject> live = live();
        WorldObjects.Bonus bonus = (WorldObjects.Bonus) live.peek();
        Field sortField = WorldObjects.Bonus.class.getDeclaredField("sort");
        sortField.setAccessible(true);
        sortField.set(bonus, sort);
        Player player = game.gameScreen.getPlayer();
        // Placed 40 to the right at the player's height; 22 updates are expected to bring it
        // within 3 of the player's x, and 8 more to remove it.
        bonus.setCenter(player.getPosition().x + 40, player.getPosition().y);
        for (int i = 0; i < 22; i++) objects.updateAll();
        assertEquals(player.getPosition().x, bonus.getPosition().x, 3, "the bonus flies to the player");
        for (int i = 0; i < 8; i++) objects.updateAll();
        assertFalse(live.contains(bonus, true), sort + " is collected");
    }

    @Test
    void bombsBobAroundTheLineTheySpawnOn() throws Exception {
        startRun();
        WorldObjects objects = objects();
        objects.spawnObject(Constants.Objects.Bom);
        DynamicObject bom = live().peek();
        float y = bom.getPosition().y;
        // After 60 updates a bomb sits 30 to 40 above its spawn height, and after 240 in all it is
        // back within 0.5 of it.
        for (int i = 0; i < 60; i++) objects.updateAll();
        assertTrue(bom.getPosition().y - y >= 30 && bom.getPosition().y - y <= 40);
        for (int i = 0; i < 180; i++) objects.updateAll();
        assertEquals(y, bom.getPosition().y, 0.5f);
    }

    @Test
    void eachPowerUpHasItsPriceAndIsRefusedBelowIt() {
        click("playBtn");
        String[] buttons = {"slowtimeBtn", "speedBtn", "novaBtn"};
        // Prices in button order: slow 5, speed 35, nova 15.
        int[] prices = {5, 35, 15};
        for (int i = 0; i < 3; i++) {
            // One point short: nothing is spent, the count stays at the default 3 and the
            // warning's Continue closes; at exactly the price every point is spent and the count
            // becomes 4.
            Preff.get().points = prices[i] - 1;
            click(buttons[i]);
            assertEquals(prices[i] - 1, Preff.get().points);
            assertEquals("3", ((TextButton) find(buttons[i])).getText().toString());
            click("Continue");
            frames(1);
            Preff.get().points = prices[i];
            click(buttons[i]);
            assertEquals(0, Preff.get().points, buttons[i]);
            assertEquals("4", ((TextButton) find(buttons[i])).getText().toString());
        }
        assertEquals(4, Preff.get().slowPoints);
        assertEquals(4, Preff.get().speedPoints);
        assertEquals(4, Preff.get().novaPoints);
    }

    @Test
    void abilitiesSpendOneChargeAndAreRefusedWithNone() throws Exception {
        startRun();
        GameScreen screen = game.gameScreen;
        WorldObjects objects = objects();
        Array<DynamicObject> live = live();
        objects.spawnObject(Constants.Objects.Bom);
        // Nova spends one of 3 charges, and the render after it empties the live list, spawned
        // bomb included.
        screen.novaEvent();
        assertEquals(2, Preff.get().novaPoints);
        game.render();
        assertEquals(0, live.size, "nova destroys every object");

        Preff.get().novaPoints = 0;
        Preff.get().slowPoints = 0;
        Preff.get().speedPoints = 0;
        // With no charges each call is refused, the event stays NORMAL and the no-currency message
        // shows.
        screen.novaEvent();
        screen.slowEvent();
        screen.speedEvent();
        assertEquals(EVENT.NORMAL, GameScreen.getCurrentEvent());
        assertTrue(find("You have no currency!").isVisible());

        Preff.get().speedPoints = 1;
        float speed = GameScreen.gameSpeed;
        // Speed adds 8 to the current speed, e.g. 1.5 becomes 9.5, and spends the last charge.
        screen.speedEvent();
        assertEquals(0, Preff.get().speedPoints);
        assertEquals(speed + 8, GameScreen.gameSpeed, 0.001f);
    }

    @Test
    void anEventBlocksTheOthersUntilItEnds() throws Exception {
        startRun();
        GameScreen screen = game.gameScreen;
        WorldObjects objects = objects();
        Array<DynamicObject> live = live();
        float speed = GameScreen.gameSpeed;
        // Only the first speed call takes a charge, 3 to 2; while SPEED runs, slow, nova and
        // another speed are refused and keep their 3.
        screen.speedEvent();
        screen.slowEvent();
        screen.novaEvent();
        screen.speedEvent();
        assertEquals(EVENT.SPEED, GameScreen.getCurrentEvent());
        assertEquals(2, Preff.get().speedPoints);
        assertEquals(3, Preff.get().slowPoints);
        assertEquals(3, Preff.get().novaPoints);

        // A bomb spawns 4.9 s into SPEED; 0.3 s later SPEED has ended, the speed is back, and that
        // bomb has been removed.
        frames(4.9f);
        objects.spawnObject(Constants.Objects.Bom);
        DynamicObject bom = live.peek();
        frames(0.3f);
        assertEquals(EVENT.NORMAL, GameScreen.getCurrentEvent());
        assertEquals(speed, GameScreen.gameSpeed, 0.01f);
        assertFalse(live.contains(bom, true), "objects are destroyed when SPEED ends");

        // In SLOW a speed call is refused, but nova is still allowed and spends a charge, 3 to 2.
        screen.slowEvent();
        screen.speedEvent();
        screen.novaEvent();
        assertEquals(EVENT.SLOW, GameScreen.getCurrentEvent());
        assertEquals(2, Preff.get().speedPoints);
        assertEquals(2, Preff.get().novaPoints, "nova still works in SLOW");

        // A rocket made during SLOW; after 250 updates, one more update moves it 13 × 0.3 = 3.9
        // units toward smaller x.
        WorldObjects.Rocket rocket = objects.new Rocket();
        for (int i = 0; i < 250; i++) rocket.update();
        float x = rocket.getPosition().x;
        rocket.update();
        assertEquals(13 * 0.3f, x - rocket.getPosition().x, 0.001f, "rockets fly at 30 % in SLOW");
    }

    @Test
    void preffDefaultsAndEveryFieldSurviveASaveAndLoad() throws Exception {
        Preff preff = Preff.get();
        assertEquals(3, preff.novaPoints);
        assertEquals(3, preff.speedPoints);
        assertEquals(3, preff.slowPoints);
        assertEquals(0, preff.points);
        assertEquals(0, preff.topscore);
        assertTrue(preff.soundSetting && preff.musicSetting);

        preff.novaPoints = 1;
        preff.speedPoints = 2;
        preff.slowPoints = 4;
        preff.points = 5;
        preff.topscore = 6;
        preff.soundSetting = false;
        preff.musicSetting = false;
        // save() writes all seven fields; clearing the backend's cached preferences map and
        // Preff's instance makes the next get read them from the file.
        preff.save();
        // field() on Gdx.app reads the HeadlessApplication's own private map of opened
        // preferences.
        ObjectMap<?, ?> cached = field(Gdx.app, "preferences");
        cached.clear();
        forgetPreff();
        preff = Preff.get();
        assertEquals(1, preff.novaPoints);
        assertEquals(2, preff.speedPoints);
        assertEquals(4, preff.slowPoints);
        assertEquals(5, preff.points);
        assertEquals(6, preff.topscore);
        assertFalse(preff.soundSetting || preff.musicSetting);
    }

    @Test
    void soundAndMusicSwitchesSilenceAndRestorePlayback() {
        AudioManager audio = AudioManager.getInstance();
        Sound sound = mock(Sound.class);
        Music music = mock(Music.class);
        // play() is stubbed to return id 5 so the id passed back by playSound can be checked.
        when(sound.play()).thenReturn(5L);
        assertEquals(5L, audio.playSound(sound, false));
        // Turning sound off stops the sound already played and saves false; playSound then returns
        // 0 without calling play again.
        audio.setSound(false);
        verify(sound).stop();
        assertEquals(0L, audio.playSound(sound, false));
        verify(sound, times(1)).play();
        assertFalse(Preff.get().soundSetting);
        audio.setSound(true);
        audio.playSound(sound, true);
        verify(sound).loop();

        // playMusic sets looping and starts the track; with music off it pauses, a later playMusic
        // does not start it, and after music is turned back on resumeAll plays it, a second play
        // call in all.
        audio.playMusic(music, true);
        verify(music).setLooping(true);
        verify(music).play();
        audio.setMusic(false);
        verify(music).pause();
        assertFalse(Preff.get().musicSetting);
        audio.playMusic(music, true);
        verify(music, times(1)).play();
        audio.setMusic(true);
        audio.resumeAll();
        verify(music, times(2)).play();
        assertTrue(Preff.get().musicSetting);
    }
}
