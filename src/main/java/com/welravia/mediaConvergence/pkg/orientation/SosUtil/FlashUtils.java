/*
 * Switches the camera torch on and off through static state. On API 23 and above it sets torch
 * mode on camera id "0" through CameraManager. Older versions open the legacy Camera in torch
 * flash mode and keep it until close. The status flag turns repeated open or close calls into
 * no-ops, and initFlashUtils must run first to supply the manager and context.
 */
package com.welravia.mediaConvergence.pkg.orientation.SosUtil;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class FlashUtils {

    private static Context mContext;

    private static CameraManager manager;

    private static Camera mCamera;

    /**
     * True once open has finished; cleared by close.
     */
    private static boolean status = false;

    /**
     * Stores a CameraManager only on Lollipop or newer, and always stores the context.
     */
    public static void initFlashUtils(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //得到CameraManager对象
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        mContext = context;
    }


    public static void open() {

        if(status) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //闪光灯开
            try {
                // If initFlashUtils was never called, manager is null; the resulting exception is
                // caught here.
                manager.setTorchMode("0", true);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning leaves status false, so a later open can try again.
                return;
            }
        } else {
            // If no feature matches FEATURE_CAMERA_FLASH, nothing is opened, yet status is still
            // set true below.
            FeatureInfo[] featureInfos = mContext.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo featureInfo : featureInfos) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {// 判断设备是否支持闪光灯
                    if (null == mCamera) {
                        // The Camera is opened once and reused until close releases it.
                        mCamera = Camera.open();
                    }
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);// 开启
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
                }
            }
        }

        status = true;
    }

    public static void close() {

        if(!status) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //闪光灯关
            try {
                // Only CameraAccessException is caught; status is reset to false either way.
                manager.setTorchMode("0", false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            // Releasing and nulling the Camera makes the next open reopen it.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }

        status = false;
    }

    /**
     * Instance method over static state: it toggles using status, calling close when on and open
     * when off.
     */
    public void converse() {
        if(status) close();
        else open();
    }
}
