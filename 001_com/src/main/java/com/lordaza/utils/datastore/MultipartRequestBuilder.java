package com.lordaza.utils.datastore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Builds a multipart/form-data body from text fields and file parts, in the order added.
 */
public class MultipartRequestBuilder {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final String boundary = "----Boundary" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    public MultipartRequestBuilder addField(String name, String value) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
        return this;
    }

    public MultipartRequestBuilder addFile(byte[] data, String partName, String fileName) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        parts.write(data, 0, data.length);
        write("\r\n");
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] getBody() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        parts.writeTo(body);
        body.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        return body.toByteArray();
    }

    public byte[] build() {
        try {
            return getBody();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(UTF8);
        parts.write(bytes, 0, bytes.length);
    }
}
