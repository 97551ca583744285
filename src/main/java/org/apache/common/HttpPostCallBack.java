package org.apache.common;

/**
 * Receives the reply of an HttpPostAsync: the body, or null when the request failed.
 */
public interface HttpPostCallBack {

	void finshed(String json, Object... args);

}
