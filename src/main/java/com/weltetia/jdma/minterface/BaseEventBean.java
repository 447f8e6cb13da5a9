/*
 * Holds the attributes of one analytics event as public string fields, all defaulting to the empty
 * string, and flattens them into a `HashMap` of key to string for sending. `toMap` can start from
 * the `h5Data` map when it is flagged, and otherwise from an empty map. It then fills any field
 * key not already present, stamps per-log values read from `SdkState`, `JDMaInterface` and
 * `DeviceUtil2`, and calls the subclass `addDataToMap` last. Subclasses supply `event_type`
 * through `getLogType` and add their own keys in `addDataToMap`.
 */
package com.weltetia.jdma.minterface;

import androidx.annotation.Keep;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.DeviceUtil2;

import java.util.HashMap;
import java.util.UUID;

@Keep
public abstract class BaseEventBean {


//**********************************/公共的标签**********************************/

    public String touchstone_expids = "";

    /**
     * Like most fields here, `toMap` writes this under its own name (`"mtest"`) only when the
     * `h5Data`-based map does not already hold that key.
     */
    public String mtest = "";

    public String source_id = "";

    public String floor_id = "";

    /**
     * 商品在楼层里的位置
     */
    public String pos = "";

    /**
     * Written by `toMap` as `"index"`, separately from `pos`; neither field is interpreted or
     * converted here.
     */
    public String index = "";

    public String page = "";

    public String tab_id = "";

    public String bi = "";

    public String rec_broker = "";

    public String broker_info = "";


    /**
     * 地址类型
     */
    public String addr_type = "";

    /**
     * 地址编码
     */
    public String addr_encryption = "";

    /**
     * 下单类型
     */
    public String order_type = "";

    /**
     * 下单时间戳
     */
    public String order_ts = "";

    /**
     * 下单状态
     */
    public String order_status = "";

    /**
     * 事件时长
     */
    public String event_duration = "";

    /**
     * 商品
     */
    public String sku_id = "";

    /**
     * `toMap` writes `group_sku_id` independently of `sku_id`; nothing here relates the two
     * values.
     */
    public String group_sku_id = "";

    /**
     * 订单ID
     */
    public String order_id = "";

    /**
     * 店铺ID
     */
    public String store_id = "";

    /**
     * 店铺id
     */
    public String shop_id = "";

    /**
     * The five `babel_*` fields are copied under identical key names, each only if absent from the
     * starting map.
     */
    public String babel_aid = "";

    public String babel_sgid = "";

    public String babel_agid = "";

    public String babel_adid = "";

    public String babel_fno = "";

    /**
     * 直播间id
     */
    public String liveroom_id = "";

    /**
     * 内容id
     */
    public String content_id = "";

    /**
     * 榜单id
     */
    public String rank_id = "";

    /**
     * 作者id
     */
    public String author_id = "";

    /**
     * 券的批次ID
     */
    public String batch_id = "";

    /**
     * 优惠券ID
     */
    public String coupon_id = "";

    /**
     * 角色id
     */
    public String role_id = "";

    /**
     * 搜索词
     */
    public String search_keyword = "";

    /**
     * 搜索词类型
     */
    public String search_type = "";

    /**
     * 搜索词联想
     */
    public String search_suggest_keyword = "";


    public String source_sku_id = "";

    public String search_pv_id = "";

    public String search_log_id = "";

    public String category_id = "";

    /**
     * 商家
     */
    public String vender_id = "";

    /**
     * 推荐来源方
     */
    public String rec_source_type = "";

    /**
     * 请求编号
     */
    public String request_id = "";

    /**
     * 推广ID
     */
    public String extension_id = "";

    public String rec_title_id = "";

    public String rec_matrt = "";

    public String rec_subrt = "";

    /**
     * 频道id
     */
    public String channel_id = "";

    public String inventory_status = "";

    public String jump_url = "";


    /**
     * 主品id
     */
    public String main_sku_id = "";

    public String sku_height = "";

    public String feeds_type = "";

    public String title_line = "";

    public String pic_url = "";

    public String filter = "";

    public String theme_id = "";

    public String theme_name = "";

    public String plus_id_status = "";

    public String plus_type = "";

    public String pd_id = "";

    public String module_id = "";

    public String smartkey = "";

    public String auction_id = "";

    public String first_price = "";

    public String second_price = "";

    public String third_price = "";

    public String card_tag = "";

    /**
     * 纬度
     */
    public String latitude = "";

    /**
     * 经度
     */
    public String longitude = "";

    /**
     * Unlike the fields above, the two `ma_*_cache` fields, `pin`, `latitude` and `longitude` are
     * written unconditionally in `toMap`. They therefore replace any value for the same key that
     * came in through `h5Data`.
     */
    public String ma_latitude_cache = "";

    public String ma_longitude_cache = "";

    public String embed_site_id = "";

    /**
     * 用户id
     */
    public String pin = "";

    /**
     * 跳入来源页码
     */
    public String ma_refer = "";

    /**
     * Sent as `"ma_is_rollback"` with the same put-if-absent rule as the other common fields.
     */
    public String ma_is_rollback = "";

    /**
     * When this map contains `"ma_h5data"` = `"1"`, `toMap` uses this very object as its output
     * map, so later puts and the subclass's `addDataToMap` write straight into it.
     */
    public HashMap<String, String> h5Data = new HashMap<>();


//**********************************/页面页头部参数**********************************/

    public abstract String getLogType();

    /**
     * 日志类型
     */
    private static final String EVENT_TYPE = "event_type";

    /**
     * 原页面ID
     */
    public static String REF_PAGE_ID = "ref_page_id";

    /**
     * 原页面名称
     */
    public static String REF_PAGE_PATH = "ref_page_path";

    /**
     * 原页面参数
     */
    public static String REF_PAGE_PARAM = "ref_page_param";

    /**
     * 当前机型时间
     */
    private static final String DEVICE_TS = "device_ts";

    /**
     * Key for `SdkState.modeTag`, which `toMap` reads at the moment of each call.
     */
    private static final String MODE_TAG = "mode_tag";

    /**
     * 每一条日志发送时随机生成一个UUID
     */
    private static final String MA_LOG_ID = "ma_log_id";

    /**
     * Key for `JDMaInterface.getJdv()`; declared protected so subclasses can refer to the same key
     * name.
     */
    protected static final String JDV = "jdv";

    /**
     * app启动编号
     */
    protected static final String PV_SID = "pv_sid";

    /**
     * pv次数
     */
    protected static final String PV_SEQ = "pv_seq";

    /**
     * Has no default, so it stays null unless assigned, and `toMap` then stores a null value under
     * `"scene"`; `HashMap` accepts null values.
     */
    public String scene;

    /**
     * Output key for the `scene` field.
     */
    public static final String SCENE = "scene";

    /**
     * 用户自定义附加属性
     */
    public String tag = "";

    /**
     * 用户自定义附加属性
     */
    public static final String TAG = "tag";


    /**
     * 功能ID
     */
    public static final String FUNCTION_ID = "ma_fun_id";

    public static final String MA_TAG = "ma_tag";

    public static final String QUICK = "quick";

    public static final String E_SEQ = "e_seq";

    public static final String REQUEST_ID = "ma_req_id";

    public static final String LBS_SCENE_ID = "lbs_scene_id";

    /**
     * 当前页面ID
     */
    public String page_id = "";

    /**
     * 当前页面名称
     */
    public String page_path = "";

    /**
     * 服务编码
     */
    public String service_id = "";

    /**
     * `floor_pos`, `sku_tag` and the next four fields are put-if-absent fields like the common
     * ones above.
     */
    public String floor_pos = "";

    public String sku_tag = "";

    public String title = "";

    public String tab_pos = "";

    public String sku_num = "";

    public String order_total_fee = "";

    /**
     * Declared final so subclasses cannot change the assembly order; they extend the result only
     * through `addDataToMap`, which runs after every base key is set.
     */
    public final HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap();
        HashMap<String, String> h5Data = this.h5Data;
        // Example: `h5Data` = {`"ma_h5data"`:`"1"`, `"sku_id"`:`"42"`}. The marker is removed and
        // `map` becomes `h5Data` itself, so the later `containsKey("sku_id")` check keeps `"42"`
        // instead of the field's value. Without the marker, `map` stays the new empty `HashMap`
        // and `h5Data` is ignored entirely.
        if (h5Data != null && h5Data.size() != 0 && "1".equals(this.h5Data.get("ma_h5data"))) {
            // The marker is removed before the map is adopted so it is not sent as a data key.
            // This changes `h5Data` permanently, so a second `toMap` on the same bean no longer
            // sees the flag and starts from an empty map.
            this.h5Data.remove("ma_h5data");
            map = this.h5Data;
        }

        // Every field key up to `v2_source` is put only when absent, so values supplied through
        // `h5Data` take precedence over the bean's own fields.
        if (!map.containsKey("title")) {
            map.put("title", title);
        }

        if (!map.containsKey("tab_pos")) {
            map.put("tab_pos", tab_pos);
        }

        if (!map.containsKey("sku_num")) {
            map.put("sku_num", sku_num);
        }

        if (!map.containsKey("order_total_fee")) {
            map.put("order_total_fee", order_total_fee);
        }

        if (!map.containsKey("ma_is_rollback")) {
            map.put("ma_is_rollback", ma_is_rollback);
        }

        if (!map.containsKey("touchstone_expids")) {
            map.put("touchstone_expids", touchstone_expids);
        }

        if (!map.containsKey("mtest")) {
            map.put("mtest", mtest);
        }

        if (!map.containsKey("source_id")) {
            map.put("source_id", source_id);
        }

        if (!map.containsKey("floor_id")) {
            map.put("floor_id", floor_id);
        }

        if (!map.containsKey("pos")) {
            map.put("pos", pos);
        }

        if (!map.containsKey("index")) {
            map.put("index", index);
        }

        if (!map.containsKey("page")) {
            map.put("page", page);
        }

        if (!map.containsKey("tab_id")) {
            map.put("tab_id", tab_id);
        }

        if (!map.containsKey("bi")) {
            map.put("bi", bi);
        }

        if (!map.containsKey("rec_broker")) {
            map.put("rec_broker", rec_broker);
        }

        if (!map.containsKey("broker_info")) {
            map.put("broker_info", broker_info);
        }

        if (!map.containsKey("addr_type")) {
            map.put("addr_type", addr_type);
        }

        if (!map.containsKey("addr_encryption")) {
            map.put("addr_encryption", addr_encryption);
        }

        if (!map.containsKey("group_sku_id")) {
            map.put("group_sku_id", group_sku_id);
        }
        if (!map.containsKey("order_ts")) {
            map.put("order_ts", order_ts);
        }
        if (!map.containsKey("order_type")) {
            map.put("order_type", order_type);
        }
        if (!map.containsKey("order_status")) {
            map.put("order_status", order_status);
        }
        if (!map.containsKey("event_duration")) {
            map.put("event_duration", event_duration);
        }
        if (!map.containsKey("sku_id")) {
            map.put("sku_id", sku_id);
        }
        if (!map.containsKey("order_id")) {
            map.put("order_id", order_id);
        }
        if (!map.containsKey("store_id")) {
            map.put("store_id", store_id);
        }
        if (!map.containsKey("shop_id")) {
            map.put("shop_id", shop_id);
        }

        if (!map.containsKey("babel_aid")) {
            map.put("babel_aid", babel_aid);
        }
        if (!map.containsKey("babel_sgid")) {
            map.put("babel_sgid", babel_sgid);
        }
        if (!map.containsKey("babel_agid")) {
            map.put("babel_agid", babel_agid);
        }
        if (!map.containsKey("babel_adid")) {
            map.put("babel_adid", babel_adid);
        }
        if (!map.containsKey("babel_fno")) {
            map.put("babel_fno", babel_fno);
        }

        if (!map.containsKey("liveroom_id")) {
            map.put("liveroom_id", liveroom_id);
        }
        if (!map.containsKey("content_id")) {
            map.put("content_id", content_id);
        }
        if (!map.containsKey("rank_id")) {
            map.put("rank_id", rank_id);
        }
        if (!map.containsKey("author_id")) {
            map.put("author_id", author_id);
        }
        if (!map.containsKey("batch_id")) {
            map.put("batch_id", batch_id);
        }
        if (!map.containsKey("coupon_id")) {
            map.put("coupon_id", coupon_id);
        }
        if (!map.containsKey("role_id")) {
            map.put("role_id", role_id);
        }
        if (!map.containsKey("search_keyword")) {
            map.put("search_keyword", search_keyword);
        }
        if (!map.containsKey("search_type")) {
            map.put("search_type", search_type);
        }

        if (!map.containsKey("search_suggest_keyword")) {
            map.put("search_suggest_keyword", search_suggest_keyword);
        }
        if (!map.containsKey("source_sku_id")) {
            map.put("source_sku_id", source_sku_id);
        }
        if (!map.containsKey("search_pv_id")) {
            map.put("search_pv_id", search_pv_id);
        }
        if (!map.containsKey("search_log_id")) {
            map.put("search_log_id", search_log_id);
        }
        if (!map.containsKey("category_id")) {
            map.put("category_id", category_id);
        }
        if (!map.containsKey("vender_id")) {
            map.put("vender_id", vender_id);
        }
        if (!map.containsKey("rec_source_type")) {
            map.put("rec_source_type", rec_source_type);
        }
        if (!map.containsKey("request_id")) {
            map.put("request_id", request_id);
        }
        if (!map.containsKey("extension_id")) {
            map.put("extension_id", extension_id);
        }
        if (!map.containsKey("rec_title_id")) {
            map.put("rec_title_id", rec_title_id);
        }
        if (!map.containsKey("rec_matrt")) {
            map.put("rec_matrt", rec_matrt);
        }
        if (!map.containsKey("rec_subrt")) {
            map.put("rec_subrt", rec_subrt);
        }
        if (!map.containsKey("channel_id")) {
            map.put("channel_id", channel_id);
        }
        if (!map.containsKey("inventory_status")) {
            map.put("inventory_status", inventory_status);
        }
        if (!map.containsKey("jump_url")) {
            map.put("jump_url", jump_url);
        }
        if (!map.containsKey("main_sku_id")) {
            map.put("main_sku_id", main_sku_id);
        }

        if (!map.containsKey("sku_height")) {
            map.put("sku_height", sku_height);
        }

        if (!map.containsKey("feeds_type")) {
            map.put("feeds_type", feeds_type);
        }

        if (!map.containsKey("title_line")) {
            map.put("title_line", title_line);
        }

        if (!map.containsKey("pic_url")) {
            map.put("pic_url", pic_url);
        }
        if (!map.containsKey("filter")) {
            map.put("filter", filter);
        }
        if (!map.containsKey("theme_id")) {
            map.put("theme_id", theme_id);
        }
        if (!map.containsKey("theme_name")) {
            map.put("theme_name", theme_name);
        }
        if (!map.containsKey("plus_id_status")) {
            map.put("plus_id_status", plus_id_status);
        }
        if (!map.containsKey("plus_type")) {
            map.put("plus_type", plus_type);
        }
        if (!map.containsKey("pd_id")) {
            map.put("pd_id", pd_id);
        }
        if (!map.containsKey("module_id")) {
            map.put("module_id", module_id);
        }
        if (!map.containsKey("smartkey")) {
            map.put("smartkey", smartkey);
        }
        if (!map.containsKey("auction_id")) {
            map.put("auction_id", auction_id);
        }
        if (!map.containsKey("first_price")) {
            map.put("first_price", first_price);
        }
        if (!map.containsKey("second_price")) {
            map.put("second_price", second_price);
        }
        if (!map.containsKey("third_price")) {
            map.put("third_price", third_price);
        }
        if (!map.containsKey("card_tag")) {
            map.put("card_tag", card_tag);
        }
        if (!map.containsKey("page_path")) {
            map.put("page_path", page_path);
        }
        if (!map.containsKey("page_id")) {
            map.put("page_id", page_id);
        }

        if (!map.containsKey("tag")) {
            map.put("tag", tag);
        }

        if (!map.containsKey("embed_site_id")) {
            map.put("embed_site_id", embed_site_id);
        }
        if (!map.containsKey("service_id")) {
            map.put("service_id", service_id);
        }

        if (!map.containsKey("floor_pos")) {
            map.put("floor_pos", floor_pos);
        }

        if (!map.containsKey("sku_tag")) {
            map.put("sku_tag", sku_tag);
        }

        // Constant values rather than fields: `interface_version` defaults to `"2"` and
        // `v2_source` to `"v2"`, but an `h5Data` value for either key is kept.
        if (!map.containsKey("interface_version")) {
            map.put("interface_version", "2");
        }

        // After this point each put is unconditional and overwrites any existing key. The first of
        // these builds `ma_log_id` from a random UUID, the current millisecond time and a
        // device-derived suffix, so each `toMap` call yields a distinct id.
        if (!map.containsKey("v2_source")) {
            map.put("v2_source", "v2");
        }

        //每一条日志发送时随机生成一个 UUID
        map.put(MA_LOG_ID, UUID.randomUUID().toString() +
                "-" + System.currentTimeMillis() + "-" + DeviceUtil2.getLogIdSuffix());

        //用户ID
        map.put("pin", pin);

        //经度
        map.put("longitude", longitude);

        //纬度
        map.put("latitude", latitude);

        //离线经度
        map.put("ma_longitude_cache", ma_longitude_cache);

        //离线纬度
        map.put("ma_latitude_cache", ma_latitude_cache);

        //日志类型
        map.put(EVENT_TYPE, getLogType());

        //当前机型时间
        map.put(DEVICE_TS, System.currentTimeMillis() + "");

        // `mode_tag`, `net_type`, `imei_tag` and the area and group keys below are copied from
        // `SdkState`'s shared state as it stands when `toMap` runs, not when the fields were set.
        map.put(MODE_TAG, SdkState.modeTag);

        //跳入来源页码
        map.put("ma_refer", ma_refer);

        // The next entries convert the `JDMaInterface` counters to strings with `+ ""`.
        // `first_request_flag` is `"1"` only when `getSeq()` returns exactly 1; for example, seq 1
        // gives `"1"` and seq 2 gives `"0"`.
        map.put(JDV, JDMaInterface.getJdv());

        //app启动编号
        map.put(PV_SID, JDMaInterface.getOpen_count() + "");

        //pv次数
        map.put(PV_SEQ, JDMaInterface.getSeq() + "");

        //联网方式
        map.put("net_type", SdkState.netType);

        //首次请求标识
        map.put("first_request_flag", JDMaInterface.getSeq() == 1 ? "1" : "0");

        // Null unless a caller assigned `scene` beforehand.
        map.put(SCENE, scene);

        // From here to `addDataToMap`, values go into the map as `SdkState` holds them, with no
        // defaulting; `areaCode` and `ma_area_code` come from two separate `SdkState` fields.
        map.put("imei_tag", SdkState.imeiTag);

        //areacode
        map.put("areaCode", SdkState.areaCode);
        //ma_area_code
        map.put("ma_area_code", SdkState.maAreaCode);

        // `ma_is_sparse`, `ma_b_group`, `ma_ab_test` and `ma_b_shield_reason` are forwarded from
        // `SdkState` under the same names without interpretation.
        map.put("ma_is_sparse", SdkState.maIsSparse);

        map.put("ma_b_group", SdkState.maBGroup);

        map.put("ma_ab_test", SdkState.maAbTest);

        map.put("ma_b_shield_reason", SdkState.maBShieldReason);

        // Called last, so the subclass can add keys or overwrite any base key, including
        // `event_type`, `ma_log_id` and the `h5Data`-supplied values.
        addDataToMap(map);
        // When the `h5Data` path was taken, the returned map is the bean's own `h5Data` object,
        // not a copy.
        return map;
    }

    //处理差异化map
    public abstract void addDataToMap(HashMap<String, String> map);
}
