/*
 * Runs the main gameplay screen. render passes frame time to a Ticker, which calls fixedTick at a
 * fixed step and also calls interpolate and variableTick, so the world updates at a steady rate
 * while drawing blends positions between steps. The static currentEvent and gameSpeed hold the
 * active power-up and the speed multiplier. The speed and slow events change them and schedule
 * their own endings on tweenManager. show resets everything and starts self-rescheduling spawn
 * callbacks on that same manager, so pausing freezes them and hide's killAll ends them.
 */
package com.renmerel.journeyofearth.Screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.renmerel.journeyofearth.AudioManager;
import com.renmerel.journeyofearth.Constants;
import com.renmerel.journeyofearth.Handlers.BackgroundMgr;
import com.renmerel.journeyofearth.Ironman;
import com.renmerel.journeyofearth.Objects.Player;
import com.renmerel.journeyofearth.Objects.WorldObjects;
import com.renmerel.journeyofearth.Preff;
import com.renmerel.journeyofearth.Resources;
import com.renmerel.journeyofearth.Ticker;
import com.renmerel.journeyofearth.Tweens.CameraAccessor;

public class GameScreen implements Screen, Ticker.OnTick {
    /**
     * Static, so the value survives between instances and can be read without one. resetScreen
     * puts it back to NORMAL.
     */
    private static EVENT currentEvent=EVENT.NORMAL;
    /**
     * Multiplier that fixedTick raises every tick while the event is NORMAL. resetScreen sets it
     * back to 1.
     */
    public static float gameSpeed=1f;

    public static EVENT getCurrentEvent() {
        return currentEvent;
    }

    public static void setCurrentEvent(EVENT event){currentEvent=event;}

    /**
     * Starts PAUSED, so no tick does anything until show calls resetScreen and sets RUNNING. NEW
     * makes the next fixedTick hand the score to the game over screen.
     */
    public Constants.GameState gameState=Constants.GameState.PAUSED;
    private Ticker ticker=new Ticker(this,Constants.simulationStep);
    public Ironman game;
    private OrthographicCamera objectCamera;//for drawing anything world related
    private TweenManager tweenManager;
    private Viewport viewport;
    private Stage stage; //the main stage for the ui
    private GameScreenUI ui;
    private Player player;
    private WorldObjects worldObjects;
    private BackgroundMgr bgMgr;

    public GameScreen(Ironman game) {
        this.game = game;
        // createCamera also assigns viewport, so it must run before the Stage, Player and
        // BackgroundMgr are built from that viewport.
        objectCamera=createCamera();
        tweenManager=new TweenManager();
        stage=new Stage(viewport, Resources.getInstance().batch);
        ui=new GameScreenUI(this,stage);
        // The player is drawn and steered with the viewport's own camera, not objectCamera, which
        // shifts vertically to follow the player.
        player=new Player((OrthographicCamera)viewport.getCamera(),this);
        worldObjects=new WorldObjects(this);
        bgMgr=new BackgroundMgr(viewport);
    }

    private void initInput() {
        // The stage is added first, so a touch the UI handles never reaches the steering adapter.
        // Each adapter method returns true, so it consumes every touch that reaches it.
        InputMultiplexer inputMultiplexer=new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputAdapter(){
            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                player.setTouchVec(screenX,screenY);
                return true;
            }
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                player.setTouched(true);
                player.setTouchVec(screenX,screenY);
                return true;
            }
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                player.setTouched(false);
                return true;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    //1/60 s per tick
    @Override
    public void fixedTick() {
        if(gameState==Constants.GameState.PAUSED) return;
        if(gameState== Constants.GameState.NEW){
            game.gameOverScreen.setScore(player.getScore());
            game.setScreen(game.gameOverScreen);
            return;
        }

        // Previous positions are saved before anything moves, so interpolate can blend from them
        // toward the new positions.
        player.setPreviousPos();
        worldObjects.savePrevPos();
        bgMgr.update();
        followPlayer(player.getPosition().y);
        worldObjects.updateAll();
        player.update();
        ui.update();
        stage.act(Constants.simulationStep);
        // Speed grows only in NORMAL, so boosts do not compound. At ×1.00025 per tick (60 ticks/s)
        // it goes from 1 to 2.3 in about 3332 ticks, roughly 55 s. After that it creeps up by only
        // about 0.05% per second.
        if(getCurrentEvent()==EVENT.NORMAL) {
            if(gameSpeed>2.3f) {
                gameSpeed *= 1.000008f;
            }else{
                gameSpeed *= 1.00025f;
            }
        }
    }

    //positions are interpolated between fixed ticks so drawing matches the frame rate
    @Override
    public void interpolate(float interpolation) {
        if(gameState==Constants.GameState.PAUSED || gameState== Constants.GameState.NEW) return;
        player.interpolate(interpolation);
        worldObjects.interpolateAll(interpolation);
    }
    @Override
    public void variableTick(float lastFrameTime) {
        if(gameState==Constants.GameState.PAUSED || gameState== Constants.GameState.NEW) return;
        tweenManager.update(lastFrameTime);
    }

    @Override
    public void render(float delta) {
        // Ticks run before drawing, so this frame draws the freshly updated and interpolated
        // positions.
        ticker.update(delta);//now update these objects based on fixed time step
        SpriteBatch batch= Resources.getInstance().batch;
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        bgMgr.draw();
        batch.setProjectionMatrix(viewport.getCamera().combined);
        player.draw();
        batch.setProjectionMatrix(objectCamera.combined);
        worldObjects.drawAll();
        bgMgr.drawFront();
        // The batch must end before stage.draw, because the Stage begins its own batch and begin
        // cannot be nested.
        batch.end();
        stage.draw();
    }

    private void followPlayer(float y){
        // The camera moves only 30% of the player's distance from the screen centre. With height
        // 480 and player y 400: (400-240)*.3=48, so the camera's y becomes 288.
        float offsetY=(y-objectCamera.viewportHeight/2)*.3f;
        objectCamera.position.set(objectCamera.position.x,objectCamera.viewportHeight/2+offsetY,objectCamera.position.z);
        objectCamera.update();
        bgMgr.cameraFollowPlayer(y);
    }

    @Override
    public void show() {
        // The reset runs first so that the state, viewport and UI are fresh before input, music
        // and timers start.
        resetScreen();
        initInput();
        AudioManager.getInstance().playMusic(Resources.getInstance().getManager().get("sounds/game_music.mp3"),true);
        updatePoints();
        createTimers();
        ui.timeLeftEvent(4);
        // This call is queued on tweenManager, which variableTick updates only while RUNNING.
        // Pausing during the first 4 s therefore delays the "Start!" message.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                ui.show();
                ui.showErrorMsg("Start!");
            }
        }).delay(4).start(tweenManager);
    }

    private void resetScreen() {
        resize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        ui.resetUI();
        player.reset();
        worldObjects.resetAll();
        gameSpeed=1f;
        gameState= Constants.GameState.RUNNING;
        setCurrentEvent(EVENT.NORMAL);
    }

    @Override
    public void resume() {
        // gameState stays PAUSED from pause(), so play continues only through resumeGame. The
        // audio is paused again after 0.2 s.
        AudioManager.getInstance().pauseAll();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                AudioManager.getInstance().pauseSounds();//after resuming
            }
        },.2f);
        Gdx.app.log("gamescreen","resume..");
    }

    @Override
    public void hide() {
        AudioManager.getInstance().stopAll();
        // This drops the spawn loops, any camera shake and any pending event ending. show creates
        // the loops again, and resetScreen restores gameSpeed and the event.
        tweenManager.killAll();
        Gdx.app.log("gamescreen","hiding...");
    }

    @Override
    public void pause() {
        // The guard makes repeated pause calls harmless, so the window and audio are not touched
        // twice.
        if(gameState!=Constants.GameState.PAUSED){
            gameState=Constants.GameState.PAUSED;
            ui.getPauseWindow().setVisible(true);
            AudioManager.getInstance().pauseAll();
            Gdx.app.log("gamescreen","pause...");
        }
    }

    public void resumeGame(){
        ui.getPauseWindow().setVisible(false);
        gameState= Constants.GameState.RUNNING;
        AudioManager.getInstance().resumeAll();
    }

    @Override
    public void dispose() {
        stage.dispose();
        ui.dispose();
        Gdx.app.log("gamescreen","disposing...");
    }

    private void updatePoints(){
        ui.updatePoints(Preff.get().points);
        ui.updateNovaPoints(Preff.get().novaPoints);
        ui.updateSpeedPoints(Preff.get().speedPoints);
        ui.updateSlowPoints(Preff.get().slowPoints);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the viewport camera. objectCamera is then sized to the same
        // world size, which can vary in width.
        viewport.update(width,height,true);
        objectCamera.setToOrtho(false,viewport.getWorldWidth(),viewport.getWorldHeight());
    }

    private OrthographicCamera createCamera(){
        // The world height is fixed at 480. The width extends between 588 and 1092 depending on
        // the screen's aspect ratio.
        viewport=new ExtendViewport(588,480,1092,480);
        viewport.update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
        OrthographicCamera cam=new OrthographicCamera();
        cam.setToOrtho(false,viewport.getWorldWidth(),viewport.getWorldHeight());
        return cam;
    }

    public OrthographicCamera getCamera(){
        return objectCamera;
    }

    public Player getPlayer() {
        return player;
    }

    public GameScreenUI getUI() {
        return ui;
    }

    public void novaEvent(){
        // Nova is blocked only during SPEED and leaves currentEvent unchanged. It spends one
        // point, shakes for 0.6 s and clears all objects.
        if(getCurrentEvent()==EVENT.SPEED) return;
        if(Preff.get().novaPoints<1){
            ui.showErrorMsg("You have no currency!");
            return;
        }
        Preff.get().novaPoints--;
        ui.updateNovaPoints(Preff.get().novaPoints);
        shakeCameras(.6f,30f);
        worldObjects.destroyAll();
    }

    public void speedEvent(){
        // Only one timed event can run at a time, so the +8 and -8 never overlap. Growth stops
        // during SPEED, so the subtraction restores exactly the earlier speed. The 5 s delay is
        // counted in tween time, which stands still while paused.
        if(getCurrentEvent()!=EVENT.NORMAL) return;
        if(Preff.get().speedPoints<1){
            ui.showErrorMsg("You have no currency!");
            return;
        }
        Preff.get().speedPoints--;
        ui.updateSpeedPoints(Preff.get().speedPoints);
        setCurrentEvent(EVENT.SPEED);
        final long soundID= AudioManager.getInstance().playSound(Resources.getInstance().getSound("sonic"),false);
        gameSpeed+=8f;
        // Over 5 s with a 0.21 s cycle the sequence gets (int)(5/.21)=23 repeats.
        shakeCameras(5,35);
        ui.timeLeftEvent(5);
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                setCurrentEvent(EVENT.NORMAL);
                AudioManager.getInstance().stopSound(soundID);
                gameSpeed-=8f;
                worldObjects.destroyAll();
            }
        }).delay(5).start(tweenManager);
    }

    public void slowEvent(){
        if(getCurrentEvent()!=EVENT.NORMAL) return;
        if(Preff.get().slowPoints<1){
            ui.showErrorMsg("You have no currency!");
            return;
        }
        Preff.get().slowPoints--;
        ui.updateSlowPoints(Preff.get().slowPoints);
        setCurrentEvent(EVENT.SLOW);
        // The pre-event speed is captured and put back when the event ends. Growth is halted
        // during SLOW, so 2.0 becomes 0.5 for 5 s and then exactly 2.0 again.
        final float currentSpeed=gameSpeed;
        final long soundID= AudioManager.getInstance().playSound(Resources.getInstance().getSound("slowmotion"),false);
        gameSpeed=.5f;
        ui.timeLeftEvent(5);
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                setCurrentEvent(EVENT.NORMAL);
                AudioManager.getInstance().stopSound(soundID);
                gameSpeed=currentSpeed;
            }
        }).delay(5).start(tweenManager);
    }

    /**
     * Time is seconds
     * ampl is amplitude */
    public void shakeCameras(float time,float ampl){
        // If a shake is already running, a new request is ignored rather than extended. For
        // example, starting a speed event during a nova shake gives no speed shake.
        if(tweenManager.containsTarget(stage.getCamera())) return;
        // One cycle moves down half, up by the full amount, then down half: net zero, taking
        // 3×0.07=0.21 s. This is why time is divided by 0.21.
        float stepDuration=.07f;
        Timeline.createSequence()
                .push(Tween.to(stage.getCamera(), CameraAccessor.POSITION_Y, stepDuration).targetRelative(-ampl / 2f))
                .push(Tween.to(stage.getCamera(), CameraAccessor.POSITION_Y, stepDuration).targetRelative(ampl))
                .push(Tween.to(stage.getCamera(), CameraAccessor.POSITION_Y, stepDuration).targetRelative(-ampl / 2f))
                .repeat((int)(time / .21f), 0)
                .start(tweenManager);
    }

    /**
     * Each callback reschedules itself with Tween.call(this), making an endless loop that stops
     * only with killAll.
     */
    private void createTimers() {
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
            worldObjects.spawnObject(Constants.Objects.Rocket);
                // MathUtils.random(int,int) returns whole numbers, so rockets come every 1 to 6
                // whole seconds after a first wait of 5 to 14 s.
                Tween.call(this).delay(MathUtils.random(1, 6)).start(tweenManager);
            }
        }).delay(MathUtils.random(5, 14)).start(tweenManager);

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                worldObjects.spawnObject(Constants.Objects.Bom);
                // The bomb gap narrows as the score rises. At score 0 it is 2.1–4.1 s, at 5000 it
                // is 1.1–2.5 s, and from 10000 up it is 0.1–0.9 s. Skipping the lerp above 10000
                // keeps its fraction from passing 1.
                float baseTime=.1f;
                float minDelay=baseTime;
                float maxDelay=baseTime+.8f;
                if(player.getScore()<10000){
                    minDelay=baseTime+MathUtils.lerp(2f,0f,player.getScore()/ 10000f);
                    maxDelay=baseTime+MathUtils.lerp(4f,.8f,player.getScore()/ 10000f);
                }
                // SPEED halves the chosen range and SLOW doubles it, so bombs keep pace with the
                // changed game speed.
                if(getCurrentEvent()==EVENT.SPEED){
                    Tween.call(this).delay(MathUtils.random(minDelay*.5f,maxDelay*.5f)).start(tweenManager);
                }else if(getCurrentEvent()==EVENT.SLOW){
                    Tween.call(this).delay(MathUtils.random(minDelay*2f,maxDelay*2f)).start(tweenManager);
                }else {
                    Tween.call(this).delay(MathUtils.random(minDelay,maxDelay)).start(tweenManager);
                }
            }
        }).delay(MathUtils.random(5, 6)).start(tweenManager);


        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                worldObjects.spawnObject(Constants.Objects.Bonus);
                // Bonuses reappear every 3 to 10 whole seconds.
                Tween.call(this).delay(MathUtils.random(3, 10)).start(tweenManager);
            }
        }).delay(MathUtils.random(5, 10)).start(tweenManager);
    }

    /**
     * NORMAL is the only state in which gameSpeed grows and a speed or slow event can start.
     */
    public  enum EVENT{SPEED,NOVA,SLOW,NORMAL}
}
