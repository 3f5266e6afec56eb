/*
 * Runs the phone-side settings screen for a watch face: it reads the watch's stored config map
 * over the Wearable Data API, shows each value in a switch, color swatch or text label, and pushes
 * every change back to the watch as one message holding the whole map. onCreate builds the API
 * client and finds the views, onStart connects, and onConnected asks for the data item and
 * attaches all click listeners. onResult fills the screen through setupSettings, which calls
 * setConfig once per key. Each edit then calls sendConfig, which writes into the shared
 * loadedConfig, and then setConfig, which reads the value back from that same map to refresh the
 * view.
 */
package com.syritix.fournightswatchface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.syritix.fournightswatchface.base.DebugBase;
import com.syritix.fournightswatchface.base.LoadingBase;
import com.syritix.fournightswatchface.base.ToolbarBase;
import com.syritix.fournightswatchface.base.UtilsBase;
import com.woalk.apps.lib.colorpicker.ColorPickerDialog;
import com.woalk.apps.lib.colorpicker.ColorPickerSwatch;

/**
 * The activity is its own connection callback, failure listener and data-item result callback, so
 * the whole connect, fetch and fill sequence arrives through methods of this one object.
 */
public class MobileSettingsActivity extends ActionBarActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<DataApi.DataItemResult> {

    /**
     * These strings are the keys of the config map, used both when reading the map from the watch
     * and when writing changes into it; every value under them is stored and read as an int.
     */
    public static final String KEY_AMBIENT_MODE = "KEY_AMBIENT_MODE";
    public static final String KEY_ENERGY_SAFE_MODE = "KEY_ENERGY_SAFE_MODE";
    public static final String KEY_SHOW_STATUS_ICONS = "KEY_SHOW_STATUS_ICONS";
    public static final String KEY_PRIMARY_COLOR = "KEY_PRIMARY_COLOR";
    public static final String KEY_SECONDARY_COLOR = "KEY_SECONDARY_COLOR";
    public static final String KEY_FONT_STYLE = "KEY_FONT_STYLE";
    public static final String KEY_TIME_FORMAT = "KEY_TIME_FORMAT";
    public static final String KEY_DATE_FORMAT = "KEY_DATE_FORMAT";
    public static final String KEY_GLOW_TEXT = "KEY_GLOW_TEXT";
    public static final String KEY_BG_IMAGE = "KEY_BG_IMAGE";
    public static final String KEY_BG_ALPHA = "KEY_BG_ALPHA";
    public static final String KEY_CARD_MODE = "KEY_CARD_MODE";

    /**
     * Written by onConnected, onConnectionSuspended and onConnectionFailed to record the last
     * connection outcome; nothing reads it.
     */
    Boolean connected = false;
    /**
     * Google API client.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Id of connected wearable.
     */
    private String mPeerId;
    /**
     * Hold the current font and background colors as set by setConfig with style 1; the color
     * picker handlers read them when clicked, to preselect the swatch.
     */
    int colorPrimary;
    int colorSecondary;

    /**
     * Map fetched from the watch in onResult; sendConfig writes edits into it and the dialog Save
     * handlers read them back from it through setConfig. It stays null until a fetch succeeds.
     */
    DataMap loadedConfig;

    // Variable init
    int fontStyle = 1;
    /**
     * Each of these fields is an index into the array of the same setting below (timeFormats,
     * dateFormats, bgImages, bgAlphas, cardModes), and fontStyle indexes textStyles. They serve as
     * the default when a key is missing, as the row preselected when a dialog opens, and as the
     * value that Save sends.
     */
    int timeFormat = 0;
    int dateFormat = 0;
    int bgImage = 0;
    /**
     * Starts at 7, which picks bgAlphas[7], the "70%" entry, when the config has no KEY_BG_ALPHA.
     */
    int bgAlpha = 7;
    int cardMode = 0;

    // Layouts
    Switch statusIconsSwitch;
    Switch ambientSwitch;
    Switch energySafeSwitch;
    Switch glowTextSwitch;

    /**
     * These are the clickable rows around each control; the toggles are driven by clicks on these
     * rows, and the switches only show the resulting state.
     */
    LinearLayout statusIconsItem;
    LinearLayout ambientItem;
    LinearLayout energySafeItem;
    LinearLayout timeFormatItem;
    LinearLayout dateFormatItem;
    LinearLayout fontStyleItem;
    LinearLayout bgImageItem;
    LinearLayout glowTextItem;
    LinearLayout bgAlphaItem;
    LinearLayout fontColorItem;
    LinearLayout backgroundColorItem;
    LinearLayout cardModeItem;


    /**
     * mainView is the scroll container handed to LoadingBase once a peer is connected;
     * previewWatch is found but not used.
     */
    ImageView previewWatch;
    ScrollView mainView;

    /**
     * Holds only the most recently opened selection dialog; each dialog method overwrites it.
     */
    AlertDialog dialogBuilder;

    /**
     * Labels for font style indexes 0 to 8; the stored KEY_FONT_STYLE value is an index into this
     * array, so its order must match what the watch expects.
     */
    final CharSequence[] textStyles = {"Roboto Bold", "Roboto Light",
            "Roboto Thin", "Lane Narrow", "Nerd+Dork=Nork", "Mathlete Bulky",
            "FFF Tusj", "Quicksand", "Arsenal"};

    /**
     * Labels for background image indexes 0 to 11; KEY_BG_IMAGE values index into this array by
     * position.
     */
    final CharSequence[] bgImages = {"Mountains", "Skyscraper", "Feather",
            "Sea", "Earth", "Pixel moon", "Midnight",
            "Rainy night", "Hearts", "Snow footsteps",
            "Destroyed one", "Destroyed two"};

    /**
     * Eleven labels for KEY_BG_ALPHA indexes 0 to 10, each index shown as ten times its value in
     * percent, so index 3 is labelled "30%".
     */
    final CharSequence[] bgAlphas = {"0%", "10%", "20%",
            "30%", "40%", "50%", "60%",
            "70%", "80%", "90%", "100%",
    };

    /**
     * Labels for KEY_TIME_FORMAT indexes 0 to 3, shown as sample times.
     */
    final CharSequence[] timeFormats = {"21:00", "09:00",
            "21:00 (NLZ)", "9:00 (NLZ)"};

    /**
     * Labels for KEY_DATE_FORMAT indexes 0 to 7, each written out as a sample date.
     */
    final CharSequence[] dateFormats = {"SATURDAY, 18. JUL. 2015",
            "SA., 18. JUL. 2015", "18. JUL. 2015", "18.07.2015",
            "2015-07-18", "07-18-2015", "SA 18. JUL.",
            "SATURDAY 18. JUL."};

    /**
     * Not final, because onCreate replaces all four entries with localized strings before any
     * dialog or label can use them; the order of the entries must stay the same.
     */
    CharSequence[] cardModes = {"Full",
            "Short", "Full + Fade",
            "Short + Fade"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupLayout calls findViewById, or every view field would
        // be null.
        setContentView(R.layout.activity_mobile_settings);

        // localized card mode names
        cardModes[0] = getResources().getString(R.string.settings_colors_cardmode_full);
        cardModes[1] = getResources().getString(R.string.settings_colors_cardmode_short);
        cardModes[2] = getResources().getString(R.string.settings_colors_cardmode_fullfade);
        cardModes[3] = getResources().getString(R.string.settings_colors_cardmode_shortfade);

        // Must run before onStart, which calls connect on the client this creates; it also reads
        // the peer id that onConnected checks.
        prepareSmartwatchSetup();
        // Finds the views only; their listeners are attached later in onConnected, so rows ignore
        // taps until a peer is connected.
        setupLayout();

        ToolbarBase.createToolbar(this);

        // Runs after createToolbar so that there is a toolbar whose shadow can be hidden.
        ToolbarBase.hideToolbarShadow(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects on every start; the outcome arrives later through onConnected or
        // onConnectionFailed, which in turn start the config fetch.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting only a connected client avoids a call on a client whose connect failed or
        // is still pending.
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mobile_settings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case falls through to the super call below, so this method always returns what the
        // superclass returns for the item.
        switch (item.getItemId()) {
            case R.id.toolbar_share:
                UtilsBase.shareText(getResources().getString(R.string.share_text), this);
                break;

            case R.id.action_more:
                // Opens the web address held in a string resource with whatever app handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.syritix_overview))));
                break;

            case R.id.action_feedback:
                Various.feedbackMail(this);
                break;

            case R.id.action_about:
                startActivity(new Intent(getBaseContext(), AboutDialog.class));
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override // GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {

        // mPeerId is null when the activity was started without the peer id extra; then nothing is
        // fetched, no listeners are attached and the user sees a toast.
        if (mPeerId != null) {
            // Builds a wear URI whose authority is the watch's node id and whose path is the
            // config path, so the fetch asks for the item that node stored under that path.
            Uri peerUri = new Uri.Builder().scheme("wear").path(Various.PATH_WITH_FEATURE).authority(mPeerId).build();
            // The fetch runs asynchronously, and its result comes back to this activity's
            // onResult, which fills the views; the listeners below may therefore be active before
            // the values arrive.
            Wearable.DataApi.getDataItem(mGoogleApiClient, peerUri).setResultCallback(this);
            DebugBase.addLog(this.getBaseContext(), "Connected to Smart Watch", 1, 1);

            connected = true;

            // Attaching listeners here, not in onCreate, ties all editing to a successful
            // connection with a known peer; calling this again after a reconnect simply replaces
            // the earlier listeners.
            switchChangeListener();
            setupColorPicker();

            // The scroll view is shown once loading ends; the two LoadingBase calls receive the
            // same number so that hiding and showing are matched.
            View[] loadingViews = {mainView};
            LoadingBase.hideLoading(MobileSettingsActivity.this, 500);
            LoadingBase.showAfterLoading(MobileSettingsActivity.this, 500, loadingViews);
        } else {
            // Without a peer id the screen stays in its loading state and the only feedback is the
            // log line and the toast.
            DebugBase.addLog(this.getBaseContext(), "Connection to Smart Watch failed, no device found", 1, 1);
            Toast.makeText(this.getApplicationContext(), "Connection to Smart Watch failed, no device found", Toast.LENGTH_LONG).show();
            connected = false;
        }
    }

    @Override  // ResultCallback<DataApi.DataItemResult>
    public void onResult(DataApi.DataItemResult dataItemResult) {
        // Both a success status and a non-null item are required; a successful lookup that found
        // nothing takes the default branch.
        if (dataItemResult.getStatus().isSuccess() && dataItemResult.getDataItem() != null) {
            DataItem dataItem = dataItemResult.getDataItem();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            DataMap config = dataMapItem.getDataMap();
            // Keeping this map is what makes later edits possible, because sendConfig only writes
            // into and sends an existing map.
            loadedConfig = config;
            setupSettings(config);
        } else {
            // Passing null makes every setConfig call fall back to its default, and loadedConfig
            // keeps whatever it held before.
            setupSettings(null);
        }
    }

    @Override // GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        DebugBase.addLog(this.getBaseContext(), "Connection suspended", 1, 1);

        // Only the flag changes here; the client itself is left as it is.
        connected = false;
    }

    // GoogleApiClient.OnConnectionFailedListener
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        DebugBase.addLog(this.getBaseContext(), "Connection failed", 1, 1);

        connected = false;
    }

    /**
     * Only looks views up and stores them; each id must exist in activity_mobile_settings or the
     * matching field stays null and later use of it fails.
     */
    public void setupLayout() {
        statusIconsSwitch = (Switch) findViewById(R.id.statusIconsSwitch);
        ambientSwitch = (Switch) findViewById(R.id.ambientSwitch);
        energySafeSwitch = (Switch) findViewById(R.id.energySafeSwitch);
        glowTextSwitch = (Switch) findViewById(R.id.glowTextSwitch);

        statusIconsItem = (LinearLayout) findViewById(R.id.statusIconsItem);
        ambientItem = (LinearLayout) findViewById(R.id.ambientItem);
        energySafeItem = (LinearLayout) findViewById(R.id.energySafeItem);
        timeFormatItem = (LinearLayout) findViewById(R.id.timeFormatItem);
        dateFormatItem = (LinearLayout) findViewById(R.id.dateFormatItem);
        fontStyleItem = (LinearLayout) findViewById(R.id.fontStyleItem);
        glowTextItem = (LinearLayout) findViewById(R.id.glowTextItem);

        bgImageItem = (LinearLayout) findViewById(R.id.bgImageItem);
        bgAlphaItem = (LinearLayout) findViewById(R.id.bgAlphaItem);
        fontColorItem = (LinearLayout) findViewById(R.id.fontColorItem);
        backgroundColorItem = (LinearLayout) findViewById(R.id.backgroundColorItem);
        cardModeItem = (LinearLayout) findViewById(R.id.cardModeItem);

        previewWatch = (ImageView) findViewById(R.id.previewWatch);
        mainView = (ScrollView) findViewById(R.id.mainView);
    }

    public void switchChangeListener() {
        // Each toggle row flips its own setting: if the switch shows on, 0 is sent, otherwise 1.
        // The following setConfig reads the value back from loadedConfig, so after a tap on a
        // checked row sendConfig puts 0 into the map and setConfig unchecks the switch. When
        // loadedConfig is null the send is skipped and setConfig falls back to the default passed
        // here, the same value that was sent.
        statusIconsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusIconsSwitch.isChecked()) {
                    sendConfig(KEY_SHOW_STATUS_ICONS, 0);
                    setConfig(R.id.statusIconsSwitch, KEY_SHOW_STATUS_ICONS, loadedConfig, 0, 0);
                } else {
                    sendConfig(KEY_SHOW_STATUS_ICONS, 1);
                    setConfig(R.id.statusIconsSwitch, KEY_SHOW_STATUS_ICONS, loadedConfig, 1, 0);
                }
            }
        });

        ambientItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ambientSwitch.isChecked()) {
                    sendConfig(KEY_AMBIENT_MODE, 0);
                    setConfig(R.id.ambientSwitch, KEY_AMBIENT_MODE, loadedConfig, 0, 0);
                } else {
                    sendConfig(KEY_AMBIENT_MODE, 1);
                    setConfig(R.id.ambientSwitch, KEY_AMBIENT_MODE, loadedConfig, 1, 0);
                }
            }
        });

        energySafeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (energySafeSwitch.isChecked()) {
                    sendConfig(KEY_ENERGY_SAFE_MODE, 0);
                    setConfig(R.id.energySafeSwitch, KEY_ENERGY_SAFE_MODE, loadedConfig, 0, 0);
                } else {
                    sendConfig(KEY_ENERGY_SAFE_MODE, 1);
                    setConfig(R.id.energySafeSwitch, KEY_ENERGY_SAFE_MODE, loadedConfig, 1, 0);
                }
            }
        });

        glowTextItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (glowTextSwitch.isChecked()) {
                    sendConfig(KEY_GLOW_TEXT, 0);
                    setConfig(R.id.glowTextSwitch, KEY_GLOW_TEXT, loadedConfig, 0, 0);
                } else {
                    sendConfig(KEY_GLOW_TEXT, 1);
                    setConfig(R.id.glowTextSwitch, KEY_GLOW_TEXT, loadedConfig, 1, 0);
                }
            }
        });

        // The list settings open single-choice dialogs; the value is sent only when the user
        // presses Save in that dialog.
        fontStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontStyleDialog();
            }
        });

        bgImageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgImageDialog();
            }
        });

        bgAlphaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlphaDialog();
            }
        });

        timeFormatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeFormatDialog();
            }
        });

        dateFormatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFormatDialog();
            }
        });

        cardModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardModeDialog();
            }
        });
    }

    /**
     * The peer id comes from the standard wearable watch-face config extra; the client is built
     * with this activity as both connection listener and failure listener and with only the
     * Wearable API added.
     */
    public void prepareSmartwatchSetup() {
        //get id of connected device
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        //create google api client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

    }

    /**
     * Applies every setting from one map, or from the defaults when config is null. The third
     * argument is the fallback for a missing key, and the last argument picks how setConfig
     * applies the value: 0 for a switch, 1 for a color swatch, 2 for a text label.
     */
    public void setupSettings(DataMap config) {
        setConfig(R.id.statusIconsSwitch, KEY_SHOW_STATUS_ICONS, config, 1, 0);
        setConfig(R.id.ambientSwitch, KEY_AMBIENT_MODE, config, 1, 0);
        // Status icons and ambient mode default to on (1), while energy saving and glow text
        // default to off (0).
        setConfig(R.id.energySafeSwitch, KEY_ENERGY_SAFE_MODE, config, 0, 0);
        // Default colors come from color resources; setConfig also copies the result into
        // colorPrimary or colorSecondary for the picker.
        setConfig(R.id.fontColorPreview, KEY_PRIMARY_COLOR, config,
                this.getResources().getColor(R.color.md_grey_50), 1);
        setConfig(R.id.backgroundColorPreview, KEY_SECONDARY_COLOR, config,
                this.getResources().getColor(R.color.md_cyan_A200), 1);
        // For the list settings the fallback is the field's current value, so a missing key keeps
        // whatever index the field already holds, starting from the initial values declared above.
        setConfig(R.id.timeFormatPreview, KEY_TIME_FORMAT, config,
                timeFormat, 2);
        setConfig(R.id.dateFormatPreview, KEY_DATE_FORMAT, config,
                dateFormat, 2);
        setConfig(R.id.fontStylePreview, KEY_FONT_STYLE, config,
                fontStyle, 2);
        setConfig(R.id.glowTextSwitch, KEY_GLOW_TEXT, config, 0, 0);
        setConfig(R.id.bgImagePreview, KEY_BG_IMAGE, config, bgImage, 2);
        setConfig(R.id.bgAlphaPreview, KEY_BG_ALPHA, config, bgAlpha, 2);
        setConfig(R.id.cardModePreview, KEY_CARD_MODE, config, cardMode, 2);
    }

    /**
     * Builds the swatch palette and attaches the two color rows' click handlers; it runs on each
     * successful onConnected.
     */
    public void setupColorPicker() {

        // The palette is listed hue by hue: sixteen hues with fourteen shades each, then brown and
        // grey with ten, black and white, and blue grey with ten, 256 colors in all. The order
        // here is the order of the swatches in the picker.
        final int[] colors = {this.getResources().getColor(R.color.md_red_50), this.getResources().getColor(R.color.md_red_100), this.getResources().getColor(R.color.md_red_200), this.getResources().getColor(R.color.md_red_300),
                this.getResources().getColor(R.color.md_red_400), this.getResources().getColor(R.color.md_red_500), this.getResources().getColor(R.color.md_red_600), this.getResources().getColor(R.color.md_red_700),
                this.getResources().getColor(R.color.md_red_800), this.getResources().getColor(R.color.md_red_900),
                this.getResources().getColor(R.color.md_red_A100), this.getResources().getColor(R.color.md_red_A200), this.getResources().getColor(R.color.md_red_A400), this.getResources().getColor(R.color.md_red_A700),

                this.getResources().getColor(R.color.md_pink_50), this.getResources().getColor(R.color.md_pink_100), this.getResources().getColor(R.color.md_pink_200), this.getResources().getColor(R.color.md_pink_300),
                this.getResources().getColor(R.color.md_pink_400), this.getResources().getColor(R.color.md_pink_500), this.getResources().getColor(R.color.md_pink_600), this.getResources().getColor(R.color.md_pink_700),
                this.getResources().getColor(R.color.md_pink_800), this.getResources().getColor(R.color.md_pink_900),
                this.getResources().getColor(R.color.md_pink_A100), this.getResources().getColor(R.color.md_pink_A200), this.getResources().getColor(R.color.md_pink_A400), this.getResources().getColor(R.color.md_pink_A700),

                this.getResources().getColor(R.color.md_purple_50), this.getResources().getColor(R.color.md_purple_100), this.getResources().getColor(R.color.md_purple_200), this.getResources().getColor(R.color.md_purple_300),
                this.getResources().getColor(R.color.md_purple_400), this.getResources().getColor(R.color.md_purple_500), this.getResources().getColor(R.color.md_purple_600), this.getResources().getColor(R.color.md_purple_700),
                this.getResources().getColor(R.color.md_purple_800), this.getResources().getColor(R.color.md_purple_900),
                this.getResources().getColor(R.color.md_purple_A100), this.getResources().getColor(R.color.md_purple_A200), this.getResources().getColor(R.color.md_purple_A400), this.getResources().getColor(R.color.md_purple_A700),

                this.getResources().getColor(R.color.md_deep_purple_50), this.getResources().getColor(R.color.md_deep_purple_100), this.getResources().getColor(R.color.md_deep_purple_200), this.getResources().getColor(R.color.md_deep_purple_300),
                this.getResources().getColor(R.color.md_deep_purple_400), this.getResources().getColor(R.color.md_deep_purple_500), this.getResources().getColor(R.color.md_deep_purple_600), this.getResources().getColor(R.color.md_deep_purple_700),
                this.getResources().getColor(R.color.md_deep_purple_800), this.getResources().getColor(R.color.md_deep_purple_900),
                this.getResources().getColor(R.color.md_deep_purple_A100), this.getResources().getColor(R.color.md_deep_purple_A200), this.getResources().getColor(R.color.md_deep_purple_A400), this.getResources().getColor(R.color.md_deep_purple_A700),

                this.getResources().getColor(R.color.md_indigo_50), this.getResources().getColor(R.color.md_indigo_100), this.getResources().getColor(R.color.md_indigo_200), this.getResources().getColor(R.color.md_indigo_300),
                this.getResources().getColor(R.color.md_indigo_400), this.getResources().getColor(R.color.md_indigo_500), this.getResources().getColor(R.color.md_indigo_600), this.getResources().getColor(R.color.md_indigo_700),
                this.getResources().getColor(R.color.md_indigo_800), this.getResources().getColor(R.color.md_indigo_900),
                this.getResources().getColor(R.color.md_indigo_A100), this.getResources().getColor(R.color.md_indigo_A200), this.getResources().getColor(R.color.md_indigo_A400), this.getResources().getColor(R.color.md_indigo_A700),

                this.getResources().getColor(R.color.md_blue_50), this.getResources().getColor(R.color.md_blue_100), this.getResources().getColor(R.color.md_blue_200), this.getResources().getColor(R.color.md_blue_300),
                this.getResources().getColor(R.color.md_blue_400), this.getResources().getColor(R.color.md_blue_500), this.getResources().getColor(R.color.md_blue_600), this.getResources().getColor(R.color.md_blue_700),
                this.getResources().getColor(R.color.md_blue_800), this.getResources().getColor(R.color.md_blue_900),
                this.getResources().getColor(R.color.md_blue_A100), this.getResources().getColor(R.color.md_blue_A200), this.getResources().getColor(R.color.md_blue_A400), this.getResources().getColor(R.color.md_blue_A700),

                this.getResources().getColor(R.color.md_light_blue_50), this.getResources().getColor(R.color.md_light_blue_100), this.getResources().getColor(R.color.md_light_blue_200), this.getResources().getColor(R.color.md_light_blue_300),
                this.getResources().getColor(R.color.md_light_blue_400), this.getResources().getColor(R.color.md_light_blue_500), this.getResources().getColor(R.color.md_light_blue_600), this.getResources().getColor(R.color.md_light_blue_700),
                this.getResources().getColor(R.color.md_light_blue_800), this.getResources().getColor(R.color.md_light_blue_900),
                this.getResources().getColor(R.color.md_light_blue_A100), this.getResources().getColor(R.color.md_light_blue_A200), this.getResources().getColor(R.color.md_light_blue_A400), this.getResources().getColor(R.color.md_light_blue_A700),

                this.getResources().getColor(R.color.md_cyan_50), this.getResources().getColor(R.color.md_cyan_100), this.getResources().getColor(R.color.md_cyan_200), this.getResources().getColor(R.color.md_cyan_300),
                this.getResources().getColor(R.color.md_cyan_400), this.getResources().getColor(R.color.md_cyan_500), this.getResources().getColor(R.color.md_cyan_600), this.getResources().getColor(R.color.md_cyan_700),
                this.getResources().getColor(R.color.md_cyan_800), this.getResources().getColor(R.color.md_cyan_900),
                this.getResources().getColor(R.color.md_cyan_A100), this.getResources().getColor(R.color.md_cyan_A200), this.getResources().getColor(R.color.md_cyan_A400), this.getResources().getColor(R.color.md_cyan_A700),

                this.getResources().getColor(R.color.md_teal_50), this.getResources().getColor(R.color.md_teal_100), this.getResources().getColor(R.color.md_teal_200), this.getResources().getColor(R.color.md_teal_300),
                this.getResources().getColor(R.color.md_teal_400), this.getResources().getColor(R.color.md_teal_500), this.getResources().getColor(R.color.md_teal_600), this.getResources().getColor(R.color.md_teal_700),
                this.getResources().getColor(R.color.md_teal_800), this.getResources().getColor(R.color.md_teal_900),
                this.getResources().getColor(R.color.md_teal_A100), this.getResources().getColor(R.color.md_teal_A200), this.getResources().getColor(R.color.md_teal_A400), this.getResources().getColor(R.color.md_teal_A700),

                this.getResources().getColor(R.color.md_green_50), this.getResources().getColor(R.color.md_green_100), this.getResources().getColor(R.color.md_green_200), this.getResources().getColor(R.color.md_green_300),
                this.getResources().getColor(R.color.md_green_400), this.getResources().getColor(R.color.md_green_500), this.getResources().getColor(R.color.md_green_600), this.getResources().getColor(R.color.md_green_700),
                this.getResources().getColor(R.color.md_green_800), this.getResources().getColor(R.color.md_green_900),
                this.getResources().getColor(R.color.md_green_A100), this.getResources().getColor(R.color.md_green_A200), this.getResources().getColor(R.color.md_green_A400), this.getResources().getColor(R.color.md_green_A700),

                this.getResources().getColor(R.color.md_light_green_50), this.getResources().getColor(R.color.md_light_green_100), this.getResources().getColor(R.color.md_light_green_200), this.getResources().getColor(R.color.md_light_green_300),
                this.getResources().getColor(R.color.md_light_green_400), this.getResources().getColor(R.color.md_light_green_500), this.getResources().getColor(R.color.md_light_green_600), this.getResources().getColor(R.color.md_light_green_700),
                this.getResources().getColor(R.color.md_light_green_800), this.getResources().getColor(R.color.md_light_green_900),
                this.getResources().getColor(R.color.md_light_green_A100), this.getResources().getColor(R.color.md_light_green_A200), this.getResources().getColor(R.color.md_light_green_A400), this.getResources().getColor(R.color.md_light_green_A700),

                this.getResources().getColor(R.color.md_lime_50), this.getResources().getColor(R.color.md_lime_100), this.getResources().getColor(R.color.md_lime_200), this.getResources().getColor(R.color.md_lime_300),
                this.getResources().getColor(R.color.md_lime_400), this.getResources().getColor(R.color.md_lime_500), this.getResources().getColor(R.color.md_lime_600), this.getResources().getColor(R.color.md_lime_700),
                this.getResources().getColor(R.color.md_lime_800), this.getResources().getColor(R.color.md_lime_900),
                this.getResources().getColor(R.color.md_lime_A100), this.getResources().getColor(R.color.md_lime_A200), this.getResources().getColor(R.color.md_lime_A400), this.getResources().getColor(R.color.md_lime_A700),

                this.getResources().getColor(R.color.md_yellow_50), this.getResources().getColor(R.color.md_yellow_100), this.getResources().getColor(R.color.md_yellow_200), this.getResources().getColor(R.color.md_yellow_300),
                this.getResources().getColor(R.color.md_yellow_400), this.getResources().getColor(R.color.md_yellow_500), this.getResources().getColor(R.color.md_yellow_600), this.getResources().getColor(R.color.md_yellow_700),
                this.getResources().getColor(R.color.md_yellow_800), this.getResources().getColor(R.color.md_yellow_900),
                this.getResources().getColor(R.color.md_yellow_A100), this.getResources().getColor(R.color.md_yellow_A200), this.getResources().getColor(R.color.md_yellow_A400), this.getResources().getColor(R.color.md_yellow_A700),

                this.getResources().getColor(R.color.md_amber_50), this.getResources().getColor(R.color.md_amber_100), this.getResources().getColor(R.color.md_amber_200), this.getResources().getColor(R.color.md_amber_300),
                this.getResources().getColor(R.color.md_amber_400), this.getResources().getColor(R.color.md_amber_500), this.getResources().getColor(R.color.md_amber_600), this.getResources().getColor(R.color.md_amber_700),
                this.getResources().getColor(R.color.md_amber_800), this.getResources().getColor(R.color.md_amber_900),
                this.getResources().getColor(R.color.md_amber_A100), this.getResources().getColor(R.color.md_amber_A200), this.getResources().getColor(R.color.md_amber_A400), this.getResources().getColor(R.color.md_amber_A700),

                this.getResources().getColor(R.color.md_orange_50), this.getResources().getColor(R.color.md_orange_100), this.getResources().getColor(R.color.md_orange_200), this.getResources().getColor(R.color.md_orange_300),
                this.getResources().getColor(R.color.md_orange_400), this.getResources().getColor(R.color.md_orange_500), this.getResources().getColor(R.color.md_orange_600), this.getResources().getColor(R.color.md_orange_700),
                this.getResources().getColor(R.color.md_orange_800), this.getResources().getColor(R.color.md_orange_900),
                this.getResources().getColor(R.color.md_orange_A100), this.getResources().getColor(R.color.md_orange_A200), this.getResources().getColor(R.color.md_orange_A400), this.getResources().getColor(R.color.md_orange_A700),

                this.getResources().getColor(R.color.md_deep_orange_50), this.getResources().getColor(R.color.md_deep_orange_100), this.getResources().getColor(R.color.md_deep_orange_200), this.getResources().getColor(R.color.md_deep_orange_300),
                this.getResources().getColor(R.color.md_deep_orange_400), this.getResources().getColor(R.color.md_deep_orange_500), this.getResources().getColor(R.color.md_deep_orange_600), this.getResources().getColor(R.color.md_deep_orange_700),
                this.getResources().getColor(R.color.md_deep_orange_800), this.getResources().getColor(R.color.md_deep_orange_900),
                this.getResources().getColor(R.color.md_deep_orange_A100), this.getResources().getColor(R.color.md_deep_orange_A200), this.getResources().getColor(R.color.md_deep_orange_A400), this.getResources().getColor(R.color.md_deep_orange_A700),

                this.getResources().getColor(R.color.md_brown_50), this.getResources().getColor(R.color.md_brown_100), this.getResources().getColor(R.color.md_brown_200), this.getResources().getColor(R.color.md_brown_300),
                this.getResources().getColor(R.color.md_brown_400), this.getResources().getColor(R.color.md_brown_500), this.getResources().getColor(R.color.md_brown_600), this.getResources().getColor(R.color.md_brown_700),
                this.getResources().getColor(R.color.md_brown_800), this.getResources().getColor(R.color.md_brown_900),

                this.getResources().getColor(R.color.md_grey_50), this.getResources().getColor(R.color.md_grey_100), this.getResources().getColor(R.color.md_grey_200), this.getResources().getColor(R.color.md_grey_300),
                this.getResources().getColor(R.color.md_grey_400), this.getResources().getColor(R.color.md_grey_500), this.getResources().getColor(R.color.md_grey_600), this.getResources().getColor(R.color.md_grey_700),
                this.getResources().getColor(R.color.md_grey_800), this.getResources().getColor(R.color.md_grey_900),
                this.getResources().getColor(R.color.md_black_1000), this.getResources().getColor(R.color.md_white_1000),
                this.getResources().getColor(R.color.md_blue_grey_50), this.getResources().getColor(R.color.md_blue_grey_100), this.getResources().getColor(R.color.md_blue_grey_200), this.getResources().getColor(R.color.md_blue_grey_300),
                this.getResources().getColor(R.color.md_blue_grey_400), this.getResources().getColor(R.color.md_blue_grey_500), this.getResources().getColor(R.color.md_blue_grey_600), this.getResources().getColor(R.color.md_blue_grey_700),
                this.getResources().getColor(R.color.md_blue_grey_800), this.getResources().getColor(R.color.md_blue_grey_900)
        };

        // The font color row opens a picker preselected with colorPrimary, which is read when the
        // row is clicked, so it reflects the last value set by setConfig.
        fontColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.app_name,
                        colors, colorPrimary, 5, 2);
                dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Sends first so that loadedConfig already holds the new color when
                        // setConfig reads it; setConfig then tints the preview and updates
                        // colorPrimary. The color passed as the default is what setConfig uses
                        // when loadedConfig is null.
                        sendConfig(KEY_PRIMARY_COLOR, color);
                        setConfig(R.id.fontColorPreview, KEY_PRIMARY_COLOR, loadedConfig, color, 1);

                        DebugBase.addLog(getBaseContext(), "Selected color " +  Integer.toHexString(color), 1, 1);
                    }
                });
                // The dialog is shown as a fragment, tagged with a string resource.
                dialog.show(getFragmentManager(), getResources().getString(R.string.app_package));
            }
        });

        // Same flow as the font color row, but for KEY_SECONDARY_COLOR, the background preview and
        // colorSecondary.
        backgroundColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.app_name,
                        colors, colorSecondary, 5, 2);
                dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        sendConfig(KEY_SECONDARY_COLOR, color);
                        setConfig(R.id.backgroundColorPreview, KEY_SECONDARY_COLOR, loadedConfig, color, 1);

                        DebugBase.addLog(getBaseContext(), "Selected color " +  Integer.toHexString(color), 1, 1);
                    }
                });
                dialog.show(getFragmentManager(), getResources().getString(R.string.app_package));
            }
        });
    }

    /**
     * Reads configKey from config, falling back to defaultValue when the key is absent or config
     * is null, and applies the result to the view with id layoutId. style 0 treats the view as a
     * Switch, 1 as an ImageView to tint, and 2 as a TextView label; any other style only logs. For
     * styles 1 and 2 it also stores the value in the matching field, which keeps those fields
     * equal to what the screen shows.
     */
    public void setConfig(int layoutId, String configKey,
                          DataMap config, int defaultValue, int style) {
        int configValue = 0;
        if (config != null) {
            // getInt with a default returns defaultValue when the key is missing, so a map lacking
            // one setting still gives a value for it.
            configValue = config.getInt(configKey, defaultValue);
        } else {
            DebugBase.addLog(this.getBaseContext(), "config: null", 1, 1);
            configValue = defaultValue;
        }
        if (style == 0) {
            Switch curSwitch = (Switch) findViewById(layoutId);
            // Only exactly 1 checks the switch; 0 or any other number leaves it unchecked.
            if (configValue == 1) {
                curSwitch.setChecked(true);
            } else {
                curSwitch.setChecked(false);
            }
        }
        if (style == 1) {
            ImageView colorPreview = (ImageView) findViewById(layoutId);
            // MULTIPLY tints the preview drawable with the color; for example a white drawable
            // under a multiply filter shows the chosen color unchanged.
            colorPreview.getDrawable().setColorFilter(configValue,
                    PorterDuff.Mode.MULTIPLY);
            // Only the two color keys update a field; a style 1 call with another key only tints
            // the view.
            if (configKey.equals(KEY_PRIMARY_COLOR)) {
                colorPrimary = configValue;
            }
            if (configKey.equals(KEY_SECONDARY_COLOR)) {
                colorSecondary = configValue;
            }
        }
        // The value is used as an array index, so it must lie within the array for its key, for
        // example 0 to 3 for the time format; a larger value from the map would throw.
        if (style == 2) {
            TextView curTextView = (TextView) findViewById(layoutId);
            if (configKey.equals(KEY_FONT_STYLE)) {
                // For example a stored KEY_FONT_STYLE of 2 shows "Roboto Thin" and sets fontStyle
                // to 2.
                curTextView.setText(textStyles[configValue]);
                fontStyle = configValue;
            }
            if (configKey.equals(KEY_BG_IMAGE)) {
                curTextView.setText(bgImages[configValue]);
                bgImage = configValue;
            }
            if (configKey.equals(KEY_BG_ALPHA)) {
                curTextView.setText(bgAlphas[configValue]);
                bgAlpha = configValue;
            }
            if (configKey.equals(KEY_TIME_FORMAT)) {
                timeFormat = configValue;
                // With value 3 the label reads "9:00 (NLZ)".
                curTextView.setText(timeFormats[configValue]);
            }
            if (configKey.equals(KEY_DATE_FORMAT)) {
                dateFormat = configValue;
                curTextView.setText(dateFormats[configValue]);
            }
            if (configKey.equals(KEY_CARD_MODE)) {
                cardMode = configValue;
                // cardModes holds the localized names here, because onCreate replaced them before
                // any call to this method.
                curTextView.setText(cardModes[configValue]);
            }
        }

        // Logs every applied value, including those that fell back to defaults.
        DebugBase.addLog(this.getBaseContext(),
                "Set Config: " + configKey
                        + " -> " + configValue, 1, 1);
    }

    /**
     * Changes one key and sends the whole map to the watch. Nothing happens without a peer id or
     * before onResult has stored a map.
     */
    public void sendConfig(String configKey, int configValue) {
        if (mPeerId != null) {

            if (loadedConfig != null) {
                // Mutating loadedConfig in place is what lets the setConfig call that follows each
                // sendConfig read the new value back.
                loadedConfig.putInt(configKey, configValue);
                // The full map is serialized, so the watch receives every setting each time, not
                // only the changed key.
                byte[] rawData = loadedConfig.toByteArray();

                // Sent as a message to the peer node under the config path; the pending result
                // that sendMessage returns is not read, so a failed send goes unnoticed here.
                Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, Various.PATH_WITH_FEATURE,
                        rawData);
            }
        }
    }

    //Dialogs
    public void cardModeDialog() {
        // Each list dialog follows the same pattern: a custom title view, a Save button that sends
        // the field's value, an empty Cancel button, and a single-choice list bound to the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //custom title
        View customTitle = View.inflate(this, R.layout.inc_dialog_title, null);
        TextView titleText = (TextView) customTitle.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.settings_colors_cardmode));

        // Custom Title
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(Html.fromHtml("<b>" +
                        getResources().getString(R.string.dialog_save) + "</b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the index held in cardMode, which the list callback below sets on
                        // each tap.
                        sendConfig(KEY_CARD_MODE, cardMode);
                        // The default 1 only applies when loadedConfig is null; otherwise
                        // setConfig reads back the value sendConfig just stored and updates the
                        // label and cardMode.
                        setConfig(R.id.cardModePreview, KEY_CARD_MODE, loadedConfig, 1, 2);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#555555'>" +
                        getResources().getString(R.string.dialog_cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });

        // The current cardMode preselects a row. Each tap writes the field at once rather than on
        // Save, and Cancel does not restore it, so the next opening preselects the last tapped
        // row.
        builder.setSingleChoiceItems(cardModes, cardMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                cardMode = item;
            }
        });

        // create then show; setCanceledOnTouchOutside is applied to the dialog that is already
        // showing, so a tap outside closes it like Cancel.
        dialogBuilder = builder.create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }


    /**
     * Same flow as cardModeDialog, for timeFormat and the time format label.
     */
    public void timeFormatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //custom title
        View customTitle = View.inflate(this, R.layout.inc_dialog_title, null);
        TextView titleText = (TextView) customTitle.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.settings_format_time));

        // Custom Title
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(Html.fromHtml("<b>" +
                        getResources().getString(R.string.dialog_save) + "</b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the timeFormat index that the last tap in the list selected.
                        sendConfig(KEY_TIME_FORMAT, timeFormat);
                        setConfig(R.id.timeFormatPreview, KEY_TIME_FORMAT, loadedConfig, 1, 2);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#555555'>" +
                        getResources().getString(R.string.dialog_cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });

        builder.setSingleChoiceItems(timeFormats, timeFormat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                timeFormat = item;

            }
        });

        dialogBuilder = builder.create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * Same flow as cardModeDialog, for dateFormat and the date format label.
     */
    public void dateFormatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //custom title
        View customTitle = View.inflate(this, R.layout.inc_dialog_title, null);
        TextView titleText = (TextView) customTitle.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.settings_format_date));

        // Custom Title
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(Html.fromHtml("<b>" +
                        getResources().getString(R.string.dialog_save) + "</b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the dateFormat index that the last tap in the list selected.
                        sendConfig(KEY_DATE_FORMAT, dateFormat);
                        setConfig(R.id.dateFormatPreview, KEY_DATE_FORMAT, loadedConfig, 1, 2);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#555555'>" +
                        getResources().getString(R.string.dialog_cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });

        builder.setSingleChoiceItems(dateFormats, dateFormat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dateFormat = item;
            }
        });

        dialogBuilder = builder.create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * Same flow as cardModeDialog, for fontStyle, listing the textStyles labels.
     */
    public void fontStyleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //custom title
        View customTitle = View.inflate(this, R.layout.inc_dialog_title, null);
        TextView titleText = (TextView) customTitle.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.settings_format_textstyle));

        // Custom Title
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(Html.fromHtml("<b>" +
                        getResources().getString(R.string.dialog_save) + "</b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the fontStyle index that the last tap in the list selected.
                        sendConfig(KEY_FONT_STYLE, fontStyle);
                        setConfig(R.id.fontStylePreview, KEY_FONT_STYLE, loadedConfig, 1, 2);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#555555'>" +
                        getResources().getString(R.string.dialog_cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });

        builder.setSingleChoiceItems(textStyles, fontStyle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                fontStyle = item;
            }
        });

        dialogBuilder = builder.create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * Same flow as cardModeDialog, for bgImage, listing the bgImages labels.
     */
    public void bgImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //custom title
        View customTitle = View.inflate(this, R.layout.inc_dialog_title, null);
        TextView titleText = (TextView) customTitle.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.settings_backgroundimage));

        // Custom Title
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(Html.fromHtml("<b>" +
                        getResources().getString(R.string.dialog_save) + "</b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the bgImage index that the last tap in the list selected.
                        sendConfig(KEY_BG_IMAGE, bgImage);
                        setConfig(R.id.bgImagePreview, KEY_BG_IMAGE, loadedConfig, 1, 2);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#555555'>" +
                        getResources().getString(R.string.dialog_cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });

        builder.setSingleChoiceItems(bgImages, bgImage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                bgImage = item;
            }
        });

        dialogBuilder = builder.create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * Same flow as cardModeDialog, for bgAlpha; the list offers eleven steps from 0% to 100%.
     */
    public void bgAlphaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //custom title
        View customTitle = View.inflate(this, R.layout.inc_dialog_title, null);
        TextView titleText = (TextView) customTitle.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.settings_backgroundalpha));

        // Custom Title
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(Html.fromHtml("<b>" +
                        getResources().getString(R.string.dialog_save) + "</b>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the bgAlpha index that the last tap in the list selected.
                        sendConfig(KEY_BG_ALPHA, bgAlpha);
                        setConfig(R.id.bgAlphaPreview, KEY_BG_ALPHA, loadedConfig, 1, 2);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#555555'>" +
                        getResources().getString(R.string.dialog_cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });

        builder.setSingleChoiceItems(bgAlphas, bgAlpha, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                bgAlpha = item;
            }
        });

        dialogBuilder = builder.create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * Loads a typeface from the app's assets for the current fontStyle index; each call creates a
     * new Typeface.
     */
    private Typeface getTypeFace() {

        Typeface typeface = null;
        // Only indexes 0 to 4 have a font file here; for fontStyle 5 to 8 no case matches and
        // typeface stays null.
        switch (fontStyle) {
            case 0:
                typeface = Typeface.createFromAsset(getBaseContext().getAssets(),
                        "fonts/Roboto-BoldCondensed.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(getBaseContext().getAssets(),
                        "fonts/Roboto-Light.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(getBaseContext().getAssets(),
                        "fonts/Roboto-Thin.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(getBaseContext().getAssets(),
                        "fonts/Lane-Narrow.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(getBaseContext().getAssets(),
                        "fonts/Nerdplusdork-Nork.ttf");
                break;
        }

        // Returns null whenever no case matched.
        return typeface;
    }

}
