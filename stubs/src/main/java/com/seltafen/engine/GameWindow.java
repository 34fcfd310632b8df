/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine;

import com.ardor3d.extension.ui.UIHud;
import com.ardor3d.framework.DisplaySettings;
import com.ardor3d.framework.Scene;
import com.ardor3d.framework.lwjgl.LwjglCanvas;
import com.ardor3d.framework.lwjgl.LwjglCanvasRenderer;
import com.ardor3d.input.PhysicalLayer;
import com.ardor3d.input.logical.LogicalLayer;
import com.ardor3d.input.lwjgl.LwjglKeyboardWrapper;
import com.ardor3d.input.lwjgl.LwjglMouseWrapper;
import com.ardor3d.intersection.PickResults;
import com.ardor3d.math.Ray3;
import com.ardor3d.renderer.ContextManager;
import com.ardor3d.renderer.Renderer;
import com.ardor3d.util.Timer;
import com.seltafen.engine.gizmo.Gizmo;
import com.seltafen.engine.scenegraph.SceneStage;

/**
 * The engine's window: an 800x600 LWJGL canvas that draws the stage's root (and its gizmos, when
 * the stage is not playing) and then the UIHud over it, with the mouse, keyboard and focus feeding the stage's LogicalLayer and the UIHud.
 * Made before the stage starts, so its renderer and camera are the ones the components get.
 */
public class GameWindow implements Scene {
    private final SceneStage stage;
    private final LwjglCanvas canvas;
    private final UIHud hud;
    private final Timer timer = new Timer();

    public GameWindow(final SceneStage stage, final String title) {
        this.stage = stage;
        final EngineContext context = stage.getContext();
        hud = (UIHud) context.getAttribute(ContextAttributes.UIHud);
        final LwjglCanvasRenderer canvasRenderer = new LwjglCanvasRenderer(this);
        canvas = new LwjglCanvas(new DisplaySettings(800, 600, 24, 0, 0, 16, 0, 0, false, false), canvasRenderer);
        canvas.init();
        canvas.setTitle(title);
        ContextManager.getCurrentContext().setCurrentCamera(canvasRenderer.getCamera());
        context.setAttribute(ContextAttributes.CanvasRenderer, canvasRenderer);

        final PhysicalLayer physicalLayer = new PhysicalLayer(new LwjglKeyboardWrapper(), new LwjglMouseWrapper(), canvas);
        final LogicalLayer logicalLayer = (LogicalLayer) context.getAttribute(ContextAttributes.LogicalLayer);
        // The UIHud reads the input and hands what its components leave to the LogicalLayer.
        hud.setupInput(canvas, physicalLayer, logicalLayer);
    }

    /** Runs the stage's frames until the window closes, then ends the stage. */
    public void run() {
        while (!canvas.isClosing()) {
            timer.update();
            hud.getLogicalLayer().checkTriggers(timer.getTimePerFrame());
            stage.update(timer.getTimePerFrame());
            hud.updateGeometricState(timer.getTimePerFrame());
            canvas.draw(null);
            Thread.yield();
        }
        stage.end();
        canvas.close();
    }

    public boolean renderUnto(final Renderer renderer) {
        renderer.draw(stage.getSpatial());
        if (!stage.getContext().isPlaying()) {
            for (final Gizmo gizmo : stage.all(Gizmo.class)) {
                renderer.draw(gizmo.getGizmo());
            }
        }
        renderer.renderBuckets();
        renderer.draw(hud);
        return true;
    }

    public PickResults doPick(final Ray3 pickRay) {
        return null;
    }
}
