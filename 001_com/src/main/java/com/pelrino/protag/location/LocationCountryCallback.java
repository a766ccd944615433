package com.pelrino.protag.location;

import android.support.annotation.NonNull;

/**
 * Receives the country name of a location; "" when none was found.
 */
public interface LocationCountryCallback {
    void onCountryFound(@NonNull String country);
}
