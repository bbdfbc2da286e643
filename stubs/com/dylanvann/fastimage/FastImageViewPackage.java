// Stand-in for react-native-fast-image's package (cached image view): no modules or view managers on the JVM.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {}
