// Stand-in for react-native-video's package (video player view): no modules or view managers on the JVM.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {}
