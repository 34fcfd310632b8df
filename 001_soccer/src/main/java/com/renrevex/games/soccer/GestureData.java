package com.renrevex.games.soccer;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector2;

import java.util.List;

/**
 * Turns a swipe's screen points into kick parameters and into points for the gesture trail.
 */
public class GestureData {
	public ReadOnlyVector2 origin;
	public ReadOnlyVector2 direction;
	public ReadOnlyVector2 destination;
	public double directionX;
	public double directionY;
	public double curveStrength;
	public boolean valid;

	public Vector3 trailOrigin = new Vector3();
	public Vector3 trailDirection = new Vector3();
	public Vector3 trailDestination = new Vector3();
	public boolean foundCurve;

	public void calculate(List<ReadOnlyVector2> gesture, double hudWidth, double hudHeight) {
		// With fewer than three points only valid changes; every other field keeps its previous
		// value.
		if (gesture.size() < 3) {
			valid = false;
			return;
		}

		double directionSign = 0, max = 0, curveDirection = 0;
		foundCurve = false;
		final ReadOnlyVector2 begin = gesture.get(0);
		direction = null;

		// Starts at 2, so the first segment looked at is points 1 to 2; the step from point 0 to 1
		// never sets directionSign.
		for (int i = 2; i < gesture.size(); i++) {
			final ReadOnlyVector2 v1 = gesture.get(i - 1);
			final ReadOnlyVector2 v2 = gesture.get(i);
			// Fix directionSign:
			// If the first two vectors have no direction, this is a waste, but won't get an exception.
			if (directionSign == 0) {
				directionSign = Math.signum(v2.getX() - v1.getX());
			}
			// If we havn't found the curve yet
			if (!foundCurve) {
				// Multiply the current vector x difference with the direction sign to get a number that will increase.
				final double x = directionSign * (v2.getX() - begin.getX());
				// If still increasing
				if (x > max) {
					// Store this new max
					max = x;
				} else if (max > 0) {
					// Otherwise if we had an increase going the direction we originally direction, and now it got lower, we have a curve!
					curveDirection = Math.signum(v2.getX() - v1.getX());
					// A turn point with no horizontal movement is not taken as the curve.
					if (curveDirection != 0) {
						direction = v2;
						foundCurve = true;
					}
				}
			}
			destination = v2;
		}
		origin = gesture.get(0);
		if (direction == null) {
			direction = destination;
		}

		// On an 800x600 HUD, originY is 60. A direction point at (200, 360) gives directionX 0.5
		// and directionY 0.375. A destination x of 100 gives curveStrength -0.25.
		final double originY = 0.1 * hudHeight;
		final double halfWidth = hudWidth / 2;
		valid = true;
		directionX = direction.getX() * 2 / hudWidth;
		directionY = (direction.getY() - originY) * .75 / hudHeight;
		curveStrength = (destination.getX() - direction.getX()) * 2 / hudWidth;

		trailOrigin.set(halfWidth, originY, 0);
		if (foundCurve) {
			// Gesture X is shifted by half the HUD width to place the trail.
			trailDirection.set(halfWidth + direction.getX(), direction.getY(), 0);
			trailDestination.set(halfWidth + destination.getX(), destination.getY(), 0);
		} else {
			trailDirection.set(halfWidth + direction.getX(), direction.getY(), 0);
			trailDestination.set(trailDirection);
		}
	}
}
