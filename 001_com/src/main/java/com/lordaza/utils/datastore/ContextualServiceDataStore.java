/*
 * Binds a ServiceDataStore to one Context given at construction, so subclasses only supply a
 * service id and a cache key. Callers then use the short retrieve, storeData and getData forms,
 * each of which passes the held context on to the parent.
 */
package com.lordaza.utils.datastore;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lordaza.utils.interfaces.ResponseCallback;

public abstract class ContextualServiceDataStore<T> extends ServiceDataStore<T> {

    protected Context context;

    public ContextualServiceDataStore(Context context) {
        this.context = context;
    }

    public void retrieve(boolean showLoading, boolean forceRefresh, ResponseCallback responseCallback) {
        super.retrieve(context, getSharedPreferencesKey(), getUuid(), showLoading, forceRefresh, responseCallback);
    }

    public void storeData(T newData) {
        // Passes false, so a failed sync shows no error alert.
        super.storeData(context, getUuid(), getSharedPreferencesKey(), newData, false);
    }

    @Nullable
    public T getData() {
        return super.getData(context, getSharedPreferencesKey());
    }


    public abstract String getUuid();

    protected abstract String getSharedPreferencesKey();
}
