/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.physics.constraint.contact;

/** A contact between two bodies, handed to the contact callbacks. */
public class ContactConstraint {
}
