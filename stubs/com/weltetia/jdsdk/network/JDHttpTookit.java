package com.weltetia.jdsdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.nqe.NetworkQualityDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's HTTP toolkit engine (JDHttpTookit, part of its network SDK): the engine
 * the toolkit's own classes in this tree reach through {@link #getEngine()}. Its mobile config is
 * the SharedPreferences file {@code jdhttp_mobile_config} (key {@code space/config/key}); performance
 * and early-warning reports are written to the console; the weak-network detector is the tree's
 * {@link NetworkQualityDetector}. The maker's config, DNS and report servers are not rebuilt.
 */
public class JDHttpTookit {
    private static Engine engine;

    public static Engine getEngine() {
        return engine;
    }

    /** Starts the engine for the application (and hands the context to {@link JdSdk}). */
    public static synchronized Engine initialize(Context context) {
        JdSdk.getInstance().setApplicationContext(context.getApplicationContext());
        engine = new Engine(context.getApplicationContext());
        // The detector registers its connectivity receiver through the engine, so it comes after.
        engine.weakNetworkDetector = new NetworkQualityDetector();
        return engine;
    }

    public interface IRuntimeConfig {
        String getDataFromMobileConfig(String space, String config, String key, String defaultValue);

        List<String> getFunctionIdViaCategory(List<String> categories);
    }

    public interface IPerformanceReporter {
        void reportPerformanceData(Object entity);

        void reportDownloadPerfData(Map<String, String> data);
    }

    public interface IExceptionReportDelegate {
        void reportAEWEvent(String event, String detail);
    }

    public interface IStatInfoConfig {
        String getDeviceUUID(boolean encode);

        Map<String, String> getUniformHeaderField(boolean withCookie, boolean encode);
    }

    public interface IHttpDnsController {
        boolean isOpenDnsControl();

        boolean canUseHttpDns(String host);
    }

    public interface IExternalDebugConfig {
        boolean isForceHttpDownGrade();
    }

    public static class Engine implements IRuntimeConfig, IPerformanceReporter, IExceptionReportDelegate, IExternalDebugConfig {
        private final Context context;
        private final SharedPreferences mobileConfig;
        private NetworkQualityDetector weakNetworkDetector;
        public IStatInfoConfig statInfoConfig;
        public IHttpDnsController httpDnsController;

        Engine(Context context) {
            this.context = context;
            this.mobileConfig = context.getSharedPreferences("jdhttp_mobile_config", Context.MODE_PRIVATE);
        }

        public Context getApplicationContext() {
            return context;
        }

        public IRuntimeConfig getRuntimeConfigImpl() {
            return this;
        }

        public IPerformanceReporter getPerformanceReporter() {
            return this;
        }

        public IExceptionReportDelegate getExceptionReportDelegate() {
            return this;
        }

        public IExternalDebugConfig getExternalDebugConfigImpl() {
            return this;
        }

        public IStatInfoConfig getStatInfoConfigImpl() {
            return statInfoConfig;
        }

        public IHttpDnsController getHttpDnsControllerImpl() {
            return httpDnsController;
        }

        public NetworkQualityDetector getWeakNetworkDetector() {
            return weakNetworkDetector;
        }

        @Override
        public String getDataFromMobileConfig(String space, String config, String key, String defaultValue) {
            return mobileConfig.getString(space + "/" + config + "/" + key, defaultValue);
        }

        /** The function ids of each category: the config {@code category/functionIds/<category>}, comma separated. */
        @Override
        public List<String> getFunctionIdViaCategory(List<String> categories) {
            List<String> ids = new ArrayList<>();
            for (String category : categories) {
                for (String id : getDataFromMobileConfig("category", "functionIds", category, "").split(",")) {
                    if (!id.isEmpty()) {
                        ids.add(id);
                    }
                }
            }
            return ids;
        }

        @Override
        public void reportPerformanceData(Object entity) {
            Log.i("JDHttpTookit", "performance " + entity);
        }

        @Override
        public void reportDownloadPerfData(Map<String, String> data) {
            Log.i("JDHttpTookit", "download performance " + data);
        }

        @Override
        public void reportAEWEvent(String event, String detail) {
            Log.w("JDHttpTookit", "early warning " + event + ": " + detail);
        }

        @Override
        public boolean isForceHttpDownGrade() {
            return "1".equals(getDataFromMobileConfig("JDHttpToolKit", "debug", "forceHttpDownGrade", "0"));
        }
    }
}
