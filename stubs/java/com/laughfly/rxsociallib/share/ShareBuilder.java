// Stand-in for RxSocialLib (com.laughfly.rxsociallib, JitPack, not served by the registry): only
// the members this app calls. No social client exists here, so a share answers "not shared".
package com.laughfly.rxsociallib.share;

import android.content.Context;

import com.laughfly.rxsociallib.PlatformConfig;

public class ShareBuilder {
    final Context context;
    final String platform;
    final PlatformConfig config;
    String title;
    String text;
    String webUrl;
    String audioUri;
    int thumbResId;

    public ShareBuilder(Context context, String platform, PlatformConfig config) {
        this.context = context;
        this.platform = platform;
        this.config = config;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareBuilder setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public ShareBuilder setAudioUri(String audioUri) {
        this.audioUri = audioUri;
        return this;
    }

    public ShareBuilder setThumbResId(int thumbResId) {
        this.thumbResId = thumbResId;
        return this;
    }

    public ShareAction build() {
        return new ShareAction(this);
    }
}
