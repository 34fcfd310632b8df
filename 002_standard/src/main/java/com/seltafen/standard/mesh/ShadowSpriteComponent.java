/*
 * Draws a flat image under an entity and makes it track the entity's horizontal position. Unlike
 * the other sprites it is not attached below its own node: applyAttributes prepares the quad and
 * sets dirty, the next updateEffect attaches the quad to the scene root from the injected context,
 * and each updateEffect then moves it to the parent's world X and Z at a fixed height. Because it
 * sits outside the parent's subtree, updateDynamicStates refreshes its geometric state separately,
 * and applyRemoval detaches it from the scene root.
 */
package com.seltafen.standard.mesh;

import com.ardor3d.bounding.OrientedBoundingBox;
import com.ardor3d.image.Image;
import com.ardor3d.image.Texture;
import com.ardor3d.math.Matrix4;
import com.ardor3d.math.Quaternion;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.queue.RenderBucketType;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.renderer.state.TextureState;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.scenegraph.shape.Quad;
import com.ardor3d.util.ReadOnlyTimer;
import com.ardor3d.util.TextureManager;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.ApplyRemoval;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.InjectParent;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.Dynamic;
import com.seltafen.engine.component.EffectUpdater;
import com.seltafen.engine.component.SceneNode;
import com.seltafen.engine.component.SimpleComponent;

/**
 * A shadow sprite.
 */
@com.renrevex.annotation.editing.Package("Models")
@Component("shadow-sprite")
public class ShadowSpriteComponent extends SimpleComponent implements EffectUpdater, Dynamic {
	@Attribute
	private Image image;
	
	/**
	 * Fixed world Y of the shadow; only X and Z follow the parent.
	 */
	@Attribute("0.01")
	private double shadowHeight;
	
	@Attribute("1")
	private double width;
	@Attribute("1")
	private double height;
	@Attribute("NearestNeighborNoMipMaps")
	private Texture.MinificationFilter minificationFilter;
	
	@InjectContext
	private EngineContext context;
	
	@InjectParent
	private SceneNode parent;
	
	private TextureState textureState = new TextureState();
	private BlendState blendState = new BlendState();
	private Quad sprite;
	
	/**
	 * Set by applyAttributes once an image is loaded, and cleared by the next updateEffect that
	 * attaches the quad.
	 */
	private boolean dirty;
	
	
	/**
	 * Construct a new shadow sprite lying flat on the ground.
	 */
	public ShadowSpriteComponent() {		
		this.blendState.setBlendEnabled(true);
		this.blendState.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
		this.blendState.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
		this.blendState.setTestEnabled(true);
		this.blendState.setReference(0f);
		this.blendState.setTestFunction(BlendState.TestFunction.GreaterThan);
		
		this.sprite = new Quad(null, 1.0, 1.0);
		// A quarter turn of -π/2 lays the upright quad flat on the ground.
		this.sprite.setRotation(new Quaternion().fromEulerAngles(0, 0, -Math.PI/2));
        this.sprite.setModelBound(new OrientedBoundingBox());
        this.sprite.setRenderState(this.textureState);
        this.sprite.setRenderState(this.blendState);
        
        this.sprite.getSceneHints().setRenderBucketType(RenderBucketType.Transparent);
	}
	
	
	@SuppressWarnings("unused")
	@ApplyChanges
	protected void applyAttributes() {
		if (this.image == null) {
			return;
		}
		
		this.sprite.resize(this.width, this.height);
		this.sprite.updateModelBound();
		
		Texture texture = TextureManager.loadFromImage(this.image, this.minificationFilter);
		this.textureState.setTexture(texture);

		Matrix4 textureMatrix = new Matrix4();
		textureMatrix.set( Matrix4.IDENTITY );
		textureMatrix.setValue( 3, 0, 0 );
		textureMatrix.setValue( 3, 1, 0 );
		textureMatrix.setValue( 0, 0, 1 );
		// Only the (1,1) entry differs from identity, negating t so the image is mirrored along
		// that axis.
		textureMatrix.setValue( 1, 1, -1 );
		texture.setTextureMatrix( textureMatrix );

		this.sprite.markDirty(DirtyType.RenderState);

		// This is used to trigger the attachment of the sprite to the scene
		this.dirty = true;
	}
	
	
	@SuppressWarnings("unused")
	@ApplyRemoval
	protected void applyRemoval() {
		if (this.sprite != null) {
			this.sprite.removeFromParent();
		}
	}


	@Override
	public void updateEffect(ReadOnlyTimer timer) {
		// Without an injected parent nothing is attached or moved, even if dirty is set.
		if (this.parent != null) {
			// Attach the sprite to the scene root on the first update after a change
			if (this.dirty) {
				this.dirty = false;
				this.context.getScene().getNode().attachChild(this.sprite);
			}
			
			// Follow the parent's position on the ground plane
			ReadOnlyVector3 wt = this.parent.getSpatial().getWorldTranslation();
			ReadOnlyVector3 translation = this.sprite.getTranslation();
			
			// Example: with the parent at (3, 2, 5) and the sprite at (0, 0.01, 0), the new
			// translation is (3, 0.01, 5); the parent's height of 2 is ignored.
			if (wt.getX() != translation.getX() || wt.getZ() != translation.getZ()) {
				this.sprite.setTranslation(wt.getX(), this.shadowHeight, wt.getZ());
			}
		}
	}


	@Override
	public void updateDynamicStates(double time) {
		// Keeps the quad's world transform and bounds current, using the given time.
		this.sprite.updateGeometricState(time, false);
	}
}
