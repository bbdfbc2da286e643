// Stand-in for react-native-gesture-handler's package (native gesture handling): no modules or view managers on the JVM.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {}
