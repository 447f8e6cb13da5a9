/*
 * Checks JDTagManager's static tag trail, which is built from page views and clicks. setUp
 * installs a switch query that enables the feature and black-lists the page_id "Blocked", and it
 * clears the trail left by earlier tests. tearDown removes the query. Page views append entries, a
 * click fills in the last entry, getLatestOrderTag hands the trail back under a product id, and a
 * roll_back page view cuts the trail back to the page it names.
 */
package com.weltetia.jdma.tag;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.ISwitchQuery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JDTagManagerTest {

    @Before
    public void setUp() {
        SwitchConfig.getInstance().setSwitchQuery(new ISwitchQuery() {
            @Override
            public String getValueByKey(String keyParams, String keyItem, String key) {
                // Any lookup of jdTagEnable reads "1"; the black list is given only for the
                // page_id key, and every other lookup reads empty.
                if ("jdTagEnable".equals(keyItem)) {
                    return "1";
                }
                return "jdTagPVBlackList".equals(keyItem) && "page_id".equals(key) ? "[\"Blocked\"]" : "";
            }

            @Override
            public boolean isXTime() {
                return false;
            }
        });
        // The tag list is static, so it is cleared here to keep one test's page views out of the
        // next.
        JDTagManager.clearTagList();
    }

    @After
    public void tearDown() {
        SwitchConfig.getInstance().setSwitchQuery(null);
    }

    /**
     * Takes alternating keys and values; an odd number of arguments throws on the last key.
     */
    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void pvsAndClicksMakeTheTagAndARollBackCutsIt() throws Exception {
        JDTagManager.setTagByPv(null, map("page_id", "Home", "ma_log_id", "log1"));
        // The click values land on the last entry, Home, as the assertions on cur_cl_* show.
        JDTagManager.updateLastTag("Home", "Start", "cl1", "Home_Banner", "Home_Banner_Ev", "f1", "m1");
        // a PV whose page_id is black-listed leaves the tag as it was
        JDTagManager.setTagByPv(null, map("page_id", "Blocked"));
        // ma_pg_refer is expected to become the entry's ref_page_id.
        JDTagManager.setTagByPv(null, map("page_id", "Product", "ma_pg_refer", "Home"));

        JSONArray tag = new JSONArray(JDTagManager.getTagString());
        // Only Home and Product are present; the black-listed PV added nothing.
        assertEquals(2, tag.length());
        JSONObject home = tag.getJSONObject(0);
        assertEquals("Home", home.getString("page_id"));
        assertEquals("log1", home.getString("pv_log_id"));
        assertEquals("cl1", home.getString("cur_cl_id"));
        assertEquals("Home_Banner_Ev", home.getString("cur_cl_event_id"));
        assertEquals("f1", home.getString("cur_cl_spm_filter"));
        assertEquals("m1", home.getString("cur_cl_spm_matname"));
        assertEquals("Product", tag.getJSONObject(1).getString("page_id"));
        assertEquals("Home", tag.getJSONObject(1).getString("ref_page_id"));

        Context context = RuntimeEnvironment.getApplication();
        // The order tag is a JSON object with the current trail stored under the prod_id value,
        // here "200".
        JSONObject order = new JSONObject(JDTagManager.getLatestOrderTag(context, map("prod_id", "200")));
        assertEquals(tag.toString(), order.getJSONArray("200").toString());

        // back on Home with roll_back: the pages after it go and Home takes the new PV's values
        JDTagManager.setTagByPv(null, map("page_id", "Home", "roll_back", "1", "ma_log_id", "log2"));
        tag = new JSONArray(JDTagManager.getTagString());
        assertEquals(1, tag.length());
        // The single remaining Home entry carries the new PV's log id, log2, and no longer log1.
        assertEquals("log2", tag.getJSONObject(0).getString("pv_log_id"));
    }
}
