package com.weltetia.common.jdreactFramework.listener;

import com.weltetia.common.jdreactFramework.JDCallback;

import java.util.HashMap;

/**
 * Native side of the image colour picker: the colour of an image at a point.
 */
public interface NativeImgColorListener {
    void getImgColorByCoordinate(HashMap map, JDCallback successCallback, JDCallback errorCallback);
}
