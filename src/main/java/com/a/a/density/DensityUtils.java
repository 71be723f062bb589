package com.a.a.density;

import android.content.Context;

public class DensityUtils {
    // Converts a "dp" (density independent pixel) value to a different value per the user's screen density.
    public static float dpToPx(float dp, Context context)
    {
        // Scales by the display density factor, e.g. 8 dp at density 2.0 gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
