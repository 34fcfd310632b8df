/*
 * Places a point light in the scene stage's light state and moves it to the node's world position
 * each frame. It also shows a lamp sprite as its editor gizmo. Attribute changes attach and
 * configure the light and removal detaches it. The stage spatial must hold a local light render
 * state.
 */
package com.seltafen.standard.light;

import com.ardor3d.light.PointLight;
import com.ardor3d.math.type.ReadOnlyColorRGBA;
import com.ardor3d.renderer.state.LightState;
import com.ardor3d.renderer.state.RenderState;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.ApplyRemoval;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.editing.Hint;
import com.renrevex.context.Context;
import com.seltafen.engine.component.EffectUpdater;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.gizmo.Gizmo;
import com.seltafen.engine.gizmo.SpriteGizmoNode;
import com.seltafen.engine.scenegraph.SceneStage;

@Hint("Point light")
@com.renrevex.annotation.editing.Package("Lights")
@Component("light")
public class LightComponent extends SpatialComponent implements Gizmo, EffectUpdater {

    // point light instance (one per game component)
    private PointLight light = new PointLight();

    @Attribute("1,1,1,1")
    private ReadOnlyColorRGBA ambient;

    @Attribute("1,1,1,1")
    private ReadOnlyColorRGBA diffuse;

    @Attribute("1,1,1,1")
    private ReadOnlyColorRGBA specular;

    /**
     * Attenuation terms: constant, linear and quadratic distance factors, used when attenuate is
     * true.
     */
    @Attribute("true")
    private boolean attenuate;

    @Attribute("0.01")
    private float constant;

    @Attribute(".001")
    private float linear;

    @Attribute(".1")
    private float quadratic;

    @InjectContext
    private Context context;

    private SpriteGizmoNode gizmo;

    @ApplyChanges
    protected void applyAttributes() {

        final SceneStage scene = (SceneStage)context.getStage();

        // attach point light
        final LightState lightState = (LightState)scene.getSpatial().getLocalRenderState(RenderState.StateType.Light);
        lightState.setEnabled(true);
        // Detaching before attaching keeps repeated applies from adding the same light twice.
        lightState.detach(light);
        lightState.attach(light);
        light.setEnabled(true);

        // set basic attributes
        light.setAmbient(ambient);
        light.setDiffuse(diffuse);
        light.setSpecular(specular);
        light.setAttenuate(attenuate);
        light.setConstant(constant);
        light.setLinear(linear);
        light.setQuadratic(quadratic);
        scene.getSpatial().markDirty(DirtyType.RenderState);
    }

    /**
     * Disables the light state only when no lights remain after detaching, so other lights stay
     * lit.
     */
    @ApplyRemoval
    protected void applyRemoval() {
        final SceneStage scene = (SceneStage)context.getStage();

        // detach point light
        final LightState lightState = (LightState)scene.getSpatial().getLocalRenderState(RenderState.StateType.Light);
        lightState.detach(light);
        lightState.setEnabled(lightState.getNumberOfChildren() > 0);
        scene.getSpatial().markDirty(DirtyType.RenderState);
    }

    public void initGizmos() {
        gizmo = new SpriteGizmoNode(getComponentHolder(), "icons/lamp-icon.png");
    }

    /**
     * Places the sprite at the light's location as last set by updateEffect; the selection flag is
     * not used.
     */
    public void updateGizmos(final ReadOnlyTimer timer, final boolean selected) {
        gizmo.setTranslation(light.getLocation());
    }

    public Spatial getGizmo() {
        return gizmo;
    }

    /**
     * Without this per-frame copy the light would stay where it was set, because applyAttributes
     * never sets a location.
     */
    public void updateEffect(final ReadOnlyTimer timer) {
        // update light position based on (possibly) animated parent
        light.setLocation(getSpatial().getWorldTranslation());
    }

}
