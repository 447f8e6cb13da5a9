/*
 * Keys for device module and capability queries. Each constant carries the string key that
 * toString returns, and BaseSystemManager.getModuleInfo returns a map keyed by these constants.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum ModuleEnum implements SdkResultMarker{
    // 设备生产厂商
    VENDOR("vendor"),
    // 设备型号
    MODEL("model"),
    // 设备操作系统版本信息
    OS_VER("os_ver"),
    // 设备序列号
    SN("sn"),
    SERVICE_VER("service_ver"),
    // UPOS API 版本信息
    SDK_VER("sdk_ver"),
    IS_COMM_SIG("is_common_sig"),
    TID_SN("tid_sn"),
    
    /** 查询是否支持国密算法 */
    CHN_CRYPT_ALG("is_support_chn_crypt_alg"),       
    /** 查询是否支持脚本打印 */
    IS_SUPPORT_SCRIPT_PRINT("is_support_script_print"),        
    /** 查询是否支持RF快速调节 */
    IS_SUPPORT_RF_SPEEDUP("is_support_rf_speedup"),        
    /** 查询是否支持扫码优化 */
    IS_SUPPORT_SCAN_OPTIMIZE("is_support_scan_optimize"),
         
    /** 查询是否支持WiFi探针 */
    IS_SUPPORT_WIFIPROBE("is_support_wifiprobe"),
    /** 查询是否支持多打印机 */
    IS_SUPPORT_MULTIPRINTER("is_support_multiprinter"),
    /** 查询是否支持获取卡号 */
    IS_SUPPORT_GETCARDNO("is_support_getcardno"),
    /** 终端ROM版本号 */
    COMMON_ROM_VER("common_rom_ver"),
    /** 查询是否支持白名单 */
    IS_SUPPORT_WHITELIST("is_support_whitelist"),
    /** 查询是否支持SET KEY */
    IS_SUPPORT_SETKEY("is_support_setkey"),
	/** 查询支持的读卡类型 */
	IS_SUPPORT_READERTYPE("support_readertype"),
	/** 查询是否支持人脸检测 */
	IS_SUPPORT_FACEDETECT("is_support_facedetect"),
	
	/** 通用类信息 */
    COMMON("common");
    

    String mInfo;

    ModuleEnum(String info){
        this.mInfo = info;
    }

    /**
     * Returns the key rather than the constant name: SN.toString() gives sn and
     * IS_COMM_SIG.toString() gives is_common_sig, so string concatenation and logging show the
     * key, while name() still gives the constant name.
     */
    @Override
    public String toString() {
        return mInfo;
    }

}
