// Stand-in for the maker's location SDK (com.weltetia.common.lbs.jdlocation, an AAR): who asks, in
// which scene (the SDK's per-business bookkeeping; Android's location service does not use them).
package com.weltetia.common.lbs.jdlocation;

public class JDLocationOption {
    private String businessId;
    private String sceneId;

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
