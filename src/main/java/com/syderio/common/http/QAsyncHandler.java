package com.syderio.common.http;

/** Receives the outcome of an asynchronous request, with the caller's cookie. */
public abstract class QAsyncHandler<T> {

	/**
	 * The cookie is whatever the caller passed in, handed back unchanged.
	 */
	public abstract void onCompleted(int statusCode, T content, Object cookie);

	public abstract void onThrowable(Throwable t, Object cookie);
}
