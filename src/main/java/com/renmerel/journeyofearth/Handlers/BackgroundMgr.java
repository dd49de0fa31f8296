/*
 * Draws a scrolling sky through a ParallaxCamera: one background image and three cloud layers.
 * Each update moves the camera right by bgSpeed times GameScreen.gameSpeed. Any cloud whose right
 * edge has passed the left edge of its layer's view is recycled by resetCloud to just past the
 * right edge. draw renders the back layers, while drawFront renders the near layer on its own so
 * the caller can put it over other drawing.
 */
package com.renmerel.journeyofearth.Handlers;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.renmerel.journeyofearth.Resources;
import com.renmerel.journeyofearth.Screens.GameScreen;

public class BackgroundMgr {
	private ParallaxCamera camera;
	private Array<Sprite> farestClouds,farClouds,closeClouds;
	private Resources r;
	private Sprite background;

	private final float bgSpeed=1f;

	public BackgroundMgr(Viewport vp){
		camera=new ParallaxCamera(vp.getWorldWidth(),vp.getWorldHeight());
		farestClouds=new Array<>();
		farClouds=new Array<>();
		closeClouds=new Array<>();
		r=Resources.getInstance();

		background=new Sprite(r.getSprite("bg"));
		// Scales the image to 110% of viewport height and keeps its aspect: a 400x200 image in an
		// 800x480 view gets aspect 2.4 and becomes 1056x528.
		float aspect=camera.viewportHeight/background.getHeight();
		background.setSize(background.getWidth()*aspect*1.1f,camera.viewportHeight*1.1f);
		if(background.getWidth()<camera.viewportWidth) background.setSize(camera.viewportWidth,background.getHeight());
		background.setCenter(0,0);

		for(int i=0;i<7;i++){
			Sprite cloud=new Sprite();
			resetCloud(cloud,BACK_SCALE);
			// resetCloud puts each cloud beyond the right edge, so this x is replaced with a
			// random spot from half a view left of zero to one view right, filling the sky at
			// start.
			cloud.setCenterX(MathUtils.random(-camera.viewportWidth/2f,camera.viewportWidth));
			farestClouds.add(cloud);
		}

		for(int i=0;i<7;i++){
			Sprite cloud=new Sprite();
			resetCloud(cloud,MID_SCALE);
			cloud.setCenterX(MathUtils.random(-camera.viewportWidth/2f,camera.viewportWidth));
			farClouds.add(cloud);
		}

		for(int i=0;i<4;i++){
			Sprite cloud=new Sprite();
			resetCloud(cloud,TOP_SCALE);
			cloud.setCenterX(MathUtils.random(-camera.viewportWidth/2f,camera.viewportWidth));
			closeClouds.add(cloud);
		}

	}

	/**
	 * The second argument is the layer factor, which turns camera x into that layer's scroll
	 * position; the near layer gets alpha 0.3 to 0.6 instead of 0.5 to 1.
	 */
	private void resetCloud(Sprite cloud,float i){
		cloud.set(r.getSprite("cloud"+ MathUtils.random(1,4)));
		cloud.setScale(MathUtils.random(1.5f,3f));
		cloud.setAlpha(MathUtils.random(0.5f,1f));
		if(i==TOP_SCALE)
			cloud.setAlpha(MathUtils.random(0.3f,0.6f));

		// With camera x 1000, factor 0.3, view width 800 and a cloud of width 100 at scale 2,
		// center x is 300+400+100 = 800.
		cloud.setCenter(camera.position.x*i+camera.viewportWidth/2f+(cloud.getWidth()/2f)*cloud.getScaleX(),MathUtils.random(-camera.viewportHeight/2f,camera.viewportHeight/2f));
	}

	public void cameraFollowPlayer(float y){
		// The camera follows 30% of the player's offset from mid-screen: with height 480, y 480
		// gives 72 and y 240 gives 0.
		float ycam=(y-camera.viewportHeight/2f)*0.3f;
		camera.position.set(camera.position.x,ycam,camera.position.z);
	}

	public void update(){
		camera.translate(bgSpeed* GameScreen.gameSpeed,0);

		for(int i=0;i<farestClouds.size;i++){
			Sprite cloud=farestClouds.get(i);
			float spriteBoarder=cloud.getX()+cloud.getWidth()*cloud.getScaleX();
			if(spriteBoarder<camera.position.x*BACK_SCALE-camera.viewportWidth/2f)
				resetCloud(cloud,BACK_SCALE);
		}

		for(int i=0;i<farClouds.size;i++){
			Sprite cloud=farClouds.get(i);
			float spriteBoarder=cloud.getX()+cloud.getWidth()*cloud.getScaleX();
			if(spriteBoarder<camera.position.x*MID_SCALE-camera.viewportWidth/2f)
				resetCloud(cloud,MID_SCALE);
		}

		for(int i=0;i<closeClouds.size;i++){
			Sprite cloud=closeClouds.get(i);
			float spriteBoarder=cloud.getX()+cloud.getWidth()*cloud.getScaleX();
			if(spriteBoarder<camera.position.x*TOP_SCALE-camera.viewportWidth/2f)
				resetCloud(cloud,TOP_SCALE);
		}

	}

	private final float BACK_SCALE=0.3f,MID_SCALE=0.7f,TOP_SCALE=2f;

	public void draw(){
		SpriteBatch batch= Resources.getInstance().batch;

		// Factor 0 on x keeps the background from scrolling sideways, while it still moves
		// vertically with the back layer.
		batch.setProjectionMatrix(camera.calculateParallaxMatrix(0,BACK_SCALE));
		background.draw(batch);

		batch.setProjectionMatrix(camera.calculateParallaxMatrix(BACK_SCALE,BACK_SCALE));

		for(int i=farestClouds.size-1;i>=0;i--)
			farestClouds.get(i).draw(batch);

		batch.setProjectionMatrix(camera.calculateParallaxMatrix(MID_SCALE,MID_SCALE));

		for(int i=farClouds.size-1;i>=0;i--)
			farClouds.get(i).draw(batch);

	}


	public void drawFront(){
		SpriteBatch batch= Resources.getInstance().batch;

		batch.setProjectionMatrix(camera.calculateParallaxMatrix(TOP_SCALE,TOP_SCALE));
		for(int i=closeClouds.size-1;i>=0;i--)
			closeClouds.get(i).draw(batch);
	}
}
