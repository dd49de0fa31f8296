/*
 * Singleton that plays sounds and one music track under on/off switches that are read from and
 * written to Preff. Each distinct Sound passed to playSound is kept in a cache, so pause, resume
 * and stop calls can reach every sound played so far. init must run before playback, because both
 * switches are false until it does.
 */
package com.renmerel.journeyofearth;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class AudioManager {
    private static AudioManager instance;

    // audio options
    private boolean soundEnabled;
    private boolean musicEnabled;
    private Music currentMusic;
    private Array<Sound> soundsCached = new Array<Sound>();

    public static AudioManager getInstance() {
        if (instance == null) instance = new AudioManager();
        return instance;
    }

    public void init() {
        // load audio options
        musicEnabled = Preff.get().musicSetting;
        soundEnabled = Preff.get().soundSetting;
    }

    /**
     * Lookup is by identity, so the element returned is the same instance that was passed in.
     */
    private Sound getSound(Sound sound) {
        int index = soundsCached.indexOf(sound, true);
        return soundsCached.get(index);
    }

    /**
     * Returns 0 without playing when sound is off; otherwise it returns the id from play or loop,
     * which stopSound accepts.
     */
    public long playSound(Sound sound, boolean loop) {
        long soundId = 0;
        if (soundEnabled) {
            if (soundsCached.contains(sound, true)) {
                sound = getSound(sound);
            } else {
                soundsCached.add(sound);
            }
            soundId = (loop)
                    ? sound.loop()
                    : sound.play();
        }
        return soundId;
    }

    // Music playing.
    public void setMusicVolume(float volume) {
        if (currentMusic != null && currentMusic.isPlaying())
            currentMusic.setVolume(volume);
    }

    /**
     * Stop previous track, cache new track and start play.
     *
     * @param music loaded new sound.
     * @param loop  should looping.
     */
    public void playMusic(Music music, boolean loop) {
        // Stops the old track before the reference is replaced, since it could not be reached
        // afterwards.
        stopMusic();
        currentMusic = music;

        currentMusic.setLooping(loop);
        // With music off the track is still stored and set to loop, so resumeAll can start it
        // later.
        if (musicEnabled)
            currentMusic.play();
    }

    // Sound and music on/off
    public void setSound(boolean enable) {
        if (!enable) stopSounds();

        soundEnabled = enable;
        // Changes only the in-memory setting, which reaches storage when Preff.save runs.
        Preff.get().soundSetting = enable;
    }

    public void setMusic(boolean enable) {
        // Pauses rather than stops, so a later resumeAll continues the track from where it was.
        if (!enable) pauseMusic();

        musicEnabled = enable;
        Preff.get().musicSetting = enable;
    }

    public void resumeAll() {
        if (soundEnabled) {
            for (Sound sound : soundsCached) {
                sound.resume();
            }
        }
        if (musicEnabled)
            currentMusic.play();
    }

    public void pauseAll() {
        pauseSounds();
        pauseMusic();
    }

    private void pauseMusic() {
        if (currentMusic instanceof Music) {
            currentMusic.pause();
        }
    }

    public void pauseSounds() {
        for (Sound sound : soundsCached) {
            sound.pause();
        }
    }

    /**
     * Stops all sounds and music.
     */
    public void stopAll() {
        stopMusic();
        stopSounds();
    }

    public void stopMusic() {
        if (currentMusic instanceof Music) {
            if (currentMusic.isPlaying()) {
                currentMusic.stop();
            }
        }
    }

    /**
     * Stop specified sound.
     *
     * @param soundId play id.
     */
    public void stopSound(long soundId) {
        // The id does not record which Sound it belongs to, so it is passed to every cached sound.
        for (Sound sound : soundsCached) {
            sound.stop(soundId);
        }
    }

    public void stopSounds() {
        for (Sound sound : soundsCached) {
            sound.stop();
        }
    }
}
