/*
 * Holds an optional Bitmap, an in-memory flag and an optional temp file name.
 */
package com.lordaza.utils.model

import android.graphics.Bitmap

data class ScanMapping(val bitmap: Bitmap?, val inMemory: Boolean, val tempFileName: String?) {
}
