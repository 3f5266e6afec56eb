/*
 * Besides hosting the engine, holds static helpers for the in-process Wearable data layer. Each
 * helper builds a client on the Robolectric application, makes one call, idles the main looper so
 * the result callback runs, and returns what that callback captured. Each frame the engine locks
 * replaces frame and lastCanvas, so reads after an idle see the latest draw.
 */
package com.syritix.fournightswatchface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Does Wear OS's part for the watch face: creates WearWatchFace and its engine, hands the engine a
 * surface that draws into a 320 x 320 bitmap, square insets, and makes it visible.
 */
class WatchHost implements SurfaceHolder {
    /**
     * Start also uses this size for its screenshot, and background bitmaps are scaled to 320 x
     * 320.
     */
    static final int SIZE = 320;

    Bitmap frame;
    final CanvasWatchFaceService.Engine engine;
    Canvas lastCanvas;
    /**
     * Counts lockCanvas calls, that is, frames drawn. Timer tests compare it before and after
     * idling.
     */
    int frames;

    WatchHost() {
        CanvasWatchFaceService watchFace = Robolectric.setupService(WearWatchFace.class);
        engine = watchFace.onCreateEngine();
        engine.onCreate(this);
        engine.onApplyWindowInsets(new WindowInsets.Builder().build());
        // Becoming visible and then idling leaves at least one frame drawn before the constructor
        // returns, and tests read it right away.
        engine.onVisibilityChanged(true);
        idle();
    }

    /** The texts of the last frame, in drawing order: dots, live dots, time, date. */
    ShadowCanvas.TextHistoryEvent text(int index) {
        // Each frame draws on a new Canvas, so the events are only those of the latest frame.
        return shadowOf(lastCanvas).getDrawnTextEvent(index);
    }

    /** The bitmaps that the last frame drew. */
    String bitmaps() {
        // In the default graphics mode a Robolectric bitmap keeps a text description of what was
        // drawn into it, such as "drawable/status_icons_6 scaled to 110 x 44", and tests search
        // that text.
        return shadowOf(frame).getDescription();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The id of the data layer's one node, the watch's. */
    static String nodeId() {
        final String[] nodeId = new String[1];
        // The callback runs only during idle, so a one-slot array carries the id out of the
        // lambda. It stays null if no callback ran.
        Wearable.NodeApi.getLocalNode(client()).setResultCallback(result -> nodeId[0] = result.getNode().getId());
        idle();
        return nodeId[0];
    }

    /** The watch's config data item as it is stored now. */
    static DataMap storedConfig() {
        final DataMap[] config = new DataMap[1];
        // fetchConfigDataMap nests two callbacks, local node and then data item. A single idle
        // runs both because the paused looper's idle keeps running tasks posted while it idles.
        Various.fetchConfigDataMap(client(), fetched -> config[0] = fetched);
        idle();
        return config[0];
    }

    /** The watch face's default settings, with the given keys and values changed. */
    static DataMap config(Object... keysAndValues) {
        Object[] defaults = {WearWatchFace.KEY_SHOW_STATUS_ICONS, 1, WearWatchFace.KEY_AMBIENT_MODE, 1,
                WearWatchFace.KEY_ENERGY_SAFE_MODE, 0, WearWatchFace.KEY_PRIMARY_COLOR, 0xFFFAFAFA,
                WearWatchFace.KEY_SECONDARY_COLOR, 0xFF18FFFF, WearWatchFace.KEY_TIME_FORMAT, 0,
                WearWatchFace.KEY_DATE_FORMAT, 0, WearWatchFace.KEY_FONT_STYLE, 1, WearWatchFace.KEY_GLOW_TEXT, 0,
                WearWatchFace.KEY_BG_IMAGE, 0, WearWatchFace.KEY_BG_ALPHA, 7, WearWatchFace.KEY_CARD_MODE, 0};
        DataMap config = new DataMap();
        // Defaults are put first and the given pairs second, so a repeated key takes the given
        // value: config(KEY_TIME_FORMAT, 3) has 12 keys with time format 3. Arguments must
        // alternate String and Integer, or the casts throw.
        for (Object[] pairs : new Object[][] {defaults, keysAndValues}) {
            for (int i = 0; i < pairs.length; i += 2) {
                config.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            }
        }
        return config;
    }

    static void storeConfig(DataMap config) {
        Various.putConfigDataItem(client(), config);
        // After this idle a running watch face has already redrawn with the new config, so callers
        // can assert straight away.
        idle();
    }

    private static GoogleApiClient client() {
        return new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
    }

    @Override
    public Canvas lockCanvas() {
        frames++;
        frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // A new bitmap per frame starts fully transparent and holds only the last frame.
        return lastCanvas = new Canvas(frame);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    /**
     * Nothing to post: the bitmap already holds the drawing.
     */
    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, SIZE, SIZE);
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        return null;
    }
}
