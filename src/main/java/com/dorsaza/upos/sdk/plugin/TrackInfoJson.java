/*
 * Builds a JSON object describing card track reads: setType and setSlot write top-level keys,
 * putTrack collects one result object per track id into the separate tracks object, and commitData
 * attaches that object under "data". Tracks are not part of this object until commitData runs, so
 * call it after the last putTrack.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.cardslot.LrcEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInfoJson extends JSONObject {

    public final String typeKey = "type";
    public final String slotKey = "slot";
    public final String dataKey = "data";
    public JSONObject tracks = new JSONObject();

    public void setType(String type) throws JSONException {
        try {
            put(typeKey, type);
        } catch (JSONException e) {
            throw e;
        }
    }

    public void putTrack(String trackId, String info, LrcEnum lrc)
            throws JSONException {
        JSONObject trackInfo = new JSONObject();
        try {
            // org.json removes a key when put is given null, so a missing track ends up holding
            // only errMsg; lrc is read only in the other branch and must be non-null there.
            if (null == info) {
                trackInfo.put("flag", null);
                trackInfo.put(dataKey, null);
                trackInfo.put("errMsg", "get track info fail");
            } else {
                trackInfo.put("flag", "SUCCESS");
                trackInfo.put("errMsg", "SUCCESS");
                // an LRC value of 1 marks the track as failed
                if (1 == lrc.toInt()) {
                    trackInfo.put("flag", "FAILED");
                    trackInfo.put("errMsg", "FAILED");
                }
                trackInfo.put(dataKey, info);
            }

            // A repeated trackId overwrites the earlier entry for that id.
            tracks.put(trackId, trackInfo);
        } catch (JSONException e) {
            throw e;
        }
    }

    public void setSlot(String info) throws JSONException {
        try {
            put(slotKey, info);
        } catch (JSONException e) {
            throw e;
        }
    }

    public void commitData() {
        try {
            put(dataKey, tracks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
