/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

import com.ardor3d.extension.ui.UIComponent;
import com.ardor3d.extension.ui.UIHud;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.InjectContext;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;

/** A component drawn on the engine's UIHud: the base puts getUIComponent() on it. */
public abstract class HudComponent {
    @InjectContext
    private EngineContext context;

    protected UIHud hud;

    protected abstract UIComponent getUIComponent();

    @ApplyChanges
    protected void addToHud() {
        hud = (UIHud) context.getAttribute(ContextAttributes.UIHud);
        hud.add(getUIComponent());
    }

    public UIHud getHud() {
        return hud;
    }
}
