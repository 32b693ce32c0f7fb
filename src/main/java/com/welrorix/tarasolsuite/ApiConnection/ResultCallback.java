package com.welrorix.tarasolsuite.ApiConnection;

/**
 * Single-method callback that receives a result of type T.
 */
public interface ResultCallback<T> {

    public void onResult(T response);
}
