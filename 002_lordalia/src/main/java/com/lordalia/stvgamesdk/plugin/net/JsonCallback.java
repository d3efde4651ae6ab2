package com.lordalia.stvgamesdk.plugin.net;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback that turns the response body into T, the type argument the subclass is declared
 * with: new JsonCallback&lt;UCUserInfo&gt;() { ... } gets a UCUserInfo, JsonCallback&lt;List&lt;UCIcon&gt;&gt;
 * a list (the body then is a JSON array), and JsonCallback&lt;String&gt; the body text as it came.
 * The body is parsed with Gson as a whole; nothing is unwrapped. onError and onResponse come on
 * the main thread.
 */
public abstract class JsonCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    /**
     * @param e the network or parse error; may be null when the request was not sent (no network)
     */
    public abstract void onError(Exception e);

    public abstract void onResponse(T response);

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        Type type = getResponseType();
        if (type == String.class) {
            return (T) body;
        }
        return GSON.fromJson(body, type);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(e);
    }

    @Override
    public void onResponse(T response, int id) {
        onResponse(response);
    }

    /**
     * The type argument of the nearest generic superclass, e.g. UCUserInfo for
     * new JsonCallback&lt;UCUserInfo&gt;() {}. A raw JsonCallback is read as String.
     */
    private Type getResponseType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
