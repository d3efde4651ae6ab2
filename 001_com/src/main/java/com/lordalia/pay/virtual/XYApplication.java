// Plain stand-in for the channel-SDK ("virtual layer") Application of com.lordalia.pay.virtual.
// No channel SDK is bundled with this app, so there is nothing to start here: the class only gives
// YSDKApplication (and through it DmApplication) its android.app.Application base.
package com.lordalia.pay.virtual;

import android.app.Application;

public class XYApplication extends Application {
}
