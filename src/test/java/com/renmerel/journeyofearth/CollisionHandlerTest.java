/*
 * Checks CollisionHandler.checkCollision with test objects that record the object they were last
 * told they hit; a pair counts as colliding only when each side was told of the other. The shapes
 * are 20×20 rectangles and radius-10 circles placed by centre, and the camera rests at the middle
 * of an 840×480 view, so moving it changes where the second shape is taken to be.
 */
package com.renmerel.journeyofearth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.renmerel.journeyofearth.Handlers.CollisionHandler;
import com.renmerel.journeyofearth.Objects.DynamicObject;

class CollisionHandlerTest {
    static class Thing extends DynamicObject implements CollisionHandler.Collidable {
        DynamicObject hit;

        Thing(Circle circle, Rectangle rect, float x, float y) {
            super(new Sprite());
            setCollisionObject(circle, rect, null);
            setCenter(x, y);
        }

        public void onCollision(DynamicObject other) { hit = other; }
    }

    OrthographicCamera camera = new OrthographicCamera();

    CollisionHandlerTest() {
        camera.viewportWidth = 840;
        camera.viewportHeight = 480;
        camera.position.set(420, 240, 0);
    }

    /**
     * The rectangle's own x and y are 0; setCenter then places the object at x, y.
     */
    static Thing rect(float x, float y) { return new Thing(null, new Rectangle(0, 0, 20, 20), x, y); }

    static Thing circle(float x, float y) { return new Thing(new Circle(0, 0, 10), null, x, y); }

    boolean collide(Thing a, Thing b) {
        CollisionHandler.checkCollision(a, b, camera);
        return a.hit == b && b.hit == a;
    }

    @Test
    void overlappingShapesNotifyBothSides() {
        // These pairs expect a hit with centres 15 apart and none at 25, since two shapes 10 wide
        // on each side meet only when their centres are less than 20 apart.
        assertTrue(collide(rect(100, 100), rect(115, 100)));
        assertFalse(collide(rect(100, 100), rect(125, 100)));
        assertTrue(collide(rect(100, 100), circle(115, 100)));
        assertFalse(collide(rect(100, 100), circle(125, 100)));
        assertTrue(collide(circle(100, 100), circle(115, 100)));
        assertFalse(collide(circle(100, 100), circle(125, 100)));
        assertFalse(collide(circle(100, 100), rect(100, 100)), "a circle first meets circles only");
    }

    @Test
    void theSecondShapeIsSeenThroughTheCameraOffset() {
        // With the camera 100 above its 240 rest height, the expected results treat a second shape
        // at y 200 as if it were at 100, so two shapes at the same place no longer meet.
        camera.position.y += 100; // the objects' camera follows the player up
        assertTrue(collide(rect(100, 100), rect(100, 200)));
        assertTrue(collide(rect(100, 100), circle(100, 200)));
        assertTrue(collide(circle(100, 100), circle(100, 200)));
        assertFalse(collide(rect(100, 100), rect(100, 100)));
    }
}
