/*
 * Stand-in for Wear OS's CanvasWatchFaceService. It is a plain Service, so that the host (Robolectric
 * here) creates it; the host does Wear OS's part by calling the engine's methods: onCreate with the
 * SurfaceHolder to draw into, onApplyWindowInsets, onVisibilityChanged, onAmbientModeChanged. The
 * engine keeps the visible and ambient state it was told, and invalidate() draws a frame at once.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private SurfaceHolder surfaceHolder;
        private boolean visible;
        private boolean inAmbientMode;
        private WatchFaceStyle watchFaceStyle;

        public void onCreate(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        public void onDestroy() {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void invalidate() {
            Canvas canvas = surfaceHolder.lockCanvas();
            onDraw(canvas, surfaceHolder.getSurfaceFrame());
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return inAmbientMode;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            this.watchFaceStyle = watchFaceStyle;
        }

        /** What Wear OS reads to lay out cards over the watch face. */
        public WatchFaceStyle getWatchFaceStyle() {
            return watchFaceStyle;
        }
    }
}
