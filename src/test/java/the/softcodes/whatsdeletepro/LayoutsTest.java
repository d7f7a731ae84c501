/*
 * Inflates every layout file of the app with a created StartupScreens activity as context, and
 * fails on the first layout that throws or yields no view.
 */
package the.softcodes.whatsdeletepro;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        StartupScreens activity = Robolectric.buildActivity(StartupScreens.class).create().get();
        // The relative path depends on the working directory; a missing folder makes list() return
        // null, so the length check throws.
        String[] layouts = new File("src/main/res/layout").list();
        assertTrue(layouts.length > 20);
        for (String layout : layouts) {
            String name = layout.replace(".xml", "");
            // Reflection maps each file name to its generated R.layout field; a file without one
            // fails with NoSuchFieldException.
            int id = R.layout.class.getField(name).getInt(null);
            // The throwaway FrameLayout parent supplies layout params, while attachToRoot false
            // leaves the view unattached.
            View view = LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
            assertNotNull(name, view);
        }
    }
}
