/*
 * Builds a quadtree over the XZ plane from a flat list of spatials and draws each leaf's spatials
 * from one compiled display list. The root is set up with setMeshes and setBounds, then subdivide
 * splits it recursively into up to four children and leaves spatials only in leaf nodes. onDraw
 * walks the tree; draw on a leaf compiles its display list on first use through compileDisplayList
 * and replays it afterwards, while inner nodes draw nothing themselves. One Options instance
 * carries the two split thresholds and is shared by every node of a tree.
 */
package com.seltafen.standard.optmizer;

import com.ardor3d.bounding.BoundingBox;
import com.ardor3d.bounding.BoundingVolume;
import com.ardor3d.renderer.Camera;
import com.ardor3d.renderer.RenderContext;
import com.ardor3d.renderer.Renderer;
import com.ardor3d.renderer.state.RenderState;
import com.ardor3d.renderer.state.TextureState;
import com.ardor3d.scenegraph.Mesh;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.scenegraph.visitor.Visitor;
import com.ardor3d.util.Constants;
import com.ardor3d.util.geom.Debugger;
import com.ardor3d.util.scenegraph.DisplayListDelegate;
import com.ardor3d.util.scenegraph.RenderDelegate;
import com.renrevex.context.ContextManager;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.profiler.ProfilerInfo;

import java.util.LinkedList;
import java.util.List;

public class StaticNode extends Spatial {

    public StaticNode(Options options) {
        this.options = options;
    }

    private Options options;

    /**
     * Spatials held by this node; once it splits, this is emptied and only leaves keep any.
     */
    private List<Spatial> meshes = new LinkedList<Spatial>();

    /**
     * Non-empty child quadrants, at most four, filled by addQuarterNode.
     */
    private List<StaticNode> nodes = new LinkedList<StaticNode>();

    private boolean leaf;

    /**
     * Edge value given to setBounds; subdivide compares it to minimumLeafSize and halves it for
     * each child level.
     */
    private double size;

    private ProfilerInfo info;

    private BoundingBox boundingBox;

    /**
     * Null until a leaf's first draw, and reset by subdivide so a rebuilt tree records a new list.
     */
    private RenderDelegate renderDelegate;

    public void setMeshes(List<Spatial> meshes) {
            this.meshes = meshes;

    }

    /**
     * Only the center is set here, with Y fixed at 0; updateWorldBound later merges the spatials'
     * bounds into this box.
     */
    public void setBounds(double x, double z, double size) {
        this.size = size;
        boundingBox = new BoundingBox();
        boundingBox.setCenter(x, 0, z);
        _worldBound = boundingBox;
    }

    protected void subdivide() {
        leaf = false;
        renderDelegate = null;
        // A node stays a leaf when its size is below minimumLeafSize or it holds fewer than
        // meshPerLeaf spatials; with the defaults, a node of size 5000 holding 25 spatials splits,
        // while one holding 9 does not.
        if (size < options.minimumLeafSize || meshes.size() < options.meshPerLeaf) {
            leaf = true;
            return;
        }
        // The center comes from the current world bound, which updateWorldBound may have moved
        // from the value given to setBounds when it merged the spatials' bounds.
        double centerX = getWorldBound().getCenter().getX();
        double centerZ = getWorldBound().getCenter().getZ();
        double halfSize = size / 2;

        // Each child center is offset by half the size on both axes, so a root centered at (0, 0)
        // with size 5000 gets a north-east child centered at (2500, 2500) with size 2500; north
        // here means larger Z.
        StaticNode northWest = new StaticNode(options);
        northWest.setBounds(centerX - halfSize, centerZ + halfSize, halfSize);
        StaticNode northEast = new StaticNode(options);
        northEast.setBounds(centerX + halfSize, centerZ + halfSize, halfSize);
        StaticNode southWest = new StaticNode(options);
        southWest.setBounds(centerX - halfSize, centerZ - halfSize, halfSize);
        StaticNode southEast = new StaticNode(options);
        southEast.setBounds(centerX + halfSize, centerZ - halfSize, halfSize);

        for (Spatial mesh : meshes) {
            double x = mesh.getWorldTranslation().getX();
            double z = mesh.getWorldTranslation().getZ();
            StaticNode nextNode;
            // Spatials are placed by their world translation only, not by their extent; a
            // coordinate equal to the center goes to the east or north side.
            if (x < centerX) {
                if (z < centerZ) {
                    nextNode = southWest;
                } else {
                    nextNode = northWest;
                }
            } else {
                if (z < centerZ) {
                    nextNode = southEast;
                } else {
                    nextNode = northEast;
                }
            }
            nextNode.meshes.add(mesh);
        }
        // Empty quadrants are dropped, so a node may end up with fewer than four children.
        addQuarterNode(northEast);
        addQuarterNode(northWest);
        addQuarterNode(southEast);
        addQuarterNode(southWest);

    }

    private void addQuarterNode(StaticNode node) {
        if (!node.meshes.isEmpty()) {
            // The child's bound is merged before it subdivides, because a further split empties
            // its mesh list.
            node.updateWorldBound(false);
            nodes.add(node);
            // The distribution loop has already finished at this point, so clearing leaves the
            // spatials only in the children.
            meshes.clear();
            node.subdivide();
        }
    }

    @Override
    public void onDraw(final Renderer r) {
        super.onDraw(r);
        // Children are drawn after this node's own onDraw, each through its own onDraw call.
        for (StaticNode node : nodes) {
            node.onDraw(r);
        }
    }

    @Override
    public void draw(final Renderer renderer) {
        // Inner nodes render nothing here; their content is reached through the children in
        // onDraw.
        if (leaf) {
            if(renderDelegate == null) {
                compileDisplayList(renderer);
            }
            renderDelegate.render(this, renderer);
           
            if (Constants.stats) {
                // The leaf's bounds show as a debug aid only while Ardor3D's stats are on.
                Debugger.drawBounds(this, renderer, false);
                if (info == null) {
                    info = (ProfilerInfo) ContextManager.getContext().getAttribute(ContextAttributes.ProfilerInfo);
                }
                if (info != null) {
                    info.increaseDisplayListRender();
                }
            }
        }
    }

    protected void compileDisplayList(final Renderer renderer) {
        // This is Ardor3D's current render context, not the ContextManager used for the profiler
        // lookup in draw.
        final RenderContext context = com.ardor3d.renderer.ContextManager.getCurrentContext();
        final Camera originalCam = context.getCurrentCamera();
        // Camera that reports every bound as inside, so no mesh is culled while compiling
        final Camera yesCam = new Camera(originalCam) {
            @Override
            public FrustumIntersect contains(final BoundingVolume bound) {
                return FrustumIntersect.Inside;
            }
        };
        // The always-inside camera stays set for the whole recording so culling during the draws
        // below drops no spatial from the list; the original camera is restored afterwards.
        context.setCurrentCamera(yesCam);
        int displayList;
        for (final Spatial mesh : meshes) {
            mesh.acceptVisitor(new TextureApplyVisitor(renderer), true);
        }
        // Invalidating cached states makes the renderer reapply states while recording, so the
        // list does not depend on what was bound before it.
        context.invalidateStates();
        displayList = renderer.startDisplayList();
        // A fresh bucket set holds anything queued during recording; renderBuckets flushes it into
        // the list before popBuckets restores the previous queue.
        renderer.getQueue().pushBuckets();

        for (final Spatial mesh : meshes) {
            // Lights and geometric state are refreshed right before each draw so the recorded
            // commands match the spatial's current state.
            mesh.sortLights();
            mesh.updateGeometricState(0);
            mesh.draw(renderer);
        }
        renderer.renderBuckets();

        renderer.getQueue().popBuckets();
        renderer.endDisplayList();

        context.setCurrentCamera(originalCam);
        // On each later draw of this leaf the delegate replays the recorded list for this GL
        // context.
        renderDelegate = new DisplayListDelegate(displayList, context.getGlContextRep());
        System.out.println(getClass() + " - DL " + hashCode() + " " + displayList);
    }

    @Override
    public void updateWorldBound(boolean recurse) {
        for (Spatial mesh : meshes) {
            boundingBox.mergeLocal(mesh.getWorldBound());
        }
        System.out.println(getClass() + " " + hashCode() + " - updateWorldBound " + boundingBox);
        _worldBound = boundingBox;
        clearDirty(DirtyType.Bounding);
    }

    /**
     * Applies the world texture state of each Mesh it visits to the renderer; other spatial types
     * and meshes without a texture state are skipped.
     */
    static class TextureApplyVisitor implements Visitor {
        private final Renderer _renderer;

        public TextureApplyVisitor(final Renderer renderer) {
            _renderer = renderer;
        }

        @Override
        public void visit(final Spatial spatial) {
            if (spatial instanceof Mesh) {
                final Mesh mesh = (Mesh) spatial;
                final TextureState state = (TextureState) mesh.getWorldRenderState(RenderState.StateType.Texture);
                if (state != null) {
                    _renderer.applyState(state.getType(), state);
                }
            }
        }
    }

    /**
     * Thresholds read directly by subdivide; the defaults are 10 spatials per leaf and a minimum
     * leaf size of 10.
     */
    public static class Options {

        int meshPerLeaf = 10;

        double minimumLeafSize = 10;

        public void setMeshPerLeaf(int meshPerLeaf) {
            this.meshPerLeaf = meshPerLeaf;
        }

        public void setMinimumLeafSize(double minimumLeafSize) {
            this.minimumLeafSize = minimumLeafSize;
        }
    }

}
