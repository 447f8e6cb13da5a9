/*
 * Compresses bytes with java.util.zip Deflater at default settings (zlib format) and inflates them
 * back. Output of encode can be passed straight to decode. Both methods collect the output in 1 KB
 * steps.
 */
package com.weltetia.jdma.codec;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 字节压缩（deflate）与解压
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish() marks the input as complete. Without it, finished() would not become true and
        // the loop below would not end.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end() releases the native zlib state instead of waiting for garbage collection.
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decode(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            // When nothing comes out and the inflater wants more input or a dictionary, the loop
            // stops. So truncated data returns the bytes decoded so far, while malformed data
            // throws DataFormatException.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
