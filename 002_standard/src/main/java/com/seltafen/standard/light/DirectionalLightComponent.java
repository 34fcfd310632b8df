/*
 * Drives one directional light in the light render state of the scene stage's root. Attribute
 * changes attach and configure the light, removal detaches it, and each frame reapplies the
 * direction. The stage must be a SceneStage whose spatial already holds a local light state, since
 * both paths cast without a check.
 */
package com.seltafen.standard.light;

import com.ardor3d.light.DirectionalLight;
import com.ardor3d.math.type.ReadOnlyColorRGBA;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.state.LightState;
import com.ardor3d.renderer.state.RenderState;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.ApplyRemoval;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.renrevex.context.Context;
import com.seltafen.engine.component.EffectUpdater;
import com.seltafen.engine.scenegraph.SceneStage;

@com.renrevex.annotation.editing.Package("Lights")
@Component("directional-light")
public class DirectionalLightComponent implements EffectUpdater {

    // light instance (one per game component)
    private DirectionalLight light = new DirectionalLight();

    @Attribute("0.25,-0.5,0.25")
    private ReadOnlyVector3 direction;

    @Attribute("1,1,1,1")
    private ReadOnlyColorRGBA ambient;

    @Attribute("1,1,1,1")
    private ReadOnlyColorRGBA diffuse;

    @Attribute("1,1,1,1")
    private ReadOnlyColorRGBA specular;

    @InjectContext
    private Context context;

    /**
     * Enables the light state and marks the scene's render state dirty so the change is picked up.
     * The light is attached on every apply without being detached first.
     */
    @ApplyChanges
    protected void applyAttributes() {

        final SceneStage scene = (SceneStage)context.getStage();

        // attach directional light
        final LightState lightState = (LightState)scene.getSpatial().getLocalRenderState(RenderState.StateType.Light);
        lightState.setEnabled(true);
        lightState.attach(light);
        scene.getSpatial().markDirty(DirtyType.RenderState);

        // set basic attributes
        light.setAmbient(ambient);
        light.setDiffuse(diffuse);
        light.setSpecular(specular);
        light.setShadowCaster(true);
        light.setEnabled(true);
        light.setDirection(direction);
    }

    /**
     * Disables the light state only when detaching leaves no lights in it, so other lights keep
     * working.
     */
    @ApplyRemoval
    protected void applyRemoval() {
        final SceneStage scene = (SceneStage)context.getStage();

        // detach directional light
        final LightState lightState = (LightState)scene.getSpatial().getLocalRenderState(RenderState.StateType.Light);
        lightState.detach(light);
        lightState.setEnabled(lightState.getNumberOfChildren() > 0);
        scene.getSpatial().markDirty(DirtyType.RenderState);
    }

    public void updateEffect(final ReadOnlyTimer timer) {
        // reapply the direction attribute every frame
        light.setDirection(direction);
    }

}
