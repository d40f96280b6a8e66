// Stand-in for the Five ad SDK, which no registry here serves: only the members the SDK calls.
package com.five_corp.ad;

public enum FiveAdFormat {
    VIDEO_REWARD,
    W320_H180,
    CUSTOM_LAYOUT
}
