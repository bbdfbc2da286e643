// Stand-in for the auto-update package (app update check and download): no modules or view managers on the JVM.
package com.loveplusplus.update;

import com.facebook.react.ReactPackage;

public class AndroidAutoUpdatePackage implements ReactPackage {}
