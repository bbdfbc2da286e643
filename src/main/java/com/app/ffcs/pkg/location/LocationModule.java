/*
 * React Native bridge module that reports the device position and the microphone permission state
 * to JavaScript. checkLocationPermission asks for fine location if it is missing, and the grant
 * comes back through the permission listener. Once granted, initLoaction reads a last known fix or
 * waits for the first update. The position is passed through GPSConverterUtils.gps84_To_Gcj02 and
 * delivered as a JSON string with "lat" and "log" keys. The callback, isActive and locationManager
 * fields are shared by the bridge methods and both listeners, and invokeActive lets each check
 * report success at most once.
 */
package com.app.ffcs.pkg.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.app.ffcs.model.GPS;
import com.app.ffcs.utils.GPSConverterUtils;
import com.facebook.common.logging.FLog;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import org.json.JSONObject;

/**
 * 获取当前设备定位信息
 */
public class LocationModule extends ReactContextBaseJavaModule {
    /**
     * Name JavaScript uses to reach this module through the bridge.
     */
    public static final String MODULE_NAME = "LocationModule";
    /**
     * Set once the first position has been delivered and cleared by each location check, so each
     * check reports success at most once.
     */
    private boolean isActive = false;
    private ReadableMap options;
    /**
     * Request codes passed to requestPermissions; the permission listener compares against the
     * location code to decide whether to start locating.
     */
    public static final int REQUEST_PERMISSIONS_FOR_LOCATION = 17001;
    public static final int REQUEST_PERMISSIONS_FOR_AUDIO = 17002;

    private ReactApplicationContext mContext;
    private LocationManager locationManager;
    /**
     * Holds the callback of the most recent bridge call of either kind; the listeners and
     * invokeActive report through it, so a newer call replaces the target of any pending result.
     */
    public Callback callback;
    /**
     * Sends error and success results to the callback.
     */
    private ResponseHelper responseHelper = new ResponseHelper();
    private static final String[] PERMISSIONSLOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] PERMISSIONSAUDIO = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void checkLocationPermission(ReadableMap options,Callback callback) {
        // An activity is required to show the permission request, so with none in the foreground
        // the call fails at once.
        Activity curActivity = this.getCurrentActivity();
        if (curActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }
        this.callback = callback;
        this.options = options;
        // Reset before any work so this check can report a new position even if an earlier one
        // already succeeded.
        isActive = false;
        // When the permission is missing, the request has only been started, so this returns and
        // initLoaction runs later from the permission listener.
        if (!permissionsCheck(curActivity, callback, REQUEST_PERMISSIONS_FOR_LOCATION)){
            return;
        }
        initLoaction(callback);
    }

    @ReactMethod
    public void checkAudioPermission(ReadableMap options,Callback callback) {
        Activity curActivity = this.getCurrentActivity();
        if (curActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }
        this.callback = callback;
        this.options = options;
        // A missing permission is reported as false right away even though a request was just
        // started; a later grant for the audio code invokes nothing.
        if (!permissionsAudioCheck(curActivity, callback, REQUEST_PERMISSIONS_FOR_AUDIO)){
            callback.invoke(false);
            return;
        }
        callback.invoke(true);
    }

    /**
     * Returns true only when fine location is already granted; otherwise it requests it through
     * whichever interface the activity implements and returns false, making no request if it
     * implements neither.
     */
    private boolean permissionsCheck(@NonNull Activity activity, @NonNull Callback callback, @NonNull int requestCode){
        boolean lacksLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ;
        if (lacksLocationPermission){
            if (activity instanceof ReactActivity ){
                ((ReactActivity)activity).requestPermissions(PERMISSIONSLOCATION, requestCode, listener);
            } else if (activity instanceof PermissionAwareActivity){
                ((PermissionAwareActivity)activity).requestPermissions(PERMISSIONSLOCATION, requestCode, listener);
            }
            return false;
        }
        return true;
    }

    private boolean permissionsAudioCheck(@NonNull Activity activity, @NonNull Callback callback, @NonNull int requestCode){
        boolean lacksAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ;
        if (lacksAudioPermission){
            if (activity instanceof ReactActivity ){
                ((ReactActivity)activity).requestPermissions(PERMISSIONSAUDIO, requestCode, listener);
            } else if (activity instanceof PermissionAwareActivity){
                ((PermissionAwareActivity)activity).requestPermissions(PERMISSIONSAUDIO, requestCode, listener);
            }
            return false;
        }
        return true;
    }

    /**
     * Shared by both permission requests; the request code tells them apart.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public boolean onRequestPermissionsResult(final int requestCode,
                                                  @NonNull final String[] permissions,
                                                  @NonNull final int[] grantResults) {
            boolean permissionsGranted = true;
            // All results are ANDed, so one denial among several permissions counts as a denial.
            for (int i = 0; i < permissions.length; i++) {
                final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                permissionsGranted = permissionsGranted && granted;
            }
            // The location denial error is sent before the null check below, so it goes to
            // whatever callback is stored.
            if (requestCode == REQUEST_PERMISSIONS_FOR_LOCATION && !permissionsGranted){
                responseHelper.invokeError(callback, "location permission denied");
            }
            if (callback == null) {
                return false;
            }
            if (!permissionsGranted) {
                return false;
            }
            // Only a granted location request continues into locating; a granted audio request
            // returns true with no further callback.
            if (requestCode == REQUEST_PERMISSIONS_FOR_LOCATION){
                initLoaction(callback);
            }
            return true;
        }
    };

    /**
     * Returns true when the permission is not granted, checked against the application context
     * rather than an activity.
     */
    private boolean lacksPermission( String permissionName){
        int permission = ContextCompat.checkSelfPermission(mContext,permissionName);
        if (permission == PackageManager.PERMISSION_GRANTED ){
            return false;
        }
        return true;
    }

    /**
     * Each branch registers BSTLocationListener for updates (3000 ms minimum interval, 0 m minimum
     * distance) before reading the cached fix, so a position still arrives later when no fix is
     * cached.
     */
    @SuppressLint("MissingPermission")
    public void initLoaction( Callback callback) {
        try{
            double latitude = 0;
            double longitude = 0;
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred when enabled; the network provider is tried only when GPS is off or
            // has no cached fix.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, BSTLocationListener);
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null){
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }else{
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, BSTLocationListener);
                    Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (networkLocation != null){
                        latitude = networkLocation.getLatitude();
                        longitude = networkLocation.getLongitude();
                    }
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, BSTLocationListener);
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null){
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
            // A coordinate of exactly 0 counts as no fix, e.g. latitude 0.0 with longitude 30.0
            // reports nothing here and waits for the listener.
            if (longitude != 0 && latitude != 0){
                GPS gps = GPSConverterUtils.gps84_To_Gcj02(latitude,longitude);
                JSONObject jsonObject = new JSONObject();
                // Without a converted result the raw coordinates are sent unchanged.
                if(gps != null) {
                    jsonObject.put("lat",gps.getLat());
                    // The "log" key carries the longitude.
                    jsonObject.put("log",gps.getLon());
                } else {
                    jsonObject.put("lat",latitude);
                    jsonObject.put("log",longitude);
                }
                invokeActive(jsonObject.toString());
                // A cached fix is enough, so updates are removed after reporting it.
                stopLocation();
            }
        } catch (Exception e){
            // An exception's message goes to the callback directly rather than through the error
            // helper.
            callback.invoke(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Receives updates from whichever providers initLoaction registered, converts the first fix
     * the same way initLoaction does, then unregisters itself.
     */
    private final LocationListener BSTLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            FLog.w("com_welravia_media", "latitude is " + location.getLatitude()  + "\n" + "longitude is " + location.getLongitude());
            double mlatitude = location.getLatitude();
            double mlongitude = location.getLongitude();


            if (callback != null){
                try {
                    GPS gps = GPSConverterUtils.gps84_To_Gcj02(mlatitude,mlongitude);
                    JSONObject jsonObject = new JSONObject();
                    if(gps != null) {
                        jsonObject.put("lat",gps.getLat());
                        jsonObject.put("log",gps.getLon());
                    } else {
                        jsonObject.put("lat",mlatitude);
                        jsonObject.put("log",mlongitude);
                    }

                    invokeActive(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even without a callback, so updates stop after the first fix either way.
            stopLocation();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Synchronized so the location listener and initLoaction cannot both pass the check; the first
     * caller reports and later calls return silently until the next location check resets
     * isActive.
     */
    private synchronized void invokeActive( String action) {
        // One time success only
        if (isActive) {
            return;
        }
        isActive = true;
        //当成功时回调
        responseHelper.invokeAlive(callback, action);
    }

    /**
     * locationManager is null only if initLoaction never ran.
     */
    private void stopLocation(){
        // 停止定位
        if (locationManager != null){
            locationManager.removeUpdates(BSTLocationListener);
        }
    }
}
