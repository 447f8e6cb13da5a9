package com.dorsaza.upos.sdk.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;

class PrinterManager$1 implements OnBitmapListener {
    /**
     * Must be set before onBitmapReady runs, because onPrinted dereferences it.
     */
    public OnPrintResultListener listener;

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        // Every bitmap printed here gets gray level 50 and reverse printing.
        bundle.putInt("graylevel", 50);
        bundle.putBoolean("reverse", true);
        try {
            Printer printer = DeviceServiceAction.getInstance().getEngine().getPrinter();
            printer.checkPaper();
            printer.setParams(bundle);
            printer.printBitmap(bitmap);
            // The result goes to the listener directly, not posted to the main thread as
            // PrintResultForwarder does.
            printer.registerListener(new OnPrintListener.Stub() {
                @Override
                public void onPrinted(int resultCode) throws RemoteException {
                    listener.onPrintResult(resultCode);
                }
            });
        } catch (RemoteException e) {
            // A RemoteException is only logged, so the listener gets no result.
            e.printStackTrace();
        }
    }
}
