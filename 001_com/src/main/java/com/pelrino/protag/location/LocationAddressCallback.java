package com.pelrino.protag.location;

import android.support.annotation.NonNull;

/**
 * Receives the address line of a location; "" when none was found.
 */
public interface LocationAddressCallback {
    void onAddress(@NonNull String address);
}
