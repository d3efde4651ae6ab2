/*
 * Bridges cloud-side messages into the SDK launcher. When CloudUtil.isCloud() reports a cloud run,
 * construction initializes the IPCServer transport and registers a listener that hands each
 * payload to manageResult. manageResult decodes the JSON into an ApiEventMsg and acts on its event
 * name: login data goes to the SDK interface, pay results go to the host callback, and logout
 * outcomes either exit or show a toast.
 */
package com.lordalia.stvgamesdk.plugin.cloud;

import android.util.Log;
import android.widget.Toast;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;

import java.util.Map;

public class CloudManager {

    private static final String TAG = "CloudManager";

    public CloudManager() {
        initCloudMessage();
    }

    /**
     * Outside a cloud run no listener is registered, so manageResult on this instance is never
     * reached.
     */
    public void initCloudMessage() {
        if (CloudUtil.isCloud()) {
            //服务初始化
            IPCServer.getInstance().init();
            //添加监听
            IPCServer.getInstance().setOnMessageListener(new IPCServer.OnMessageListener() {
                @Override
                public void onReceiveMsg(String msg) {
                    //结果解析
                    CloudManager.this.manageResult(msg);
                }
            });
        }
    }


    /**
     * 解析消息并分发 login、paySuccess、payFailure、logoutSuccess、logoutFailure 事件
     *
     * @param msg
     */
    private void manageResult(String msg) {
        LOG.i(TAG, "1");
        ApiEventMsg apiEventMsg = GsonUtil.getInstance().json2Model(msg, ApiEventMsg.class);
        LOG.i(TAG, "2");
        // Events with any other name fall through every branch and are ignored. Login values are
        // cast to String, so the three numeric fields must arrive as decimal text: "3" for vMacNum
        // becomes 3, while a missing or non-numeric entry makes Integer.valueOf throw.
        if ("login".equals(apiEventMsg.getEvent())) {
            LOG.i(TAG, "3");
            Map<String, Object> values = apiEventMsg.getValue();
            int loginType = Integer.valueOf((String) values.get("loginType"));
            String userName = (String) values.get("userName");
            String accessToken = (String) values.get("accessToken");
            int vMacNum = Integer.valueOf((String) values.get("vMacNum"));
            int uuidInt = Integer.valueOf((String) values.get("uuidInt"));
            LOG.i(TAG, "4");
            Launcher.getInstance().getSdkInterface().loginCompleted(loginType, userName, accessToken, vMacNum, uuidInt);
            LOG.i(TAG, "5");
        } else if ("paySuccess".equals(apiEventMsg.getEvent())) {
            Log.i(TAG, "paySuccess:" + apiEventMsg.getValue());
            String orderCode = (String) apiEventMsg.getValue().get("orderCode");
            // A successful payment is reported to the host as two zeros plus the order code.
            Launcher.getInstance().payCallBackToHost(0, 0, orderCode);
        } else if ("payFailure".equals(apiEventMsg.getEvent())) {
            Log.i(TAG, "payFailure:" + apiEventMsg.getValue());
            Map<String, Object> payFailure = apiEventMsg.getValue();
            String code = (String) payFailure.get("code");
            String message = (String) payFailure.get("message");
            // A failed payment keeps the first argument at 0 and passes the parsed code and the
            // message text, so code must be numeric text.
            Launcher.getInstance().payCallBackToHost(0, Integer.valueOf(code), message);
        } else if ("logoutSuccess".equals(apiEventMsg.getEvent())) {
            //注销成功后执行退出
            Launcher.getInstance().onExit();
        } else if ("logoutFailure".equals(apiEventMsg.getEvent())) {
            Toast.makeText(Launcher.activity, "注销失败", Toast.LENGTH_SHORT).show();
        }
    }
}
