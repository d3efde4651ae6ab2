/*
 * Receives one request outcome: a success body, a failure message, or an error code.
 */
package com.lordalia.paylib.net;

public interface TaskCallback<T> {
	void onSuccess(T result);
	void onFail(T result);
	void onError(int errorCode);
}
