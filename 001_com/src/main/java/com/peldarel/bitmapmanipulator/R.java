package com.peldarel.bitmapmanipulator;

public final class R {
}
