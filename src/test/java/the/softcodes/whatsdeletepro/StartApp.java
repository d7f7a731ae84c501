/*
 * Resolves the launcher activity at run time through the package manager rather than naming a
 * class, so the picture follows whichever activity the manifest marks. Native graphics mode makes
 * the window drawing below produce real pixels.
 */
package the.softcodes.whatsdeletepro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host: launches the launcher activity that the manifest
 * declares, lets the main looper settle, saves a picture of its window under target/ and prints
 * the file's path. Run by the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if no launcher activity is declared.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The launch intent is given the resolved component, so the activity receives the same
        // intent a launcher would send.
        Activity activity = Robolectric.buildActivity(activityClass, launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name))
                .setup().get();
        // Images load on Glide's own threads and are handed back through the main looper.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of a 100 ms sleep followed by an idle, about three seconds in all, let
            // results posted from background threads run on the main looper.
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 1080 by 1920 size, matching the bitmap,
        // so the picture does not depend on the emulated display.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; the target folder must already
        // exist, or opening the stream fails.
        File picture = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getName() + "; picture of its window: " + picture);
    }
}
