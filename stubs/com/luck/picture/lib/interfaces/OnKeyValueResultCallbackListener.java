// Stand-in for PictureSelector's OnKeyValueResultCallbackListener: a source and its result path.
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {

    void onCallback(String srcPath, String resultPath);
}
