package com.pelrino.protag;

/** Lets the rule tests in other packages start from a fresh library. */
public final class WalletLocatorAccess {
    public static void freshLibrary(android.app.Application app) throws Exception {
        WalletLocatorTest.freshLibrary(app);
    }
}
