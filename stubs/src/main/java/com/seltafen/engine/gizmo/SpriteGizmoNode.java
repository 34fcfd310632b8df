/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.gizmo;

import com.ardor3d.image.Texture;
import com.ardor3d.renderer.queue.RenderBucketType;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.renderer.state.TextureState;
import com.ardor3d.scenegraph.extension.BillboardNode;
import com.ardor3d.scenegraph.shape.Quad;
import com.ardor3d.util.TextureManager;
import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.scenegraph.SceneStage;

/** An editor icon that faces the camera, for the component of that holder. */
public class SpriteGizmoNode extends BillboardNode {
    public SpriteGizmoNode(final ComponentHolder holder, final String iconPath) {
        super(holder.getId() + "-gizmo");
        setUserData(holder);
        final Quad icon = new Quad("icon", 0.5, 0.5);
        final TextureState textureState = new TextureState();
        textureState.setTexture(TextureManager.loadFromImage(SceneStage.loadImage(iconPath), Texture.MinificationFilter.BilinearNoMipMaps));
        icon.setRenderState(textureState);
        final BlendState blendState = new BlendState();
        blendState.setBlendEnabled(true);
        icon.setRenderState(blendState);
        icon.getSceneHints().setRenderBucketType(RenderBucketType.Transparent);
        attachChild(icon);
    }
}
