// Stand-in for React Native's ReactApplication: the Application that hands out the React Native host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
