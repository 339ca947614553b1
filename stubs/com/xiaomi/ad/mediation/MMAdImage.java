package com.xiaomi.ad.mediation;

// Stand-in for the MiMo ad SDK's ad image: where the image is.
public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
