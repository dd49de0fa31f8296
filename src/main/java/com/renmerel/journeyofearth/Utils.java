/*
 * Static helpers that build a String from up to three parts with one reused builder, and test
 * whether a sprite's rectangle overlaps the camera's view.
 */
package com.renmerel.journeyofearth;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class Utils {
	private static StringBuilder stringBuffer = new StringBuilder();

	public static String createString(Object first, Object second, Object third) {
		stringBuffer.setLength(0); // clear the builder
		stringBuffer.append(first);

		if (second != null) {
			stringBuffer.append(second);
		}

		if (third != null) {
			stringBuffer.append(third);
		}

		return stringBuffer.toString();
	}

	public static boolean inFrustum(Camera c, Sprite sprite) {
		float halfHeight = c.viewportHeight * 0.5f;
		float halfWidth  = c.viewportWidth * 0.5f;

		// Strict comparisons treat touching edges as outside. With camera x 420 and width 840 the
		// view spans 0 to 840, so a sprite at x 840 is not visible.
		return (c.position.x - halfWidth < sprite.getX() + sprite.getWidth()
				&& c.position.x - halfWidth + c.viewportWidth > sprite.getX()
				&& c.position.y - halfHeight < sprite.getY() + sprite.getHeight()
				&& c.position.y - halfHeight + c.viewportHeight > sprite.getY());
	}
}
