/*
 * Wraps DefaultHttpClient behind the HttpClient interface, and every execute overload delegates
 * unchanged. It applies fixed settings: 20-second connect and read timeouts, an 8 KB socket
 * buffer, stale checking off, at most 60 connections in total and 20 per route, no automatic
 * redirects, and https on port 443. A cookie store can be swapped in with loadCookies, and a proxy
 * can be set or cleared through the default-proxy parameter. Each newInstance call builds a
 * separate client with its own connection manager.
 */
package com.lordalia.paylib.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class MyHttpClient implements HttpClient {
	private DefaultHttpClient httpClient;
	private boolean mLoadCooies = false;

	/**
	 * userAgent may be null, and the single-argument overload always passes null.
	 */
	public static MyHttpClient newInstance(String userAgent, Context context) {
		HttpParams params = new BasicHttpParams();

		// With stale checking off, a pooled connection the server has already closed is not tested
		// before reuse, so the failure shows up from execute instead.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		ConnManagerParams.setMaxTotalConnections(params, 60);
		// 20 is the default cap for every route, and the explicit route entry below sets the same
		// cap for one host.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		HttpHost httpHost = new HttpHost("locahost", 80);
		connPerRoute.setMaxForRoute(new HttpRoute(httpHost), 20);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		// With redirects off, the caller gets the 3xx response itself.
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new MyHttpClient(params);
	}


	public static MyHttpClient newInstance(Context context) {
		return newInstance(null, context);
	}

	private MyHttpClient(HttpParams params) {
		httpClient = new DefaultHttpClient(params);
		// https through Scheme's SocketFactory form, which every org.apache.http version takes
		// (4.x's default registry needs SSLSocketFactory as a SchemeSocketFactory, which Android's is not)
		httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	}

	/**
	 * Replaces the client's cookie store and sets a flag. Nothing here clears the flag, so
	 * isLoadOwnCookies stays true after the first call.
	 */
	public void loadCookies(CookieStore cookieStore) {
		this.mLoadCooies = true;
		httpClient.setCookieStore(cookieStore);
	}

	public boolean isLoadOwnCookies() {
		return this.mLoadCooies;
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the connection manager's connections, after which this instance cannot send requests.
	 */
	public void shutdown() {
		getConnectionManager().shutdown();
	}

	public void useProxyConnection(HttpHost proxy) {
		// "http.route.default-proxy" is the parameter DefaultHttpClient reads for a default proxy.
		// Setting it routes later requests through proxy, and removing it restores direct
		// connections.
		httpClient.getParams().setParameter("http.route.default-proxy", proxy);
	}

	public void useDefaultConnection() {
		httpClient.getParams().removeParameter("http.route.default-proxy");
	}

	@Override
	public HttpParams getParams() {
		return httpClient.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return httpClient.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException,
			ClientProtocolException {
		return httpClient.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		return httpClient.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException, ClientProtocolException {
		return httpClient.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request,
								HttpContext context) throws IOException, ClientProtocolException {
		return httpClient.execute(target, request, context);
	}

	@Override
	public Object execute(HttpUriRequest request,
						  ResponseHandler responseHandler) throws IOException,
			ClientProtocolException {
		return httpClient.execute(request, responseHandler);
	}

	@Override
	public Object execute(HttpUriRequest request,
						  ResponseHandler responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		return httpClient.execute(request, responseHandler, context);
	}

	@Override
	public Object execute(HttpHost target, HttpRequest request,
						  ResponseHandler responseHandler) throws IOException,
			ClientProtocolException {
		return httpClient.execute(target, request, responseHandler);
	}

	@Override
	public Object execute(HttpHost target, HttpRequest request,
						  ResponseHandler responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		return httpClient.execute(target, request, responseHandler, context);
	}
}
