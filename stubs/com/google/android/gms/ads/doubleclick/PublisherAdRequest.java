// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the SDK calls.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/**
 * A request in this stub holds nothing but custom event extras bundles keyed by adapter class,
 * while the real request also carries targeting such as keywords.
 */
public final class PublisherAdRequest {
    private final Map<Class<?>, Bundle> customEventExtras;

    private PublisherAdRequest(Map<Class<?>, Bundle> customEventExtras) {
        this.customEventExtras = customEventExtras;
    }

    public Bundle getCustomEventExtrasBundle(Class<?> adapterClass) {
        return customEventExtras.get(adapterClass);
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();

        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle customEventExtras) {
            this.customEventExtras.put(adapterClass, customEventExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new HashMap<>(customEventExtras));
        }
    }
}
