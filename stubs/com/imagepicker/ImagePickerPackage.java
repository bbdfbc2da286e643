// Stand-in for react-native-image-picker's package (camera and gallery picker): no modules or view managers on the JVM.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {}
