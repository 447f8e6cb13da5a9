/*
 * Bridges React Native JavaScript to the JDMA analytics SDK under the name RNFsMaModule. Each send
 * method copies string fields from a JS object into one of four SDK parameter objects (click,
 * exposure, order, pv) and adds the object's nested "extra" map. It then hands the object to JDMA
 * with the module's context and resolves the promise through settle, based on the SDK's boolean
 * result. recordWithModel routes a single call to one of these by event type. The other methods
 * read or set SDK-wide values such as jdv, unpl, the mode tag and the rollback flag.
 */
package com.jd.fs.JDIDoga.FsMa;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.weltetia.jdma.JDMA;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.OrderInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

public class RNFsMaModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNFsMaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsMaModule";
    }


    /**
     * 获取jdv值
     */
    @ReactMethod
    public void getJdv(Promise promise) {
        // Resolves with the raw value from JDMA.getJdv, not inside the {code, message} map that
        // the send methods use.
        promise.resolve(JDMA.getJdv());
    }

    @ReactMethod
    public void getUnpl(Promise promise) {
        promise.resolve(JDMA.getUnpl());
    }

    @ReactMethod
    public void recordWithModel(final String eventType, final ReadableMap model, final Promise promise) {
        // eventType must be non-null, because a switch on a null String throws
        // NullPointerException. Matching is exact and case-sensitive, so "PV" falls to the default
        // branch.
        switch (eventType) {
            case "exposure":
                sendExposureData(model, promise);
                break;
            case "pv":
                sendPvData(model, promise);
                break;
            case "click":
                sendClickData(model, promise);
                break;
            case "order":
                sendOrderData(model, promise);
                break;
            default:
                // The code -2 is separate from settle's 0 and -1. It marks a type that was never
                // handed to the SDK, not an SDK result.
                Utils.resolvePromise(promise, -2, "事件类型" + eventType + "暂不支持");
                break;
        }
    }


    /**
     * 打点-点击相关数据上报接口
     */
    @ReactMethod
    public void sendClickData(final ReadableMap params, final Promise promise) {
        ClickInterfaceParam clickInterfaceParam = new ClickInterfaceParam();
        // Several JS keys differ from the SDK field names: cls feeds event_id, clp feeds
        // event_param, ctp feeds page_name, par feeds page_param, tar feeds next_page_name and shp
        // feeds shop. Each read goes through getStringOrEmpty, so a failed read gives "".
        clickInterfaceParam.event_id = Utils.getStringOrEmpty(params, "cls");
        clickInterfaceParam.spm = Utils.getStringOrEmpty(params, "spm");
        clickInterfaceParam.pin = Utils.getStringOrEmpty(params, "pin");
        clickInterfaceParam.biz_type = Utils.getStringOrEmpty(params, "biz_type");
        clickInterfaceParam.scm = Utils.getStringOrEmpty(params, "scm");

        clickInterfaceParam.event_param = Utils.getStringOrEmpty(params, "clp");
        clickInterfaceParam.page_id = Utils.getStringOrEmpty(params, "page_id");
        clickInterfaceParam.page_name = Utils.getStringOrEmpty(params, "ctp");
        clickInterfaceParam.page_param = Utils.getStringOrEmpty(params, "par");

        clickInterfaceParam.next_page_name = Utils.getStringOrEmpty(params, "tar");
        clickInterfaceParam.sku_tag = Utils.getStringOrEmpty(params, "sku_tag");
        clickInterfaceParam.sku = Utils.getStringOrEmpty(params, "sku");
        clickInterfaceParam.ord = Utils.getStringOrEmpty(params, "ord");
        clickInterfaceParam.shop = Utils.getStringOrEmpty(params, "shp");

        clickInterfaceParam.jsonParam = Utils.getStringOrEmpty(params, "json_param");
        clickInterfaceParam.lon = Utils.getStringOrEmpty(params, "lon");
        clickInterfaceParam.lat = Utils.getStringOrEmpty(params, "lat");

        // The nested "extra" object is flattened to string values. If it is absent or unreadable,
        // the map is empty rather than null.
        clickInterfaceParam.map = Utils.toStringMap(params, "extra");
        // The promise is resolved exactly once here, with code 0 or -1. None of the send methods
        // reject.
        settle(promise, JDMA.sendClickData(reactContext, clickInterfaceParam));
    }


    /**
     * 打点-曝光相关数据上报接口
     */
    @ReactMethod
    public void sendExposureData(final ReadableMap params, final Promise promise) {
        ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
        // Exposure uses the eid and ela keys where click uses cls and clp. The shared keys shp and
        // ord land in differently named fields here: shopId and orderId.
        exposureInterfaceParam.eventId = Utils.getStringOrEmpty(params, "eid");
        exposureInterfaceParam.spm = Utils.getStringOrEmpty(params, "spm");
        exposureInterfaceParam.pin = Utils.getStringOrEmpty(params, "pin");
        exposureInterfaceParam.biz_type = Utils.getStringOrEmpty(params, "biz_type");
        exposureInterfaceParam.scm = Utils.getStringOrEmpty(params, "scm");

        exposureInterfaceParam.eventParam = Utils.getStringOrEmpty(params, "ela");
        exposureInterfaceParam.page_id = Utils.getStringOrEmpty(params, "page_id");
        exposureInterfaceParam.page_name = Utils.getStringOrEmpty(params, "ctp");
        exposureInterfaceParam.page_param = Utils.getStringOrEmpty(params, "par");

        exposureInterfaceParam.shopId = Utils.getStringOrEmpty(params, "shp");
        exposureInterfaceParam.sku = Utils.getStringOrEmpty(params, "sku");
        exposureInterfaceParam.orderId = Utils.getStringOrEmpty(params, "ord");

        exposureInterfaceParam.jsonParam = Utils.getStringOrEmpty(params, "json_param");
        exposureInterfaceParam.lon = Utils.getStringOrEmpty(params, "lon");
        exposureInterfaceParam.lat = Utils.getStringOrEmpty(params, "lat");

        exposureInterfaceParam.map = Utils.toStringMap(params, "extra");
        settle(promise, JDMA.sendExposureData(reactContext, exposureInterfaceParam));
    }


    /**
     * 打点-下单数据上报
     */
    @ReactMethod
    public void sendOrderData(final ReadableMap params, final Promise promise) {
        OrderInterfaceParam orderInterfaceParam = new OrderInterfaceParam();
        // Order keys match the SDK field names one to one. Every value, including amounts and
        // quantities, is read with getString; there is no numeric conversion.
        orderInterfaceParam.sale_ord_id = Utils.getStringOrEmpty(params, "sale_ord_id");
        orderInterfaceParam.prod_id = Utils.getStringOrEmpty(params, "prod_id");
        orderInterfaceParam.pin = Utils.getStringOrEmpty(params, "pin");
        orderInterfaceParam.order_total_fee = Utils.getStringOrEmpty(params, "order_total_fee");
        orderInterfaceParam.order_ts = Utils.getStringOrEmpty(params, "order_ts");
        orderInterfaceParam.quantity = Utils.getStringOrEmpty(params, "quantity");
        orderInterfaceParam.sku_tag = Utils.getStringOrEmpty(params, "sku_tag");
        orderInterfaceParam.ord_type = Utils.getStringOrEmpty(params, "ord_type");
        orderInterfaceParam.lon = Utils.getStringOrEmpty(params, "lon");
        orderInterfaceParam.lat = Utils.getStringOrEmpty(params, "lat");

        orderInterfaceParam.map = Utils.toStringMap(params, "extra");
        settle(promise, JDMA.sendOrderData(reactContext, orderInterfaceParam));
    }


    /**
     * pv相关数据上报接口
     * 使用结构体中定义的参数填写相关的字段,上报pv数据
     */
    @ReactMethod
    public void sendPvData(final ReadableMap params, final Promise promise) {
        PvInterfaceParam pvInterfaceParam = new PvInterfaceParam();
        // A pv report carries no event id. The page is identified by page_id and ctp.
        pvInterfaceParam.page_id = Utils.getStringOrEmpty(params, "page_id");
        pvInterfaceParam.page_name = Utils.getStringOrEmpty(params, "ctp");
        pvInterfaceParam.spm = Utils.getStringOrEmpty(params, "spm");
        pvInterfaceParam.pin = Utils.getStringOrEmpty(params, "pin");
        pvInterfaceParam.scm = Utils.getStringOrEmpty(params, "scm");

        // Referrer data comes from several keys: rpd feeds lastPage, rpr feeds lastPage_param, ref
        // feeds lastPageName, and ref_cls and ref_clp feed the ref_event fields. ldt fills
        // loadTime as a string.
        pvInterfaceParam.lastPage = Utils.getStringOrEmpty(params, "rpd");
        pvInterfaceParam.page_param = Utils.getStringOrEmpty(params, "par");
        pvInterfaceParam.lastPage_param = Utils.getStringOrEmpty(params, "rpr");
        pvInterfaceParam.ref_event_id = Utils.getStringOrEmpty(params, "ref_cls");
        pvInterfaceParam.ref_event_param = Utils.getStringOrEmpty(params, "ref_clp");
        pvInterfaceParam.loadTime = Utils.getStringOrEmpty(params, "ldt");

        pvInterfaceParam.uct = Utils.getStringOrEmpty(params, "uct");
        pvInterfaceParam.sku_tag = Utils.getStringOrEmpty(params, "sku_tag");
        pvInterfaceParam.click_url = Utils.getStringOrEmpty(params, "click_url");
        pvInterfaceParam.sku = Utils.getStringOrEmpty(params, "sku");
        pvInterfaceParam.ord = Utils.getStringOrEmpty(params, "ord");
        pvInterfaceParam.shp = Utils.getStringOrEmpty(params, "shp");

        pvInterfaceParam.lastPageName = Utils.getStringOrEmpty(params, "ref");
        pvInterfaceParam.lon = Utils.getStringOrEmpty(params, "lon");
        pvInterfaceParam.lat = Utils.getStringOrEmpty(params, "lat");

        pvInterfaceParam.map = Utils.toStringMap(params, "extra");
        settle(promise, JDMA.sendPvData(reactContext, pvInterfaceParam));
    }


    /**
     * 以上报结果完成promise：0 已交给埋点SDK，-1 未上报
     */
    private static void settle(Promise promise, boolean sent) {
        // If JDMA returns true the result is {code: 0, message: "success"}; if it returns false
        // the result is {code: -1, message: "not sent"}.
        Utils.resolvePromise(promise, sent ? 0 : -1, sent ? "success" : "not sent");
    }

    /**
     * 设置标志字段
     */
    @ReactMethod
    public void setModeTag(final String modeTag) {
        // The value is passed to JDMA unchanged, with no check and no promise.
        JDMA.setModeTag(modeTag);
    }

    /**
     * 设置回滚标志
     */
    @ReactMethod
    public void setRollBackFlag(final boolean isRollBack) {
        // Unlike the other setters, this one calls JDMaInterface rather than JDMA.
        JDMaInterface.setRollBackFlag(isRollBack);
    }

    /**
     * 更新unpl相关信息
     */
    @ReactMethod
    public void updateUnpl(final String unpl, final String gunm, final String gpst) {
        // The three strings are forwarded unchanged, in the same order.
        JDMA.updateUnpl(unpl, gunm, gpst);
    }


}
