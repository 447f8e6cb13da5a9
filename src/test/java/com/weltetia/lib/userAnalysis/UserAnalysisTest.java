/*
 * Checks UserAnalysis from page tracking to batched upload. Two empty activity classes stand in
 * for pages, named by their simple class names. ActivityLifecycleTracker with a SimplePageTracker
 * queues a page-stay event in ReportCache once the app goes to the background. ReportTask then
 * posts the cache to a MockWebServer in batches of the configured size. Configuration is set
 * directly on shared singletons, and the tracker and the strategy switch are restored in finally
 * blocks.
 */
package com.weltetia.lib.userAnalysis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.weltetia.lib.userAnalysis.config.StrategyManager;
import com.weltetia.lib.userAnalysis.lifecycle.ActivityLifecycleTracker;
import com.weltetia.lib.userAnalysis.page.SimplePageTracker;
import com.weltetia.lib.userAnalysis.report.EventJsonBuilder;
import com.weltetia.lib.userAnalysis.report.ReportCache;
import com.weltetia.lib.userAnalysis.report.ReportTask;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserAnalysisTest {
    /**
     * Their simple class names are what the stay event records as pageName and nextPage.
     */
    public static class HomePage extends Activity {
    }

    public static class DetailPage extends Activity {
    }

    private static JSONArray datas(RecordedRequest request) throws Exception {
        // Each upload body is JSON whose "datas" array holds the events of one batch.
        return new JSONObject(request.getBody().readUtf8()).getJSONArray("datas");
    }

    @Test
    public void pageStayIsRecordedAndReportedInBatchesOfTheConfiguredSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // Two responses are queued, one for each batch the three cached events are split into.
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
            UserAnalysis analysis = UserAnalysis.getInstance();
            analysis.context = app;
            analysis.config.appKey = "shop";
            analysis.config.userId = "u1";
            analysis.config.maxBatchSize = 2;
            // The trailing slash is dropped, so the URL without it is what the upload URL is built
            // from.
            analysis.config.httpEnvironment = server.url("/").toString().replaceAll("/$", "");

            ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
            tracker.listeners.add(new SimplePageTracker());
            // The callbacks are registered on the application, so they see every activity
            // Robolectric builds until they are removed in finally.
            app.registerActivityLifecycleCallbacks(tracker);
            try {
                ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
                home.pause();
                // DetailPage is set up while HomePage is paused but not yet stopped, which makes
                // it the next page of HomePage.
                ActivityController<DetailPage> detail = Robolectric.buildActivity(DetailPage.class).setup();
                home.stop();
                // With both activities stopped the app is in the background, which is when the
                // stay is queued.
                detail.pause().stop();
            } finally {
                // Unregistering keeps this tracker from seeing activities built by later tests.
                app.unregisterActivityLifecycleCallbacks(tracker);
            }
            // Going to background queued the stay on the first page, on the way to the second.
            JSONObject stay = ReportCache.getInstance().cache.getFirst();
            assertEquals("HomePage", stay.getString("pageName"));
            assertEquals("DetailPage", stay.getString("nextPage"));
            // HomePage was the first page opened, so it is marked as the entrance.
            assertEquals(1, stay.getInt("isEntrance"));

            ReportCache.getInstance().enqueue(EventJsonBuilder.buildNewUserJson());
            // The cache now holds three events: the stay and two new-user events, which makes a
            // batch of two and a batch of one.
            ReportCache.getInstance().enqueue(EventJsonBuilder.buildNewUserJson());
            // BaseInfo is started with the privacy check passing before any report is sent.
            BaseInfo.init(new BaseInfoConfig.Builder().setContext(app).setPrivacyCheck(() -> true).build(), false);
            // Reporting is switched on only for this block and switched back off in finally, since
            // the strategy config is shared.
            StrategyManager.getInstance().config.enabled = 1;
            try {
                // run() is called on the test thread; the uploads are then read from the server
                // with a five-second wait each.
                new ReportTask().run();
                RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
                assertEquals("statsReport", first.getRequestUrl().queryParameter("functionId"));
                JSONArray batch = datas(first);
                assertEquals(2, batch.length());
                assertEquals("HomePage", batch.getJSONObject(0).getString("pageName"));
                // The first batch keeps cache order: the stay first, then a new-user event with
                // newUser 1, while the later one carries 0.
                assertEquals(1, batch.getJSONObject(1).getInt("newUser"));
                // The rest goes a second later, in the next batch.
                assertEquals(0, datas(server.takeRequest(5, TimeUnit.SECONDS)).getJSONObject(0).getInt("newUser"));
            } finally {
                StrategyManager.getInstance().config.enabled = 0;
            }
        }
    }
}
