// Stand-in for the Five ad SDK, which no registry here serves: only the members the SDK calls.
// A load succeeds on the main looper. The video view plays the ad through once it is attached to
// a window, and again on replay; registered views forward their clicks to the listener. The ad's
// content is empty until a test sets it.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

public class FiveAdNative implements FiveAdInterface {
    public interface LoadImageCallback {
        void onImageLoad(Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private final View videoView;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private String fiveAdTag = "";
    private boolean soundEnabled = true;
    private String adTitle = "";
    private String descriptionText = "";
    private String buttonText = "";
    private String advertiserName = "";
    private String adParameter = "";
    private CreativeType creativeType = CreativeType.NOT_LOADED;
    private int logicalWidth;
    private int logicalHeight;
    private Bitmap iconImage;
    private Bitmap informationIconImage;

    public FiveAdNative(Context context, String slotId) {
        this.slotId = slotId;
        // A plain View that draws and plays nothing; attaching it only sets off playThrough.
        videoView = new View(context);
        videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                playThrough();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Sets the ad's content, as a test's own call. */
    public void setContent(String adTitle, String descriptionText, String buttonText, String advertiserName,
                           String adParameter, CreativeType creativeType, int logicalWidth, int logicalHeight,
                           Bitmap iconImage, Bitmap informationIconImage) {
        this.adTitle = adTitle;
        this.descriptionText = descriptionText;
        this.buttonText = buttonText;
        this.advertiserName = advertiserName;
        this.adParameter = adParameter;
        this.creativeType = creativeType;
        this.logicalWidth = logicalWidth;
        this.logicalHeight = logicalHeight;
        this.iconImage = iconImage;
        this.informationIconImage = informationIconImage;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public FiveAdListener getListener() {
        return listener;
    }

    public void loadAdAsync() {
        state = FiveAdState.LOADING;
        handler.post(() -> {
            state = FiveAdState.LOADED;
            if (listener != null) listener.onFiveAdLoad(this);
        });
    }

    private void playThrough() {
        handler.post(() -> {
            // Start and view-through fire together at once, with no playback between them as in
            // Five; an attach before the load is done is dropped, not retried.
            if (listener == null || state != FiveAdState.LOADED) return;
            listener.onFiveAdStart(this);
            listener.onFiveAdViewThrough(this);
        });
    }

    public void replay() {
        if (listener != null) listener.onFiveAdReplay(this);
        playThrough();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public FiveAdState getState() {
        return state;
    }

    public String getFiveAdTag() {
        return fiveAdTag;
    }

    public void setFiveAdTag(String fiveAdTag) {
        this.fiveAdTag = fiveAdTag;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Only stored; no sound plays either way.
     */
    public void enableSound(boolean enabled) {
        soundEnabled = enabled;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdParameter() {
        return adParameter;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public int getContentViewLogicalWidth() {
        return logicalWidth;
    }

    public int getContentViewLogicalHeight() {
        return logicalHeight;
    }

    public View getVideoView() {
        return videoView;
    }

    public void loadIconImageAsync(LoadImageCallback callback) {
        // Gives the icon set by setContent, null until then, not one fetched with the ad.
        handler.post(() -> callback.onImageLoad(iconImage));
    }

    public void loadInformationIconImageAsync(LoadImageCallback callback) {
        handler.post(() -> callback.onImageLoad(informationIconImage));
    }

    public void registerViews(View parent, View clickableView, List<View> clickableViews) {
        View.OnClickListener click = v -> {
            if (listener != null) listener.onFiveAdClick(this);
        };
        if (clickableView != null) clickableView.setOnClickListener(click);
        for (View view : clickableViews) view.setOnClickListener(click);
    }
}
