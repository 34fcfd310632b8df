/* Stand-in for the engine's component framework (com.renrevex), written for this project; not its code. */
package com.renrevex.context;

/** Holds the context of the stage that runs now. */
public class ContextManager {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(final Context context) {
        ContextManager.context = context;
    }
}
