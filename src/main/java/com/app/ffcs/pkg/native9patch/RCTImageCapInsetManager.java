/*
 * Registers the RCTImageCapInset view type for React Native, creating an RCTImageCapInsetView per
 * instance. Its "source" prop is read for the "uri" string, which the view looks up as a drawable
 * resource name.
 */
package com.app.ffcs.pkg.native9patch;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

//view manager类
public class RCTImageCapInsetManager extends SimpleViewManager<RCTImageCapInsetView> {

    @Override
    public RCTImageCapInsetView createViewInstance(ThemedReactContext reactContext) {
        return new RCTImageCapInsetView(reactContext);
    }

    @Override
    public String getName() {
        return "RCTImageCapInset";
    }


    @ReactProp(name = "source")
    public void setSource(RCTImageCapInsetView view, ReadableMap source) {
        view.setSource(source.getString("uri"));
    }
}
