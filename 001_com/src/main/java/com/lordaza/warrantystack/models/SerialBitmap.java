/*
 * Carries an Android Bitmap through Java serialization by replacing the default field write with
 * custom hooks: writeObject stores the image as PNG bytes, and readObject decodes every byte it
 * can read back into a Bitmap.
 */
package com.lordaza.warrantystack.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialBitmap implements Serializable {
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap bitmap;

    public SerialBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes the bitmap as raw PNG bytes instead of default field serialization
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
        byte[] bitmapdata = stream.toByteArray();
        // No length is written before the bytes, so readObject relies on read() returning -1 once
        // this object's written data is used up.
        out.write(bitmapdata, 0, bitmapdata.length);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads all remaining bytes and decodes them as the bitmap
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        while ((nRead = in.read()) != -1) {
            buffer.write(nRead);
        }
        byte[] bitmapdata = buffer.toByteArray();
        // BitmapFactory returns null when the bytes do not decode, which leaves bitmap null.
        bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }
}
