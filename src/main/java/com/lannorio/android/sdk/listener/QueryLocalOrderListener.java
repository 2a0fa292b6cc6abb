/*
 * A generic single-method callback; T is whatever result the query delivers.
 */
package com.lannorio.android.sdk.listener;

public interface QueryLocalOrderListener<T> {
    void onResult(T result);
}
