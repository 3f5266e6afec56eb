/*
 * Runs the real watch face through WatchHost with the clock fixed at 21:05 UTC on 18 July 2015. A
 * config is stored before each WatchHost starts so the engine begins with it. Tests then change
 * the config, engine properties, broadcasts or messages. They inspect the last frame's text
 * events, paints and bitmap descriptions, or count frames while advancing the main looper's clock
 * to check the redraw timers.
 */
package com.syritix.fournightswatchface;

import static com.syritix.fournightswatchface.WearWatchFace.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WearWatchFaceTest {
    /**
     * RED differs from every default colour. GREY is the colour of the time text in ambient mode
     * when that setting is on.
     */
    private static final int RED = 0xFFF44336;
    private static final int GREY = 0xFF9E9E9E;

    @Before
    public void setClock() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(1437253500000L); // Saturday, 18 July 2015, 21:05 UTC
    }

    /**
     * Settings are key/value pairs over WatchHost.config's defaults. They are stored before the
     * host exists, so the engine's first fetch reads them.
     */
    private WatchHost start(Object... settings) {
        WatchHost.storeConfig(WatchHost.config(settings));
        return new WatchHost();
    }

    @Test
    public void drawsTimeDateDotsIconsAndBackgroundInTheChosenSettings() {
        WatchHost watch = start(KEY_TIME_FORMAT, 3, KEY_DATE_FORMAT, 1, KEY_PRIMARY_COLOR, RED,
                KEY_GLOW_TEXT, 1, KEY_BG_IMAGE, 4);

        assertEquals("..............................", watch.text(0).text);
        assertEquals("9:05", watch.text(2).text);
        assertEquals("SA., 18. JUL. 2015", watch.text(3).text);
        assertEquals(RED, watch.text(2).paint.getColor());
        assertEquals(RED, shadowOf(watch.text(2).paint).getShadowColor());
        assertTrue(shadowOf(watch.text(3).paint).getShadowRadius() > 0);
        // Background index 4 selects watchface_bg_5, scaled to the full 320 screen, and the status
        // icons are scaled to 110 x 44.
        assertTrue(watch.bitmaps().contains("drawable/watchface_bg_5 scaled to 320 x 320"));
        assertTrue(watch.bitmaps().contains("drawable/status_icons_6 scaled to 110 x 44"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundIsDrawnAtTheChosenAlpha() {
        // NATIVE graphics mode makes getPixel return drawn pixels. Only the background sets this
        // pixel's alpha: index 7 gives 75 and index 1 gives 225, so a higher index is more
        // transparent.
        assertEquals(75, Color.alpha(start(KEY_BG_ALPHA, 7).frame.getPixel(160, 40)));
        assertEquals(225, Color.alpha(start(KEY_BG_ALPHA, 1).frame.getPixel(160, 40)));
    }

    @Test
    public void ambientModeDrawsGreyWithoutBackgroundAndStopsTheTimer() {
        WatchHost watch = start(KEY_AMBIENT_MODE, 1);
        Bundle lowBitAmbient = new Bundle();
        lowBitAmbient.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        // Low-bit ambient is set before entering ambient, and the anti-alias checks below depend
        // on it.
        watch.engine.onPropertiesChanged(lowBitAmbient);
        watch.engine.onAmbientModeChanged(true);
        WatchHost.idle();

        assertEquals(GREY, watch.text(2).paint.getColor());
        assertFalse(watch.text(2).paint.isAntiAlias());
        assertFalse(watch.bitmaps().contains("watchface_bg"));
        // In ambient the timer draws no frames over ten seconds of looper time.
        int frames = watch.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(frames, watch.frames);

        watch.engine.onAmbientModeChanged(false);
        WatchHost.idle();
        assertTrue(watch.text(2).paint.isAntiAlias());
        // Leaving ambient restarts the timer, which must give at least one frame per second: 12 or
        // more in 12 seconds.
        frames = watch.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(watch.frames - frames >= 12);
    }

    @Test
    public void ambientModeWithTheSettingOffKeepsColoursAndBackground() {
        WatchHost watch = start(KEY_AMBIENT_MODE, 0, KEY_PRIMARY_COLOR, RED);
        watch.engine.onAmbientModeChanged(true);

        assertEquals(RED, watch.text(2).paint.getColor());
        assertTrue(watch.bitmaps().contains("watchface_bg"));
    }

    @Test
    public void energySavingDrawsEverySixSeconds() {
        WatchHost watch = start(KEY_ENERGY_SAFE_MODE, 1);
        int frames = watch.frames;
        // Energy saving redraws every six seconds, so 12 seconds of looper time gives exactly 2
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(frames + 2, watch.frames);
    }

    @Test
    public void startupFillsMissingKeysWritesThemBackAndAppliesThem() {
        // One key only: on start the watch face adds the 11 missing defaults (12 keys in all) and
        // writes them back. It then draws with time format 2, which shows "21:05".
        DataMap partial = new DataMap();
        partial.putInt(KEY_TIME_FORMAT, 2);
        WatchHost.storeConfig(partial);
        WatchHost watch = new WatchHost();

        DataMap stored = WatchHost.storedConfig();
        assertEquals(12, stored.keySet().size());
        assertEquals(2, stored.getInt(KEY_TIME_FORMAT));
        assertEquals(0xFFFAFAFA, stored.getInt(KEY_PRIMARY_COLOR));
        assertEquals(0xFF18FFFF, stored.getInt(KEY_SECONDARY_COLOR));
        assertEquals("21:05", watch.text(2).text);
    }

    @Test
    public void configChangesAreAppliedKeyByKeyAndUnknownKeysIgnored() {
        WatchHost watch = start();
        int frames = watch.frames;
        // A map holding only an unknown key must not trigger a redraw, so the frame count stays
        // the same.
        DataMap unknown = new DataMap();
        unknown.putInt("KEY_UNKNOWN", 1);
        WatchHost.storeConfig(unknown);
        assertEquals(frames, watch.frames);

        // A partial map is applied key by key, so this one only swaps the background image.
        DataMap bgImageOnly = new DataMap();
        bgImageOnly.putInt(KEY_BG_IMAGE, 4);
        WatchHost.storeConfig(bgImageOnly);
        assertTrue(watch.bitmaps().contains("drawable/watchface_bg_5 "));

        WatchHost.storeConfig(WatchHost.config(KEY_TIME_FORMAT, 1, KEY_CARD_MODE, 3));
        assertEquals("09:05", watch.text(2).text);
        // Card mode 3 gives short peek with translucent cards, and mode 0 gives variable peek with
        // opaque cards.
        WatchFaceStyle style = watch.engine.getWatchFaceStyle();
        assertEquals(WatchFaceStyle.PEEK_MODE_SHORT, style.getCardPeekMode());
        assertEquals(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT, style.getPeekOpacityMode());

        WatchHost.storeConfig(WatchHost.config(KEY_CARD_MODE, 0));
        style = watch.engine.getWatchFaceStyle();
        assertEquals(WatchFaceStyle.PEEK_MODE_VARIABLE, style.getCardPeekMode());
        assertEquals(WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE, style.getPeekOpacityMode());
    }

    @Test
    public void statusIconsFollowBatteryAndTimeZoneBroadcastResetsTheClock() {
        WatchHost watch = start(KEY_TIME_FORMAT, 3);
        // Battery at 10% while charging draws status_icons_3. Turning energy saving on then draws
        // status_icons_2, so the icon also depends on that setting.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        WatchHost.idle();
        assertTrue(watch.bitmaps().contains("drawable/status_icons_3 "));

        WatchHost.storeConfig(WatchHost.config(KEY_TIME_FORMAT, 3, KEY_ENERGY_SAFE_MODE, 1));
        assertTrue(watch.bitmaps().contains("drawable/status_icons_2 "));

        // The engine resets its clock to the broadcast zone: 21:05 UTC is 06:05 in Tokyo (UTC+9),
        // which format 3 shows as "6:05". invalidate draws a frame in the new zone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                .putExtra("time-zone", "Asia/Tokyo"));
        WatchHost.idle();
        watch.engine.invalidate();
        assertEquals("6:05", watch.text(2).text);

        WatchHost.storeConfig(WatchHost.config(KEY_SHOW_STATUS_ICONS, 0));
        // With status icons off and the face hidden, no receiver may remain for battery
        // broadcasts.
        watch.engine.onVisibilityChanged(false);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void configMessageIsStoredAndAppliedAndOtherPathsAreIgnored() {
        WatchHost watch = start();
        GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        // WearConfigListenerService drops messages on other paths, so the stored time format keeps
        // its default 0.
        Wearable.MessageApi.sendMessage(phone, WatchHost.nodeId(), "/other",
                WatchHost.config(KEY_TIME_FORMAT, 1).toByteArray());
        WatchHost.idle();
        assertEquals(0, WatchHost.storedConfig().getInt(KEY_TIME_FORMAT));

        // This literal equals Various.PATH_WITH_FEATURE, so the message is stored and applied and
        // the watch shows format 1, "09:05".
        Wearable.MessageApi.sendMessage(phone, WatchHost.nodeId(), "/watch_face_config/WatchFaceBase",
                WatchHost.config(KEY_TIME_FORMAT, 1).toByteArray());
        WatchHost.idle();
        assertEquals(1, WatchHost.storedConfig().getInt(KEY_TIME_FORMAT));
        assertEquals("09:05", watch.text(2).text);
    }
}
