package com.syritix.fournightswatchface;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.text.format.Time;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Various {
    /**
     * Path of the config data item on the watch, and of the message that the phone sends it.
     */
    public static final String PATH_WITH_FEATURE = "/watch_face_config/WatchFaceBase";

    public interface FetchConfigDataMapCallback {
        /**
         * @param config the stored config, or an empty DataMap when none is stored
         */
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Opens a mail to the feedback address, with the app's name as its subject.
     *
     * @param context
     */
    public static void feedbackMail(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                context.getResources().getString(R.string.feedback_mail), null));
        mail.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        context.startActivity(mail);
    }

    /**
     * @param withSeconds appends the seconds (":ss")
     * @param time
     * @param format index of MobileSettingsActivity.timeFormats: 0 "21:00", 1 "09:00",
     *               2 "21:00 (NLZ)", 3 "9:00 (NLZ)" (NLZ: no leading zero)
     * @return String
     */
    public static String getTime(boolean withSeconds, Time time, int format) {
        int hour = time.hour;
        if (format == 1 || format == 3) {
            hour = (hour % 12 == 0) ? 12 : hour % 12;
        }

        String pattern = (format == 2 || format == 3) ? "%d:%02d" : "%02d:%02d";
        String formattedTime = String.format(Locale.US, pattern, hour, time.minute);
        if (withSeconds) {
            formattedTime += String.format(Locale.US, ":%02d", time.second);
        }
        return formattedTime;
    }

    /**
     * Today's date in the shape of MobileSettingsActivity.dateFormats at that index, e.g. format 1:
     * "Sa., 18. Jul. 2015" (the caller upper-cases it).
     *
     * @param withSeconds as for getTime; no date format shows the time, so the date is the same
     * @param format
     * @return String
     */
    public static String getDate(boolean withSeconds, int format) {
        Time now = new Time();
        now.setToNow();
        Date today = new Date(now.toMillis(false));

        String weekday = formatDate(today, "EEEE");
        String weekdayShort = weekday.substring(0, 2);
        String dayMonth = formatDate(today, "dd. MMM.");
        String year = formatDate(today, "yyyy");

        switch (format) {
            case 1:
                return weekdayShort + "., " + dayMonth + " " + year;
            case 2:
                return dayMonth + " " + year;
            case 3:
                return formatDate(today, "dd.MM.yyyy");
            case 4:
                return formatDate(today, "yyyy-MM-dd");
            case 5:
                return formatDate(today, "MM-dd-yyyy");
            case 6:
                return weekdayShort + " " + dayMonth;
            case 7:
                return weekday + " " + dayMonth;
            default:
                return weekday + ", " + dayMonth + " " + year;
        }
    }

    private static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * A glow of that color around the text that the paint draws.
     */
    public static void addGlowEffect(Paint paint, int color) {
        paint.setShadowLayer(12, 0, 0, color);
    }

    public static void removeGlowEffect(Paint paint) {
        paint.clearShadowLayer();
    }

    /**
     * @return the drawable decoded and scaled to width x height
     */
    public static Bitmap loadBitmap(Resources resources, int resId, int width, int height) {
        Bitmap decoded = BitmapFactory.decodeResource(resources, resId);
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * Reads this watch's config data item and hands its DataMap to the callback.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client,
                                          final FetchConfigDataMapCallback callback) {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(
                new ResultCallback<NodeApi.GetLocalNodeResult>() {
                    @Override
                    public void onResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
                        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE)
                                .authority(getLocalNodeResult.getNode().getId()).build();
                        Wearable.DataApi.getDataItem(client, uri).setResultCallback(
                                new ResultCallback<DataApi.DataItemResult>() {
                                    @Override
                                    public void onResult(DataApi.DataItemResult dataItemResult) {
                                        if (dataItemResult.getStatus().isSuccess()
                                                && dataItemResult.getDataItem() != null) {
                                            callback.onConfigDataMapFetched(DataMapItem
                                                    .fromDataItem(dataItemResult.getDataItem()).getDataMap());
                                        } else {
                                            callback.onConfigDataMapFetched(new DataMap());
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Writes the map as this watch's config data item.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataRequest putDataRequest = PutDataRequest.create(PATH_WITH_FEATURE)
                .setData(newConfig.toByteArray());
        Wearable.DataApi.putDataItem(client, putDataRequest);
    }
}
