// Stand-in for React Native's main package (core modules that live in native code): no modules here.
package com.facebook.react.modules.network;

import com.facebook.react.ReactPackage;

public class NewMainReactPackage implements ReactPackage {}
