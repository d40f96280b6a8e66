// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
// A load succeeds on the main looper; a registered view forwards its clicks to the listener and
// logs the impression once it is attached to a window.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean adLoaded;
    private boolean impressionLogged;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            adLoaded = true;
            adListener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews.isEmpty() ? Collections.singletonList(view) : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked(this);
            });
        }
        // Counts the impression as soon as the view is attached, with none of Audience Network's
        // checks on how much of it is on screen.
        if (view.isAttachedToWindow()) logImpression();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                logImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void logImpression() {
        if (impressionLogged || adListener == null) return;
        impressionLogged = true;
        adListener.onLoggingImpression(this);
    }

    public void destroy() {
        adListener = null;
        adLoaded = false;
    }
}
