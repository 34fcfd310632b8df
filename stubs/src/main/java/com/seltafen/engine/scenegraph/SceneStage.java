/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.scenegraph;

import com.ardor3d.extension.ui.UIHud;
import com.ardor3d.framework.CanvasRenderer;
import com.ardor3d.framework.DisplaySettings;
import com.ardor3d.framework.Scene;
import com.ardor3d.framework.Updater;
import com.ardor3d.image.Image;
import com.ardor3d.image.util.ImageLoaderUtil;
import com.ardor3d.image.util.awt.AWTImageLoader;
import com.ardor3d.input.logical.LogicalLayer;
import com.ardor3d.math.ColorRGBA;
import com.ardor3d.math.Vector2;
import com.ardor3d.math.Vector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.renderer.ContextCapabilities;
import com.ardor3d.renderer.ContextManager;
import com.ardor3d.renderer.RenderContext;
import com.ardor3d.renderer.Renderer;
import com.ardor3d.renderer.state.LightState;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.util.ReadOnlyTimer;
import com.ardor3d.util.resource.URLResourceSource;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.ApplyRemoval;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.InjectComponentHolder;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.InjectParent;
import com.renrevex.annotation.OnLeaveStage;
import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.Dynamic;
import com.seltafen.engine.component.EffectUpdater;
import com.seltafen.engine.component.RenderStateNode;
import com.seltafen.engine.component.SceneNode;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.gizmo.Gizmo;
import com.seltafen.engine.profiler.ProfilerInfo;
import com.seltafen.engine.sound.Sound;
import com.seltafen.engine.sound.SoundManager;
import com.seltafen.lib.physics.RigidBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A stage: the tree of components, built by add(), filled and started by start(), run frame by
 * frame by update() (triggers, updaters, a physics tick that moves the RigidBodies, effects,
 * dynamic states, then the geometric update) and ended by end(). Its spatial is the root, which
 * carries a LightState. A stage that is not playing shows its gizmos, as an editor would.
 * Without a window the context holds a headless renderer whose camera is the current one.
 */
public class SceneStage {
    private final Node root = new Node("root");
    private final EngineContext context;
    private final List<ComponentHolder> holders = new ArrayList<ComponentHolder>();
    private final Map<String, ComponentHolder> byId = new HashMap<String, ComponentHolder>();
    private final jinngine.physics.Scene physics = new jinngine.physics.Scene();
    private final FrameTimer timer = new FrameTimer();

    public SceneStage(final boolean playing) {
        AWTImageLoader.registerLoader();
        root.setRenderState(new LightState());
        context = new EngineContext(this, playing);
        com.renrevex.context.ContextManager.setContext(context);
        final RenderContext renderContext = new RenderContext(this, new ContextCapabilities());
        ContextManager.addContext(this, renderContext);
        ContextManager.switchContext(this);
        final HeadlessCanvasRenderer canvasRenderer = new HeadlessCanvasRenderer(renderContext);
        canvasRenderer.setCamera(new Camera(800, 600));
        context.setAttribute(ContextAttributes.CanvasRenderer, canvasRenderer);
        context.setAttribute(ContextAttributes.SoundManager, new SoundManager());
        context.setAttribute(ContextAttributes.LogicalLayer, new LogicalLayer());
        context.setAttribute(ContextAttributes.UIHud, new UIHud());
        context.setAttribute(ContextAttributes.ProfilerInfo, new ProfilerInfo());
    }

    public EngineContext getContext() {
        return context;
    }

    public Node getSpatial() {
        return root;
    }

    public Node getNode() {
        return root;
    }

    public jinngine.physics.Scene getPhysics() {
        return physics;
    }

    /** Adds a component under parent (null for the top level); parents come before children. */
    public ComponentHolder add(final ComponentHolder parent, final String id, final Object component) {
        final ComponentHolder holder = new ComponentHolder(id, component, parent);
        holders.add(holder);
        byId.put(id, holder);
        return holder;
    }

    public ComponentHolder get(final String id) {
        return byId.get(id);
    }

    /** Injects and fills every component, makes the nodes, applies the changes, then inits. */
    public void start() {
        for (final ComponentHolder holder : holders) {
            inject(holder);
        }
        for (final ComponentHolder holder : holders) {
            final SceneNode parent = parentNode(holder);
            final Node parentSpatial = parent != null ? (Node) parent.getSpatial() : root;
            if (holder.getComponent() instanceof SpatialComponent) {
                ((SpatialComponent) holder.getComponent()).attach(holder, parent, parentSpatial);
            } else if (holder.getComponent() instanceof SceneNode) {
                // A scene node with a spatial of its own making hangs it under its parent's too.
                parentSpatial.attachChild(((SceneNode) holder.getComponent()).getSpatial());
            }
        }
        for (final ComponentHolder holder : holders) {
            invoke(holder.getComponent(), ApplyChanges.class);
            final SceneNode parent = parentNode(holder);
            if (holder.getComponent() instanceof RenderStateNode && parent != null) {
                ((RenderStateNode) holder.getComponent()).applyRenderState(parent.getSpatial());
            }
        }
        // As the first draw would, the renderer's camera becomes the current one.
        final Camera camera = ((CanvasRenderer) context.getAttribute(ContextAttributes.CanvasRenderer)).getCamera();
        ContextManager.getCurrentContext().setCurrentCamera(camera);
        for (final Updater updater : all(Updater.class)) {
            updater.init();
        }
        root.updateGeometricState(0, true);
        if (!context.isPlaying()) {
            for (final Gizmo gizmo : all(Gizmo.class)) {
                gizmo.initGizmos();
            }
        }
    }

    /** One frame of tpf seconds. */
    public void update(final double tpf) {
        timer.advance(tpf);
        ((LogicalLayer) context.getAttribute(ContextAttributes.LogicalLayer)).checkTriggers(tpf);
        for (final Updater updater : all(Updater.class)) {
            updater.update(timer);
        }
        physics.tick(tpf);
        for (final RigidBody body : all(RigidBody.class)) {
            body.syncTransform();
        }
        for (final EffectUpdater effect : all(EffectUpdater.class)) {
            effect.updateEffect(timer);
        }
        for (final Dynamic dynamic : all(Dynamic.class)) {
            dynamic.updateDynamicStates(tpf);
        }
        root.updateGeometricState(tpf, true);
        if (!context.isPlaying()) {
            for (final Gizmo gizmo : all(Gizmo.class)) {
                gizmo.updateGizmos(timer, false);
                gizmo.getGizmo().updateGeometricState(tpf);
            }
        }
    }

    /** Runs the OnLeaveStage methods, then the ApplyRemoval ones. */
    public void end() {
        for (final ComponentHolder holder : holders) {
            invoke(holder.getComponent(), OnLeaveStage.class);
        }
        for (final ComponentHolder holder : holders) {
            invoke(holder.getComponent(), ApplyRemoval.class);
        }
    }

    public <T> List<T> all(final Class<T> type) {
        final List<T> found = new ArrayList<T>();
        for (final ComponentHolder holder : holders) {
            if (type.isInstance(holder.getComponent())) {
                found.add(type.cast(holder.getComponent()));
            }
        }
        return found;
    }

    /** The nearest ancestor that has a spatial, or null at the top. */
    private SceneNode parentNode(final ComponentHolder holder) {
        for (ComponentHolder up = holder.getParent(); up != null; up = up.getParent()) {
            if (up.getComponent() instanceof SceneNode) {
                return (SceneNode) up.getComponent();
            }
        }
        return null;
    }

    private void inject(final ComponentHolder holder) {
        final Object component = holder.getComponent();
        for (final Field field : fields(component.getClass())) {
            field.setAccessible(true);
            try {
                if (field.isAnnotationPresent(InjectContext.class)) {
                    field.set(component, context);
                } else if (field.isAnnotationPresent(InjectParent.class)) {
                    field.set(component, holder.getParent() == null ? null : holder.getParent().getComponent());
                } else if (field.isAnnotationPresent(InjectComponentHolder.class)) {
                    field.set(component, holder);
                } else if (field.isAnnotationPresent(Attribute.class)) {
                    Object value = holder.getAttributes().get(field.getName());
                    if (value == null && !field.getAnnotation(Attribute.class).value().isEmpty()) {
                        value = field.getAnnotation(Attribute.class).value();
                    }
                    if (value != null) {
                        field.set(component, parse(field.getType(), value));
                    }
                }
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A string by the field's type; any other value as it is. */
    private Object parse(final Class<?> type, final Object value) {
        if (!(value instanceof String)) {
            return value;
        }
        final String text = ((String) value).trim();
        if (type == String.class) {
            return text;
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type.isEnum()) {
            return enumConstant(type, text);
        } else if (type.isAssignableFrom(Vector3.class)) {
            final double[] v = numbers(text);
            return new Vector3(v[0], v[1], v[2]);
        } else if (type.isAssignableFrom(Vector2.class)) {
            final double[] v = numbers(text);
            return new Vector2(v[0], v[1]);
        } else if (type.isAssignableFrom(ColorRGBA.class)) {
            final double[] v = numbers(text);
            return new ColorRGBA((float) v[0], (float) v[1], (float) v[2], (float) v[3]);
        } else if (type == Image.class) {
            return loadImage(text);
        } else if (type == Sound.class) {
            return new Sound(text);
        }
        final ComponentHolder other = byId.get(text);
        if (other == null || !type.isInstance(other.getComponent())) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + " '" + text + "' in the tree");
        }
        return other.getComponent();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object enumConstant(final Class<?> type, final String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static double[] numbers(final String text) {
        final String[] parts = text.split(",");
        final double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i].trim());
        }
        return values;
    }

    /** An image from a classpath path, through Ardor3D's AWT image loader. */
    public static Image loadImage(final String path) {
        final URL url = SceneStage.class.getClassLoader().getResource(path);
        if (url == null) {
            throw new IllegalArgumentException("no image " + path + " on the classpath");
        }
        return ImageLoaderUtil.loadImage(new URLResourceSource(url), false);
    }

    /** The class's fields, its superclasses' first. */
    private static List<Field> fields(final Class<?> type) {
        final LinkedList<Field> fields = new LinkedList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(0, java.util.Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /** Runs the methods with that annotation, a superclass's before its subclass's. */
    private static void invoke(final Object component, final Class<? extends Annotation> annotation) {
        final LinkedList<Class<?>> chain = new LinkedList<Class<?>>();
        for (Class<?> c = component.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            chain.addFirst(c);
        }
        for (final Class<?> c : chain) {
            for (final Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(component);
                    } catch (final Exception e) {
                        throw new IllegalStateException(c.getSimpleName() + "." + method.getName(), e);
                    }
                }
            }
        }
    }

    /** The frame clock that the updaters read. */
    static class FrameTimer implements ReadOnlyTimer {
        private double time;
        private double tpf;

        /**
         * Time moves only by the tpf passed in here from update(), never by the wall clock as
         * Ardor3D's Timer does; getTime still uses the same nanosecond units as the resolution of
         * 1e9, so 0.5 s gives 500000000.
         */
        void advance(final double tpf) {
            this.tpf = tpf;
            time += tpf;
        }

        public double getTimeInSeconds() {
            return time;
        }

        public long getTime() {
            return (long) (time * 1e9);
        }

        public long getResolution() {
            return 1000000000L;
        }

        public double getFrameRate() {
            return tpf > 0 ? 1 / tpf : 0;
        }

        public double getTimePerFrame() {
            return tpf;
        }
    }

    /** The renderer of a stage with no window: it keeps the camera and makes it the current one. */
    static class HeadlessCanvasRenderer implements CanvasRenderer {
        private final RenderContext renderContext;
        private Camera camera;
        private Scene scene;
        private int frameClear;

        HeadlessCanvasRenderer(final RenderContext renderContext) {
            this.renderContext = renderContext;
        }

        /**
         * Does nothing, where Ardor3D's windowed canvas renderers set up their GL context and
         * Renderer on init.
         */
        public void init(final DisplaySettings settings, final boolean doSwap) {
        }

        /**
         * Draws nothing and returns false, where Ardor3D's canvas renderers render the scene to
         * the window and report whether they drew.
         */
        public boolean draw() {
            return false;
        }

        public Camera getCamera() {
            return camera;
        }

        public void setCamera(final Camera camera) {
            this.camera = camera;
            renderContext.setCurrentCamera(camera);
        }

        public Scene getScene() {
            return scene;
        }

        public void setScene(final Scene scene) {
            this.scene = scene;
        }

        /**
         * No Renderer exists in this stub, so this and getRenderer give null, unlike Ardor3D's
         * canvas renderers, which return a working one.
         */
        public Renderer createRenderer() {
            return null;
        }

        public Renderer getRenderer() {
            return null;
        }

        /**
         * Empty here and in releaseCurrentContext, as there is no GL context to switch, unlike
         * Ardor3D's canvas renderers.
         */
        public void makeCurrentContext() {
        }

        public void releaseCurrentContext() {
        }

        public RenderContext getRenderContext() {
            return renderContext;
        }

        public int getFrameClear() {
            return frameClear;
        }

        public void setFrameClear(final int frameClear) {
            this.frameClear = frameClear;
        }
    }
}
