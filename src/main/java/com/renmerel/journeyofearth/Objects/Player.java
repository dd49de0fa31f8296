/*
 * Object that moves vertically toward the touched point, gains score each tick and loses health on
 * hits, with jet particle effects drawn behind its sprite. Input calls setTouched and setTouchVec,
 * update runs each fixed step, then interpolate and draw place and render it. Health is mirrored
 * to the screen's UI as a percentage, and reaching zero sets the game state to NEW.
 */
package com.renmerel.journeyofearth.Objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.renmerel.journeyofearth.Constants;
import com.renmerel.journeyofearth.Handlers.CollisionHandler;
import com.renmerel.journeyofearth.Resources;
import com.renmerel.journeyofearth.Screens.GameScreen;

public class Player extends DynamicObject implements CollisionHandler.Collidable{

	private boolean isTouched;
	private Vector3 worldVec,touchVec;
	private int health,max_health;
	private OrthographicCamera camera;
	private float score;
	private GameScreen screen;

	private ParticleEffect jetEffectsmall,jetEffect,jetEffectSpeed;

	public Player(OrthographicCamera cam,GameScreen screen){
		super(Resources.getInstance().getSprite("player"));
		isTouched=false;
		worldVec=new Vector3();
		touchVec=new Vector3();
		max_health=100;
		// The collision rectangle starts from the sprite bounds and is then sized 100x30, inside
		// the 110x40 sprite.
		setCollisionObject(null,getSprite().getBoundingRectangle(),null);
		camera=cam;
		this.screen=screen;
		getSprite().setSize(110,40);
		((Rectangle)getCollisionObject()).setSize(100,30);

		jetEffectsmall=new ParticleEffect(Resources.getInstance().getManager().get("particle/boostEngine.p"));
		jetEffectsmall.start();

		jetEffect=new ParticleEffect(Resources.getInstance().getManager().get("particle/boostEngineBig.p"));
		jetEffect.start();

		jetEffectSpeed=new ParticleEffect(Resources.getInstance().getManager().get("particle/boostEngineSpeed.p"));
		jetEffectSpeed.start();
	}

	public void reset(){
		setHealth(max_health);
		setScore(0);
		setCenter(150,camera.viewportHeight/2);
		setTouched(false);
	}

	public int getHealth(){
		return health;
	}

	public void setHealth(int h){
		health=h;
		// Percentage sent to the UI: 74 of 100 gives 74, and any value at or below zero ends the
		// run.
		float perc=(health/(float)max_health)*100f;
		screen.getUI().sethealthPerc((int)perc);
		if(perc<=0){
			screen.gameState= Constants.GameState.NEW;
		}
	}

	public void setTouchVec(int x, int y){
		worldVec.set(x,y,0);
		// Converts screen coordinates into world coordinates through the camera.
		touchVec.set(camera.unproject(worldVec));
	}

	@Override
	public void update(){
		if(isTouched){
			// Each tick covers 5% of the remaining distance to the touch y, or 1% during SPEED:
			// from y 100 toward 300 the next y is 110.
			float alpha=0.05f;
			if(GameScreen.getCurrentEvent()== GameScreen.EVENT.SPEED)
				alpha=0.01f;
			float newY= MathUtils.lerp(getPosition().y,touchVec.y,alpha);
			setCenter(getPosition().x,newY);
		}
		jetEffectsmall.update(Constants.simulationStep);
		if(GameScreen.getCurrentEvent()== GameScreen.EVENT.SPEED)
			jetEffectSpeed.update(Constants.simulationStep);
		else jetEffect.update(Constants.simulationStep);

		// Score grows by the game speed each tick, and getScore rounds it.
		score+= GameScreen.gameSpeed;
	}

	@Override
	public void interpolate(float alpha){
		super.interpolate(alpha);

		Sprite sprite=getSprite();

		// Effects are placed from the sprite's interpolated position, so they follow what is
		// drawn.
		jetEffectsmall.setPosition(sprite.getX()+sprite.getWidth()/2f-2,sprite.getY()+sprite.getHeight()/2f+6);
		jetEffect.setPosition(sprite.getX(),sprite.getY()+10);
		jetEffectSpeed.setPosition(sprite.getX()-5,sprite.getY()+10);
	}

	@Override
	public void draw(){

		SpriteBatch batch=Resources.getInstance().batch;
		jetEffectsmall.draw(batch);

		if(GameScreen.getCurrentEvent()== GameScreen.EVENT.SPEED)
			jetEffectSpeed.draw(batch);
		else jetEffect.draw(batch);

		// The sprite is drawn last so that it covers the flames.
		super.draw();
	}


	public void setMaxHealth(int h){
		max_health=h;
	}

	public int getMaxHealth(){
		return max_health;
	}

	public void setScore(int i){
		score=i;
	}

	public int getScore(){
		return MathUtils.round(score);
	}

	public void setTouched(boolean isTouched) {
		this.isTouched = isTouched;
	}

	@Override
	public void onCollision(DynamicObject collidedWith){
		// SPEED events make the player immune and bonuses never hurt; other hits cost 26, rockets
		// 56 and Bom 24 to 28. From 100 health, four default hits (74, 48, 22, -4) or two rockets
		// end the run.
		if(GameScreen.getCurrentEvent()==GameScreen.EVENT.SPEED || collidedWith instanceof WorldObjects.Bonus) return;
		int dmg=26;
		if(collidedWith instanceof WorldObjects.Rocket)
			dmg=56;
		if(collidedWith instanceof WorldObjects.Bom)
			dmg=MathUtils.random(24,28);
		setHealth(getHealth()-dmg);
	}

}
