/*
 * Receives a GET request's result, as response text plus raw bytes, or a failure.
 */
package com.altarex.findobject.comm;

public interface ApiGetRequestCallback {

	public void onSuccess(String responseData, byte[] responseBytes);
	public void onCommException (Throwable t);
	public void onFailedNoInternet();

}
