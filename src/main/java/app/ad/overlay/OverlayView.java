/*
 * Wraps an ad's root view. The nested Builder collects resource ids for the title, media, text,
 * call-to-action, icon and close views through chained setters. build copies only the root view
 * into the OverlayView, so the ids can be read only from the builder.
 */
package app.ad.overlay;

import android.view.View;

import androidx.annotation.NonNull;

public class OverlayView {

    public View adView;

    public OverlayView(@NonNull Builder builder) {
        adView = builder.rootView;
    }

    public View getAdView() {
        return adView;
    }

    public static final class Builder {

        public int titleId;

        public int mediaId;

        /**
         * Always 0. skipId has no setter either, so it stays 0 unless a caller writes the public
         * field directly.
         */
        public final int placeholderId = 0;

        public int textId;

        public int ctaId;

        public int iconId;

        public int closeId;

        public int skipId;

        public View rootView;

        public Builder(View adView) {
            this.rootView = adView;
        }

        @NonNull
        public final Builder setTitleId(int id) {
            titleId = id;
            return this;
        }

        @NonNull
        public final Builder setCtaId(int id) {
            ctaId = id;
            return this;
        }

        @NonNull
        public final OverlayView build() {
            return new OverlayView(this);
        }

        @NonNull
        public final Builder setTextId(int id) {
            textId = id;
            return this;
        }

        @NonNull
        public final Builder setIconId(int id) {
            iconId = id;
            return this;
        }

        @NonNull
        public final Builder setMediaId(int id) {
            mediaId = id;
            return this;
        }

        @NonNull
        public final Builder setCloseId(int id) {
            closeId = id;
            return this;
        }

    }

}
