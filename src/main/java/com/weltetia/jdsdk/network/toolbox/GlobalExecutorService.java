package com.weltetia.jdsdk.network.toolbox;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The toolkit's shared thread pools: one light thread for small jobs (network quality), a few for
 * download I/O.
 */
public class GlobalExecutorService {

    private static final ExecutorService LIGHT = Executors.newSingleThreadExecutor();

    private static final ExecutorService DOWNLOAD_IO = Executors.newFixedThreadPool(3);

    public static ExecutorService lightExecutorService() {
        return LIGHT;
    }

    public static ExecutorService downloadIOThreadPool() {
        return DOWNLOAD_IO;
    }
}
