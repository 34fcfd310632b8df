/*
 * Draws the player's swipe as a smooth line in the orthographic render pass. Seven control points
 * feed a Catmull-Rom curve: the origin, two points just after it, the direction point, two points
 * just before the destination, and the destination. setup() copies a GestureData's trail points
 * into these vectors in place and derives the in-between points by interpolation. updateTrail()
 * then samples the curve into a line strip.
 */
package com.renrevex.games.soccer;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyColorRGBA;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.IndexMode;
import com.ardor3d.renderer.queue.RenderBucketType;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.renderer.state.CullState;
import com.ardor3d.renderer.state.ZBufferState;
import com.ardor3d.scenegraph.Line;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.hint.CullHint;
import com.ardor3d.spline.CatmullRomSpline;
import com.ardor3d.spline.Curve;
import com.ardor3d.util.geom.BufferUtils;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SpatialComponent;

import java.util.ArrayList;
import java.util.List;

@Component("gesture-trail")
public class GestureTrail extends SpatialComponent {
	/**
	 * These are the starting control points, used until setup() receives a valid gesture; the
	 * in-between points begin at (0,0,0).
	 */
	private Vector3 origin1 = new Vector3(100, 50, 0);
	private Vector3 origin2 = new Vector3();
	private Vector3 origin3 = new Vector3();
	private Vector3 direction1 = new Vector3(200, 100, 0);
	private Vector3 direction2 = new Vector3();
	private Vector3 direction3 = new Vector3();
	private Vector3 destination = new Vector3(50, 150, 0);
	private Line trail;

	@Attribute("10")
	private float lineWidth;
	@Attribute("1,0,0,1")
	private ReadOnlyColorRGBA lineColor;
	private Vector3[] vectors;
	private List<ReadOnlyVector3> controlPoints = new ArrayList<>();

	private int start, end, steps, count;
	private Curve spline;

	public GestureTrail() {
		controlPoints.add(origin1);
		controlPoints.add(origin2);
		controlPoints.add(origin3);

		controlPoints.add(direction1);
		controlPoints.add(direction2);
		controlPoints.add(direction3);

		controlPoints.add(destination);

		// Each Catmull-Rom segment needs one point before it and one after it, so sampling runs
		// from index 1 to size-2. With 7 points, end is 5, which gives 4 segments of 15 steps, or
		// 60 vertices. These are allocated once here and reused by every updateTrail().
		start = 1;
		end = controlPoints.size() - 2;
		steps = 15;
		count = (end - start) * steps;
		vectors = new Vector3[count];
		for (int i = 0; i < count; i++) {
			vectors[i] = new Vector3();
		}

		// The blend spline class
		spline = new Curve(controlPoints, new CatmullRomSpline());

		// Create trail and configure its rendering
		trail = new Line("gesture-line");
		trail.getSceneHints().setCullHint(CullHint.Never);
		final BlendState bs = new BlendState();
		bs.setBlendEnabled(true);
		bs.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
		// A destination factor of One blends the line additively over what lies behind it.
		// Together with the non-writing z-buffer and no face culling, the line draws over the HUD
		// content without hiding anything later drawn.
		bs.setDestinationFunction(BlendState.DestinationFunction.One);
		bs.setTestEnabled(true);
		trail.setRenderState(bs);
		final ZBufferState zs = new ZBufferState();
		zs.setWritable(false);
		trail.setRenderState(zs);
		final CullState cs = new CullState();
		cs.setCullFace(CullState.Face.None);
		cs.setEnabled(true);
		trail.setRenderState(cs);
	}

	@ApplyChanges
	protected void apply() {
		// ensure trail renders in an ortho pass
		getSpatial().getSceneHints().setRenderBucketType(RenderBucketType.Ortho);
		trail.setDefaultColor(lineColor);
		trail.setLineWidth(lineWidth);
		updateTrail();
	}

	public void updateTrail() {
		Vector3[] vertex = toVector3(spline);
		// Each call builds a new float buffer from the 60 samples and draws them as one connected
		// strip.
		trail.getMeshData().setVertexBuffer(BufferUtils.createFloatBuffer(vertex));
		trail.getMeshData().setIndexMode(IndexMode.LineStrip);
		trail.updateGeometricState(0.0);
	}

	@Override
	protected void attachSpatials(Node parentNode) {
		super.attachSpatials(parentNode);
		parentNode.attachChild(trail);
	}

	public Vector3 getOrigin() {
		return origin1;
	}

	public Vector3 getCurve() {
		return destination;
	}

	public Vector3 getDirection() {
		return direction1;
	}

	// Calculate a vectorized version of the supplied spline
	private Vector3[] toVector3(final Curve curve) {
		final List<ReadOnlyVector3> controlPoints = curve.getControlPoints();

		final int count = (end - start) * steps;
		int index = start;
		for (int i = 0; i < count; i++) {
            // i runs from 0 to 59 and is = i % 15. index moves up at i = 15, 30 and 45, so the
            // segments use control points 0–3, 1–4, 2–5 and 3–6. t = is/14 runs from 0 to 1
            // inclusive, so each segment's last sample lands on the point where the next segment
            // starts.
            final int is = i % steps;
            if (is == 0 && i >= steps) {
                index++;
            }

                // find current t and interpolate
                final double t = is / (steps - 1.0);
                final int before = index - 1;
                final int current = index;
                final int next = index + 1;
                final int after = index + 2;
                curve.getSpline().interpolate(controlPoints.get(before), controlPoints.get(current),
                        controlPoints.get(next), controlPoints.get(after), t, vectors[i]);
        }

        return vectors;
	}

	public void setup(GestureData gestureData) {
		if (gestureData.valid) {
			origin1.set(gestureData.trailOrigin.getX(), gestureData.trailOrigin.getY(), 0);
			direction1.set(gestureData.trailDirection.getX(), gestureData.trailDirection.getY(), 0);
			destination.set(gestureData.trailDestination.getX(), gestureData.trailDestination.getY(), 0);
			// Points 1% and 10% of the way toward the direction point make the curve leave the
			// origin heading straight at it. With a curve, points at 90% and 99% toward the
			// destination shape the end; without one, both equal the destination, which
			// GestureData sets equal to the direction point, so the line runs straight.
			origin2.lerpLocal(origin1, direction1, 0.01);
			origin3.lerpLocal(origin1, direction1, 0.1);
			if (gestureData.foundCurve) {
				direction2.lerpLocal(direction1, destination, 0.9);
				direction3.lerpLocal(direction1, destination, 0.99);
			} else {
				direction2.lerpLocal(direction1, destination, 1.0);
				direction3.lerpLocal(direction1, destination, 1.0);
			}
			updateTrail();
			setVisible(true);
		} else {
			// An invalid gesture, one with fewer than three points, hides the trail.
			setVisible(false);
		}
	}
}
