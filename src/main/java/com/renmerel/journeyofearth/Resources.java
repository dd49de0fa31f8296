/*
 * Singleton that owns the AssetManager and the shared SpriteBatch. The constructor calls init,
 * which queues the sprite atlas, five particle effects, two music tracks and six sounds. update
 * must then be called until it returns true before any getter is used. dispose stops audio, frees
 * everything and clears the instance, so the next getInstance builds and queues it all again.
 */
package com.renmerel.journeyofearth;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Resources {
	private static Resources instance;

	private AssetManager manager;
	public SpriteBatch batch;
	
	private Resources() {
		manager = new AssetManager();
		init();
	}

	public static Resources getInstance() {
		if (instance == null) instance = new Resources();
		return instance;
	}

	public AssetManager getManager() {
		return manager;
	}

	public void init() {
		// Drops anything already queued or loaded, so calling init again starts from an empty
		// manager.
		manager.clear();
		// 600 is the most sprites the batch holds before it flushes.
		batch = new SpriteBatch(600);

		TextureLoader.TextureParameter paramGood = new TextureLoader.TextureParameter();
		paramGood.minFilter = Texture.TextureFilter.Nearest;
		paramGood.magFilter = Texture.TextureFilter.Linear;

		TextureLoader.TextureParameter paramBad = new TextureLoader.TextureParameter();
		paramBad.minFilter = Texture.TextureFilter.Nearest;
		paramBad.magFilter = Texture.TextureFilter.Nearest;
		paramBad.format = Pixmap.Format.RGB565;

		TextureLoader.TextureParameter paramBG = new TextureLoader.TextureParameter();
		paramBG.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		paramBG.magFilter = Texture.TextureFilter.Linear;
		paramBG.format = Pixmap.Format.RGB565;

		manager.load("sprites/sprites.txt", TextureAtlas.class);

		ParticleEffectLoader.ParticleEffectParameter pp = new ParticleEffectLoader.ParticleEffectParameter();
		// Particle images come from the same atlas, so the effects depend on it being loaded.
		pp.atlasFile = "sprites/sprites.txt";
		manager.load("particle/rocket_engine.p", ParticleEffect.class, pp);
		manager.load("particle/explosion.p", ParticleEffect.class, pp);
		manager.load("particle/boostEngine.p", ParticleEffect.class, pp);
		manager.load("particle/boostEngineBig.p", ParticleEffect.class, pp);
		manager.load("particle/boostEngineSpeed.p", ParticleEffect.class, pp);

		manager.load("sounds/menu_music.mp3", Music.class);
		manager.load("sounds/game_music.mp3", Music.class);
		manager.load("sounds/rocket.wav", Sound.class);
		manager.load("sounds/alert.wav", Sound.class);
		manager.load("sounds/slowmotion.wav", Sound.class);
		manager.load("sounds/sonic.wav", Sound.class);
		manager.load("sounds/powerup.wav", Sound.class);
		manager.load("sounds/expl.wav", Sound.class);
	}

	/**
	 * Loads part of the queue on each call and returns true once everything queued is loaded.
	 */
	public boolean update() {
		return manager.update();
	}

	public Texture getTexture(String name) {
		return manager.get(name, Texture.class);
	}

	public TextureRegion getTextureRegion(String name) {
		TextureAtlas tex = manager.get("sprites/sprites.txt", TextureAtlas.class);
		return tex.findRegion(name);
	}

	public Sprite getSprite(String name) {
		TextureAtlas tex = manager.get("sprites/sprites.txt");
		return tex.createSprite(name);
	}

	/**
	 * Takes a bare name, so "alert" becomes "sounds/alert.wav"; only .wav sounds can be fetched
	 * this way.
	 */
	public Sound getSound(String name) {
		return manager.get(Utils.createString("sounds/", name, ".wav"));
	}

	public void dispose() {
		// Audio is stopped before its assets are unloaded.
		AudioManager.getInstance().stopAll();
		manager.clear();
		batch.dispose();
		manager.dispose();
		instance = null;
	}
}
