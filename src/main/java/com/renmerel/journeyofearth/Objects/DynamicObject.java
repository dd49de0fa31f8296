/*
 * Base game object holding a sprite, a collision shape and a position whose z is the rotation
 * angle. setCenter moves the sprite and any circle or rectangle together through sync. interpolate
 * draws the sprite between the previous and current tick positions.
 */
package com.renmerel.journeyofearth.Objects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.renmerel.journeyofearth.Resources;

public class DynamicObject {

	private Vector3 position=new Vector3(),previousPos=new Vector3();
	private Circle collisionCircle=null;
	private Rectangle collisionRect=null;
	private Polygon collisionPolygon=null;
	private Sprite sprite;

	public DynamicObject(Sprite sprite){
		this.sprite=sprite;
	}

	public void update(){}

	public Sprite getSprite(){
		return sprite;
	}

	public Vector3 getPosition(){
		return position;
	}

	/**
	 * Call this before a tick changes position, so that interpolate has the start point of the
	 * blend.
	 */
	public void setPreviousPos(){
		previousPos.set(position);
	}

	public void setCenter(float x, float y){
		position.set(x,y, position.z);
		sync();
	}

	/**
	 * A circle takes precedence over a rectangle here, and a polygon shape is never moved.
	 */
	private void sync(){
		sprite.setOriginCenter();
		sprite.setCenter(position.x,position.y);
		sprite.setRotation(position.z);
		if(collisionCircle!=null)
			collisionCircle.setPosition(position.x,position.y);
		else if(collisionRect!=null)
			collisionRect.setCenter(position.x,position.y);
	}

	/**
	 * This only stores the angle; the sprite turns on the next setCenter or interpolate.
	 */
	public void setRotation(float angle){
		position.set(position.x,position.y,angle);
	}

	public void draw(){
		sprite.draw(Resources.getInstance().batch);
	}

	public void destroy(){

	}

	public void remove(){

	}

	public Object getCollisionObject(){
		// A circle wins over a rectangle, which wins over a polygon; returns null if none is set.
		return collisionCircle!=null ? collisionCircle : collisionRect!=null ? collisionRect : collisionPolygon!=null ? collisionPolygon : null;
	}

	public void interpolate(float alpha){
		// Blends from previousPos to position without moving either, so each frame between two
		// ticks draws the blend for its own alpha.
		sprite.setCenter(MathUtils.lerp(previousPos.x,position.x,alpha),MathUtils.lerp(previousPos.y,position.y,alpha));
		sprite.setRotation(MathUtils.lerp(previousPos.z,position.z,alpha));
	}

	public void setCollisionObject(Circle c,Rectangle r,Polygon p){
		collisionCircle=c;
		collisionRect=r;
		collisionPolygon=p;
	}
}
