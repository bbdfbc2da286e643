// Stand-in for react-native-device-info's package (device details): no modules or view managers on the JVM.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {

    public RNDeviceInfo(boolean loadConstantsAsynchronously) {
    }
}
