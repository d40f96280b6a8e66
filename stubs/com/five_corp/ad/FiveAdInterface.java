// Stand-in for the Five ad SDK, which no registry here serves: only the members the SDK calls.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();
}
