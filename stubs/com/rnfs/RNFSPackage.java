// Stand-in for react-native-fs's package (file system access): no modules or view managers on the JVM.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {}
