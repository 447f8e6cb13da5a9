package com.weltetia.jdexreport.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's exception/performance report SDK's executor: one background thread.
 */
public class JDExReporter {
    private static final JDExReporter INSTANCE = new JDExReporter();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static JDExReporter getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
