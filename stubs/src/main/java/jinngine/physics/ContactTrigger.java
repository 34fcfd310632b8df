/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.physics;

import jinngine.physics.constraint.contact.ContactConstraint;

/** Calls back, after each step, for each body that the watched body touches. */
public class ContactTrigger {
    public interface Callback {
        void contactAboveThreshold(Body interactingBody, ContactConstraint constraint);

        void contactBelowThreshold(Body interactingBody, ContactConstraint constraint);
    }

    private final double threshold;
    private final Callback callback;

    public ContactTrigger(final double threshold, final Callback callback) {
        this.threshold = threshold;
        this.callback = callback;
    }

    /** A contact of this step, with the speed of its impact. */
    void contact(final Body interactingBody, final double speed, final ContactConstraint constraint) {
        if (speed > threshold) {
            callback.contactAboveThreshold(interactingBody, constraint);
        } else {
            callback.contactBelowThreshold(interactingBody, constraint);
        }
    }

    /** Called after each step; returns whether the trigger stays. */
    public boolean update(final Body body, final double dt) {
        return true;
    }
}
