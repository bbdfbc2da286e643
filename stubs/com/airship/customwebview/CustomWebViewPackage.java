// Stand-in for react-native-custom-webview's package (web view): no modules or view managers on the JVM.
package com.airship.customwebview;

import com.facebook.react.ReactPackage;

public class CustomWebViewPackage implements ReactPackage {}
