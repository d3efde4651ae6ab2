/*
 * Broadcasts one message to both Cocos2d-x and Unity games. The Cocos path goes through
 * CocosHelper under the name "AndroidMsg". The Unity path calls UnityPlayer.UnitySendMessage by
 * reflection. Unity delivery needs init to have set a target object name and function name first;
 * until then that path is skipped.
 */
package com.lordalia.stvgamesdk.plugin.engine;

import android.text.TextUtils;

import com.lordalia.paylib.utils.LOG;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GameEngine {

    private static GameEngine gameEngine = new GameEngine();
    private String gameObjectName;
    private String functionName;

    private GameEngine() {
    }

    public static GameEngine getInstance() {
        return gameEngine;
    }

    //初始化，设置gameObjectName和functionName
    public void init(String engineInformation) {
        try {
            LOG.i("gameEngine", engineInformation);
            // Example input: {"gameObjectName":"SDK","functionName":"OnMsg"}. A missing key keeps
            // the earlier value, and malformed JSON is printed while the fields stay unchanged.
            JSONObject jsonObject = new JSONObject(engineInformation);
            if (jsonObject.has("gameObjectName")){
                gameObjectName = jsonObject.getString("gameObjectName");
            }
            if (jsonObject.has("functionName")){
                functionName = jsonObject.getString("functionName");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //事件发布
    public void sendMessage(String message) {
        // Cocos is tried first. Both paths swallow their own errors, so a failure in one does not
        // stop the other.
        CocosHelper.getInstance().sendMessage("AndroidMsg",message);
        unitySendMessage(message);
    }


    private void unitySendMessage(String message){
        // Empty or null names mean init has not supplied a target, so nothing is sent to Unity.
        if (TextUtils.isEmpty(gameObjectName)){
            return;
        }

        if (TextUtils.isEmpty(functionName)){
            return;
        }

        try {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessage = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            unitySendMessage.invoke(null, gameObjectName, functionName, message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
