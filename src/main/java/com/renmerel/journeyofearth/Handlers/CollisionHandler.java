/*
 * Tests whether two objects' collision shapes overlap. On a hit, it calls onCollision on each
 * object that implements Collidable and passes it the other object. Before the test, the second
 * shape is shifted by the camera's lower-left offset.
 */
package com.renmerel.journeyofearth.Handlers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.renmerel.journeyofearth.Objects.DynamicObject;

public class CollisionHandler {

	/**
	 * Scratch vector shared by all calls and overwritten at the start of each call.
	 */
	static private Vector2 transformed;
	static {
		transformed=new Vector2();
	}

	static public void checkCollision(DynamicObject obj1, DynamicObject obj2, OrthographicCamera cam){
		if(obj1 == null || obj2 == null)
			return;
		Object collisionObject1 = obj1.getCollisionObject();
		Object collisionObject2 = obj2.getCollisionObject();
		if(collisionObject1==null || collisionObject2 == null)
			return;
		boolean collision = false;

		// offset of the camera's lower-left corner, used to shift the second shape
		transformed.set(cam.position.x-cam.viewportWidth/2f,cam.position.y-cam.viewportHeight/2f);

		// Only rectangle-rectangle, rectangle-then-circle and circle-circle pairs are tested; a
		// circle with a rectangle second, or any polygon, leaves collision false and nothing is
		// called.
		if(obj1.getCollisionObject() instanceof Rectangle){
			if (obj2.getCollisionObject() instanceof Rectangle){
				((Rectangle)collisionObject2).x -= transformed.x;
				((Rectangle)collisionObject2).y -= transformed.y;
				collision =  Intersector.overlaps((Rectangle)collisionObject1,(Rectangle)collisionObject2);
			}

			if (obj2.getCollisionObject() instanceof Circle){
				((Circle)collisionObject2).x -= transformed.x;
				((Circle)collisionObject2).y -= transformed.y;
				collision =  Intersector.overlaps((Circle)collisionObject2,(Rectangle)collisionObject1);
			}
		}

		if(obj1.getCollisionObject() instanceof Circle){
			if (obj2.getCollisionObject() instanceof Circle) {
				((Circle)collisionObject2).x -= transformed.x;
				((Circle)collisionObject2).y -= transformed.y;
				collision =  Intersector.overlaps((Circle)collisionObject2,(Circle)collisionObject1);
			}
		}

		// Both sides are notified, so each Collidable applies its own response to the other
		// object.
		if(collision){
			if(obj1 instanceof Collidable)
				((Collidable) obj1).onCollision(obj2);
			if(obj2 instanceof Collidable)
				((Collidable) obj2).onCollision(obj1);
		}
	}

	public interface Collidable{
		void onCollision(DynamicObject collidedWith);
	}
}
