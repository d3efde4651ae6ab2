// Plain stand-in for the plugin's changed zxing-android-embedded CaptureActivity (no camera here): on create
// it builds its content (initializeContent), makes the CaptureManager, hands it to onCaptureManagerReady and
// starts waiting for a code. Frames are handed in through getBarcodeView().decodeFrame(Bitmap) of the
// DecoratedBarcodeView that initializeContent returned.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DecoratedBarcodeView barcodeScannerView = initializeContent();
        capture = new CaptureManager(this, barcodeScannerView);
        onCaptureManagerReady(capture);
        capture.decode();
    }

    protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView view = new DecoratedBarcodeView(this);
        setContentView(view);
        return view;
    }

    protected void onCaptureManagerReady(CaptureManager capture) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }
}
