/*
 * Holds a fixed lookup table from opaque string keys to fully qualified class names in the plugin
 * packages. Each new instance fills its own map in the constructor, so every instance carries the
 * same seventeen entries and needs no other call before it is read.
 */
package com.dorsaza.upos.sdk.plugin;

import java.util.HashMap;

/**
 * Maps plugin keys to the names of their entry classes.
 */
public class EntryClassRegistry {
    /**
     * Public and mutable: callers read it with get, which returns null for any key not listed, and
     * any change made through it affects only this instance's map.
     */
    public HashMap<String, String> classByHash;

    public EntryClassRegistry() {
        classByHash = new HashMap<String, String>();
        // Keys must stay unique, because HashMap keeps one value per key and a second put with the
        // same key would replace the earlier class name without any error.
        classByHash.put("787fa8e7acfd4a3c9cb8cbcbfd6ffe1d",	"com.dorsaza.upos.sdk.plugin.PrinterEntry");
        classByHash.put("000334baf882b1e1a2f33f17cdc5ab87",	"com.dorsaza.upos.sdk.plugin.CardReader");
        classByHash.put("0597ef467501323d4e21226ccb7f2a17",	"com.dorsaza.upos.sdk.plugin.CardEntry");
        classByHash.put("20e1b6eb8c9aadd6e657eda4fafaaada",	"com.dorsaza.upos.sdk.plugin.App");
        classByHash.put("6b2737ce9f519efcf3b368eb86a383d4",	"com.dorsaza.upos.sdk.plugin.Led");
        classByHash.put("91ce03e8ef2140c299653e77b5901d9c",	"com.dorsaza.upos.sdk.plugin.PinPadEntry");
        classByHash.put("2475b2103864a91c1924fbcda5cc2478",	"com.dorsaza.upos.sdk.plugin.emv.ums.EmvEntry");
        classByHash.put("cc24531fe7d65a0f1b57a9eb44c8675a",	"com.dorsaza.upos.sdk.plugin.MediaEntry");
        classByHash.put("4d35c6e75fa260890572a8fe4631b0a2",	"com.dorsaza.upos.sdk.plugin.ConnectivityManager");
        classByHash.put("8b06e4c0dd3f1dc8ce6f6c49aaadd501",	"com.dorsaza.upos.sdk.plugin.ModemAdapter");
        classByHash.put("b0eb3ff29488f9f1368c492f604b35a4",	"com.dorsaza.upos.sdk.plugin.packet.ums.CommunicationEntry");
        classByHash.put("3c7e14178cab972ead2467b0392f600b",	"com.dorsaza.upos.sdk.plugin.SerialPortEntry");
        classByHash.put("aa0bdc5b6b80f779518646bf4b400b4b",	"com.dorsaza.upos.sdk.plugin.AppStatusAccessor");
        classByHash.put("d130b9999005ba356b7a0290e59a7418",	"com.dorsaza.upos.sdk.plugin.ScannerEntry");
        classByHash.put("e654660b1280925ce2aceb25cdd3a75e",	"com.dorsaza.upos.sdk.plugin.CashServiceEntry");
        classByHash.put("4dc8194fc06c5d90a0e818346a86e332",	"com.dorsaza.upos.sdk.plugin.ActivityHandleEntry");
        classByHash.put("41ad41bc4389a4c44c67e13acc685d1a",	"com.dorsaza.upos.sdk.plugin.PosTongEntry");
    }
}
