/*
 * Checks the static node's spatial partition: a StaticNodeComponent gathers the boxes below it
 * into a StaticNode tree that splits space into quarters, and a leaf of that tree draws by
 * replaying its render delegate. The tests read the tree's private fields by reflection and walk
 * it recursively to check each cell. They also swap in a recording delegate and a proxy renderer
 * to see which calls a leaf's draw makes.
 */
package com.seltafen.standard.optmizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ardor3d.math.Vector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.renderer.Renderer;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.util.scenegraph.RenderDelegate;
import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.scenegraph.SceneStage;
import com.seltafen.standard.shape.BoxComponent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The static node over a few boxes, loaded through the stand-in stage. */
public class StaticNodeTest {

    /**
     * The cast to T is unchecked, so a wrong expected type fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(final StaticNode node, final String name) throws Exception {
        final Field field = StaticNode.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(node);
    }

    /** Checks the cell and its quarters, and gathers the meshes of its leaves. */
    private static void walk(final StaticNode node, final List<Spatial> leafMeshes, final List<Double> leafSizes) throws Exception {
        final List<StaticNode> quarters = field(node, "nodes");
        final List<Spatial> meshes = field(node, "meshes");
        // A leaf holds meshes and no quarters, and may hold two or more only when its size is
        // under 3, the minimumLeafSize set below; an inner cell holds no meshes and at most four
        // quarters.
        if ((Boolean) field(node, "leaf")) {
            assertTrue(quarters.isEmpty());
            assertFalse(meshes.isEmpty());
            assertTrue(meshes.size() < 2 || (Double) field(node, "size") < 3);
            leafMeshes.addAll(meshes);
            leafSizes.add((Double) field(node, "size"));
        } else {
            assertTrue(meshes.isEmpty());
            assertTrue(quarters.size() <= 4);
            for (final StaticNode quarter : quarters) {
                walk(quarter, leafMeshes, leafSizes);
            }
        }
    }

    @Test
    public void initGathersTheMeshesAndSubdivideSplitsThemIntoQuarters() throws Exception {
        final SceneStage stage = new SceneStage(true);
        final StaticNodeComponent component = new StaticNodeComponent();
        final ComponentHolder holder = stage.add(null, "static", component).set("meshPerLeaf", "2")
                .set("minimumLeafSize", "3").set("worldSize", "40");
        // With worldSize 40, the +x,-z quarter gets no box, which is why the root ends with three
        // quarters; the last two boxes share one point.
        final String[] positions = { "10,0,10", "20,0,20", "-10,0,10", "-10,0,-10", "-11,0,-11", "-11,0,-11" };
        for (int i = 0; i < positions.length; i++) {
            stage.add(holder, "box" + i, new BoxComponent()).set("position", positions[i]);
        }
        stage.start();
        final List<Spatial> boxes = new ArrayList<Spatial>();
        for (final BoxComponent box : holder.getChildren(BoxComponent.class)) {
            boxes.add(box.getSpatial());
        }

        final Node node = (Node) component.getSpatial();
        // The component's node holds one child, the root StaticNode, rather than the boxes
        // themselves.
        assertEquals(1, node.getNumberOfChildren());
        final StaticNode root = (StaticNode) node.getChild(0);
        final List<StaticNode> quarters = field(root, "nodes");
        assertEquals(3, quarters.size());

        final List<Spatial> leafMeshes = new ArrayList<Spatial>();
        final List<Double> leafSizes = new ArrayList<Double>();
        walk(root, leafMeshes, leafSizes);
        // The boxes are distinct objects, so equal counts plus containsAll mean every box sits in
        // exactly one leaf.
        assertEquals(boxes.size(), leafMeshes.size());
        assertTrue(leafMeshes.containsAll(boxes));
        // Halving 40 gives 20, 10, 5 and then 2.5, the first size under 3, so the crowded boxes
        // near -11,0,-11 are split down to a 2.5 leaf.
        assertTrue(leafSizes.contains(2.5));
    }

    @Test
    public void aLeafReplaysItsDisplayListAndDrawsNoBounds() throws Exception {
        final SceneStage stage = new SceneStage(true);
        final StaticNodeComponent component = new StaticNodeComponent();
        stage.add(stage.add(null, "static", component), "box", new BoxComponent());
        stage.start();
        // The component's first child is the root cell, which the test treats as a leaf since it
        // holds a single box.
        final StaticNode leaf = (StaticNode) ((Node) component.getSpatial()).getChild(0);
        final Camera camera = Camera.getCurrentCamera();
        // The camera at 0,0,10 looks at the origin with near 1 and far 100, so the box at the
        // origin lies inside the view.
        camera.setFrustumPerspective(45, 4 / 3.0, 1, 100);
        camera.setLocation(0, 0, 10);
        camera.lookAt(Vector3.ZERO, Vector3.UNIT_Y);
        final List<String> calls = new ArrayList<String>();
        final Field delegate = StaticNode.class.getDeclaredField("renderDelegate");
        delegate.setAccessible(true);
        // The recording delegate replaces the leaf's own renderDelegate, so a replay shows up as
        // one entry in calls.
        delegate.set(leaf, new RenderDelegate() {
            public void render(final Spatial spatial, final Renderer renderer) {
                calls.add("display list");
            }
        });
        // Every Renderer method the leaf calls is logged by name; boolean methods answer false and
        // the rest null.
        final Renderer renderer = (Renderer) Proxy.newProxyInstance(Renderer.class.getClassLoader(),
                new Class<?>[] { Renderer.class }, new InvocationHandler() {
                    public Object invoke(final Object proxy, final Method method, final Object[] args) {
                        calls.add(method.getName());
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        leaf.draw(renderer);
        // Only the delegate's entry appears, so draw calls no Renderer method directly and draws
        // no bounds.
        assertEquals(Arrays.asList("display list"), calls);
    }
}
