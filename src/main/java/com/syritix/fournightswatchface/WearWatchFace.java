/*
 * Draws a digital Android Wear watch face on a canvas: the time, the date, a row of dots that
 * shrinks over each minute, battery and charging status icons, and an optional background image.
 * The service hands out an Engine that holds the drawing state. The settings live in static
 * fields, which are overwritten from Wearable Data Layer config items. When the face becomes
 * visible, the engine connects its API client and registers battery and time-zone receivers.
 * onConnected then fetches the stored config, fills in missing keys, writes it back and applies
 * it, and onDataChanged applies later changes. A Handler re-posts itself to redraw once a second
 * (every six seconds in energy-saving mode) while the face is visible and not ambient.
 */
package com.syritix.fournightswatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.syritix.fournightswatchface.base.DebugBase;

import java.util.TimeZone;

public class WearWatchFace extends CanvasWatchFaceService {
    /**
     * Message code for the redraw loop in mUpdateTimeHandler; updateTimer and unregisterReceiver
     * pass it to removeMessages to cancel a pending redraw.
     */
    private static final int MSG_UPDATE_TIME = 0;

    /**
     * DataMap keys of the config item. Each key is matched in updateUiForKey and given a default
     * in setDefaultValuesForMissingConfigKeys, so a new key needs an entry in both places.
     */
    public static final String KEY_AMBIENT_MODE = "KEY_AMBIENT_MODE";
    public static final String KEY_ENERGY_SAFE_MODE = "KEY_ENERGY_SAFE_MODE";
    public static final String KEY_SHOW_STATUS_ICONS = "KEY_SHOW_STATUS_ICONS";
    public static final String KEY_PRIMARY_COLOR = "KEY_PRIMARY_COLOR";
    public static final String KEY_SECONDARY_COLOR = "KEY_SECONDARY_COLOR";
    public static final String KEY_TIME_FORMAT = "KEY_TIME_FORMAT";
    public static final String KEY_DATE_FORMAT = "KEY_DATE_FORMAT";
    public static final String KEY_FONT_STYLE = "KEY_FONT_STYLE";
    public static final String KEY_GLOW_TEXT = "KEY_GLOW_TEXT";
    public static final String KEY_BG_IMAGE = "KEY_BG_IMAGE";
    public static final String KEY_BG_ALPHA = "KEY_BG_ALPHA";
    public static final String KEY_CARD_MODE = "KEY_CARD_MODE";

    /**
     * Current settings, shared by every engine, read by the drawing code and overwritten by
     * updateUiForKey; these starting values stand until the stored config arrives. AMBIENT_MODE 0
     * keeps the background, colours and glow in ambient, while 1 drops the background and greys
     * the text. ENERGY_SAFE_MODE 1 slows the redraw loop to six seconds.
     */
    private static int ENERGY_SAFE_MODE = 0;
    private static int AMBIENT_MODE = 1;
    private static int SHOW_STATUS_ICONS = 1;
    private static int PRIMARY_COLOR = 0;
    private static int SECONDARY_COLOR = 0;
    private static int TIME_FORMAT = 0;
    private static int DATE_FORMAT = 0;
    private static int FONT_STYLE = 1;
    private static int GLOW_TEXT = 0;
    private static int BG_IMAGE = 0;
    /**
     * An index into bgAlphas, not an alpha: the starting value 7 selects 75 out of 255.
     */
    private static int BG_ALPHA = 7;
    private static int CARD_MODE = 0;

    @Override
    public Engine onCreateEngine(){
        return new Engine();
    }

    /**
     * Keeps the drawing state for one surface and is also its own Data Layer listener and API
     * client callback, so connection, config changes and drawing all meet in this class.
     */
    private class Engine extends CanvasWatchFaceService.Engine
            implements DataApi.DataListener,
                       GoogleApiClient.ConnectionCallbacks,
                       GoogleApiClient.OnConnectionFailedListener{
        /**
         * Set to now at each draw and switched to a new zone by registerReceiver and
         * mTimeZoneReceiver; addTime and addDottedSeconds read it.
         */
        private Time mTime;

        boolean mAmbient;
        boolean mLowBitAmbient;
        /**
         * Track whether each receiver is registered, so registerReceiver never registers one twice
         * and unregisterReceiver only unregisters what is registered (Android throws when
         * unregistering an unknown receiver).
         */
        boolean receiverStatusBattery = false;
        boolean receiverStatusTime = false;

        boolean isRoundDisplay = false; //true = round, false = square
        /**
         * -1 means no battery broadcast has arrived yet; statusIconsType treats that as not low.
         */
        int batteryLevel = -1;
        int chargingState = 0; // 0= false, 1 = true
        int displayWidth = 0;
        int displayHeight = 0;
        /**
         * Bottom system inset from onApplyWindowInsets, subtracted from the status icon Y so the
         * icons stay above a cut-off bottom edge.
         */
        int mChinSize = 0;

        int timeFormatWithSeconds = 0;
        /**
         * Three-digit code from statusIconsType: low battery, charging, energy saving active. It
         * picks the status icon bitmap.
         */
        String statusIconsType = "000";

        Paint mBackgroundPaint;
        Paint mStatusIconPaint;

        Paint mTimeTextPaint;
        Paint mDateTextPaint;

        Paint mDottedSeconds;
        Paint mDottedSecondsLive;

        Bitmap mBackgroundImage;
        Bitmap mStatusIcons;

        /**
         * Built once per engine with this engine as its callbacks; connect and disconnect follow
         * visibility in onVisibilityChanged.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(WearWatchFace.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /**
         * Recomputed on each draw from text metrics, except dottedSecondsYOffset, which is set
         * only while it is still 0.
         */
        float dateTextYOffset;
        float dateTextXOffset;
        float timeTextYOffset;
        float timeTextXOffset;
        float dottedSecondsXOffset;
        float dottedSecondsXOffsetLive;
        float dottedSecondsYOffset;

        /**
         * Indexed by BG_IMAGE, so valid values run from 0 to 11.
         */
        final int[] bgImages = {
            R.drawable.watchface_bg,
            R.drawable.watchface_bg_2,
            R.drawable.watchface_bg_3,
            R.drawable.watchface_bg_4,
            R.drawable.watchface_bg_5,
            R.drawable.watchface_bg_6,
            R.drawable.watchface_bg_7,
            R.drawable.watchface_bg_8,
            R.drawable.watchface_bg_9,
            R.drawable.watchface_bg_10,
            R.drawable.watchface_bg_11,
            R.drawable.watchface_bg_12
        };

        /**
         * Alpha for each BG_ALPHA index, from opaque 255 at index 0 down to 0 at index 10 (first
         * step 30, then steps of 25).
         */
        final int[] bgAlphas = {
                255, 225, 200, 175, 150, 125, 100, 75, 50, 25, 0
        };

        /**
         * Redraw loop: each message schedules the next one, then invalidates. Once
         * shouldTimerBeRunning turns false, no new message is sent and the loop stops until
         * updateTimer starts it again.
         */
        final Handler mUpdateTimeHandler = new Handler(){
            @Override
            public void handleMessage(Message message){
                switch(message.what){
                    case MSG_UPDATE_TIME:
                        if(shouldTimerBeRunning()){
                            DebugBase.addLog(getBaseContext(), "mUpdateTimeHandler", 1, 1);
                            long timeMs = System.currentTimeMillis();
                            // Delay to the next whole second: if timeMs ends in 250 ms, the delay
                            // is 1000 - 250 = 750, so redraws land on second boundaries and the
                            // dots change on time.
                            long delayMs = 1000 - (timeMs % 1000);

                            // Energy saving drops that alignment and waits a flat 6000 ms, so dots
                            // and seconds update at most every six seconds.
                            if(ENERGY_SAFE_MODE == 1){
                                delayMs = 1000*6;
                            }
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                            invalidate();
                        }
                        break;
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder){
            super.onCreate(holder);

            // Applies the card peek and opacity style for the current CARD_MODE; updateUiForKey
            // calls it again when that setting changes.
            setCustomWatchFaceStyle();

            mBackgroundPaint = new Paint();
            mStatusIconPaint = new Paint();

            mTimeTextPaint = new Paint();
            mDateTextPaint = new Paint();

            mDottedSeconds = new Paint();
            mDottedSecondsLive = new Paint();

            // The time paint starts with the current FONT_STYLE; the date and dot paints start
            // with font 0. Text sizes are set later in onApplyWindowInsets and onDraw.
            mTimeTextPaint = createTextPaint(
                    WearWatchFace.this.getResources().getColor(R.color.grey),
                    FONT_STYLE
            );

            mDateTextPaint = createTextPaint(
                    WearWatchFace.this.getResources().getColor(R.color.grey),
                    0
            );

            mDottedSeconds = createTextPaint(
                    WearWatchFace.this.getResources().getColor(R.color.grey),
                    0
            );

            mDottedSecondsLive = createTextPaint(
                    WearWatchFace.this.getResources().getColor(R.color.grey),
                    0
            );

            // registerReceiver and onDraw both call into mTime, so it has to exist before the
            // engine is shown.
            mTime = new Time();

            DebugBase.addLog(getBaseContext(), "onCreate", 1, 1);
        }

        @Override
        public void onDestroy(){
            // Receivers go before the engine dies; unregisterReceiver also cancels any pending
            // redraw message.
            unregisterReceiver();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible){
            super.onVisibilityChanged(visible);

            DebugBase.addLog(getBaseContext(), "onVisibilityChanged", 1, 1);

            if(visible){
                // Connect the Wearable API client when we are visible
                mGoogleApiClient.connect();
                // Registers the battery receiver (only when icons are shown) and the time-zone
                // receiver, and resets mTime to the default zone, because a zone change could have
                // been missed while hidden.
                registerReceiver();

                // Redraw the watch face to ensure we are up-to-date when we become visible
                invalidate();

                // Start the timer that updates the user interface every second
                // (every six seconds when the energy saving mode is enabled)
                updateTimer();
            } else {
                unregisterReceiver();

                // Disconnect the Wearable API client when we are no longer visible
                if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
                    // The listener is removed before disconnecting; onConnected adds it again on
                    // the next connect.
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets){
            super.onApplyWindowInsets(insets);

            isRoundDisplay = insets.isRound();
            // The chin size feeds the vertical placement in addStatusIcons.
            mChinSize = insets.getSystemWindowInsetBottom();

            // Sizes are set here for the first layout and again in every onDraw.
            setTimeTextSize(mTimeTextPaint);
            setDateTextSize(mDateTextPaint);
            setDottedTextSize(mDottedSeconds);
            setDottedTextSize(mDottedSecondsLive);
        }

        @Override
        public void onPropertiesChanged(Bundle properties){
            super.onPropertiesChanged(properties);
            // Low-bit ambient decides whether onAmbientModeChanged switches anti-aliasing and
            // filtering off.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick(){
            super.onTimeTick();

            DebugBase.addLog(getBaseContext(), "onTimeTick", 1, 1);
            // In ambient the handler loop is stopped, so this minute tick is what keeps the face
            // current.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode){
            super.onAmbientModeChanged(inAmbientMode);

            DebugBase.addLog(getBaseContext(), "onAmbientModeChanged: " + inAmbientMode, 1, 1);

            // Acts only on a real change. On low-bit screens it turns anti-aliasing, bitmap
            // filtering and dither off on entering ambient and back on when leaving.
            if(mAmbient != inAmbientMode){
                mAmbient = inAmbientMode;
                if(mLowBitAmbient){
                    mTimeTextPaint.setAntiAlias(!inAmbientMode);
                    mDateTextPaint.setAntiAlias(!inAmbientMode);
                    mDottedSeconds.setAntiAlias(!inAmbientMode);
                    mDottedSecondsLive.setAntiAlias(!inAmbientMode);
                    // The status icon paint is touched only when icons are shown.
                    if(SHOW_STATUS_ICONS == 1){
                        mStatusIconPaint.setAntiAlias(!inAmbientMode);
                        mStatusIconPaint.setAntiAlias(!inAmbientMode);
                        mStatusIconPaint.setFilterBitmap(!inAmbientMode);
                        mStatusIconPaint.setDither(!inAmbientMode);
                    }
                    // The background paint matters in ambient only when AMBIENT_MODE is 0, because
                    // only then is the background drawn there.
                    if(AMBIENT_MODE == 0) {
                        mBackgroundPaint.setAntiAlias(!inAmbientMode);
                        mBackgroundPaint.setAntiAlias(!inAmbientMode);
                        mBackgroundPaint.setFilterBitmap(!inAmbientMode);
                        mBackgroundPaint.setDither(inAmbientMode ? false : true);
                    }
                }
                invalidate();
            }

            // Whether the timer should be running depends on whether we are visible (as well as
            // whether we are in ambient mode), so we may need to start or stop the timer
            updateTimer();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds){
            DebugBase.addLog(getBaseContext(), "onDraw", 1, 1);

            // Takes the time once per frame so addTime and addDottedSeconds read the same instant.
            mTime.setToNow();

            // Starts from fully transparent pixels, since the background image is optional and may
            // be drawn with partial alpha.
            clearDraw(canvas);

            // Sizes are reapplied each frame, so a FONT_STYLE change resizes the text on the next
            // draw.
            setTimeTextSize(mTimeTextPaint);
            setDateTextSize(mDateTextPaint);
            setDottedTextSize(mDottedSeconds);
            setDottedTextSize(mDottedSecondsLive);

            // The display size must be known before loadBackgroundImage can load a bitmap sized to
            // it.
            getDisplaySize(bounds);
            loadBackgroundImage();

            if(mBackgroundImage != null){
                // The background alpha comes through bgAlphas, e.g. BG_ALPHA 7 gives 75, about 30%
                // opaque.
                mBackgroundPaint.setAlpha(bgAlphas[BG_ALPHA]);
                canvas.drawBitmap(mBackgroundImage, 0, 0, mBackgroundPaint);
            }

            // Later calls draw over earlier ones: icons, then the dot rows, then the time, then
            // the date.
            addStatusIcons(canvas);
            addDottedSeconds(canvas);
            addTime(canvas);
            addDate(canvas);
        }

        public void clearDraw(Canvas canvas){
            // Colour 0 with CLEAR mode sets every pixel to fully transparent, whatever was there
            // before.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        public void setDateTextSize(Paint cDateTextPaint){
            if(cDateTextPaint != null){
                // The date grows by 8 px for font style 4 and by 12 px for style 5; other styles
                // use the dimension as it is.
                float additionalFontsize = (0 +
                        ((FONT_STYLE==4) ? 8 : 0) +
                        ((FONT_STYLE==5) ? 12 : 0));
                cDateTextPaint.setTextSize(
                        WearWatchFace.this.getResources().getDimension(R.dimen.date_text_size) +
                        additionalFontsize
                );
            }
        }

        public void setDottedTextSize(Paint cDottedTextPaint){
            if(cDottedTextPaint != null){
                cDottedTextPaint.setTextSize(
                        WearWatchFace.this.getResources().getDimension(R.dimen.dotted_seconds_text_size)
                );
            }
        }

        public void setTimeTextSize(Paint cTimeTextPaint){
            if(cTimeTextPaint != null){
                // Only font style 5 adds 6 px to the time.
                float additionalFontsize = (FONT_STYLE==5 ? 6 : 0);
                timeFormatWithSeconds = 0;

                cTimeTextPaint.setTextSize(
                        WearWatchFace.this.getResources().getDimension(R.dimen.digital_text_size) +
                        additionalFontsize
                );
            }
        }

        public void getDisplaySize(Rect bounds){
            // Records the size only while both values are still 0, so the first non-empty bounds
            // are kept and later bounds changes are ignored.
            if(displayWidth == 0 && displayHeight == 0){
                displayWidth = bounds.width();
                displayHeight = bounds.height();
            }
        }

        public void paintColor(Paint mText, int color){
            // The condition reduces to mAmbient && AMBIENT_MODE != 0: ambient with the reduced
            // style forces grey, and every other case uses the given colour. For example, ambient
            // with AMBIENT_MODE 0 keeps PRIMARY_COLOR.
            mText.setColor((mAmbient && (!mAmbient || AMBIENT_MODE!=0)) ?
                WearWatchFace.this.getResources().getColor(R.color.grey) : color
            );
        }

        public void addStatusIcons(Canvas canvas){
            // The cached code and bitmap are refreshed here before drawing, so a battery or
            // charging change reaches the icons on the next frame.
            if(SHOW_STATUS_ICONS == 1 && statusIconsType != statusIconsType()){
                statusIconsType = statusIconsType();
                mStatusIcons = showStatusIcons();
            }

            if((mStatusIcons != null) && (SHOW_STATUS_ICONS == 1)){
                // The same reduced-ambient test as paintColor. In that case the icons show at
                // alpha 120 with no tint; otherwise they draw fully opaque, with a MULTIPLY filter
                // that scales each channel of the icon by SECONDARY_COLOR.
                if(mAmbient && (!mAmbient || AMBIENT_MODE!=0)){
                    mStatusIconPaint.setAlpha(120);
                } else {
                    mStatusIconPaint.setAlpha(255);
                    mStatusIconPaint.setColorFilter(new PorterDuffColorFilter(
                            SECONDARY_COLOR, PorterDuff.Mode.MULTIPLY)
                    );
                }

                // Worked example on a 320×320 screen with a 44 px icon and no chin: x = 320 - 160
                // - 55 = 105 and y = 320 - 40 - 17.6 - 0 = 262.4. The 55 is half of the 110 width
                // passed to loadBitmap, so the icons sit centred.
                canvas.drawBitmap(mStatusIcons,
                        displayWidth - (displayWidth/2) - 55,
                        canvas.getHeight() - (canvas.getHeight()/2/2/2) -
                                (mStatusIcons.getHeight() / 2.5f) - mChinSize,
                        mStatusIconPaint
                );

                // The filter is cleared so the ambient branch, which sets none, does not reuse the
                // tint from an earlier frame.
                mStatusIconPaint.setColorFilter(null);
            }
        }

        public void addDate(Canvas canvas){
            String formattedDate = Various.getDate(false, DATE_FORMAT).toUpperCase();

            // The ascent is negative, so descent + ascent is negative, and subtracting 1.5 times
            // it moves the baseline below the middle. Example: ascent -20, descent 5, height 320
            // gives 160 + 22.5 = 182.5, cast to 182, plus 24 = 206.
            dateTextYOffset = (int)(
                    (canvas.getHeight() / 2) -
                    ((mDateTextPaint.descent() + mDateTextPaint.ascent()) * 1.5)
            ) + 24;

            // Centres the text by starting half its measured width to the left of the screen
            // middle.
            dateTextXOffset = (displayWidth / 2) -
                    (mDateTextPaint.measureText(formattedDate) / 2);

            // The paint is reused across frames, so the glow is removed first; otherwise turning
            // GLOW_TEXT off or entering greyed ambient would leave the old glow in place.
            Various.removeGlowEffect(mDateTextPaint);

            // Glow is applied only when the face shows full colour, meaning interactive or ambient
            // with AMBIENT_MODE 0, and only when GLOW_TEXT is 1.
            if((!mAmbient ||
                    (mAmbient && AMBIENT_MODE==0)
              ) && GLOW_TEXT == 1){
                Various.addGlowEffect(mDateTextPaint, PRIMARY_COLOR);
            }

            paintColor(mDateTextPaint, PRIMARY_COLOR);
            canvas.drawText(formattedDate, dateTextXOffset, dateTextYOffset, mDateTextPaint);
        }

        public void addTime(Canvas canvas){
            String time = Various.getTime(false, mTime, TIME_FORMAT);

            // The two ascent/descent terms cancel, so the baseline ends up at height / 2 - 14,
            // e.g. 146 on a 320 px screen.
            timeTextYOffset = (canvas.getHeight() / 2)
                    - ((mTimeTextPaint.descent() + mTimeTextPaint.ascent()) / 2)
                    + ((mTimeTextPaint.descent() + mTimeTextPaint.ascent()) / 2)
                    - 14;

            timeTextXOffset = (displayWidth / 2) -
                    (mTimeTextPaint.measureText(time) / 2);

            Various.removeGlowEffect(mTimeTextPaint);

            if((!mAmbient ||
                    (mAmbient && AMBIENT_MODE==0)
            ) && GLOW_TEXT == 1){
                Various.addGlowEffect(mTimeTextPaint, PRIMARY_COLOR);
            }

            paintColor(mTimeTextPaint, PRIMARY_COLOR);
            canvas.drawText(time, timeTextXOffset, timeTextYOffset, mTimeTextPaint);
        }

        public void addDottedSeconds(Canvas canvas){
            //until 30
            String dots = "..............................";
            // The live row is built only when interactive; in ambient it stays empty and only the
            // faint full row shows.
            String dotsLive = "";

            if(!mAmbient){
                // Keeps the count even, dropping by 2 every four seconds. Second 13 gives 30 - 6 =
                // 24; second 15 gives 23, which rounds up to 24; second 59 gives 1, which becomes
                // 2. So the row runs from 30 dots down to 2.
                int curSeconds = 30 - (mTime.second / 2);
                if(curSeconds % 2 != 0){
                    curSeconds += 1;
                }
                for(int i = 0; i < curSeconds; i++){
                    dotsLive += ".";
                }
            }

            // Set once from the metrics at the first draw and shared by both rows; later size
            // changes do not move it.
            if(dottedSecondsYOffset == 0){
                dottedSecondsYOffset = (canvas.getHeight() / 2)
                        - ((mDottedSeconds.descent() + mDottedSeconds.ascent()) / 2);
            }

            dottedSecondsXOffset = (displayWidth / 2) -
                    (mDottedSeconds.measureText(dots) / 2);
            // Both rows are centred, so the shorter live row shrinks evenly from both ends toward
            // the middle.
            dottedSecondsXOffsetLive = (displayWidth / 2) -
                    (mDottedSecondsLive.measureText(dotsLive) / 2);

            paintColor(mDottedSeconds, SECONDARY_COLOR);
            paintColor(mDottedSecondsLive, SECONDARY_COLOR);

            // The full row is drawn at alpha 50 as a faint track, and the live row then draws over
            // it at the colour's own alpha.
            mDottedSeconds.setAlpha(50);

            canvas.drawText(dots, dottedSecondsXOffset, dottedSecondsYOffset
                    , mDottedSeconds
            );

            canvas.drawText(dotsLive, dottedSecondsXOffsetLive, dottedSecondsYOffset
                    , mDottedSecondsLive
            );
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Only changed items on Various.PATH_WITH_FEATURE are applied; deletions and
                    // other paths are skipped.
                    if(dataEvent.getType() == DataEvent.TYPE_CHANGED){
                        DataItem dataItem = dataEvent.getDataItem();
                        if(!dataItem.getUri().getPath().equals(
                                Various.PATH_WITH_FEATURE)){
                            continue;
                        }

                        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                        DataMap config = dataMapItem.getDataMap();

                        DebugBase.addLog(getBaseContext(), "Config DataItem updated ("
                                + config + ")", 1, 1
                        );

                        updateUiForConfigDataMap(config);
                    }
                }
            } finally {
                // Closed in finally so the buffer is released even if applying the config throws.
                dataEvents.close();
            }
        }

        private void updateUiForConfigDataMap(final DataMap config){
            boolean uiUpdated = false;
            // Reads every value as an int. updateUiForKey returns false only for unknown keys, so
            // one invalidate follows if any known key is present.
            for(String configKey : config.keySet()){
                if(!config.containsKey(configKey)){
                    continue;
                }

                int value = config.getInt(configKey);

                DebugBase.addLog(getBaseContext(), "Found watch face config key ("
                        + configKey + " -> " + value + ")", 1, 1
                );

                if(updateUiForKey(configKey, value)) uiUpdated = true;
            }

            if(uiUpdated){
                invalidate();
                DebugBase.addLog(getBaseContext(),
                        "Changed config => Update view (invalidate)", 1, 1
                );
            }
        }

        private boolean updateUiForKey(String configKey, int state){
            boolean viewNeedUpdating = true;

            if(configKey.equals(KEY_SHOW_STATUS_ICONS)){
                DebugBase.addLog(getBaseContext(), KEY_SHOW_STATUS_ICONS + " (" + state + ")", 1, 1);
                SHOW_STATUS_ICONS = state;
                // When visible, registering at once starts battery updates for icons that were
                // just switched on.
                if(isVisible()) registerReceiver();
            } else if(configKey.equals(KEY_AMBIENT_MODE)){
                DebugBase.addLog(getBaseContext(), KEY_AMBIENT_MODE + " (" + state + ")", 1, 1);

                AMBIENT_MODE = state;

                // Dropping the bitmap makes loadBackgroundImage decide afresh on the next draw
                // whether to load it under the new ambient rule.
                if(mBackgroundImage != null){
                    mBackgroundImage.recycle();
                    mBackgroundImage = null;
                }
            } else if(configKey.equals(KEY_ENERGY_SAFE_MODE)){
                DebugBase.addLog(getBaseContext(), KEY_ENERGY_SAFE_MODE + " (" + state + ")", 1, 1);
                ENERGY_SAFE_MODE = state;
            } else if(configKey.equals(KEY_PRIMARY_COLOR)){
                PRIMARY_COLOR = state;
                DebugBase.addLog(getBaseContext(), KEY_PRIMARY_COLOR + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_SECONDARY_COLOR)){
                SECONDARY_COLOR = state;
                DebugBase.addLog(getBaseContext(), KEY_SECONDARY_COLOR + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_TIME_FORMAT)){
                TIME_FORMAT = state;
                DebugBase.addLog(getBaseContext(), KEY_TIME_FORMAT + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_DATE_FORMAT)){
                DATE_FORMAT = state;
                DebugBase.addLog(getBaseContext(), KEY_DATE_FORMAT + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_FONT_STYLE)){
                FONT_STYLE = state;
                // Only the typeface changes here; setTimeTextSize and setDateTextSize adjust the
                // size on the next draw.
                mTimeTextPaint.setTypeface(getTypeFace(FONT_STYLE));
                mDateTextPaint.setTypeface(getTypeFace(FONT_STYLE));
                DebugBase.addLog(getBaseContext(), KEY_FONT_STYLE + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_GLOW_TEXT)){
                GLOW_TEXT = state;
                DebugBase.addLog(getBaseContext(), KEY_GLOW_TEXT + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_BG_IMAGE)){
                BG_IMAGE = state;

                // The old image is freed so the next draw loads bgImages[BG_IMAGE].
                if(mBackgroundImage != null){
                    mBackgroundImage.recycle();
                    mBackgroundImage = null;
                }
                DebugBase.addLog(getBaseContext(), KEY_BG_IMAGE + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_BG_ALPHA)){
                BG_ALPHA = state;
                DebugBase.addLog(getBaseContext(), KEY_BG_ALPHA + " (" + state + ")", 1, 1);
            } else if(configKey.equals(KEY_CARD_MODE)){
                CARD_MODE = state;
                // The new peek style takes effect straight away.
                setCustomWatchFaceStyle();
                DebugBase.addLog(getBaseContext(), KEY_CARD_MODE + " (" + state + ")", 1, 1);
            } else {
                DebugBase.addLog(getBaseContext(),
                        "Ignoring unknown config key (" + configKey + ")", 1, 1
                );
                // Unknown keys alone do not cause a redraw.
                viewNeedUpdating = false;
            }
            return viewNeedUpdating;
        }

        private void updateConfigDataItemAndUiOnStartup(){
            // The fetched config gets defaults for missing keys and is written back, so the stored
            // item holds every key, and the whole set is then applied to the face.
            Various.fetchConfigDataMap(mGoogleApiClient,
                    new Various.FetchConfigDataMapCallback(){
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig){
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            Various.putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config){
            addIntKeyIfMissing(config, KEY_SHOW_STATUS_ICONS, SHOW_STATUS_ICONS);
            addIntKeyIfMissing(config, KEY_AMBIENT_MODE, AMBIENT_MODE);
            addIntKeyIfMissing(config, KEY_ENERGY_SAFE_MODE, ENERGY_SAFE_MODE);
            // The colour defaults come from resources, not from the static fields, whose starting
            // 0 is transparent black.
            addIntKeyIfMissing(config, KEY_PRIMARY_COLOR,
                    getResources().getColor(R.color.md_grey_50));
            addIntKeyIfMissing(config, KEY_SECONDARY_COLOR,
                    getResources().getColor(R.color.md_cyan_A200));
            addIntKeyIfMissing(config, KEY_TIME_FORMAT, TIME_FORMAT);
            addIntKeyIfMissing(config, KEY_DATE_FORMAT, DATE_FORMAT);
            addIntKeyIfMissing(config, KEY_FONT_STYLE, FONT_STYLE);
            addIntKeyIfMissing(config, KEY_GLOW_TEXT, GLOW_TEXT);
            addIntKeyIfMissing(config, KEY_BG_ALPHA, BG_ALPHA);
            addIntKeyIfMissing(config, KEY_BG_IMAGE, BG_IMAGE);
            addIntKeyIfMissing(config, KEY_CARD_MODE, CARD_MODE);
        }

        private void addIntKeyIfMissing(DataMap config, String key, int value){
            // Values that already exist are never overwritten.
            if(!config.containsKey(key)){
                config.putInt(key, value);
            }
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            DebugBase.addLog(getBaseContext(), "onConnected (" + connectionHint + ")", 1, 1);
            // The listener is added on every connect, which pairs with removeListener when the
            // face is hidden.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            DebugBase.addLog(getBaseContext(), "onConnectionSuspended (" + cause + ")", 1, 1);
        }

        @Override  // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            DebugBase.addLog(getBaseContext(), "onConnectionFailed (" + result + ")", 1, 1);
        }

        private void updateTimer() {
            if(shouldTimerBeRunning()){
                // Clears any pending message before sending a new one, so only one redraw chain
                // runs at a time.
                mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            // Ticks only while visible and interactive; ambient relies on onTimeTick.
            return isVisible() && !isInAmbientMode();
        }

        private void registerReceiver(){
            // The battery receiver is needed only for the status icons.
            if((SHOW_STATUS_ICONS == 1) && (!receiverStatusBattery)){
                receiverStatusBattery = true;

                WearWatchFace.this.registerReceiver(batteryInfoReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                );
            }

            if(!receiverStatusTime){
                // Resets to the default zone before listening, since zone broadcasts sent while
                // unregistered were missed.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
                receiverStatusTime = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                WearWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
            }
        }

        private void unregisterReceiver(){
            if(receiverStatusBattery){
                WearWatchFace.this.unregisterReceiver(batteryInfoReceiver);
                receiverStatusBattery = false;
            }

            if(receiverStatusTime){
                // Also stops the redraw loop while hidden.
                mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
                WearWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
                receiverStatusTime = false;
            }
        }

        /**
         * Anti-aliasing starts on; onAmbientModeChanged may switch it off on low-bit screens.
         */
        private Paint createTextPaint(int textColor, int fontStyle){
            Paint paint = new Paint();
            paint.setColor(textColor);
            paint.setTypeface(getTypeFace(fontStyle));
            paint.setAntiAlias(true);
            return paint;
        }

        private Typeface getTypeFace(int fontStyle){
            Typeface typeface;
            // The default label falls through to case 0, so any unknown style gets Roboto Bold
            // Condensed. Each call loads the font asset again.
            switch(fontStyle){
                default:
                case 0:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Roboto-BoldCondensed.ttf"
                    );
                    break;
                case 1:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Roboto-Light.ttf"
                    );
                    break;
                case 2:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Roboto-Thin.ttf"
                    );
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Lane-Narrow.ttf"
                    );
                    break;
                case 4:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Nerdplusdork-Nork.ttf"
                    );
                    break;
                case 5:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Mathlete-Bulky-webfont.ttf"
                    );
                    break;
                case 6:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/FFF_Tusj.ttf"
                    );
                    break;
                case 7:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Quicksand-Regular.ttf"
                    );
                    break;
                case 8:
                    typeface = Typeface.createFromAsset(
                            getBaseContext().getAssets(),
                            "fonts/Arsenal-Regular.ttf"
                    );
                    break;
            }

            return typeface;
        }

        private String statusIconsType(){
            // Example: level 10, charging, and energy saving with AMBIENT_MODE 1 give "111". A
            // level of -1 (no broadcast yet) never counts as low.
            int batteryLow =
                    (batteryLevel!=-1 && batteryLevel < 15) ? 1 : 0;
            int charger = chargingState;
            int energySafeActive =
                    (ENERGY_SAFE_MODE==1 && AMBIENT_MODE==1) ? 1 : 0;

            return ""+batteryLow+charger+energySafeActive;
        }

        private Bitmap showStatusIcons(){
            Bitmap statusBitmap;
            // Each of the eight possible codes except "000" has its own drawable; "000" and
            // anything else fall to the default case.
            switch(statusIconsType()){
                case "100":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_7,
                            110, 44
                    );
                    break;
                case "110":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_3,
                            110, 44
                    );
                    break;
                case "111":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_2,
                            110, 44
                    );
                    break;
                case "011":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_1,
                            110, 44
                    );
                    break;
                case "001":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_5,
                            110, 44
                    );
                    break;
                case "101":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_4,
                            110, 44
                    );
                    break;
                case "010":
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_0,
                            110, 44
                    );
                    break;
                default:
                    statusBitmap = Various.loadBitmap(
                            WearWatchFace.this.getResources(),
                            R.drawable.status_icons_6,
                            110, 44
                    );
                    break;
            }

            return statusBitmap;
        }

        private void loadBackgroundImage(){
            // Loads only once the display size is known and the background is wanted (interactive,
            // or ambient with AMBIENT_MODE 0), passing the display size to loadBitmap.
            if(mBackgroundImage == null && (displayHeight != 0 && displayWidth != 0) &&
                    (!mAmbient || AMBIENT_MODE==0)){
                mBackgroundImage = Various.loadBitmap(
                        WearWatchFace.this.getResources(),
                        bgImages[BG_IMAGE],
                        displayWidth, displayHeight
                );
            }

            // Ambient with AMBIENT_MODE 1 frees the bitmap; the first draw after leaving ambient
            // loads it again.
            if(mAmbient && AMBIENT_MODE==1){
                if(mBackgroundImage == null) return;

                mBackgroundImage.recycle();
                mBackgroundImage = null;
            }
        }

        public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent){
                // The raw level extra, read as 0 when missing.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                int oldChargingState = chargingState;
                // Counts as charging if the status says so or a USB or AC plug is reported. A full
                // battery still on AC therefore gives 1.
                chargingState = (isCharging || usbCharge || acCharge) ? 1 : 0;

                // Only a change in charging state forces a redraw; a new battery level shows on
                // the next regular draw.
                if(oldChargingState != chargingState) invalidate();
            }
        };

        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent){
                DebugBase.addLog(getBaseContext(), "mTimeZoneReceiver", 1, 1);
                // Switches mTime to the zone named in the broadcast, then back to the current
                // instant.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        private void setCustomWatchFaceStyle(){
            // CARD_MODE maps to 0 for variable and opaque, 1 for short and opaque, 2 for variable
            // and translucent, and 3 for short and translucent; other values get short and opaque.
            // The system time is hidden because the face draws its own.
            setWatchFaceStyle(new WatchFaceStyle.Builder(WearWatchFace.this)
                            .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                            .setCardPeekMode(
                                    (CARD_MODE == 0 || CARD_MODE == 2) ?
                                            WatchFaceStyle.PEEK_MODE_VARIABLE :
                                            WatchFaceStyle.PEEK_MODE_SHORT
                            )
                            .setShowSystemUiTime(false)
                            .setPeekOpacityMode(
                                    (CARD_MODE == 2 || CARD_MODE == 3) ?
                                            WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT :
                                            WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE
                            )
                            .build()
            );
        }
    }
}
