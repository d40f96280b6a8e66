// Stand-in for the Five ad SDK, which no registry here serves: only the members the SDK calls.
package com.five_corp.ad;

public interface FiveAdListener {
    /**
     * Only three error codes exist in this stub, while the Five SDK defines more, so toInt gives
     * only the values 1 to 3.
     */
    enum ErrorCode {
        NETWORK_ERROR(1),
        NO_AD(2),
        BAD_APP_ID(3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    void onFiveAdLoad(FiveAdInterface ad);

    void onFiveAdError(FiveAdInterface ad, ErrorCode errorCode);

    void onFiveAdClick(FiveAdInterface ad);

    void onFiveAdClose(FiveAdInterface ad);

    void onFiveAdStart(FiveAdInterface ad);

    void onFiveAdPause(FiveAdInterface ad);

    void onFiveAdResume(FiveAdInterface ad);

    void onFiveAdViewThrough(FiveAdInterface ad);

    void onFiveAdReplay(FiveAdInterface ad);

    void onFiveAdImpressionImage(FiveAdInterface ad);

    void onFiveAdStall(FiveAdInterface ad);

    void onFiveAdRecover(FiveAdInterface ad);
}
