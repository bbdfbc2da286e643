/*
 * Starts killSelfService with a package name and a 3000 ms delay. It checks that the package's
 * launch screen opens exactly when the delay runs out, not earlier, and that the service then
 * stops itself. A restart with a null intent must return START_NOT_STICKY and stop at once.
 */
package com.welravia.mediaConvergence.pkg.orientation.reOpendApp;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import com.welravia.mediaConvergence.view.ReactviewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.time.Duration;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KillSelfServiceTest {

    @Test // J28
    public void opensThePackagesLaunchScreenAfterTheDelayAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, killSelfService.class)
                .putExtra("PackageName", app.getPackageName()).putExtra("Delayed", 3000L);
        // The service must be declared in the manifest, or the system could not start it with this
        // intent.
        assertNotNull(app.getPackageManager().resolveService(start, 0));
        killSelfService service = Robolectric.buildService(killSelfService.class, start).create().startCommand(0, 1).get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At 2999 ms nothing has started; the final millisecond reaches the 3000 ms delay and
        // opens ReactviewActivity.
        main.idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(app).getNextStartedActivity());
        main.idleFor(Duration.ofMillis(1));
        assertEquals(ReactviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A restart without an intent, as a sticky restart would deliver, must not ask to be
        // restarted again and must stop itself.
        killSelfService restarted = Robolectric.buildService(killSelfService.class).create().get(); // sticky restart
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
