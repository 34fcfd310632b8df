/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.util;

import com.ardor3d.extension.ui.text.StyleConstants;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {
    /** The style map that UILabel.setFontStyles takes. */
    public static Map<String, Object> getFontStyles(final String family, final int size, final boolean bold, final boolean italic) {
        final Map<String, Object> styles = new HashMap<String, Object>();
        styles.put(StyleConstants.KEY_FAMILY, family);
        styles.put(StyleConstants.KEY_SIZE, size);
        styles.put(StyleConstants.KEY_BOLD, bold);
        styles.put(StyleConstants.KEY_ITALICS, italic);
        return styles;
    }
}
