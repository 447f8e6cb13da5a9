/*
 * Rewrites a request URL so that its host is replaced by a stored IP address for that host.
 * resolveUrl parses the URL and looks up the host's IpModel in IpModelRepository through the
 * single IpResolver instance. When that model has a non-empty master address, it returns a
 * ResolveResult holding the original URL, the rewritten URL, the host and the IP. isEnabled only
 * reads the feature switch from FeatureConfig, and resolveUrl does not check it itself.
 */
package jd.wjlogin_sdk.net;

import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.wjlogin_sdk.c.IpModelRepository;
import jd.wjlogin_sdk.feature.FeatureConfig;
import jd.wjlogin_sdk.model.IpModel;

class IpResolver {
    private Map<String, List<IpModel>> ipCache = new HashMap();

    /**
     * Fields stay null and resolved stays false unless a non-empty master address was found.
     */
    public static class ResolveResult {
        public String originalUrl;
        public String resolvedUrl;
        public String host;
        public String ip;
        public boolean resolved = false;
    }

    /**
     * The instance is created when this holder class is first initialised, which the JVM does once
     * and thread-safely.
     */
    public static class SingletonHolder {
        private static IpResolver instance = new IpResolver();

        private SingletonHolder() {
        }

        public static IpResolver getInstance() {
            return instance;
        }
    }

    private IpResolver() {
    }

    private static IpResolver getInstance() {
        return SingletonHolder.getInstance();
    }

    public static boolean isEnabled() {
        return FeatureConfig.getInstance().isIpResolveEnabled();
    }

    private IpModel findIpModel(String host) {
        IpModel ipModel = IpModelRepository.getIpModel(host);
        if (ipModel != null) {
            TextUtils.isEmpty(ipModel.master);
        }
        return ipModel;
    }

    public static ResolveResult resolveUrl(String originalUrl) {
        ResolveResult result = new ResolveResult();
        if (TextUtils.isEmpty(originalUrl)) {
            return result;
        }

        try {
            URL url = new URL(originalUrl);
            String hostname = url.getHost();
            if (TextUtils.isEmpty(hostname)) {
                return result;
            }

            IpResolver resolver = getInstance();
            IpModel ipModel = resolver.findIpModel(hostname);
            if (ipModel != null && !TextUtils.isEmpty(ipModel.master)) {
                result.originalUrl = originalUrl;
                result.resolvedUrl = originalUrl.replaceFirst(hostname, ipModel.master);
                result.host = hostname;
                result.ip = ipModel.master;
                result.resolved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
