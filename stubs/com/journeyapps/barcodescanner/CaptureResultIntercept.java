// Plain stand-in for the plugin's changed zxing-android-embedded CaptureResultIntercept: sees each decoded
// code first; returning true consumes it and the scanner keeps scanning, false lets CaptureManager return it.
package com.journeyapps.barcodescanner;

public interface CaptureResultIntercept {
    boolean onInterceptResult(BarcodeResult result);
}
