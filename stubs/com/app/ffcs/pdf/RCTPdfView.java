// Stand-in for the PDF view package (native PDF renderer): no modules or view managers on the JVM.
package com.app.ffcs.pdf;

import com.facebook.react.ReactPackage;

public class RCTPdfView implements ReactPackage {}
