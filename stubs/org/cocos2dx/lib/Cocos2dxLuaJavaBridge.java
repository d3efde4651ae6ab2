// Plain stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxLuaJavaBridge (no Lua engine in this
// build). A call to a Lua global function is logged and answers 0, as no Lua function runs.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "callLuaGlobalFunctionWithString " + luaFunctionName + "(" + value + ")");
        return 0;
    }
}
