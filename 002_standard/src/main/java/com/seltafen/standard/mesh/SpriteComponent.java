/*
 * Shows an image on a fixed-orientation quad attached under the component's node. The constructor
 * builds the blend, cull and texture states once. After checking for an image, applyAttributes
 * resizes the quad to width by height, loads the texture with the chosen minification filter and
 * flips it vertically through a texture matrix.
 */
package com.seltafen.standard.mesh;

import com.ardor3d.bounding.OrientedBoundingBox;
import com.ardor3d.image.Image;
import com.ardor3d.image.Texture;
import com.ardor3d.math.Matrix4;
import com.ardor3d.renderer.queue.RenderBucketType;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.renderer.state.CullState;
import com.ardor3d.renderer.state.TextureState;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.scenegraph.shape.Quad;
import com.ardor3d.util.TextureManager;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SpatialComponent;

/**
 * A simple sprite image.
 */
@com.renrevex.annotation.editing.Package("Models")
@Component("sprite")
public class SpriteComponent extends SpatialComponent {
	
	@Attribute
	private Image image;
	
	@Attribute("1")
	private double width;
	@Attribute("1")
	private double height;
	@Attribute("NearestNeighborNoMipMaps")
	private Texture.MinificationFilter minificationFilter;
	
	/**
	 * The same instance stays on the quad for its lifetime; each change only swaps the texture
	 * inside it.
	 */
	private TextureState textureState = new TextureState();
	private BlendState blendState = new BlendState();
	private Quad sprite;
	
	
	/**
	 * Construct a new sprite.
	 */
	public SpriteComponent() {
		this.blendState.setBlendEnabled(true);
		this.blendState.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
		this.blendState.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
		this.blendState.setTestEnabled(true);
		// With the GreaterThan test at reference 0, texels with zero alpha are discarded before
		// blending.
		this.blendState.setReference(0f);
		this.blendState.setTestFunction(BlendState.TestFunction.GreaterThan);
		
		CullState cullState = new CullState();
        cullState.setCullFace(CullState.Face.None);
        
        this.sprite = new Quad(null, 1.0, 1.0);
        this.sprite.setModelBound(new OrientedBoundingBox());
        this.sprite.setRenderState(this.textureState);
        this.sprite.setRenderState(this.blendState);
        this.sprite.setRenderState(cullState);
        
        // The Transparent bucket lets the renderer draw the sprite after opaque geometry.
        this.sprite.getSceneHints().setRenderBucketType(RenderBucketType.Transparent);
	}
	
	
	@SuppressWarnings("unused")
	@ApplyChanges
	protected void applyAttributes() {
		// Without an image the quad keeps its previous size and texture, so width and height
		// changes alone are not applied.
		if (this.image == null) {
			return;
		}
		
		this.sprite.resize(this.width, this.height);
		// The bound must be recomputed after resizing, or it would still match the old size, such
		// as the initial 1×1.
		this.sprite.updateModelBound();
		
		Texture texture = TextureManager.loadFromImage(this.image, this.minificationFilter);
		this.textureState.setTexture(texture);

		Matrix4 textureMatrix = new Matrix4();
		textureMatrix.set( Matrix4.IDENTITY );
		textureMatrix.setValue( 3, 0, 0 );
		textureMatrix.setValue( 3, 1, 0 );
		textureMatrix.setValue( 0, 0, 1 );
		textureMatrix.setValue( 1, 1, -1 );
		texture.setTextureMatrix( textureMatrix );

		this.sprite.markDirty(DirtyType.RenderState);
	}
	
	
	@Override
	protected void attachSpatials(Node node) {
		node.attachChild(this.sprite);
	}

	
}
