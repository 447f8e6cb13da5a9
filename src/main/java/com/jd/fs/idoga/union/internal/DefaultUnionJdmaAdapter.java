/*
 * Builds an IJdAdvertUtils backed by static JDMA calls. The user id comes from getJda, the pin
 * from getUnpl, and the jdv value passes straight through. Each call returns a new anonymous
 * instance that holds no state of its own.
 */
package com.jd.fs.idoga.union.internal;

import com.weltetia.jdma.JDMA;
import com.weltetia.union.dependency.IJdAdvertUtils;

public final class DefaultUnionJdmaAdapter {
    public static IJdAdvertUtils advertUtils() {
        return new IJdAdvertUtils() {
            @Override
            public String getUserId() {
                return JDMA.getJda();
            }

            @Override
            public String getPin() {
                return JDMA.getUnpl();
            }

            @Override
            public String getAppVersion() {
                return "";
            }

            @Override
            public String getJdv() {
                return JDMA.getJdv();
            }

            @Override
            public void setUserId(String unionId) {
            }

            @Override
            public void reportEvent(String unpl, String skuId, String utmWord, int utmTerm, String fromSign) {
                // Only unpl is forwarded; gunm and gpst stay empty.
                JDMA.updateUnpl(unpl, "", "");
            }
        };
    }
}
