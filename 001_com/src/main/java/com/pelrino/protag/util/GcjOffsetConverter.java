package com.pelrino.protag.util;

import android.support.annotation.NonNull;

import com.pelrino.maps.wrapper.LatLngWrapper;

/**
 * Converts WGS-84 coordinates to the offset GCJ-02 coordinates.
 */
public class GcjOffsetConverter {
    @NonNull
    public static LatLngWrapper toGcjLatLng(double wgLat, double wgLng ) {
        // Shifts a coordinate pair by offsets from polynomial-plus-sine series. toGcjLatLng
        // centres the input on longitude 105 and latitude 35, gets raw offsets from
        // transformLatitude and transformLongitude, scales them to degrees and adds them to the
        // input. No state is shared.
        double pi = 3.14159265358979324;
        double a = 6378245.0;
        double ee = 0.00669342162296594323;

        double mgLat, mgLng ;
        double dLat = transformLatitude(wgLng - 105.0, wgLat - 35.0);
        double dLng = transformLongitude(wgLng - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the raw offsets into degrees by dividing by latitude-dependent scales built from
        // a, ee and magic. The longitude scale also includes cos(radLat).
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        mgLat = wgLat + dLat;
        mgLng = wgLng + dLng;
        return new LatLngWrapper(mgLat, mgLng);
    }

    protected static double transformLatitude(double x, double y) {
        double pi = 3.14159265358979324;
        // x is longitude minus 105 and y is latitude minus 35. At exactly (105, 35) every sine
        // term is 0, so this returns -100 and transformLongitude returns 300.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    protected static double transformLongitude(double x, double y) {
        double pi = 3.14159265358979324;
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
