package com.renmerel.journeyofearth.Handlers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Orthographic camera whose position is the centre of the view; a layer drawn with
 * calculateParallaxMatrix sees the camera's position scaled by the layer's factors.
 */
public class ParallaxCamera extends OrthographicCamera {
	private Matrix4 parallaxView=new Matrix4();
	private Matrix4 parallaxCombined=new Matrix4();
	private Vector3 parallaxPosition=new Vector3();
	private Vector3 parallaxTarget=new Vector3();

	public ParallaxCamera(float viewportWidth,float viewportHeight){
		super(viewportWidth,viewportHeight);
	}

	public Matrix4 calculateParallaxMatrix(float parallaxX,float parallaxY){
		// update() refreshes the projection that the parallax matrix is built from. The same
		// matrix object is returned on every call, so the next call overwrites it.
		update();
		// Only x and y are scaled. Factor 0 fixes a layer on screen and 1 moves it with the
		// camera; camera x 500 at factor 0.3 views from x 150.
		parallaxPosition.set(position.x*parallaxX,position.y*parallaxY,position.z);
		parallaxTarget.set(parallaxPosition).add(direction);
		parallaxView.setToLookAt(parallaxPosition,parallaxTarget,up);
		return parallaxCombined.set(projection).mul(parallaxView);
	}
}
