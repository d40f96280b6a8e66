// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
// It plays nothing: a test drives its events through getListener().
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public MediaViewListener getListener() {
        return listener;
    }
}
