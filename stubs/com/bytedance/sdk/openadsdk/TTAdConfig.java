// Stand-in for the Pangle ad SDK, which no registry here serves: only the members the SDK calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final int coppa;
    private final int gdpr;
    private final boolean debug;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        coppa = builder.coppa;
        gdpr = builder.gdpr;
        debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    /** -1: unset, 0: adult, 1: child. */
    public int getCoppa() {
        return coppa;
    }

    /** -1: unset, 0: no consent, 1: consent. */
    public int getGDPR() {
        return gdpr;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appId;
        private int coppa = -1;
        private int gdpr = -1;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This stub drops the app name, texture view, lock screen and multi-process options,
         * unlike Pangle's TTAdConfig, which keeps them.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
