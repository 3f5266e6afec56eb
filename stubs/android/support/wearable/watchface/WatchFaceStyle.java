/*
 * Stand-in for Wear OS's WatchFaceStyle: how the system shows cards and its own UI over a watch face.
 */
package android.support.wearable.watchface;

import android.app.Service;

/**
 * Holds all four values a Builder sets but can read back only card peek mode and peek opacity
 * mode, unlike Wear OS's class, which also exposes the others.
 */
public class WatchFaceStyle {
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int PEEK_OPACITY_MODE_OPAQUE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;

    private final int backgroundVisibility;
    private final int cardPeekMode;
    private final int peekOpacityMode;
    private final boolean showSystemUiTime;

    private WatchFaceStyle(Builder builder) {
        backgroundVisibility = builder.backgroundVisibility;
        cardPeekMode = builder.cardPeekMode;
        peekOpacityMode = builder.peekOpacityMode;
        showSystemUiTime = builder.showSystemUiTime;
    }

    public int getCardPeekMode() {
        return cardPeekMode;
    }

    public int getPeekOpacityMode() {
        return peekOpacityMode;
    }

    public static class Builder {
        private int backgroundVisibility;
        private int cardPeekMode;
        private int peekOpacityMode;
        private boolean showSystemUiTime;

        /**
         * The service is ignored here, unlike Wear OS's builder, which keeps its component name.
         */
        public Builder(Service service) {
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            this.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setPeekOpacityMode(int peekOpacityMode) {
            this.peekOpacityMode = peekOpacityMode;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
