/*
 * Puts a material onto a spatial from five editable attributes: ambient, diffuse, specular and
 * emissive colours plus a shininess factor. One MaterialState belongs to the component and is
 * reused. Each applyRenderState call writes every attribute into it and sets it on the given
 * spatial, so attribute edits show up on the next call.
 */
package com.seltafen.standard.state;

import com.ardor3d.math.type.ReadOnlyColorRGBA;
import com.ardor3d.renderer.state.MaterialState;
import com.ardor3d.scenegraph.Spatial;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.editing.Hint;
import com.seltafen.engine.component.RenderStateNode;

@Hint("Adds material to the parent node")
@Component("material")
public class MaterialComponent implements RenderStateNode {
	@Hint("Ambient/dark color - Red,Green,Blue,Alpha (0..1)")
	@Attribute("0.1,0.1,0.1,1")
	private ReadOnlyColorRGBA ambient;
	@Hint("Middle color - Red,Green,Blue,Alpha (0..1)")
	@Attribute("0.6,0.6,0.6,1")
	private ReadOnlyColorRGBA diffuse;
	@Hint("Shininess color - Red,Green,Blue,Alpha (0..1)")
	@Attribute("0.8,0.8,0.8,1")
	private ReadOnlyColorRGBA specular;
	@Hint("All colors - Red,Green,Blue,Alpha (0..1)")
	@Attribute("0,0,0,1")
	private ReadOnlyColorRGBA emissive;	
	/**
	 * The hint gives 0 to 128; this class passes the value through as is.
	 */
	@Hint("Shininess factor (0 .. 128)")
	@Attribute("10")
	private float shininess;
	
	/**
	 * One state per component, reused for every spatial passed to applyRenderState, so they all
	 * share the same object.
	 */
	private MaterialState materialState = new MaterialState();

	@Override
	public void applyRenderState(Spatial spatial) {
		materialState.setAmbient(ambient);
		materialState.setDiffuse(diffuse);
		materialState.setSpecular(specular);
		materialState.setEmissive(emissive);
		materialState.setShininess(shininess);
		spatial.setRenderState(materialState);
	}
}
