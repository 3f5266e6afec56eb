/*
 * Drives the phone-side settings screen against the in-process watch from WatchHost. Each test
 * stores a known config data item and starts the watch face, opens MobileSettingsActivity with a
 * peer id and clicks rows. It then checks both the screen and what the watch stored. Clicks reach
 * the watch through queued main-looper work, so WatchHost.idle runs before storedConfig or the
 * drawn frame is read. The last asserts of several tests read the watch face's latest frame, which
 * shows that a change travelled all the way to drawing.
 */
package com.syritix.fournightswatchface;

import static com.syritix.fournightswatchface.MobileSettingsActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.woalk.apps.lib.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MobileSettingsActivityTest {
    /**
     * Both differ from the default colours in WatchHost.config, so a preview tinted with either
     * can only come from the stored config. They must also be swatches in the colour picker,
     * because the colour test looks up a swatch view tagged with each.
     */
    private static final int RED = 0xFFF44336;
    private static final int BLUE = 0xFF2196F3;

    private WatchHost watch;

    @Before
    public void startWatch() {
        // The date preview is today's date, so this pinned clock makes date format 4 read
        // "2015-07-18".
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(1437253500000L); // Saturday, 18 July 2015, 21:05 UTC
        // Every stored value differs from its WatchHost.config default except ambient (1) and glow
        // (0), and the first test checks those two switches as well.
        WatchHost.storeConfig(WatchHost.config(KEY_SHOW_STATUS_ICONS, 0, KEY_ENERGY_SAFE_MODE, 1,
                KEY_PRIMARY_COLOR, RED, KEY_SECONDARY_COLOR, BLUE, KEY_TIME_FORMAT, 3, KEY_DATE_FORMAT, 4,
                KEY_FONT_STYLE, 5, KEY_BG_IMAGE, 9, KEY_BG_ALPHA, 2, KEY_CARD_MODE, 2));
        watch = new WatchHost();
    }

    /**
     * The activity picks whose config to fetch from this extra. setup takes it through create,
     * start and resume, and idle then runs the queued fetch so the previews are filled on return.
     */
    private static MobileSettingsActivity open(String peerId) {
        Intent intent = new Intent().putExtra("android.support.wearable.watchface.extra.PEER_ID", peerId);
        MobileSettingsActivity activity = Robolectric.buildActivity(MobileSettingsActivity.class, intent).setup().get();
        WatchHost.idle();
        return activity;
    }

    private static String label(MobileSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ColorFilter tint(MobileSettingsActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getColorFilter();
    }

    private static boolean checked(MobileSettingsActivity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    @Test
    public void opensWithThePeerIdAndShowsTheWatchConfig() throws InterruptedException {
        MobileSettingsActivity activity = open(WatchHost.nodeId());

        assertFalse(checked(activity, R.id.statusIconsSwitch));
        assertTrue(checked(activity, R.id.ambientSwitch));
        assertTrue(checked(activity, R.id.energySafeSwitch));
        assertFalse(checked(activity, R.id.glowTextSwitch));
        assertEquals(new PorterDuffColorFilter(RED, PorterDuff.Mode.MULTIPLY), tint(activity, R.id.fontColorPreview));
        assertEquals(new PorterDuffColorFilter(BLUE, PorterDuff.Mode.MULTIPLY), tint(activity, R.id.backgroundColorPreview));
        // Previews show entry names for the stored index, not a rendered time: time index 3 is
        // "9:00 (NLZ)", and background alpha index n reads as n×10 percent here (2 gives "20%", 7
        // gives "70%", 10 gives "100%").
        assertEquals("9:00 (NLZ)", label(activity, R.id.timeFormatPreview));
        assertEquals("2015-07-18", label(activity, R.id.dateFormatPreview));
        assertEquals("Mathlete Bulky", label(activity, R.id.fontStylePreview));
        assertEquals("Snow footsteps", label(activity, R.id.bgImagePreview));
        assertEquals("20%", label(activity, R.id.bgAlphaPreview));
        assertEquals("Full + Fade", label(activity, R.id.cardModePreview));

        Thread.sleep(700); // LoadingBase hides the loading view from a Timer thread
        // The real sleep covers the timer's delay in wall time. Idling two seconds of looper time
        // then runs what that timer posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());
    }

    @Test
    public void withoutPeerIdShowsTheToastAndFetchesNothing() {
        MobileSettingsActivity activity = open(null);

        assertEquals("Connection to Smart Watch failed, no device found", ShadowToast.getTextOfLatestToast());
        // With no peer id nothing is fetched, so the previews keep empty text and a list row opens
        // no dialog.
        assertEquals("", label(activity, R.id.timeFormatPreview));
        activity.findViewById(R.id.timeFormatItem).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutStoredConfigShowsDefaultsAndSendsNothing() {
        // "another-watch" is not the node WatchHost stored under, so no data item is found and the
        // screen shows defaults: time format 0 "21:00", alpha 7 "70%", font 1 "Roboto Light".
        MobileSettingsActivity activity = open("another-watch");

        assertEquals("21:00", label(activity, R.id.timeFormatPreview));
        assertEquals("70%", label(activity, R.id.bgAlphaPreview));
        assertEquals("Roboto Light", label(activity, R.id.fontStylePreview));
        assertTrue(checked(activity, R.id.statusIconsSwitch));
        activity.findViewById(R.id.statusIconsItem).performClick();
        WatchHost.idle();
        assertFalse(checked(activity, R.id.statusIconsSwitch));
        assertEquals(0, WatchHost.storedConfig().getInt(KEY_SHOW_STATUS_ICONS));
        // Status icons going to 0 matches what startWatch already stored, so that check alone
        // proves nothing. Glow would go to 1, so still reading 0 shows that no config was sent for
        // the unknown peer.
        activity.findViewById(R.id.glowTextItem).performClick();
        WatchHost.idle();
        assertEquals(0, WatchHost.storedConfig().getInt(KEY_GLOW_TEXT));
    }

    @Test
    public void toggleRowsFlipTheirSwitchAndReachTheWatchFace() {
        MobileSettingsActivity activity = open(WatchHost.nodeId());
        // Item and switch ids pair up by index with the keys below. Each click must flip the
        // switch and store its new state as 1 or 0.
        int[][] rows = {{R.id.statusIconsItem, R.id.statusIconsSwitch}, {R.id.ambientItem, R.id.ambientSwitch},
                {R.id.energySafeItem, R.id.energySafeSwitch}, {R.id.glowTextItem, R.id.glowTextSwitch}};
        String[] keys = {KEY_SHOW_STATUS_ICONS, KEY_AMBIENT_MODE, KEY_ENERGY_SAFE_MODE, KEY_GLOW_TEXT};

        for (int i = 0; i < rows.length; i++) {
            boolean before = checked(activity, rows[i][1]);
            activity.findViewById(rows[i][0]).performClick();
            WatchHost.idle();
            assertEquals(!before, checked(activity, rows[i][1]));
            assertEquals(before ? 0 : 1, WatchHost.storedConfig().getInt(keys[i]));
        }
        // Glow started at 0 and is now on, so the time text (draw event 2) has a shadow. Status
        // icons went from 0 to 1, so their bitmap is drawn.
        assertTrue(shadowOf(watch.text(2).paint).getShadowRadius() > 0);
        assertTrue(watch.bitmaps().contains("status_icons"));
    }

    private static AlertDialog dialog(MobileSettingsActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listRowsSaveTheChosenValueAndCancelChangesNothing() {
        MobileSettingsActivity activity = open(WatchHost.nodeId());
        // Each row holds the item id, preview id, key, the index stored by startWatch, the index
        // to pick, and the preview expected after picking. Date format 6 previews an upper-cased
        // rendered date, while the other rows preview entry names.
        Object[][] rows = {
                {R.id.timeFormatItem, R.id.timeFormatPreview, KEY_TIME_FORMAT, 3, 1, "09:00"},
                {R.id.dateFormatItem, R.id.dateFormatPreview, KEY_DATE_FORMAT, 4, 6, "SA 18. JUL."},
                {R.id.fontStyleItem, R.id.fontStylePreview, KEY_FONT_STYLE, 5, 8, "Arsenal"},
                {R.id.bgImageItem, R.id.bgImagePreview, KEY_BG_IMAGE, 9, 0, "Mountains"},
                {R.id.bgAlphaItem, R.id.bgAlphaPreview, KEY_BG_ALPHA, 2, 10, "100%"},
                {R.id.cardModeItem, R.id.cardModePreview, KEY_CARD_MODE, 2, 1, "Short"}};

        for (Object[] row : rows) {
            int rowId = (Integer) row[0], previewId = (Integer) row[1], current = (Integer) row[3], chosen = (Integer) row[4];
            String key = (String) row[2], before = label(activity, previewId);

            AlertDialog dialog = dialog(activity, rowId);
            assertEquals(current, dialog.getListView().getCheckedItemPosition());
            dialog.getListView().performItemClick(null, chosen, chosen);
            // Picking an item and then cancelling must leave both the preview and the stored value
            // as they were; only the positive button commits the pick.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            WatchHost.idle();
            assertEquals(before, label(activity, previewId));
            assertEquals(current, WatchHost.storedConfig().getInt(key));

            dialog = dialog(activity, rowId);
            dialog.getListView().performItemClick(null, chosen, chosen);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            WatchHost.idle();
            assertEquals(row[5], label(activity, previewId));
            assertEquals(chosen, WatchHost.storedConfig().getInt(key));
        }
        // At 21:05 the watch draws time format 1 as "09:05" and date format 6 as the same text as
        // its preview.
        assertEquals("09:05", watch.text(2).text);
        assertEquals("SA 18. JUL.", watch.text(3).text);
    }

    @Test
    public void colourRowsOpenThePickerAndSendThePickedSwatch() {
        MobileSettingsActivity activity = open(WatchHost.nodeId());
        Object[][] rows = {{R.id.fontColorItem, R.id.fontColorPreview, KEY_PRIMARY_COLOR, RED},
                {R.id.backgroundColorItem, R.id.backgroundColorPreview, KEY_SECONDARY_COLOR, BLUE}};
        // No stored colour equals this swatch, so clicking it is always a real change.
        int picked = 0xFF4CAF50;

        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            WatchHost.idle();
            // The picker is shown as a fragment tagged with the app_package string, which is how
            // it is found here.
            ColorPickerDialog picker = (ColorPickerDialog) activity.getFragmentManager()
                    .findFragmentByTag(activity.getString(R.string.app_package));
            View swatches = picker.getDialog().getWindow().getDecorView();
            assertTrue(swatches.findViewWithTag(row[3]).isSelected());

            swatches.findViewWithTag(picked).performClick();
            WatchHost.idle();
            assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.MULTIPLY), tint(activity, (Integer) row[1]));
            assertEquals(picked, WatchHost.storedConfig().getInt((String) row[2]));
        }
        // The font colour was picked first, and the time text is painted with it.
        assertEquals(picked, watch.text(2).paint.getColor());
    }

    @Test
    public void toolbarMenuSharesOpensOverviewMailsFeedbackAndOpensAbout() {
        MobileSettingsActivity activity = open(WatchHost.nodeId());

        shadowOf(activity).clickMenuItem(R.id.toolbar_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The inner share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertEquals(Uri.parse(activity.getString(R.string.syritix_overview)), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.feedback_mail), mail.getData().getSchemeSpecificPart());

        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(AboutDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
