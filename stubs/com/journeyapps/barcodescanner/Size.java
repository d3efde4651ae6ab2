// Plain stand-in for zxing-android-embedded's com.journeyapps.barcodescanner.Size (the plugin's changed copy
// of that library is not served): a width and height in pixels.
package com.journeyapps.barcodescanner;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
