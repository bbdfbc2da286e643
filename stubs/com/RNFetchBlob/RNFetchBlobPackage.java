// Stand-in for react-native-fetch-blob's package (file transfer): no modules or view managers on the JVM.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {}
