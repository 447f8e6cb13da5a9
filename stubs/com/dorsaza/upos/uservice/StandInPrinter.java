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
 * and format scripts sent with printFormatted wait in a buffer; the cut (resetPrinter, as the SDK
 * calls it) and startPrint print them: each becomes a {@link Page} with its size and the
 * gray level set with setParams. startPrint then answers 0 when pages were printed since its
 * last answer; with no paper (see {@link #setPaper}) it answers -1005, with nothing printed -1001,
 * the codes the SDK documents.
 */
public class StandInPrinter extends Printer.Stub {

    public static class Page {
        public final int width;
        public final int height;
        public final int grayLevel;
        /** The format script of a script page, null for a bitmap page. */
        public final String script;

        Page(int width, int height, int grayLevel, String script) {
            this.width = width;
            this.height = height;
            this.grayLevel = grayLevel;
            this.script = script;
        }
    }

    private final List<Bitmap> buffer = new ArrayList<>();
    private final List<String> scripts = new ArrayList<>();
    private final List<Page> printed = new ArrayList<>();
    private boolean paper = true;
    private int grayLevel;
    private int unanswered;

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
    public int setFont(String fontName, int size, boolean bold) {
        return -1999;
    }

    @Override
    public synchronized void setParams(Bundle params) {
        if (params != null && params.containsKey("graylevel")) {
            grayLevel = params.getInt("graylevel");
        }
    }

    @Override
    public void feedPaper(int count, int unit) {
    }

    @Override
    public int setPrintFile(String fileName) {
        return -1999;
    }

    @Override
    public synchronized int printFormatted(String script, String options) {
        if (script == null || script.isEmpty()) {
            return -1003;
        }
        scripts.add(script);
        return 0;
    }

    /** Prints what waits in the buffer, when there is paper. */
    private void printBuffer() {
        if (!paper) {
            return;
        }
        for (Bitmap b : buffer) {
            printed.add(new Page(b.getWidth(), b.getHeight(), grayLevel, null));
        }
        for (String script : scripts) {
            printed.add(new Page(0, 0, grayLevel, script));
        }
        unanswered += buffer.size() + scripts.size();
        buffer.clear();
        scripts.clear();
    }

    /** The cut: prints what is queued. */
    @Override
    public synchronized void resetPrinter() {
        printBuffer();
    }

    @Override
    public void startPrint(OnPrintListener listener) throws RemoteException {
        int code;
        synchronized (this) {
            printBuffer();
            code = !paper ? -1005 : unanswered == 0 ? -1001 : 0;
            unanswered = 0;
        }
        listener.onPrinted(code);
    }
}
