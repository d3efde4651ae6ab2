// Small working replacement of com.zhy okhttputils' Callback (not on Maven Central): what a RequestCall
// hands the answer to. parseNetworkResponse runs on the OkHttp thread; onError/onResponse on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns the (successful) response into T; runs on the OkHttp thread. An exception here goes to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
