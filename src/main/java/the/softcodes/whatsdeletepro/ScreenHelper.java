/*
 * Reads the display's width and height in pixels from the display metrics of the given Context's
 * resources and keeps nothing.
 */
package the.softcodes.whatsdeletepro;

import android.content.Context;

/**
 * The display size in pixels, used to size the grid cells.
 */
public class ScreenHelper {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
