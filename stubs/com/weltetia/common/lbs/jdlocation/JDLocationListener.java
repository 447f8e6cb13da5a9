// Stand-in for the maker's location SDK (com.weltetia.common.lbs.jdlocation, an AAR): the answer to a request.
package com.weltetia.common.lbs.jdlocation;

public interface JDLocationListener {
    void onSuccess(JDLocation jdLocation);

    void onFail(JDLocationError error);
}
