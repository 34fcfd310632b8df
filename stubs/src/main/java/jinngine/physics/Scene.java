/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.physics;

import com.ardor3d.math.Matrix3;
import com.ardor3d.math.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jinngine.physics.constraint.contact.ContactConstraint;

/**
 * The bodies of one stage. A tick runs fixed steps: gravity and the forces move the bodies, then
 * each sphere is pushed out of the boxes it touches, bouncing by its restitution and slowed by its
 * friction, each box rests on the static boxes below it, and the contact triggers hear of each
 * body their body touched in that step, with the speed of the impact.
 */
public class Scene {
    static final double STEP = 1 / 200.0;
    static final double GRAVITY = 9.81;

    private final List<Body> bodies = new ArrayList<Body>();
    private final Map<Body, ContactTrigger> triggers = new LinkedHashMap<Body, ContactTrigger>();
    private double pending;

    public void addBody(final Body body) {
        bodies.add(body);
    }

    public void addTrigger(final Body body, final ContactTrigger trigger) {
        triggers.put(body, trigger);
    }

    public void tick(final double dt) {
        pending += dt;
        while (pending >= STEP) {
            pending -= STEP;
            step();
        }
        for (final Body body : bodies) {
            body.force.x = body.force.y = body.force.z = 0;
            body.torque.x = body.torque.y = body.torque.z = 0;
        }
    }

    private void step() {
        for (final Body body : bodies) {
            if (!body.isStatic()) {
                move(body);
            }
        }
        final Map<Body, Map<Body, Double>> contacts = new LinkedHashMap<Body, Map<Body, Double>>();
        for (final Body a : bodies) {
            for (final Body b : bodies) {
                if (a != b && a.radius > 0 && b.radius == 0) {
                    final double speed = sphereOnBox(a, b);
                    if (speed >= 0) {
                        touched(contacts, a, b, speed);
                        touched(contacts, b, a, speed);
                    }
                } else if (a.radius == 0 && b.radius == 0 && !a.isStatic() && b.isStatic()) {
                    restOn(a, b);
                }
            }
        }
        for (final Iterator<Map.Entry<Body, ContactTrigger>> it = triggers.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<Body, ContactTrigger> entry = it.next();
            final Map<Body, Double> touching = contacts.get(entry.getKey());
            if (touching != null) {
                for (final Map.Entry<Body, Double> contact : touching.entrySet()) {
                    entry.getValue().contact(contact.getKey(), contact.getValue(), new ContactConstraint());
                }
            }
            if (!entry.getValue().update(entry.getKey(), STEP)) {
                it.remove();
            }
        }
    }

    private static void touched(final Map<Body, Map<Body, Double>> contacts, final Body body, final Body other, final double speed) {
        if (!contacts.containsKey(body)) {
            contacts.put(body, new LinkedHashMap<Body, Double>());
        }
        contacts.get(body).put(other, speed);
    }

    /** Gravity, forces and impulses change the velocities, which move and turn the body. */
    private static void move(final Body body) {
        final jinngine.math.Vector3 v = body.state.velocity, w = body.state.omega;
        Body.add(v, (body.force.x * STEP + body.impulse.x) / body.mass, (body.force.y * STEP + body.impulse.y) / body.mass - GRAVITY * STEP,
                (body.force.z * STEP + body.impulse.z) / body.mass);
        Body.add(w, (body.torque.x * STEP + body.angularImpulse.x) / body.mass, (body.torque.y * STEP + body.angularImpulse.y) / body.mass,
                (body.torque.z * STEP + body.angularImpulse.z) / body.mass);
        body.impulse.x = body.impulse.y = body.impulse.z = 0;
        body.angularImpulse.x = body.angularImpulse.y = body.angularImpulse.z = 0;
        limit(v);
        limit(w);
        Body.add(body.state.position, v.x * STEP, v.y * STEP, v.z * STEP);
        final double spin = w.norm();
        if (spin > 0) {
            final Matrix3 orientation = new Matrix3();
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    orientation.setValue(row, column, body.state.orientation.m[row][column]);
                }
            }
            new Matrix3().fromAngleNormalAxis(spin * STEP, new Vector3(w.x / spin, w.y / spin, w.z / spin))
                    .multiply(orientation, orientation);
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    body.state.orientation.m[row][column] = orientation.getValue(row, column);
                }
            }
        }
    }

    private static void limit(final jinngine.math.Vector3 v) {
        final double n = v.norm();
        if (n > Body.MAX_SPEED) {
            v.x *= Body.MAX_SPEED / n;
            v.y *= Body.MAX_SPEED / n;
            v.z *= Body.MAX_SPEED / n;
        }
    }

    /**
     * Pushes the sphere out of the box and takes the impact: both bounce apart by the sphere's
     * restitution, shared by their masses, and the sphere's sliding is slowed by its friction.
     * Returns the speed of the impact, or -1 when they don't touch or are parting.
     */
    private static double sphereOnBox(final Body sphere, final Body box) {
        final jinngine.math.Vector3 c = sphere.state.position, p = box.state.position, h = box.halfExtents;
        final double[] closest = { clamp(c.x, p.x - h.x, p.x + h.x), clamp(c.y, p.y - h.y, p.y + h.y), clamp(c.z, p.z - h.z, p.z + h.z) };
        double nx = c.x - closest[0], ny = c.y - closest[1], nz = c.z - closest[2];
        double distance = Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (distance >= sphere.radius) {
            return -1;
        }
        if (distance == 0) {
            // The centre is inside: leave through the nearest face.
            final double[] depth = { h.x - Math.abs(c.x - p.x), h.y - Math.abs(c.y - p.y), h.z - Math.abs(c.z - p.z) };
            final int axis = depth[0] < depth[1] ? (depth[0] < depth[2] ? 0 : 2) : (depth[1] < depth[2] ? 1 : 2);
            nx = axis == 0 ? Math.signum(c.x - p.x) : 0;
            ny = axis == 1 ? Math.signum(c.y - p.y) : 0;
            nz = axis == 2 ? Math.signum(c.z - p.z) : 0;
            distance = -depth[axis];
        } else {
            nx /= distance;
            ny /= distance;
            nz /= distance;
        }
        final double share = box.isStatic() ? 1 : box.mass / (sphere.mass + box.mass);
        Body.add(c, nx * (sphere.radius - distance) * share, ny * (sphere.radius - distance) * share, nz * (sphere.radius - distance) * share);
        if (!box.isStatic()) {
            Body.add(p, -nx * (sphere.radius - distance) * (1 - share), -ny * (sphere.radius - distance) * (1 - share),
                    -nz * (sphere.radius - distance) * (1 - share));
        }
        final jinngine.math.Vector3 v = sphere.state.velocity, u = box.state.velocity;
        final double approach = -((v.x - u.x) * nx + (v.y - u.y) * ny + (v.z - u.z) * nz);
        if (approach < 0) {
            // Parting bodies, such as a ball kicked off the ground, are no contact.
            return -1;
        }
        final double change = (1 + sphere.restitution) * approach;
        Body.add(v, nx * change * share, ny * change * share, nz * change * share);
        if (!box.isStatic()) {
            Body.add(u, -nx * change * (1 - share), -ny * change * (1 - share), -nz * change * (1 - share));
        }
        // Friction takes at most friction x the normal change off the sliding speed.
        final double along = v.x * nx + v.y * ny + v.z * nz;
        final double tx = v.x - along * nx, ty = v.y - along * ny, tz = v.z - along * nz;
        final double sliding = Math.sqrt(tx * tx + ty * ty + tz * tz);
        if (sliding > 0) {
            final double slow = Math.min(sliding, sphere.friction * change * share) / sliding;
            Body.add(v, -tx * slow, -ty * slow, -tz * slow);
        }
        return approach;
    }

    /** A moving box on a static one: it is lifted onto it and stops falling. */
    private static void restOn(final Body box, final Body ground) {
        final jinngine.math.Vector3 p = box.state.position, g = ground.state.position, h = box.halfExtents, k = ground.halfExtents;
        final double top = g.y + k.y;
        if (Math.abs(p.x - g.x) < h.x + k.x && Math.abs(p.z - g.z) < h.z + k.z && p.y - h.y < top && p.y > g.y) {
            p.y = top + h.y;
            if (box.state.velocity.y < 0) {
                box.state.velocity.y = 0;
                box.state.velocity.x *= 1 - box.friction;
                box.state.velocity.z *= 1 - box.friction;
                box.state.omega.x = box.state.omega.y = box.state.omega.z = 0;
            }
        }
    }

    private static double clamp(final double value, final double min, final double max) {
        return Math.max(min, Math.min(max, value));
    }
}
