/*
 * Displays an image on a camera-facing quad: createNode supplies a BillboardNode that turns its
 * children toward the camera, attachSpatials hangs the sprite quad under it, and applyAttributes
 * pushes alignment, size and texture onto them whenever attributes change. The quad's blend, cull
 * and texture states are built once in the constructor and reused, so later changes only swap the
 * texture and resize the quad.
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
import com.ardor3d.scenegraph.extension.BillboardNode;
import com.ardor3d.scenegraph.shape.Quad;
import com.ardor3d.util.TextureManager;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SpatialComponent;

/**
 * A billboard sprite component.
 */
@com.renrevex.annotation.editing.Package("Models")
@Component("billboard")
public class BillboardComponent extends SpatialComponent {
	@Attribute
	private Image image;
	
	@Attribute("1")
	private double width;
	@Attribute("1")
	private double height;
	@Attribute("NearestNeighborNoMipMaps")
	private Texture.MinificationFilter minificationFilter;
	
	@Attribute("CameraAligned")
	private BillboardNode.BillboardAlignment alignment;
	
	/**
	 * Shared with the quad; applyAttributes replaces the texture inside this state rather than
	 * creating a new one, and getTextureState hands out this same instance.
	 */
	private TextureState textureState = new TextureState();
	private BlendState blendState = new BlendState();
	private Quad sprite;
	private BillboardNode billboardNode;
	
	
	/*
	 * (non-Javadoc)
	 * @see com.seltafen.engine.component.SpatialComponent#createNode()
	 */
	@Override
	protected Node createNode() {
		this.billboardNode = new BillboardNode();		
		return this.billboardNode;
	}
	
	
	/**
	 * Construct a new sprite.
	 */
	public BillboardComponent() {
		this.blendState.setBlendEnabled(true);
		this.blendState.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
		this.blendState.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
		// An alpha test of GreaterThan with reference 0 discards texels whose alpha is zero, so
		// fully transparent parts of the image draw nothing.
		this.blendState.setTestEnabled(true);
		this.blendState.setReference(0f);
		this.blendState.setTestFunction(BlendState.TestFunction.GreaterThan);
		
		CullState cullState = new CullState();
        // No face is culled, so the quad stays visible from either side.
        cullState.setCullFace(CullState.Face.None);
        
        this.sprite = new Quad(null, 1.0, 1.0);
        this.sprite.setModelBound(new OrientedBoundingBox());
        this.sprite.setRenderState(this.textureState);
        this.sprite.setRenderState(this.blendState);
        this.sprite.setRenderState(cullState);
        
        this.sprite.getSceneHints().setRenderBucketType(RenderBucketType.Transparent);
	}
	
	
	@SuppressWarnings("unused")
	@ApplyChanges
	protected void applyAttributes() {
		// This runs before the image check, so alignment changes take effect even with no image
		// set; billboardNode must already exist from createNode.
		billboardNode.setAlignment(this.alignment);
		
		if (this.image == null) {
			return;
		}
		
		this.sprite.resize(this.width, this.height);
		this.sprite.updateModelBound();
		
		Texture texture = TextureManager.loadFromImage(this.image, this.minificationFilter);
		this.textureState.setTexture(texture);

		Matrix4 textureMatrix = new Matrix4();
		textureMatrix.set( Matrix4.IDENTITY );
		// Starting from identity, only the (1,1) entry actually changes: t becomes -t, so the
		// image is mirrored vertically on the quad.
		textureMatrix.setValue( 3, 0, 0 );
		textureMatrix.setValue( 3, 1, 0 );
		textureMatrix.setValue( 0, 0, 1 );
		textureMatrix.setValue( 1, 1, -1 );
		texture.setTextureMatrix( textureMatrix );	

		// Flags the swapped texture and matrix so the quad's render state is re-evaluated.
		this.sprite.markDirty(DirtyType.RenderState);
	}
	
	
	@Override
	protected void attachSpatials(Node node) {
		node.attachChild(this.sprite);
	}
	
	
	/**
	 * Returns the texture state.
	 * 
	 * @return the texture state
	 */
	public TextureState getTextureState() {
		return this.textureState;
	}
}
