// Plain stand-in for the plugin's changed zxing-android-embedded CaptureManager: waits for a code from the
// BarcodeView; a code the result intercept consumes (returns true) leaves it scanning, any other code is
// returned to the caller as the activity's result (RESULT_OK, extras "SCAN_RESULT" and
// "SCAN_RESULT_FORMAT") and the activity finishes.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;

public class CaptureManager {
    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private CaptureResultIntercept resultIntercept;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (resultIntercept != null && resultIntercept.onInterceptResult(result)) {
                decode();
            } else {
                returnResult(result);
            }
        }
    };

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void setResultIntercept(CaptureResultIntercept resultIntercept) {
        this.resultIntercept = resultIntercept;
    }

    public void decode() {
        barcodeView.getBarcodeView().decodeSingle(callback);
    }

    public void onDestroy() {
        barcodeView.getBarcodeView().stopDecoding();
    }

    private void returnResult(BarcodeResult result) {
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result.getText());
        intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
