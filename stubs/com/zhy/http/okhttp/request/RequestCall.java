// Small working replacement of com.zhy okhttputils' RequestCall: runs the request asynchronously on the
// shared okhttp3 client; the Callback's onError/onResponse come on the Android main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(utils, call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(utils, call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(utils, call, new IOException("request failed , response's code is : " + response.code()), callback);
                        return;
                    }
                    final Object o = callback.parseNetworkResponse(response, id);
                    utils.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(utils, call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(OkHttpUtils utils, final Call call, final Exception e, final Callback callback) {
        utils.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
