// Plain stand-in for zxing-android-embedded's BarcodeCallback: told of a decoded code, on the main thread.
package com.journeyapps.barcodescanner;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);
}
