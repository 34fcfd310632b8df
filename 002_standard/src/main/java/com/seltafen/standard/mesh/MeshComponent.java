/*
 * Wraps a loaded mesh subtree under the component's node and applies three rendering switches to
 * it. applyAttributes first walks every spatial in the mesh to strip textures, set the render
 * bucket and clear per-part culling, then sets cull and blend states on the component's own
 * spatial so the mesh parts inherit them.
 */
package com.seltafen.standard.mesh;

import com.ardor3d.renderer.queue.RenderBucketType;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.renderer.state.CullState;
import com.ardor3d.renderer.state.RenderState;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.scenegraph.visitor.Visitor;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SpatialComponent;

/**
 * Mesh component is a holder for a node which holds the mesh geometry.
 */
@com.renrevex.annotation.editing.Package("Models")
@Component("mesh")
public class MeshComponent extends SpatialComponent {

	@Attribute
	private Node mesh;
	
	@Attribute("true")
	private boolean useTextures;
	@Attribute("false")
	private boolean useTransparency;
	@Attribute("false")
	private boolean doubleSided;
	
	@SuppressWarnings("unused")
	@ApplyChanges
	protected void applyAttributes() {
		if (this.mesh == null) return;
		
		// Go through and remove all the textures, if necessary.
		this.mesh.acceptVisitor(new Visitor() {
			@Override
			public void visit(Spatial spatial) {
				
				if (!useTextures) {
					spatial.clearRenderState(RenderState.StateType.Texture);
				}
				
				if (useTransparency) {
					spatial.getSceneHints().setRenderBucketType(RenderBucketType.Transparent);
				} else {
					spatial.getSceneHints().setRenderBucketType(RenderBucketType.Opaque);
				}
				
				if (doubleSided) {
					spatial.clearRenderState(RenderState.StateType.Cull);
				}
			}
		}, true);
		
		// Setup backface
		if (this.doubleSided) {
			// Face.None draws both sides of every triangle; when doubleSided is false this cull
			// state is removed from the spatial again.
			CullState cullState = new CullState();
	        cullState.setCullFace(CullState.Face.None);
	        cullState.setEnabled(true);
	        this.getSpatial().setRenderState(cullState);
		} else {
			this.getSpatial().clearRenderState(RenderState.StateType.Cull);
		}
		
		// Setup transparency
		if (this.useTransparency) {
			BlendState blendState = new BlendState();
			blendState.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
			blendState.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
			// The GreaterThan test at 0 skips texels with zero alpha, while blending mixes the
			// rest with what is behind by source alpha.
			blendState.setTestEnabled(true);
			blendState.setReference(0f);
			blendState.setTestFunction(BlendState.TestFunction.GreaterThan);
			blendState.setBlendEnabled(this.useTransparency);
	        spatial.setRenderState(blendState);
			
			this.getSpatial().getSceneHints().setRenderBucketType(RenderBucketType.Transparent);
		} else {
			this.getSpatial().getSceneHints().setRenderBucketType(RenderBucketType.Opaque);
		}
	    
	    this.getSpatial().markDirty(DirtyType.Bounding);
	}

	
	@Override
	protected void attachSpatials(Node node) {
		if (this.mesh != null) {
			node.attachChild(this.mesh);
		}
		
		// Recomputes transforms and bounds for the whole subtree right after attaching, with a
		// time of 0.
		node.updateGeometricState(0, true);
	}
	
}
