// Plain stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (no script
// engine in this build). Script handed to the engine is logged under the tag
// "Cocos2dxJavascriptJavaBridge" and answers 0, as no script runs.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + value);
        return 0;
    }
}
