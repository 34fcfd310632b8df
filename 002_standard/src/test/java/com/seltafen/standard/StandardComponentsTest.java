/*
 * Checks each standard component from start to finish: every test builds a component tree on a
 * SceneStage with add and set, then starts the stage so the attributes take effect. Some tests
 * then step the stage with update before inspecting what the components changed: the Ardor3D scene
 * graph, the renderer's camera, the root's LightState or the SoundManager. Tests that check
 * removal call end and confirm each component took back what it added. The spatial helper reaches
 * a component's Ardor3D spatial through its holder id.
 */
package com.seltafen.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ardor3d.bounding.BoundingBox;
import com.ardor3d.bounding.BoundingSphere;
import com.ardor3d.bounding.OrientedBoundingBox;
import com.ardor3d.framework.CanvasRenderer;
import com.ardor3d.light.PointLight;
import com.ardor3d.math.Matrix3;
import com.ardor3d.math.Vector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.renderer.queue.RenderBucketType;
import com.ardor3d.renderer.state.CullState;
import com.ardor3d.renderer.state.LightState;
import com.ardor3d.renderer.state.MaterialState;
import com.ardor3d.renderer.state.RenderState.StateType;
import com.ardor3d.renderer.state.TextureState;
import com.ardor3d.scenegraph.Mesh;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.extension.BillboardNode;
import com.ardor3d.scenegraph.shape.Box;
import com.ardor3d.scenegraph.shape.Quad;
import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.scenegraph.SceneStage;
import com.seltafen.engine.sound.SoundListener;
import com.seltafen.engine.sound.SoundManager;
import com.seltafen.engine.sound.SoundSource;
import com.seltafen.standard.behaviour.Rotate;
import com.seltafen.standard.bounds.BoundingBoxComponent;
import com.seltafen.standard.bounds.BoundingSphereComponent;
import com.seltafen.standard.bounds.OrientedBoundingBoxComponent;
import com.seltafen.standard.camera.CameraComponent;
import com.seltafen.standard.camera.IsometricCameraComponent;
import com.seltafen.standard.light.DirectionalLightComponent;
import com.seltafen.standard.light.LightComponent;
import com.seltafen.standard.mesh.BillboardComponent;
import com.seltafen.standard.mesh.MeshComponent;
import com.seltafen.standard.mesh.ShadowSpriteComponent;
import com.seltafen.standard.mesh.SpriteComponent;
import com.seltafen.standard.shape.BoxComponent;
import com.seltafen.standard.shape.CapsuleComponent;
import com.seltafen.standard.shape.ConeComponent;
import com.seltafen.standard.shape.PlaneComponent;
import com.seltafen.standard.shape.SphereComponent;
import com.seltafen.standard.sound.SoundListenerComponent;
import com.seltafen.standard.sound.SoundSourceComponent;
import com.seltafen.standard.state.MaterialComponent;
import com.seltafen.standard.state.TextureComponent;

import org.junit.Test;

/** Each standard component loaded through the stand-in stage, the way a scene would load it. */
public class StandardComponentsTest {
    /**
     * Built with true, the playing mode that the camera test contrasts with false; JUnit makes a
     * new test instance per method, so each test gets its own stage.
     */
    private SceneStage stage = new SceneStage(true);

    /**
     * Looks the holder up by id and casts its component to SpatialComponent, so it only works for
     * ids of spatial components.
     */
    private Spatial spatial(final String id) {
        return ((SpatialComponent) stage.get(id).getComponent()).getSpatial();
    }

    @Test
    public void groupAndNodeHoldTheirChildren() {
        final ComponentHolder node = stage.add(null, "node", new NodeComponent()).set("position", "1,2,3");
        final ComponentHolder group = stage.add(node, "group", new Group());
        final BoxComponent box = new BoxComponent();
        stage.add(group, "box", box);
        stage.start();
        // getChildren returns only the direct children of that type, so group lists the box and
        // nothing else.
        assertEquals(java.util.Arrays.asList(box), group.getChildren(BoxComponent.class));
        // The box's spatial hangs directly off the node's spatial, so Group puts no Ardor3D node
        // of its own between them.
        assertSame(spatial("node"), box.getSpatial().getParent());
        // A holder added with a null parent attaches its spatial to the stage's root spatial.
        assertSame(stage.getSpatial(), spatial("node").getParent());
        // The box sets no position, so its world translation is the node's 1,2,3.
        assertEquals(new Vector3(1, 2, 3), box.getSpatial().getWorldTranslation());
    }

    @Test
    public void rotateTurnsItsParentBySpeedTimesTime() {
        final ComponentHolder node = stage.add(null, "node", new NodeComponent());
        // Axis 0,0,1 is Z; two updates of 0.25 make 0.5 seconds, and speed 2 times 0.5 gives the 1
        // radian about Z that the assertion builds.
        stage.add(node, "rotate", new Rotate()).set("speed", "2").set("axis", "0,0,1");
        stage.start();
        stage.update(0.25);
        stage.update(0.25);
        assertTrue(spatial("node").getRotation().equals(new Matrix3().fromAngleAxis(1, Vector3.UNIT_Z)));
    }

    @Test
    public void boundsComponentsGiveTheirNodeThatWorldBound() {
        final ComponentHolder node = stage.add(null, "node", new NodeComponent()).set("position", "0,0,5");
        // World center is the node's 0,0,5 plus the center 1,0,0, giving 1,0,5; extents 1,2,3 span
        // x 0..2, y -2..2 and z 2..8, so 1.9,1.9,7.9 lies inside and x 2.1 lies outside.
        stage.add(node, "box", new BoundingBoxComponent()).set("center", "1,0,0").set("extents", "1,2,3");
        stage.add(node, "sphere", new BoundingSphereComponent()).set("radius", "2");
        stage.add(node, "obb", new OrientedBoundingBoxComponent()).set("extents", "1,1,4");
        stage.start();
        final BoundingBox box = (BoundingBox) spatial("box").getWorldBound();
        assertEquals(new Vector3(1, 0, 5), box.getCenter());
        assertEquals(3, box.getZExtent(), 0);
        assertTrue(box.contains(new Vector3(1.9, 1.9, 7.9)));
        assertFalse(box.contains(new Vector3(2.1, 0, 5)));
        // The sphere radius is checked within 1e-4 rather than exactly like the box extent.
        assertEquals(2, ((BoundingSphere) spatial("sphere").getWorldBound()).getRadius(), 1e-4);
        final OrientedBoundingBox obb = (OrientedBoundingBox) spatial("obb").getWorldBound();
        assertEquals(new Vector3(1, 1, 4), obb.getExtent());
        // The oriented box is given no center, so its world center is just the node's translation
        // 0,0,5.
        assertEquals(new Vector3(0, 0, 5), obb.getCenter());
    }

    @Test
    public void shapesAttachTheirMeshWithABoundingBox() {
        stage.add(null, "box", new BoxComponent()).set("xExtent", "2");
        stage.add(null, "sphere", new SphereComponent());
        stage.add(null, "capsule", new CapsuleComponent());
        stage.add(null, "cone", new ConeComponent());
        stage.add(null, "plane", new PlaneComponent());
        stage.start();
        for (final String id : new String[] { "box", "sphere", "capsule", "cone", "plane" }) {
            // Each shape component's spatial is a Node whose first child is the generated mesh,
            // and every shape must give that mesh a BoundingBox model bound.
            final Mesh mesh = (Mesh) ((Node) spatial(id)).getChild(0);
            assertTrue(id, mesh.getModelBound() instanceof BoundingBox);
        }
        // The xExtent attribute reaches the Box mesh's own extent.
        assertEquals(2, ((Box) ((Node) spatial("box")).getChild(0)).getXExtent(), 0);
    }

    @Test
    public void cameraBecomesTheRenderersWhilePlayingAndTheDefaultOtherwise() {
        final CameraComponent camera = new CameraComponent();
        stage.add(null, "camera", camera).set("fov", "60");
        stage.start();
        // The renderer is read from the context under CanvasRenderer; on a playing stage the
        // component installs its camera there and applies fov 60 as the vertical field of view.
        final CanvasRenderer renderer = (CanvasRenderer) stage.getContext().getAttribute(ContextAttributes.CanvasRenderer);
        assertSame(camera.getCamera(), renderer.getCamera());
        assertEquals(60, camera.getCamera().getFovY(), 1e-9);

        // Reassigning the field gives an editing stage; there start leaves the renderer with a
        // camera that is not the component's, with the same width as before start.
        stage = new SceneStage(false);
        final CameraComponent editing = new CameraComponent();
        stage.add(null, "camera", editing);
        final Camera before = ((CanvasRenderer) stage.getContext().getAttribute(ContextAttributes.CanvasRenderer)).getCamera();
        stage.start();
        final Camera after = ((CanvasRenderer) stage.getContext().getAttribute(ContextAttributes.CanvasRenderer)).getCamera();
        assertTrue(after != editing.getCamera());
        assertEquals(before.getWidth(), after.getWidth());
    }

    @Test
    public void isometricCameraKeepsTheCameraAtTargetPlusOffset() {
        stage.add(null, "target", new NodeComponent()).set("position", "1,0,2");
        // target names another holder by its id rather than holding a parsed value.
        stage.add(null, "iso", new IsometricCameraComponent()).set("target", "target");
        stage.start();
        stage.update(0.1);
        final Camera camera = Camera.getCurrentCamera();
        // A location of 9,9,9 for a target at 1,0,2 means an offset of 8,9,7; the expected
        // direction is target minus camera, (1-9, 0-9, 2-9) = -8,-9,-7 normalized, so the camera
        // looks straight at the target.
        assertEquals(new Vector3(9, 9, 9), camera.getLocation());
        assertTrue(camera.getDirection().distance(new Vector3(-8, -9, -7).normalizeLocal()) < 1e-6);
    }

    @Test
    public void lightsAttachToTheStageLightStateAndDetachOnRemoval() {
        stage.add(null, "sun", new DirectionalLightComponent());
        final ComponentHolder node = stage.add(null, "node", new NodeComponent()).set("position", "4,5,6");
        stage.add(node, "lamp", new LightComponent());
        stage.start();
        stage.update(0.1);
        final LightState lights = (LightState) stage.getSpatial().getLocalRenderState(StateType.Light);
        // Both lights become children of the LightState on the stage's root spatial, and that
        // state is enabled while it holds them.
        assertEquals(2, lights.getNumberOfChildren());
        assertTrue(lights.isEnabled());
        // Index 1 is the lamp, the second light added; after an update it sits at its node's
        // 4,5,6.
        assertEquals(new Vector3(4, 5, 6), ((PointLight) lights.get(1)).getLocation());
        stage.end();
        // end removes both lights and disables the emptied state.
        assertEquals(0, lights.getNumberOfChildren());
        assertFalse(lights.isEnabled());
    }

    @Test
    public void spritesShowTheirImage() {
        // alignment is parsed by name into BillboardAlignment.AxialY, and width or height sets the
        // size of each component's Quad.
        stage.add(null, "billboard", new BillboardComponent()).set("image", "blank.png").set("width", "2")
                .set("alignment", "AxialY");
        stage.add(null, "sprite", new SpriteComponent()).set("image", "blank.png").set("height", "3");
        final ComponentHolder node = stage.add(null, "node", new NodeComponent()).set("position", "3,5,4");
        stage.add(node, "shadow", new ShadowSpriteComponent()).set("image", "blank.png").set("shadowHeight", "0.2");
        stage.start();
        final BillboardNode billboard = (BillboardNode) spatial("billboard");
        assertEquals(BillboardNode.BillboardAlignment.AxialY, billboard.getAlignment());
        assertEquals(2, ((Quad) billboard.getChild(0)).getWidth(), 0);
        final Quad sprite = (Quad) ((Node) spatial("sprite")).getChild(0);
        assertEquals(3, sprite.getHeight(), 0);
        // The image becomes a TextureState on the sprite's quad with a texture loaded into it.
        assertNotNull(((TextureState) sprite.getLocalRenderState(StateType.Texture)).getTexture());

        stage.update(0.1);
        // The shadow quad is the stage root's last child rather than a child of its node; after an
        // update it sits at the node's x and z with y set to shadowHeight, so a node at 3,5,4
        // gives 3,0.2,4.
        final Quad shadow = (Quad) stage.getSpatial().getChild(stage.getSpatial().getNumberOfChildren() - 1);
        assertEquals(new Vector3(3, 0.2, 4), shadow.getTranslation());
        spatial("node").setTranslation(-1, 5, 2);
        stage.update(0.1);
        stage.update(0.1);
        // Moving the node to -1,5,2 moves the shadow to -1,0.2,2, the node's height again ignored.
        assertEquals(new Vector3(-1, 0.2, 2), shadow.getTranslation());
        stage.end();
        // end detaches the shadow from the stage root.
        assertNull(shadow.getParent());
    }

    @Test
    public void meshAppliesItsTextureCullAndTransparencySettings() {
        final Node model = new Node("model");
        final Box box = new Box("box", Vector3.ZERO, 1, 1, 1);
        box.setRenderState(new TextureState());
        box.setRenderState(new CullState());
        model.attachChild(box);
        // mesh is given as a Node object, not a string, so it reaches the field as it is; the box
        // inside starts with its own Texture and Cull states.
        stage.add(null, "mesh", new MeshComponent()).set("mesh", model).set("useTextures", "false")
                .set("doubleSided", "true").set("useTransparency", "true");
        stage.start();
        assertNull(box.getLocalRenderState(StateType.Texture));
        // useTextures false strips the box's TextureState, and doubleSided true replaces the box's
        // CullState with a Face.None CullState on the component's node, so neither face is culled.
        assertNull(box.getLocalRenderState(StateType.Cull));
        assertEquals(CullState.Face.None, ((CullState) spatial("mesh").getLocalRenderState(StateType.Cull)).getCullFace());
        // useTransparency puts both the mesh and the component's node in the Transparent bucket.
        assertEquals(RenderBucketType.Transparent, box.getSceneHints().getRenderBucketType());
        assertEquals(RenderBucketType.Transparent, spatial("mesh").getSceneHints().getRenderBucketType());
    }

    @Test
    public void materialAndTextureSetTheirStatesOnTheParent() {
        final ComponentHolder box = stage.add(null, "box", new BoxComponent());
        stage.add(box, "material", new MaterialComponent()).set("diffuse", "1,0,0,1");
        stage.add(box, "texture", new TextureComponent()).set("image", "blank.png").set("offset", "0.5,0")
                .set("tile", "2,3");
        stage.start();
        final MaterialState material = (MaterialState) spatial("box").getLocalRenderState(StateType.Material);
        // diffuse 1,0,0,1 is read as red, green, blue, alpha, so red is 1 and green 0.
        assertEquals(1, material.getDiffuse().getRed(), 0);
        assertEquals(0, material.getDiffuse().getGreen(), 0);
        final TextureState texture = (TextureState) spatial("box").getLocalRenderState(StateType.Texture);
        // The texture matrix holds the offset's 0.5 at (3,0) and the tile as scale on the
        // diagonal, 2 at (0,0) and 3 at (1,1).
        assertEquals(0.5, texture.getTexture().getTextureMatrix().getValue(3, 0), 0);
        assertEquals(2, texture.getTexture().getTextureMatrix().getValue(0, 0), 0);
        assertEquals(3, texture.getTexture().getTextureMatrix().getValue(1, 1), 0);
    }

    @Test
    public void soundSourceAndListenerFollowTheirNodes() {
        final ComponentHolder node = stage.add(null, "node", new NodeComponent()).set("position", "1,2,3");
        // volume takes two numbers and the source ends with the first, 0.5; playing false leaves
        // it not playing.
        stage.add(node, "engine-hum", new SoundSourceComponent()).set("sound", "hum").set("volume", "0.5,0.8")
                .set("playing", "false");
        final ComponentHolder ear = stage.add(null, "ear", new NodeComponent()).set("position", "7,0,0");
        stage.add(ear, "listener", new SoundListenerComponent());
        stage.start();
        // The ear node is turned a quarter turn about Y after start, before the updates that the
        // listener follows.
        spatial("ear").setRotation(new Matrix3().fromAngleAxis(Math.PI / 2, Vector3.UNIT_Y));
        stage.update(0.1);
        stage.update(0.1);
        final SoundManager sounds = (SoundManager) stage.getContext().getAttribute(ContextAttributes.SoundManager);
        // Sources are registered in the SoundManager under their holder id.
        final SoundSource source = sounds.getSoundSource("engine-hum");
        assertEquals(0.5f, source.getVolume(), 0);
        assertFalse(source.isPlaying());
        assertEquals(new Vector3(1, 2, 3), source.getPosition());
        final SoundListener listener = sounds.getSoundListener();
        assertEquals(new Vector3(7, 0, 0), listener.getPosition());
        // Turning +Z by pi/2 about Y gives +X, so the listener faces UNIT_X while up stays UNIT_Y;
        // the source and listener take their nodes' positions 1,2,3 and 7,0,0.
        assertTrue(listener.getDirection().distance(Vector3.UNIT_X) < 1e-9);
        assertTrue(listener.getUp().distance(Vector3.UNIT_Y) < 1e-9);
        stage.end();
        // end removes the source from the SoundManager.
        assertNull(sounds.getSoundSource("engine-hum"));
    }
}
