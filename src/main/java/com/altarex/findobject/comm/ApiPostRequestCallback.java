/*
 * Receives a POST command's outcome: a parsed OK or NOK response, or a transport failure.
 */
package com.altarex.findobject.comm;

public interface ApiPostRequestCallback {

	public void onResponseOK(GameRawResponse rawResponse);
	public void onResponseNOK(String error, GameRawResponse rawResponse);

	public void onFailedNoInternet();
	public void onCommException(Throwable t);

}
