package com.lordaza.utils.callbacks;

/**
 * Receives the result of an asynchronous load. The loader hands the result on through deliver.
 */
public abstract class AsyncResultCallback<T> {
    protected abstract void onResult(T result);

    public final void deliver(T result) {
        onResult(result);
    }
}
