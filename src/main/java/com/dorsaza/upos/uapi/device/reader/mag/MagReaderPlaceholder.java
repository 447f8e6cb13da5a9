package com.dorsaza.upos.uapi.device.reader.mag;

/**
 * 占位类
 */
public class MagReaderPlaceholder {
}
