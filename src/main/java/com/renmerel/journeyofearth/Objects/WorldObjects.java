/*
 * Manages everything that scrolls in from the right edge: bombs, bonus pickups and rockets, plus
 * the explosion particles they leave behind. spawnObject takes an object from its pool and adds it
 * to worldObjects, and updateAll advances the shared TweenManager, tests each object against the
 * player and updates it. Objects remove themselves from the list and go back to their pool once
 * they leave the screen or become inactive. The inner classes share the outer camera, player,
 * tween manager and pools. savePrevPos and interpolateAll let rendering blend between fixed
 * simulation steps.
 */
package com.renmerel.journeyofearth.Objects;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.renmerel.journeyofearth.AudioManager;
import com.renmerel.journeyofearth.Constants;
import com.renmerel.journeyofearth.Handlers.CollisionHandler;
import com.renmerel.journeyofearth.Preff;
import com.renmerel.journeyofearth.Resources;
import com.renmerel.journeyofearth.Screens.GameScreen;
import com.renmerel.journeyofearth.Screens.GameScreenUI;
import com.renmerel.journeyofearth.Tweens.DynamicObjectAccessor;
import com.renmerel.journeyofearth.Utils;

public class WorldObjects {

    /**
     * Picked in Bonus.reset and read by the pickup callback to decide which counter or stat the
     * bonus raises.
     */
    public enum BonusSort{
        KRYPTON3, KRYPTON7, KRYPTON1,
        NOVA, SLOW, SPEED, HEALTH
    }

    /**
     * Live objects. Each object's remove() deletes it from here during update, so every loop over
     * this array counts down from the end.
     */
    private Array<DynamicObject> worldObjects = new Array<DynamicObject>();

    /**
     * Pool.free calls reset() on these Poolable objects, and each constructor calls reset() too,
     * so an obtained object is always already reset and placed off-screen.
     */
    private Pool<Rocket> rocketPool = new Pool<Rocket>() {
        protected Rocket newObject() {
            return new Rocket();
        }
    };
    private Pool<Bom> bomPool = new Pool<Bom>() {
        protected Bom newObject() {
            return new Bom();
        }
    };
    private Pool<Bonus> bonusPool = new Pool<Bonus>() {
        protected Bonus newObject() {
            return new Bonus();
        }
    };

    /**
     * Explosions still playing. Each is returned to explosionEffectPool once complete.
     */
    private Array<ParticleEffectPool.PooledEffect> explosionEffects = new Array<ParticleEffectPool.PooledEffect>();

    private OrthographicCamera camera;
    private Player player;
    /**
     * Owned here and advanced only in updateAll, so every shake, bob and homing tween runs on the
     * fixed simulation step.
     */
    private TweenManager tweenManager;
    private ParticleEffectPool explosionEffectPool;
    private GameScreen screen;
    private GameScreenUI ui;

    public WorldObjects(GameScreen screen){
        this.screen = screen;
        camera = screen.getCamera();
        player = screen.getPlayer();
        ui = screen.getUI();
        tweenManager = new TweenManager();

        ParticleEffect explosionEffect = new ParticleEffect(Resources.getInstance().getManager().get("particle/explosion.p"));
        // Starts with 20 effect copies and keeps at most 30 freed ones.
        explosionEffectPool = new ParticleEffectPool(explosionEffect, 20, 30);
    }

    /**
     * Rockets get no bobbing tween here; a rocket starts its own shake when its warning ends. The
     * Player case spawns nothing.
     */
    public void spawnObject(Constants.Objects obj){
        switch (obj){
            case Rocket:
                Rocket r = rocketPool.obtain();
                worldObjects.add(r);
                break;
            case Bom:
                Bom b = bomPool.obtain();
                shakeObject(b, 2f, MathUtils.random(30, 40));
                worldObjects.add(b);
                break;
            case Bonus:
                Bonus bn = bonusPool.obtain();
                shakeObject(bn, 2f, MathUtils.random(30, 40));
                worldObjects.add(bn);
                break;
            case Player:
                break;
        }
    }

    /**
     * Bobs the object vertically forever: up by amplitude over time/2, down by twice that over
     * time, then up again over time/2. The net offset is zero each cycle. With time 2 and
     * amplitude 35, that is +35 over 1s, −70 over 2s and +35 over 1s, a 4s loop. The loop stops
     * only when killTarget is called on the object.
     */
    private void shakeObject(DynamicObject obj, float time, float amplitude){
        Timeline.createSequence()
                .push(Tween.to(obj, DynamicObjectAccessor.POSITION_Y, time/2).targetRelative(amplitude).ease(Linear.INOUT))
                .push(Tween.to(obj, DynamicObjectAccessor.POSITION_Y, time).targetRelative(-(amplitude*2)).ease(Linear.INOUT))
                .push(Tween.to(obj, DynamicObjectAccessor.POSITION_Y, time/2f).targetRelative(amplitude).ease(Linear.INOUT))
                .repeat(-1, 0)
                .start(tweenManager);
    }

    /**
     * Starts a pooled explosion at the given point, shakes the cameras and plays the explosion
     * sound.
     */
    private void spawnExplosion(float x, float y){
        ParticleEffectPool.PooledEffect effect = explosionEffectPool.obtain();
        effect.setPosition(x, y);
        explosionEffects.add(effect);

        screen.shakeCameras(0.6f, 15f);

        AudioManager.getInstance().playSound(Resources.getInstance().getSound("expl"), false);
    }

    /**
     * remove() returns each object to its pool, which resets it. Explosion effects are freed in
     * bulk and then the list is cleared.
     */
    public void resetAll(){
        for(int i = worldObjects.size; --i >= 0; )
            worldObjects.get(i).remove();

        explosionEffectPool.freeAll(explosionEffects);
        explosionEffects.clear();
    }

    /**
     * For bombs and rockets, destroy only marks them inactive and explodes them; they leave the
     * list on their next update.
     */
    public void destroyAll(){
        for(int i = worldObjects.size; --i >= 0; )
            worldObjects.get(i).destroy();
    }

    public void updateAll(){
        // Tweens run before updates, so homing and bobbing positions are in place when collisions
        // are tested.
        tweenManager.update(Constants.simulationStep);
        for(int i = worldObjects.size; --i >= 0; ) {
            // Collision is checked before update because update may remove the object from
            // worldObjects and free it.
            CollisionHandler.checkCollision(player, worldObjects.get(i), camera);
            worldObjects.get(i).update();
        }

        for(int i = explosionEffects.size; --i >= 0; ){
            ParticleEffectPool.PooledEffect effect = explosionEffects.get(i);
            effect.update(Constants.simulationStep);
            // The effect is unlisted first and then freed, so a freed effect is never updated or
            // drawn again.
            if(effect.isComplete()){
                explosionEffects.removeIndex(i);
                effect.free();
            }
        }
    }

    /**
     * Explosions are drawn after all objects so they appear on top.
     */
    public void drawAll(){
        for(int i = worldObjects.size; --i >= 0; )
            worldObjects.get(i).draw();

        for(int i = explosionEffects.size; --i >= 0; )
            explosionEffects.get(i).draw(Resources.getInstance().batch);
    }

    /**
     * Draws each object's collision shape, either a rectangle or a circle. Other shape types are
     * skipped.
     */
    public void debugAll(ShapeRenderer shapeRenderer){
        for(int i = worldObjects.size; --i >= 0; ){
            Object debugObject = worldObjects.get(i).getCollisionObject();

            if(debugObject instanceof Rectangle){
                Rectangle rect = (Rectangle) debugObject;
                shapeRenderer.rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            } else if(debugObject instanceof Circle){
                Circle circle = (Circle) debugObject;
                shapeRenderer.circle(circle.x, circle.y, circle.radius);
            }
        }
    }

    public void savePrevPos(){
        for(int i = worldObjects.size; --i >= 0; )
            worldObjects.get(i).setPreviousPos();
    }

    public void interpolateAll(float alpha){
        for(int i = worldObjects.size; --i >= 0; )
            worldObjects.get(i).interpolate(alpha);
    }


    /////////////////////////////////// Bonus /////////////////////////////////////////////
    public class Bonus extends DynamicObject implements Pool.Poolable, CollisionHandler.Collidable {

        /**
         * Set to false when the bonus drifts off-screen or its homing tween finishes; the next
         * update then removes it.
         */
        private boolean isActive = true;
        private float width = 40, height = 40;
        /**
         * Fixed units per step; unlike Bom, not scaled by GameScreen.gameSpeed.
         */
        private final float speed = 1f;
        private boolean movingToPlayer = false;
        private BonusSort sort;
        /**
         * Created on the first collision; update retargets it every step while movingToPlayer is
         * true.
         */
        private Tween toPlayerTween;

        public Bonus() {
            super(Resources.getInstance().getSprite("crystal1"));

            getSprite().setSize(width, height);

            // The radius is 1.3 × 40 = 52, larger than the sprite, so the pickup triggers before
            // the player touches it.
            Circle circle = new Circle(0, 0, width*1.3f);
            setCollisionObject(circle, null, null);
            reset();
        }

        public void reset(){
            isActive = true;
            movingToPlayer = false;

            // Integer in 0..1000. At 250 and above it stays KRYPTON1. 150–249 gives HEALTH only
            // while the player is hurt, else KRYPTON1. 100–149 gives KRYPTON3, 75–99 KRYPTON7,
            // 40–74 NOVA, 10–39 SLOW and 0–9 SPEED. For example, 60 passes only the NOVA test.
            float chance = MathUtils.random(0, 1000);

            // Local variable that shadows the field until it is assigned below.
            BonusSort sort = BonusSort.KRYPTON1;
            String textureRegionName = "crystal1";

            if(chance < 250 && chance >= 150 && player.getHealth() < player.getMaxHealth()){
                textureRegionName = "healthBtn";
                sort = BonusSort.HEALTH;
            }

            if(chance < 150 && chance >= 100) {
                textureRegionName = "crystal3";
                sort = BonusSort.KRYPTON3;
            }

            if(chance < 100 && chance >= 75) {
                textureRegionName = "crystal5";
                sort = BonusSort.KRYPTON7;
            }

            if(chance < 75 && chance >= 40) {
                textureRegionName = "novaBtn";
                sort = BonusSort.NOVA;
            }

            if(chance < 40 && chance >= 10) {
                textureRegionName = "slowtimeBtn";
                sort = BonusSort.SLOW;
            }

            if(chance < 10) {
                textureRegionName = "speedBtn";
                sort = BonusSort.SPEED;
            }

            this.sort = sort;

            TextureRegion reg = Resources.getInstance().getTextureRegion(textureRegionName);
            // Keeps the region's proportions at a fixed height of 40. An 80×40 region gives a
            // sprite 80 wide.
            float aspect = (float) reg.getRegionWidth() / reg.getRegionHeight();
            getSprite().setRegion(reg);
            getSprite().setSize(height * aspect, height);

            // Placed half a width past the right edge, at a height from 15% below to 15% above the
            // viewport.
            setCenter(camera.viewportWidth + width / 2f,
                    MathUtils.random(-camera.viewportHeight * 0.15f, camera.viewportHeight * 1.15f));

            // Stops any bobbing or homing tween from the object's previous life. spawnObject then
            // starts a fresh bob.
            tweenManager.killTarget(this);
        }

        public void update(){
            // While homing, the tween drives position. Its end point follows the player's position
            // offset by the camera's bottom edge (camera y minus half the viewport height).
            if(!movingToPlayer)setCenter(getPosition().x - speed, getPosition().y);
            else{
                toPlayerTween.target(player.getPosition().x,
                        player.getPosition().y + (camera.position.y - camera.viewportHeight / 2f));
            }

            // Counts as gone once it is more than two sprite widths left of x = 0.
            if(getPosition().x < -(getSprite().getWidth() * 2f)) isActive = false;
            if(!isActive) remove();
        }

        public void remove(){
            // Removed by identity, then freed. Freeing resets it for the next spawn.
            worldObjects.removeValue(this, true);
            bonusPool.free(this);
        }

        @Override
        public void onCollision(DynamicObject collidedWith) {
            // Only the first collision acts. Later contacts during the 0.4s flight are ignored, so
            // the reward is granted once.
            if(!movingToPlayer){
                movingToPlayer = true;
                // Kills the bobbing tween so it does not fight the homing tween over position.
                tweenManager.killTarget(this);
                toPlayerTween = Tween.to(this, DynamicObjectAccessor.POSITION_XY, 0.4f);
                toPlayerTween.setCallback(new TweenCallback() {
                    // Runs when the homing tween completes. It marks the bonus inactive so its
                    // next update removes it, then applies the reward.
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        isActive = false;

                        AudioManager.getInstance().playSound(Resources.getInstance().getSound("powerup"), false);

                        switch (sort) {

                            case KRYPTON3:
                                Preff.get().points += 3;
                                ui.updatePoints(Preff.get().points);
                                break;
                            case KRYPTON7:
                                Preff.get().points += 7;
                                ui.updatePoints(Preff.get().points);
                                break;
                            case KRYPTON1:
                                Preff.get().points += 1;
                                ui.updatePoints(Preff.get().points);
                                break;
                            case NOVA:
                                Preff.get().novaPoints++;
                                ui.updateNovaPoints(Preff.get().novaPoints);
                                break;
                            case SLOW:
                                Preff.get().slowPoints++;
                                ui.updateSlowPoints(Preff.get().slowPoints);
                                break;
                            case SPEED:
                                Preff.get().speedPoints++;
                                ui.updateSpeedPoints(Preff.get().speedPoints);
                                break;
                            case HEALTH:
                                // Heals 35 but never above max. With max 100, health 80 goes to
                                // 100 and health 50 goes to 85.
                                if(player.getMaxHealth() - player.getHealth() < 35) player.setHealth(player.getMaxHealth());
                                else player.setHealth(player.getHealth() + 35);
                                break;
                        }
                    }
                });
                toPlayerTween.start(tweenManager);
            }
        }
    }


    //////////////////////////// Bom ///////////////////////////////////////
    public class Bom extends DynamicObject implements Pool.Poolable, CollisionHandler.Collidable {

        /**
         * Cleared by destroy or by leaving the screen; update then returns the bomb to its pool.
         */
        private boolean isActive = true;
        private float width = 60, height = 60;
        private float speed = 0.8f;

        public Bom() {
            super(Resources.getInstance().getSprite("bom1"));

            getSprite().setSize(width, height);

            Circle circle = new Circle(0, 0, width / 2f);
            setCollisionObject(circle, null, null);
            reset();
        }

        public void reset(){
            isActive = true;
            // Each spawn gets a new speed between 0.7 and 1.4 per step, before gameSpeed scaling.
            speed = MathUtils.random(0.7f, 1.4f);
            Sprite s = getSprite();

            s.setScale(MathUtils.random(0.8f, 1.3f));
            ((Circle) getCollisionObject()).setRadius(s.getWidth() * s.getScaleX() / 2f);
            // Region name is built from "bom" and a random 1 or 2.
            s.setRegion(Resources.getInstance().getTextureRegion(Utils.createString("bom", MathUtils.random(1, 2), null)));

            setCenter(camera.viewportWidth + width / 2f,
                    MathUtils.random(-camera.viewportHeight * 0.15f, camera.viewportHeight * 1.15f));

            tweenManager.killTarget(this);
        }

        public void update(){
            // The only mover here scaled by GameScreen.gameSpeed.
            setCenter(getPosition().x - speed * GameScreen.gameSpeed, getPosition().y);
            if(getPosition().x < -(getSprite().getWidth() * 2f)) isActive = false;
            if(!isActive) remove();
        }

        public void remove(){
            worldObjects.removeValue(this, true);
            bomPool.free(this);
        }

        @Override
        public void destroy() {
            // Only marks the bomb for removal; it is returned to the pool in its next update.
            isActive = false;
            spawnExplosion(getPosition().x, getPosition().y);
        }

        @Override
        public void onCollision(DynamicObject collidedWith) {
            destroy();
        }
    }

    //////////////////////////// Rocket /////////////////////////////

    public class Rocket extends DynamicObject implements Pool.Poolable, CollisionHandler.Collidable {

        /**
         * False during the warning countdown, when the rocket waits off-screen; true once it
         * flies.
         */
        private boolean isReady = false;
        /**
         * Handles from playSound, kept so reset and the launch can stop the sounds. −1 means none
         * is playing.
         */
        public long soundId = -1, soundRocket = -1;
        /**
         * Seconds left in the warning, counted down by the simulation step from 4.
         */
        private float warningIconTime;
        private float width = 90, height = 60;
        private final float speed = 13f;
        private boolean isActive = true;
        private ParticleEffect particle;
        private Vector2 particleOffset;

        private Sprite warningIcon;

        public Rocket() {
            super(Resources.getInstance().getSprite("rocket"));

            // The hit box starts as the sprite bounds and is then shrunk to 40% of 90×60, which is
            // 36×24.
            setCollisionObject(null, getSprite().getBoundingRectangle(), null);
            setRotation(180f);
            getSprite().setSize(width, height);
            ((Rectangle) getCollisionObject()).setSize(width * 0.4f, height * 0.4f);

            particle = new ParticleEffect(Resources.getInstance().getManager().get("particle/rocket_engine.p"));
            particle.start();

            // Puts the engine flame 30 units to the right, behind the left-moving rocket.
            particleOffset = new Vector2(width/3f, 0f);

            warningIcon = new Sprite(Resources.getInstance().getSprite("warning"));
            warningIcon.setSize(45f, 45f);
            // Icon sits two icon widths from the right edge, at x = viewportWidth − 90.
            warningIcon.setX(camera.viewportWidth - (warningIcon.getWidth() * 2f));

            reset();
        }

        public void reset(){
            tweenManager.killTarget(this);

            AudioManager audio = AudioManager.getInstance();
            // Stops the alert and engine sounds of the previous flight before the pooled rocket is
            // reused.
            audio.stopSound(soundId);
            audio.stopSound(soundRocket);

            warningIconTime = 4f;
            warningIcon.setAlpha(1f);

            soundId = -1;
            isReady = false;
            isActive = true;

            // Parked just beyond the right edge; its real height is chosen when the warning ends.
            setCenter(camera.viewportWidth + width, 0f);
        }

        @Override
        public void draw(){
            // The flame is drawn first so the rocket body covers it. The icon is drawn last; it is
            // invisible after launch because its alpha is 0.
            particle.draw(Resources.getInstance().batch);
            super.draw();

            warningIcon.draw(Resources.getInstance().batch);
        }

        @Override
        public void interpolate(float alpha){
            super.interpolate(alpha);
            // The flame follows the interpolated position, so it moves smoothly with the sprite.
            particle.setPosition(getPosition().x + particleOffset.x, getPosition().y + particleOffset.y);
        }

        public void update(){

            AudioManager audio = AudioManager.getInstance();
            particle.update(Constants.simulationStep);

            if(!isReady){
                warningIconTime -= Constants.simulationStep;
                // The icon follows the player's height until 0.7s remain, then freezes, and the
                // rocket fires at that frozen height.
                if(warningIconTime > 0.7f){
                    warningIcon.setCenterY(player.getPosition().y + (camera.position.y - camera.viewportHeight / 2f));
                }

                // The alert plays once in the last second; the soundId check stops it restarting
                // every step.
                if(warningIconTime <= 1f && warningIconTime > 0f && soundId == -1){
                    soundId = audio.playSound(Resources.getInstance().getSound("alert"), false);
                }else if(warningIconTime <= 0){
                    warningIcon.setAlpha(0f);

                    isReady = true;
                    setCenter(camera.viewportWidth + width,
                              warningIcon.getY() + warningIcon.getHeight()/2f);
                    shakeObject(this, 0.3f, 15f);

                    audio.stopSound(soundId);

                    // No engine sound is started during the SLOW event.
                    if(GameScreen.getCurrentEvent() != GameScreen.EVENT.SLOW){
                        soundRocket = audio.playSound(Resources.getInstance().getSound("rocket"), false);
                    }
                }

            }else{
                float realSpeed = speed;
                // In the SLOW event the speed drops to 30%: 13 becomes 3.9 per step.
                if(GameScreen.getCurrentEvent() == GameScreen.EVENT.SLOW) realSpeed *= 0.3f;

                setCenter(getPosition().x - realSpeed, getPosition().y);
            }


            // Same off-screen rule as the other objects: two sprite widths left of x = 0.
            if(getPosition().x < -(getSprite().getWidth() * 2f)) isActive = false;
            if(!isActive) remove();
        }

        public void remove(){
            worldObjects.removeValue(this, true);
            rocketPool.free(this);
        }

        @Override
        public void destroy() {
            // Marks the rocket inactive and explodes it where it is; it returns to the pool on its
            // next update.
            isActive = false;
            spawnExplosion(getPosition().x, getPosition().y);
        }

        @Override
        public void onCollision(DynamicObject collidedWith) {
            destroy();
        }
    }
}
