package com.meltelio.sdk.ble.czjk.service;

/** Resource ids by name, with the values the other numeric resource classes give them. */
public final class AppResources {
    public static final class StringResources {
        public static final int unknownCharacteristic = 0x7f0f0895;
        public static final int unknownService = 0x7f0f0896;
        public static final int unknown_characteristic = 0x7f0f0897;
        public static final int unknown_service = 0x7f0f0898;
    }
}
