// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
