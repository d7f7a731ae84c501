/*
 * Polls a condition between runs of the main looper's queued tasks, so tests can wait for work
 * finished on other threads to post its results.
 */
package the.softcodes.whatsdeletepro;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Lets background work (AsyncTasks, loaders, file watching) finish: runs the main looper until
 * the condition holds, for at most ten seconds.
 */
final class Await {
    private Await() {
    }

    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Queued tasks run before each check, so results already posted count at once.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
