/*
 * Status codes ApiTask hands to callbacks: 200 means success, and the 1000s are local failures.
 */
package com.lordalia.paylib.net;

public interface NetConstants {
	int STATUS_HTTP_DATA_ERROR = 1001;
	int STATUS_CONNECT_TIMEOUT = 1002;
	int STATUS_CONNECT_ERROR = 1003;
	int STATUS_CODE_OK = 200;
	int STATUS_ERROR = 1005;
}
