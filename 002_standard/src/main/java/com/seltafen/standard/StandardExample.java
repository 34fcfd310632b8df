/*
 * Builds a demo scene from standard components and runs it in a window. main passes true to the
 * stage only when no argument is given, makes the window, builds the tree, starts the stage and
 * runs the window. build adds a camera, a directional light and a lamp, a textured rotating box,
 * four shapes under a Group, an orbiting node carrying a billboard, shadow and sound source, a
 * sprite, an isometric camera, a sound listener, a torus mesh, three bounds on one node and six
 * crates under a static node.
 */
package com.seltafen.standard;

import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.shape.Torus;
import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.GameWindow;
import com.seltafen.engine.scenegraph.SceneStage;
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
import com.seltafen.standard.optmizer.StaticNodeComponent;
import com.seltafen.standard.shape.BoxComponent;
import com.seltafen.standard.shape.CapsuleComponent;
import com.seltafen.standard.shape.ConeComponent;
import com.seltafen.standard.shape.PlaneComponent;
import com.seltafen.standard.shape.SphereComponent;
import com.seltafen.standard.sound.SoundListenerComponent;
import com.seltafen.standard.sound.SoundSourceComponent;
import com.seltafen.standard.state.MaterialComponent;
import com.seltafen.standard.state.TextureComponent;

/**
 * Every standard component on one stage, in a window. With an argument the stage runs not
 * playing, as an editor would, and shows the gizmos of the camera, the lights and the sound.
 */
public class StandardExample {

    public static void main(final String[] args) {
        // No arguments gives true, any argument false.
        final SceneStage stage = new SceneStage(args.length == 0);
        final GameWindow window = new GameWindow(stage, "Standard components");
        build(stage);
        // Started only after build, so the stage starts with the whole tree.
        stage.start();
        window.run();
    }

    public static void build(final SceneStage stage) {
        // The sound listener added later sits at this same spot, 0,3,-14.
        stage.add(null, "camera", new CameraComponent()).set("position", "0,3,-14");
        stage.add(null, "sun", new DirectionalLightComponent());
        stage.add(null, "lamp", new LightComponent()).set("position", "0,4,-2");

        // The box gets a material, a texture tiled 2 by 2 and a Rotate as its children.
        final ComponentHolder box = stage.add(null, "box", new BoxComponent()).set("position", "-6,1,0");
        stage.add(box, "box-material", new MaterialComponent()).set("diffuse", "0.2,0.4,1,1");
        stage.add(box, "box-texture", new TextureComponent()).set("image", "example/blank.png").set("tile", "2,2");
        stage.add(box, "box-rotate", new Rotate());

        // The four shapes hang under one holder and keep their own positions.
        final ComponentHolder shapes = stage.add(null, "shapes", new Group());
        stage.add(shapes, "sphere", new SphereComponent()).set("position", "-3,1,0").set("radius", "0.8");
        stage.add(shapes, "capsule", new CapsuleComponent()).set("position", "0,1,0").set("radius", "0.4");
        stage.add(shapes, "cone", new ConeComponent()).set("position", "3,0.5,0");
        stage.add(shapes, "plane", new PlaneComponent()).set("position", "6,0.01,0");

        final ComponentHolder orbit = stage.add(null, "orbit", new NodeComponent()).set("position", "0,0,5");
        stage.add(orbit, "orbit-rotate", new Rotate()).set("speed", "0.5");
        // mover's 3,1,0 is relative to orbit at 0,0,5, so it starts at 3,1,5 and whatever
        // orbit-rotate does to orbit also carries mover and its three children.
        final ComponentHolder mover = stage.add(orbit, "mover", new NodeComponent()).set("position", "3,1,0");
        stage.add(mover, "billboard", new BillboardComponent()).set("image", "example/blank.png");
        stage.add(mover, "shadow", new ShadowSpriteComponent()).set("image", "example/shadow.png");
        stage.add(mover, "sound", new SoundSourceComponent()).set("sound", "hum");
        stage.add(null, "sprite", new SpriteComponent()).set("image", "example/blank.png").set("position", "-3,1,5");
        // The isometric camera names its target by id, so it must match mover's id.
        stage.add(null, "isometric", new IsometricCameraComponent()).set("target", "mover");
        stage.add(null, "ears", new SoundListenerComponent()).set("position", "0,3,-14");

        // The mesh attribute takes a ready Node, not a string: a torus of 16 by 16 samples with
        // tube radius 0.2 and centre radius 0.6.
        final Node model = new Node("model");
        model.attachChild(new Torus("torus", 16, 16, 0.2, 0.6));
        stage.add(null, "mesh", new MeshComponent()).set("mesh", model).set("position", "-6,1,5").set("doubleSided", "true");

        // Three kinds of bounds side by side on one node at 6,1,5.
        final ComponentHolder bounds = stage.add(null, "bounds", new NodeComponent()).set("position", "6,1,5");
        stage.add(bounds, "bounding-box", new BoundingBoxComponent());
        stage.add(bounds, "bounding-sphere", new BoundingSphereComponent());
        stage.add(bounds, "oriented-bounding-box", new OrientedBoundingBoxComponent());

        // The crates under this node are the ones it groups, with at most 2 meshes per leaf and
        // leaves no smaller than 1.
        final ComponentHolder statics = stage.add(null, "static", new StaticNodeComponent()).set("meshPerLeaf", "2")
                .set("minimumLeafSize", "1");
        for (int i = 0; i < 6; i++) {
            // i·2 - 5 places the crates at x -5, -3, -1, 1, 3 and 5; extents of 0.25 make each 0.5
            // wide.
            stage.add(statics, "crate" + i, new BoxComponent()).set("position", (i * 2 - 5) + ",0.25,10")
                    .set("xExtent", "0.25").set("yExtent", "0.25").set("zExtent", "0.25");
        }
    }
}
