/*
 * Puts a texture onto a spatial from an image attribute, with offset and tiling written into a
 * texture matrix and a chosen minification filter. When useTransparency is set, it also adds alpha
 * blending with an alpha test. The texture, blend state and matrix objects are held by the
 * component and rewritten on each applyRenderState call. With no image, the call changes nothing.
 */
package com.seltafen.standard.state;

import com.ardor3d.image.Image;
import com.ardor3d.image.Texture;
import com.ardor3d.image.Texture.MinificationFilter;
import com.ardor3d.math.Matrix4;
import com.ardor3d.math.type.ReadOnlyVector2;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.renderer.state.BlendState.DestinationFunction;
import com.ardor3d.renderer.state.BlendState.SourceFunction;
import com.ardor3d.renderer.state.BlendState.TestFunction;
import com.ardor3d.renderer.state.TextureState;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.util.TextureManager;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.editing.Hint;
import com.renrevex.annotation.editing.Package;
import com.seltafen.engine.component.RenderStateNode;

@Hint("Adds texture to the parent node")
@Package("Rendering")
@Component("texture")
public class TextureComponent implements RenderStateNode {
	@Attribute
	private Image image;
	@Attribute("0,0")
	private ReadOnlyVector2 offset;
	@Attribute("1,1")
	private ReadOnlyVector2 tile;
	@Attribute("Trilinear")
	private MinificationFilter minificationFilter;

	@Attribute("true")
	private boolean useTransparency;
	
	private TextureState textureState = new TextureState();
	private BlendState blendState = new BlendState();
	private Matrix4 textureMatrix = new Matrix4();

	@Override
	public void applyRenderState(Spatial spatial) {
		// Returns early without an image, so neither texture nor blend state is set on the
		// spatial.
		if(image == null) {
			return;
		}
		
		// The texture is obtained through TextureManager on every call, using the current filter
		// attribute.
		Texture texture = TextureManager.loadFromImage(image, minificationFilter);
		textureState.setTexture(texture);
		// Reset to identity first so only the current offset and tile remain. For tile (2,3) and
		// offset (0.5,0.25), 2 and 3 go on the diagonal to scale U and V, and 0.5 and 0.25 go in
		// row 3, columns 0 and 1.
		textureMatrix.set(Matrix4.IDENTITY);
		textureMatrix.setValue(3, 0, offset.getX());
		textureMatrix.setValue(3, 1, offset.getY());
		textureMatrix.setValue(0, 0, tile.getX());
		textureMatrix.setValue(1, 1, tile.getY());
		texture.setTextureMatrix(textureMatrix);
		spatial.setRenderState(textureState);
		
		if(useTransparency) {
			// Source alpha over one-minus-source-alpha mixes the texture with what is behind it by
			// its alpha. The test, alpha greater than 0, drops fully transparent fragments.
			blendState.setSourceFunction(SourceFunction.SourceAlpha);
			blendState.setDestinationFunction(DestinationFunction.OneMinusSourceAlpha);
			blendState.setTestEnabled(true);
			blendState.setReference(0f);
			blendState.setTestFunction(TestFunction.GreaterThan);
			// useTransparency is always true inside this branch, so blending is enabled whenever
			// this runs.
			blendState.setBlendEnabled(useTransparency);
			spatial.setRenderState(blendState);
		}
	}
}
