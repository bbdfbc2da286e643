/*
 * Drives LocationModule's location and audio permission checks on a started MainScreen. The
 * location service is faked through Robolectric's ShadowLocationManager, and permissions are
 * granted on the shadow application. Every callback argument is appended to got, so tests count
 * the answers and read them in order. assertAnswer parses a JSON answer with lat and log keys and
 * bounds how far it lies from the given fix.
 */
package com.app.ffcs.pkg.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.welravia.mediaConvergence.MainScreen;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;
import java.util.ArrayList;
import java.util.List;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.Context.LOCATION_SERVICE;
import static android.location.LocationManager.GPS_PROVIDER;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {
    private MainScreen s;
    private LocationModule m;
    private ShadowLocationManager lm;
    private final List<Object> got = new ArrayList<>();
    /**
     * Keeps the first argument of every callback call in arrival order.
     */
    private final Callback cb = a -> got.add(a[0]);

    @Before
    public void setUp() {
        s = MainScreen.start();
        m = s.module(LocationModule.class);
        lm = shadowOf((LocationManager) s.react.getSystemService(LOCATION_SERVICE));
    }

    private static Location at(double lat, double lon) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    private void grant(String p) {
        shadowOf(s.activity.getApplication()).grantPermissions(p);
    }

    /**
     * Requires exactly one answer, with both coordinate offsets within [min, max]. Bounds of 1e-4
     * to 1e-2 demand a small shift, as for a fix converted to GCJ-02; bounds of 0 to 0 demand the
     * raw fix.
     */
    private void assertAnswer(double lat, double lon, double min, double max) throws Exception {
        assertEquals(1, got.size());
        JSONObject o = new JSONObject((String) got.get(0));
        double dLat = Math.abs(o.getDouble("lat") - lat), dLon = Math.abs(o.getDouble("log") - lon);
        assertTrue(dLat >= min && dLat <= max && dLon >= min && dLon <= max);
    }

    @Test // J21
    public void lastFixInChinaIsAnsweredOnceAsGcj02() throws Exception {
        grant(ACCESS_FINE_LOCATION);
        lm.setLastKnownLocation(GPS_PROVIDER, at(39.9, 116.4));
        // A null first argument is accepted.
        m.checkLocationPermission(null, cb);
        assertAnswer(39.9, 116.4, 1e-4, 1e-2);
        got.clear();
        m.checkLocationPermission(null, cb); // a second check is answered too
        assertAnswer(39.9, 116.4, 1e-4, 1e-2);
    }

    @Test // J21
    public void withoutFixFirstUpdateAnswersRawOutsideChina() throws Exception {
        grant(ACCESS_FINE_LOCATION);
        // With no last known fix, nothing is answered until an update arrives.
        m.checkLocationPermission(null, cb);
        assertTrue(got.isEmpty());
        lm.simulateLocation(at(48.85, 2.35));
        // The simulated update is delivered through the main looper, so the looper is idled before
        // the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertAnswer(48.85, 2.35, 0, 0);
        // The update listener is removed after its first answer.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test // J21
    public void withoutPermissionActivityAsksAndGrantAnswers() throws Exception {
        m.checkLocationPermission(null, cb);
        PermissionsRequest r = shadowOf(s.activity).getLastRequestedPermission();
        assertEquals(LocationModule.REQUEST_PERMISSIONS_FOR_LOCATION, r.requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, r.requestedPermissions);
        assertTrue(got.isEmpty());
        // -1 is PERMISSION_DENIED, which is answered with an error map instead of a fix.
        s.activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        assertEquals("location permission denied", ((ReadableMap) got.remove(0)).getString("error"));
        grant(ACCESS_FINE_LOCATION);
        lm.setLastKnownLocation(GPS_PROVIDER, at(39.9, 116.4));
        // 0 is PERMISSION_GRANTED; the same result path then reads the last fix.
        s.activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        assertAnswer(39.9, 116.4, 1e-4, 1e-2);
    }

    @Test // J21
    public void withoutActivityAnswersError() {
        // Destroying the screen leaves the module with no current activity.
        s.destroy();
        m.checkLocationPermission(null, cb);
        assertEquals("can't find current Activity", ((ReadableMap) got.get(0)).getString("error"));
    }

    @Test // J22
    public void audioPermissionAnswersFalseAndAsksThenTrueWhenGranted() {
        // The first check answers false and requests RECORD_AUDIO; after the grant, the second
        // check answers true.
        m.checkAudioPermission(null, cb);
        PermissionsRequest r = shadowOf(s.activity).getLastRequestedPermission();
        assertEquals(LocationModule.REQUEST_PERMISSIONS_FOR_AUDIO, r.requestCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, r.requestedPermissions);
        grant(RECORD_AUDIO);
        m.checkAudioPermission(null, cb);
        assertEquals(asList(false, true), got);
    }
}
