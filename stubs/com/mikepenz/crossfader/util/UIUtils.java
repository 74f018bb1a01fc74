/*
 * Stand-in for the crossfader library's UI helpers, which no registry serves: the one conversion
 * the app calls.
 */
package com.mikepenz.crossfader.util;

import android.content.Context;

public class UIUtils {

    /**
     * dp times the display density: 72 dp at density 2.0 is 144 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
