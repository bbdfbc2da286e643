// Stand-in for react-native-rtmpview's package (RTMP stream player view): no modules or view managers on the JVM.
package com.perrystreetsoftware;

import com.facebook.react.ReactPackage;

public class RNRtmpViewPackage implements ReactPackage {}
