// Stand-in for the JD eid (LogoManager) SDK: its init parameters.
package com.jd.sec;

public class InitParams {
    boolean acceptPrivacy;
    String deviceUUID;
    String pin;
    LogoManager.IEnv env;

    public static class InitParamsBuilder {
        private final InitParams params = new InitParams();

        public InitParamsBuilder acceptPrivacy(boolean acceptPrivacy) {
            params.acceptPrivacy = acceptPrivacy;
            return this;
        }

        public InitParamsBuilder deviceUUID(String deviceUUID) {
            params.deviceUUID = deviceUUID;
            return this;
        }

        public InitParamsBuilder pin(String pin) {
            params.pin = pin;
            return this;
        }

        public InitParamsBuilder env(LogoManager.IEnv env) {
            params.env = env;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
