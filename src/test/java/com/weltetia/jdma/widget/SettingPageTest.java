/*
 * Drives two analytics widget screens through Robolectric intents. The first test starts
 * SettingPage with a department list, three date strings and index choices. It checks the
 * real-time view, switches to offline, adds an index and confirms. It then expects a
 * "jdma_action_setting" broadcast holding the page name, the offline date, the department key and
 * type, and the picked indexes in list order. The second test launches MaterialPositionH5Page and
 * fires the web client's onPageFinished by hand. It then expects the evaluated script to call the
 * given bridge function with the page's data.
 */
package com.weltetia.jdma.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.setting.SettingPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /** Real-time supports uv and pv, offline supports uv and gmv; uv comes selected. */
    private static final String INDEXES = "{index_list:["
            + "{key:'uv',name:'UV',select:'1',support_event_real_time:'1',support_event_offline:'1'},"
            + "{key:'pv',name:'PV',support_event_real_time:'1',support_event_offline:'0'},"
            + "{key:'gmv',name:'GMV',support_event_real_time:'0',support_event_offline:'1'}]}";

    /**
     * findViewByPosition returns null for rows that are not laid out, so this only works once the
     * list has been drawn.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void confirmBroadcastsThePickedPeriodDepartmentAndIndexes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionBean permission = new PermissionBean(new JSONObject("{pin:'erp1',department_list:["
                + "{name:'Retail',category_key:'d1',category_type:'t1'},{name:'Logistics',category_key:'d2',category_type:'t2'}]}"));
        List<IndexBean> all = BubbleListBean.parseIndexList(new JSONObject(INDEXES));
        ArrayList<IndexBean> selected = new ArrayList<>();
        // Only uv starts out selected, matching its select:'1' in INDEXES.
        selected.add(all.get(0));
        // "d2" picks the Logistics department; the page shows the third date string in real-time
        // mode and the second in offline mode, as the assertions below expect.
        SettingPage.startSettingPage(host, "Home", "home_page", selected, "d2",
                "2024-05-01", "2024-05-09", "2024-05-10", permission, all, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        SettingPage page = Robolectric.buildActivity(SettingPage.class, started).setup().get();
        // Idling the main looper lets work posted during setup run before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals("Logistics", ((TextView) page.findViewById(R.id.department_name)).getText().toString());
        assertEquals("2024-05-10", ((TextView) page.findViewById(R.id.setting_time_text)).getText().toString());
        RecyclerView list = page.findViewById(R.id.index_recycler_view);
        // In real-time mode only uv and pv support events, so gmv is left out and the list has two
        // rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("PV", text(list, 1));

        // offline: the end date, and the offline indexes
        page.findViewById(R.id.time_text_offline).performClick();
        assertEquals("2024-05-09", ((TextView) page.findViewById(R.id.setting_time_text)).getText().toString());
        // Offline mode swaps the rows to uv and gmv, so row 1 is now GMV.
        assertEquals("GMV", text(list, 1));
        // Clicking row 1 adds GMV to the selection, next to the preselected uv.
        list.getLayoutManager().findViewByPosition(1).performClick();
        page.findViewById(R.id.tv_set_confirm).performClick();

        Intent sent = null;
        // The whole broadcast history is scanned and the last matching intent is kept.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("jdma_action_setting".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        assertEquals("home_page", sent.getStringExtra("page_name"));
        assertEquals("2024-05-09", sent.getStringExtra("jdma_action_time_date"));
        assertEquals("d2", sent.getStringExtra("jdma_action_department_key"));
        // The department type is not passed in; it comes from the chosen department's
        // category_type.
        assertEquals("t2", sent.getStringExtra("jdma_action_department_type"));
        List<?> indexes = (List<?>) sent.getSerializableExtra("jdma_action_index_bean");
        // Both picks are sent, uv first and gmv second, in list order.
        assertEquals(2, indexes.size());
        assertEquals("uv", ((IndexBean) indexes.get(0)).getKey());
        assertEquals("gmv", ((IndexBean) indexes.get(1)).getKey());
        // Confirming both broadcasts and closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFloorPageHandsTheLoadedPageItsData() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionBean permission = new PermissionBean(new JSONObject("{pin:'erp1'}"));
        List<IndexBean> all = BubbleListBean.parseIndexList(new JSONObject(INDEXES));
        // The next-to-last argument is the JS function name the page calls with its data once the
        // page has loaded.
        MaterialPositionH5Page.launch(host, "Home", "home_page", all, "2024-05-01", "2024-05-09", "2024-05-10", "",
                permission, null, "", all, "http://127.0.0.1/flow", "0", "flowMapHalfModalBridge", null);
        MaterialPositionH5Page page = Robolectric.buildActivity(MaterialPositionH5Page.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The layout's SDK WebView wraps a platform WebView as child 0, whose shadow records the
        // client and the evaluated script.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_view)).getChildAt(0);
        // Robolectric loads nothing, so page-finished is fired by hand to start the hand-off of
        // data.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/flow");

        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull(script);
        // The script is passed as the failure message, so a mismatch shows what was evaluated.
        assertTrue(script, script.startsWith("flowMapHalfModalBridge(") && script.contains("Home"));
    }
}
