/*
 * Builds the startup record for the performance library from a SentryConfig and device details,
 * then calls JDPerformance.init. The debug and log flags, manufacturer, screen size, device id and
 * resolved app id are copied into an InitInformation. An anonymous controller answers the
 * library's later queries. Any exception during setup is printed and swallowed, so callers never
 * see a failure.
 */
package com.jd.sentry;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import performance.jd.jdreportperformance.JDPerformance;
import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.minterface.InitInformation;

public class PerformanceBootstrap {

    /**
     * Returns the width and height in pixels joined by an asterisk, for example 1080*2340. Any
     * failure, such as a missing window service, yields an empty string.
     */
    public static String getScreenSize(Application application) {
        try {
            Display display = ((WindowManager) application
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            int w = dm.widthPixels;
            int h = dm.heightPixels;
            return w + "*" + h;
        } catch (Exception e) {
        }

        return "";
    }

    public static void initPerformance(final Application application, final SentryConfig config) {
        if(config == null)
        {
            return;
        }
        try {
            InitInformation information = new InitInformation();
            if(config.isDebug())
            {
                // The test environment is switched on only when debug is set; this method never
                // switches it off.
                JDReportInterface.setTestEnv(true);
            }
            if (config.isLoggable()) {
                information.logLevel = 1;
            }
            information.deviceManufacture = Build.MANUFACTURER;
            information.screenInfo = getScreenSize(application);
            // getUuid reads a device id synchronously when the config holds none.
            information.guid = config.getUuid();
            StringBuilder sb = new StringBuilder();
            sb.append("uuid = ").append( config.getUuid());
            information.env = "2";
            information.appId = AppIdResolver.resolve(config.getAppid());
            information.debug = config.isDebug();


            information.controller = new InitInformation.IPerformanceController() {
                @Override
                public String queryIpByHost(String host) {
                    return "";
                }

                @Override
                public String getAccountId() {
                    // Reads the pin from the captured config each time the library asks for the
                    // account.
                    if(config != null) {
                        return config.getPin();
                    }
                    return "";
                }

                @Override
                public boolean isCloseReporting() {
                    return false;
                }

                @Override
                public String getCurrentMode() {
                    return "0";
                }
            };

            JDPerformance.init(application, true, information);


        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
