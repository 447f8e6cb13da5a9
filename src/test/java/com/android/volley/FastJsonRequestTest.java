/*
 * Checks FastJsonObjectRequest.parseNetworkResponse on three inputs. A UTF-16LE body is decoded by
 * the charset in its Content-Type. A malformed body becomes a JsonExceptionError that carries the
 * request URL. A FastJsonObjectNetworkResponse has its already-parsed object passed through
 * unchanged.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.error.JsonExceptionError;
import com.android.volley.toolbox.FastJsonObjectRequest;
import com.jd.framework.json.JDJSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FastJsonRequestTest {

    private final FastJsonObjectRequest request =
            new FastJsonObjectRequest(Request.Method.GET, "https://api.example/x", response -> { }, error -> { }, null);

    /**
     * The body is encoded as UTF-16LE, so it parses only if the request honours the Content-Type
     * charset; max-age=60 gives the cache entry a ttl that lies in the future.
     */
    private static NetworkResponse response(String body, String contentType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        headers.put("Cache-Control", "max-age=60");
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_16LE), headers, false, 5);
    }

    @Test
    public void bodiesAreParsedInTheirCharsetAndBadJsonIsAJsonError() {
        Response<JDJSONObject> ok = request.parseNetworkResponse(response("{\"a\":{\"b\":\"名\"}}", "application/json; charset=UTF-16LE"));
        assertTrue(ok.isSuccess());
        assertEquals("名", ok.result.optJSONObject("a").optString("b"));
        assertTrue(ok.cacheEntry.ttl > System.currentTimeMillis());

        Response<JDJSONObject> bad = request.parseNetworkResponse(response("{oops", "application/json; charset=UTF-16LE"));
        assertFalse(bad.isSuccess());
        assertEquals("https://api.example/x", ((JsonExceptionError) bad.error).url);

        JDJSONObject parsed = new JDJSONObject();
        // The byte body is empty here, so the result can only come from the object the response
        // holds, and assertSame checks it by identity.
        Response<JDJSONObject> pre = request.parseNetworkResponse(new FastJsonObjectNetworkResponse(200, new byte[0], parsed,
                new HashMap<>(), false, 1, Request.DownGradeType.NONE));
        assertSame(parsed, pre.result);
    }
}
