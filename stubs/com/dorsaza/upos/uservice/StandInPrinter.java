package com.dorsaza.upos.uservice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal's printer (a host device, not rebuilt). Bitmaps sent with printBitmap
 * wait in a buffer; registerListener prints them: each becomes a {@link Page} with its size and the
 * gray level set with setParams, and the listener gets 0. With no paper (see {@link #setPaper})
 * the answer is -1005, and with an empty buffer -1001, the codes the SDK documents.
 */
public class StandInPrinter extends Printer.Stub {

    public static class Page {
        public final int width;
        public final int height;
        public final int grayLevel;

        Page(int width, int height, int grayLevel) {
            this.width = width;
            this.height = height;
            this.grayLevel = grayLevel;
        }
    }

    private final List<Bitmap> buffer = new ArrayList<>();
    private final List<Page> printed = new ArrayList<>();
    private boolean paper = true;
    private int grayLevel;

    public synchronized void setPaper(boolean paper) {
        this.paper = paper;
    }

    public synchronized List<Page> getPrinted() {
        return new ArrayList<>(printed);
    }

    @Override
    public synchronized int getStatus() {
        return paper ? 0 : -1005;
    }

    @Override
    public synchronized int checkPaper() {
        return paper ? 0 : -1005;
    }

    @Override
    public synchronized int printBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return -1003;
        }
        buffer.add(bitmap);
        return 0;
    }

    @Override
    public int printBarcode(String data, int size, boolean flag) {
        return -1999;
    }

    @Override
    public synchronized void setParams(Bundle params) {
        if (params != null && params.containsKey("graylevel")) {
            grayLevel = params.getInt("graylevel");
        }
    }

    @Override
    public void setGrayLevel(int count, int unit) {
    }

    @Override
    public int setPrintFile(String fileName) {
        return -1999;
    }

    @Override
    public int printFormatted(String name, String script) {
        return -1999;
    }

    @Override
    public synchronized void resetPrinter() {
        buffer.clear();
    }

    @Override
    public void registerListener(OnPrintListener listener) throws RemoteException {
        int code;
        synchronized (this) {
            if (!paper) {
                code = -1005;
            } else if (buffer.isEmpty()) {
                code = -1001;
            } else {
                for (Bitmap b : buffer) {
                    printed.add(new Page(b.getWidth(), b.getHeight(), grayLevel));
                }
                buffer.clear();
                code = 0;
            }
        }
        listener.onPrinted(code);
    }
}
