// Stand-in for Umeng share's ShareAction (not served). share() hands the text and media to the
// platform's app with an ACTION_SEND intent started from the activity, then answers onResult, or
// onError when no app takes it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (media != null) {
            body.append(body.length() > 0 ? "\n" : "").append(media.toText());
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getAppPackage())
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
                throw new ActivityNotFoundException("no app takes " + platform);
            }
            activity.startActivity(intent);
            // onResult here only means the share intent was started, while Umeng calls it after
            // the platform's app answers; this stub never calls onCancel.
            listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }
}
