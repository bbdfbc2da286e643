// Stand-in for react-native-linear-gradient's package (gradient view): no modules or view managers on the JVM.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {}
