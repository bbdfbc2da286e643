// Stand-in for @react-native-community/async-storage's package (key-value storage): no modules or view managers on the JVM.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {}
