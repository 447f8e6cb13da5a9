/*
 * Checks that PoolingByteArrayOutputStream keeps written bytes in order while it grows, and that
 * its buffers go back to ByteArrayPool. The 256-byte buffer is returned when the stream outgrows
 * it, and the 1000-byte buffer is returned on close. Each return is shown by the pool handing that
 * size out again.
 */
package com.jd.framework.advertise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jd.framework.advertise.utils.ByteArrayPool;
import com.jd.framework.advertise.utils.PoolingByteArrayOutputStream;

import org.junit.Test;

public class PoolingByteArrayOutputStreamTest {

    @Test
    public void streamGrowsThroughThePoolAndReturnsItsBuffer() throws Exception {
        ByteArrayPool pool = new ByteArrayPool(4096);
        PoolingByteArrayOutputStream out = new PoolingByteArrayOutputStream(pool);
        // Each byte holds its own index truncated to a byte, so order errors in the copy show up
        // in the array comparisons.
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        out.write(data, 0, 200);
        // 200 + 300 outgrows the first 256 bytes: twice the need (1000) is taken, the 256 go back.
        out.write(data, 0, 300);
        assertEquals(500, out.size());
        byte[] written = out.toByteArray();
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 0, 200), java.util.Arrays.copyOfRange(written, 0, 200));
        assertArrayEquals(data, java.util.Arrays.copyOfRange(written, 200, 500));
        // A 100-byte request is served by the 256-byte buffer the stream gave back when it grew.
        assertEquals(256, pool.getBuf(100).length);
        out.close();
        // Closing returns the 1000-byte buffer, which then serves a 600-byte request.
        assertEquals(1000, pool.getBuf(600).length);
    }
}
