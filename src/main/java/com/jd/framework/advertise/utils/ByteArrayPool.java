package com.jd.framework.advertise.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps returned byte arrays, up to sizeLimit bytes in all, so buffers are reused instead of
 * allocated. getBuf hands back the smallest kept array that is large enough, else a new one; when
 * the kept total passes the limit, the arrays returned longest ago go first.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private final List<byte[]> buffersByLastUse = new ArrayList<>();
    private final List<byte[]> buffersBySize = new ArrayList<>();
    private final int sizeLimit;
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        int pos = Collections.binarySearch(buffersBySize, buf, BUF_COMPARATOR);
        buffersBySize.add(pos < 0 ? -pos - 1 : pos, buf);
        currentSize += buf.length;
        while (currentSize > sizeLimit) {
            byte[] oldest = buffersByLastUse.remove(0);
            buffersBySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
