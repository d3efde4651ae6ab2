package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.content.Context;

/**
 * Layer B of the dialog chain (A base → B logger → C intent → G handler → H package → I dialog →
 * J toast). Subclasses log through framework.utils.Logger; this layer adds no members of its own.
 */
public abstract class BLoggerDialog extends ABaseDialog {

    public BLoggerDialog(Context context) {
        super(context);
    }
}
