/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.physics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The bodies of one stage and the contact triggers on them. */
public class Scene {
    private final List<Body> bodies = new ArrayList<Body>();
    private final Map<Body, ContactTrigger> triggers = new LinkedHashMap<Body, ContactTrigger>();

    public void addBody(final Body body) {
        bodies.add(body);
    }

    public void addTrigger(final Body body, final ContactTrigger trigger) {
        triggers.put(body, trigger);
    }
}
