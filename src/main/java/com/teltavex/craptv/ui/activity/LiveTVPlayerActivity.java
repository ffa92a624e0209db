/*
 * Plays a live or on-demand stream handed in by intent through an ExoPlayer instance, with custom
 * controls, an info and recommendation popup, a volume popup, a share chooser and a full-screen
 * switch. getPlayerInfo copies the intent extras into fields. initializePlayer then builds the
 * player and track selector once, and prepares a media source whenever playerNeedsSource is set.
 * releasePlayer tears the player down on pause or stop and saves playWhenReady and the resume
 * position, which the next initializePlayer restores. A player error either restarts at the live
 * edge or leaves a retry button, and a storage-permission denial ends the screen on several paths.
 */
package com.teltavex.craptv.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.teltavex.craptv.R;
import com.teltavex.craptv.base.CrapTVApplication;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.exoplayer.CustomExoplayerView;
import com.teltavex.craptv.exoplayer.CustomMediaController;
import com.teltavex.craptv.exoplayer.EventLogger;
import com.teltavex.craptv.exoplayer.TrackSelectionHelper;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.receivers.AuthReceiver;
import com.teltavex.craptv.ui.adapter.PlayerPopupInfoAdapter;
import com.teltavex.craptv.utils.AppUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class LiveTVPlayerActivity extends AppCompatActivity implements View.OnClickListener, ExoPlayer.EventListener, CustomMediaController.PlayerActions, CustomMediaController.VisibilityListener {

    /**
     * Intent extra keys read only by initializePlayer. The DRM extras are looked at only when the
     * scheme UUID extra is present, and the decoder flag feeds the extension renderer mode.
     */
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    private static final String DRM_LICENSE_URL = "drm_license_url";
    private static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    private static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";


    /**
     * Intent actions that initializePlayer checks. ACTION_VIEW plays the single contentUri,
     * ACTION_VIEW_LIST plays the URI array extra, and any other action shows a toast and prepares
     * nothing.
     */
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    private static final String ACTION_VIEW_LIST =
            "com.google.android.exoplayer.demo.action.VIEW_LIST";
    /**
     * List extras used only with ACTION_VIEW_LIST. The extension and name arrays are expected to
     * line up index by index with the URI array.
     */
    private static final String URI_LIST_EXTRA = "uri_list";
    private static final String EXTENSION_LIST_EXTRA = "extension_list";
    private static final String EXTENSION_EXTRA = "extension";
    private static final String NAME_EXTRA = "name";
    private static final String NAME_LIST_EXTRA = "name_list";
    private AudioManager audioManager;
    /**
     * Handles a refused renewal of the sign-in while this screen is shown.
     */
    private final AuthReceiver authReceiver = new AuthReceiver(this);
    /**
     * Created in onCreate on the main thread, so media-source and DRM events sent to eventLogger
     * are delivered on that thread's looper.
     */
    private Handler mainHandler;
    /**
     * Carries the bandwidth meter and is used for HLS, progressive and chunk loads, so only media
     * data feeds the bandwidth estimate.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private EventLogger eventLogger;
    private CustomExoplayerView simpleExoPlayerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugViewHelper;
    /**
     * Set when a new player is built or after any player error, and cleared only once a source has
     * been prepared. updateButtonVisibilities shows the retry button while it is true.
     */
    private boolean playerNeedsSource;
    /**
     * Saved from the player's playWhenReady in releasePlayer and applied to the next player, so a
     * paused stream stays paused after a pause/resume cycle.
     */
    private boolean shouldAutoPlay;
    /**
     * C.INDEX_UNSET means there is no saved position and the next prepare starts from the default
     * position. Otherwise initializePlayer seeks to this window and resumePosition before
     * preparing.
     */
    private int resumeWindow;
    private long resumePosition;
    private LinearLayout debugRootView;
    private TextView debugTextView;
    private Button retryButton;
    private Button audio_button;
    private ImageView imgPlayerInfo, imageViewPlayerMore,imageViewPlayButton;
    private PopupWindow myPopupWindow;
    private ProgressBar progressBarPlayerState;
    private SeekBar seekbar;
    private TextView txtVolume;
    private LinearLayout popupLayout,layoutChannelList,layoutInfoBar;
    private List<EpisodeData> listPlayerPopupChannels;
    /**
     * Screen location of the info icon, recorded on every focus change and configuration change.
     */
    private Point p;
    /**
     * Display size in pixels, refreshed by getDisplayMetrics. initInfobar uses it to size the
     * popup and its description.
     */
    private int height, width;
    private String episodeName, showName;
    private String description = "";
    private final Timer myTimer = new Timer();
    private boolean isFullScreen = false;
    /**
     * Mirrors the controller's visibility. onVisibilityChange sets it, and a single tap flips it.
     */
    private boolean isControllerShow = false;
    private ActionBar actionBar;
    private View viewBottomView;
    private String mediaType = "";
    private boolean isPlaying = true;
    private Uri contentUri;
    private String episodeNumber;
    private String TAG = "ContentValues";
    //Bandwidth meter shared by the data source factories.
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * One per process and static. It accepts cookies only from the server that set them, and
     * onCreate installs it as the JVM-wide default so HTTP loads share cookies.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait_only boolean resource picks the sensor orientation. updateFullScreen later
        // switches portrait-only devices to landscape while in full screen.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        /**Checking permission for Android M or higher.*/
        this.checkForOtherPermissions();
        // mediaType is read here first; getPlayerInfo overwrites it from the same extras on each
        // resume.
        if (this.getIntent().getExtras() != null) {
            this.mediaType = this.getIntent().getExtras().getString("media_type");
            assert this.mediaType != null;
        }

        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A fresh screen autoplays with no resume point, and its media factory carries the
        // bandwidth meter.
        this.shouldAutoPlay = true;
        this.clearResumePosition();
        mediaDataSourceFactory = this.buildDataSourceFactory(true);
        mainHandler = new Handler();
        // The default is replaced only when it differs, so several instances of this screen leave
        // the shared manager in place.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        this.setContentView(R.layout.activity_live_player);
        // Clicks on the root go to onClick, which acts only on the retry button, on track buttons
        // inside debugRootView and on the more button.
        this.findViewById(R.id.root).setOnClickListener(this);
        this.debugRootView = this.findViewById(R.id.controls_root);
        this.debugTextView = this.findViewById(R.id.debug_text_view);
        this.retryButton = this.findViewById(R.id.retry_button);
        this.audio_button = findViewById(R.id.audio_button);
        this.retryButton.setOnClickListener(this);
        this.audio_button.setOnClickListener(this);
        this.imageViewPlayerMore = findViewById(R.id.imageViewPlayerMore);
        this.imageViewPlayerMore.setOnClickListener(this);
        // The player view reports controller visibility to onVisibilityChange and sends control
        // actions back through the PlayerActions methods: toggleFullScreen, updateAudioQuality,
        // updateVideoQuality, setVolumeBar and doBack.
        this.simpleExoPlayerView = this.findViewById(R.id.player_view);
        this.simpleExoPlayerView.setControllerVisibilityListener(this);
        this.simpleExoPlayerView.requestFocus();
        this.simpleExoPlayerView.setActionListener(this);
        this.progressBarPlayerState = findViewById(R.id.progressBarPlayerState);
        this.viewBottomView = findViewById(R.id.viewPlayerBottomView);

        this.findViewById(R.id.imageViewPlayerShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built at click time, so it uses the showName and contentUri most recently set by
                // getPlayerInfo.
                String shareBody = "I am watching live Crap TV. Join me now!\n\n" + showName + "\n\n" + contentUri;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Crap TV");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                // When no app can handle ACTION_SEND, a toast is shown instead of the chooser.
                if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                    Intent chooserIntent = Intent.createChooser(sharingIntent, "Share using");
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
                            sharingIntent, 0);
                    List<LabeledIntent> intentList = new ArrayList<>();
                    for (int i = 0; i < resInfo.size(); i++) {
                        // Extract the label, append it, and repackage it in a LabeledIntent
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        // Only activities whose package name contains one of these four substrings
                        // get a dedicated intent. Every other handler is reached through the
                        // chooser's normal list.
                        if (packageName.contains("twitter")
                                || packageName.contains("facebook")
                                || packageName.contains("android.gm")
                                || packageName.contains("instagram")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            // The handler matched by android.gm also gets the subject and the
                            // message/rfc822 type, so it receives a mail-style intent rather than
                            // plain text.
                            if (packageName.contains("android.gm")) {
                                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Crap TV");
                                intent.setType("message/rfc822");
                            }
                            // The LabeledIntent carries the resolved app label and icon, so the
                            // chooser shows each extra entry the way the app presents itself.
                            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(getPackageManager()), ri.icon));
                        }
                    }
                    // convert intentList to array
                    LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                    // These extra intents appear in the chooser alongside the targets resolved for
                    // sharingIntent.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                    startActivity(chooserIntent);
                } else {
                    AppUtils.displayCustomToast(LiveTVPlayerActivity.this, "No app found on your phone which can perform this action");
                }
            }
        });

        /**Initializing the info bar.*/
        this.initInfobar();
        /**Assigning id to imgPlayerInfo whose onclick is setup.*/
        this.imgPlayerInfo = findViewById(R.id.imageViewPlayerInfo);
        if (this.episodeName != null && !this.episodeName.equals("")) {
            this.imgPlayerInfo.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_info_light, null));
        } else {
            this.imgPlayerInfo.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_info_light, null));
        }
        // The info popup toggles only when an episode name was supplied; with a null or empty
        // name, the tap does nothing.
        this.imgPlayerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (episodeName != null && !episodeName.equals("")) {
                    if (popupLayout.getVisibility() == View.GONE) {
                        popupLayout.setVisibility(View.VISIBLE);
                    } else {
                        popupLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Double tap toggles full screen, and a single tap shows or hides the controller.
        final GestureDetector gestureDetector = new GestureDetector(
                LiveTVPlayerActivity.this, new GestureDetector.SimpleOnGestureListener() {

            public boolean onDoubleTap(MotionEvent e) {
                toggleFullScreen();
                return true;
            }

            public boolean onSingleTapUp(MotionEvent e) {
                // isControllerShow follows the controller's visibility (see onVisibilityChange); a
                // single tap flips it and shows or hides the controller to match.
                if (isControllerShow) {
                    isControllerShow = false;
                    simpleExoPlayerView.hideController();
                } else {
                    isControllerShow = true;
                    simpleExoPlayerView.showController();
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            // Returning true from onDown lets the detector keep receiving the rest of the gesture,
            // which double-tap detection needs.
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        // The touch listener returns the detector's result, so taps on the player view are
        // consumed here rather than by the view's own touch handling.
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }


    /**
     * Flips the flag and does nothing else. initializePlayer calls it right after setting
     * isPlaying from shouldAutoPlay.
     */
    private void updatePlayPause() {
        this.isPlaying = !this.isPlaying;
    }
    /* Gets screen width*/
    public static int getScreenWidth(Context context) {
        // The context must be this activity class, since it is cast before its window manager is
        // read; any other context fails the cast.
        DisplayMetrics metrics = new DisplayMetrics();
        ((LiveTVPlayerActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * This method initializes the setup for infobar like setting its height , width and onclick listener.
     */
    private void initInfobar() {

        /**Initializing PopupMenu for video screen.*/
        this.popupLayout = (LinearLayout) this.findViewById(R.id.popup);
        //Getting display metrics.
        this.getDisplayMetrics();
        // getPlayerInfo must run before the width is chosen, because it fills
        // listPlayerPopupChannels from the extras.
        this.getPlayerInfo();
        // With a recommendation list the popup takes 80% of the screen width using integer math;
        // for example, 1080 px gives 1080 * 80 / 100 = 864 px. Without a list it wraps its
        // content.
        if (this.listPlayerPopupChannels != null) {
            /**Giving the width 80% of the current screen.*/
            this.popupLayout.getLayoutParams().width = (this.width * 80 / 100);
        } else {
            /** Wrapping the width to its content.*/
            this.popupLayout.getLayoutParams().width = (ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.popupLayout.requestLayout();


        // A one-element array lets the anonymous click listener change this state. It starts true
        // because the info bar is the side shown first.
        final boolean[] infoBarShown = {true};
        RecyclerView recyclerViewChannelList = (RecyclerView) this.findViewById(R.id.recyclerChannelList);
        this.layoutChannelList = this.findViewById(R.id.layoutChannelList);
        LinearLayout layoutPlayerRecommendation = this.findViewById(R.id.layoutPlayerRecommendation);
         this.layoutInfoBar = this.findViewById(R.id.layoutInfoBar);


        /**Assigning the reference to epsodename text view.*/
        TextView textViewPopupInfoTitle = this.findViewById(R.id.textViewPopupInfoTitle);
        /**Assigning reference to the epsode text view.*/
        TextView textViewPopupInfoEpisodeSequence = this.findViewById(R.id.textViewPopupInfoEpisodeSequence);
        /**Assigning reference to the description.*/
        TextView textViewPopupInfoDescription = this.findViewById(R.id.textViewPopupInfoDescription);

        /**Assigning reference to the Popup layout imageview which lists the recommendation videos.*/
        this.imageViewPlayButton = findViewById(R.id.imageViewPlayButton);



        // The recommendation row is visible only for a non-null, non-empty list. A null list or an
        // empty one both hide it, and only a non-empty list gets an adapter.
        if (this.listPlayerPopupChannels != null) {
            layoutPlayerRecommendation.setVisibility(View.VISIBLE);
            if (this.listPlayerPopupChannels.size() > 0) {
                /**Setting the adapter.*/
                PlayerPopupInfoAdapter adapter = new PlayerPopupInfoAdapter(this, this.listPlayerPopupChannels);
                recyclerViewChannelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewChannelList.setAdapter(adapter);
            } else {
                layoutPlayerRecommendation.setVisibility(View.GONE);
            }
        } else {
            layoutPlayerRecommendation.setVisibility(View.GONE);
        }
        // The description gets 25% of the screen height when a list exists; for example, 1920 px
        // gives 480 px.
        if (this.listPlayerPopupChannels != null) {
            /**Giving the height 25% of the screen height to the description text view.*/
            textViewPopupInfoDescription.setHeight((this.height * 25 / 100));
        }


        textViewPopupInfoTitle.setText(this.episodeName);
        textViewPopupInfoEpisodeSequence.setText(this.getString(R.string.str_episode_text) + this.episodeNumber);
        textViewPopupInfoDescription.setText(this.description);

        // Each tap swaps between the channel list and the info bar and sets the icon to match.
        // When the list is showing, the icon switches to the list icon.
        imageViewPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBarShown[0]){
                    layoutChannelList.setVisibility(View.VISIBLE);
                    layoutInfoBar.setVisibility(View.GONE);
                    imageViewPlayButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_list, null));
                    infoBarShown[0] = false;
                }else{
                    layoutChannelList.setVisibility(View.GONE);
                    layoutInfoBar.setVisibility(View.VISIBLE);
                    imageViewPlayButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_play, null));
                    infoBarShown[0] = true;
                }
            }
        });

    }

    /**
     * This method checks permission for READ_EXTERNAL_STORAGE.
     **/
    private boolean isStoragePermitted() {
        // True when runtime permissions do not apply, or when the list returned by
        // checkForPermissions is empty. That list is treated elsewhere as the permissions still to
        // request.
        return !AppUtils.allowRuntimePermissions() || (AppUtils.checkForPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).size() <= 0);
    }

    /**
     * This method checks for permission of read phone state and READ_EXTERNAL_STORAGE.
     */
    private void checkForOtherPermissions() {
        // Collects whichever of the storage and phone-state permissions are still missing and, if
        // any are, shows the explanation dialog. The request itself happens only after the user
        // taps the dialog.
        if (AppUtils.allowRuntimePermissions()) {
            List<String> permissions = AppUtils.checkForPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE});
            if (permissions.size() > 0) {
                // Copies the missing permissions into an array in list order for the dialog
                // builder.
                String[] req = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    req[i] = permissions.get(i);
                }
                this.checkForTheTwoPermissionDialogs(req);
            }
        }
    }

    /**
     * This method requests the storage and phone state permissions.
     */
    private void requestOtherPermissions() {
        // Once phone state has been denied, as recorded in onRequestPermissionsResult, only
        // storage is asked for again.
        if (AppUtils.allowRuntimePermissions()) {
            List<String> permissions = AppUtils.checkForPermissions(this, AppUtils.phoneStateDeniedByUser ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE});
            if (permissions.size() > 0) {
                String[] req = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    req[i] = permissions.get(i);
                }
                // The result comes back to onRequestPermissionsResult under
                // PERMISSION_ALL_REQUEST_CODE.
                AppUtils.requestPermission(this, req, PERMISSION_ALL_REQUEST_CODE);
            }
        }
    }

    private final int PERMISSION_ALL_REQUEST_CODE = 201;
    /**
     * The dialog listener.
     */
    private final DialogInterface.OnClickListener otherPermissionsDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            requestOtherPermissions();
        }
    };

    /**
     * This method checks for the permission and shows the dialog based on the permissions denied by the user.
     *
     * @param permissions the permissions.
     */
    private void checkForTheTwoPermissionDialogs(String[] permissions) {
        // Builds the dialog text from the permissions passed in. The storage and phone-state
        // reasons are appended only for the permissions that still need explaining.
        boolean isStorageShownRequired = false, isPhoneStateShownRequired = false;
        StringBuilder builder = new StringBuilder("");
        /**grouping the permissions.*/
        for (String permission : permissions) {
            if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                isStorageShownRequired = true;
            } else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                isPhoneStateShownRequired = true;
            }
        }
        /**We are checking for the permissions denied by the user*/
        if (isPhoneStateShownRequired && AppUtils.phoneStateDeniedByUser) {
            isPhoneStateShownRequired = false;
        }

        /**Now adding the strings to be shown in dialog based on the permission denied by the user.*/
        if (isStorageShownRequired && isPhoneStateShownRequired) {
            builder.append(this.getString(R.string.str_app_needs_the_permissions, this.getString(R.string.app_name))).append("\n\n").append(this.getString(R.string.str_reason_for_phone_permission)).append("\n\n").append(this.getString(R.string.str_reason_for_storage_permission, this.getString(R.string.app_name)));
        } else if (isStorageShownRequired && !isPhoneStateShownRequired) {
            builder.append(this.getString(R.string.str_app_needs_the_permissions, this.getString(R.string.app_name))).append("\n\n").append(this.getString(R.string.str_reason_for_storage_permission, this.getString(R.string.app_name)));
        } else if (!isStorageShownRequired && isPhoneStateShownRequired) {
            builder.append(this.getString(R.string.str_app_needs_the_permissions, this.getString(R.string.app_name))).append("\n\n").append(this.getString(R.string.str_reason_for_phone_permission));
        }
        /**FInally showing the dialog using AppCompatAlertDialog.*/
        final String permissionDescriptionTxt = builder.toString();
        // An empty text means nothing needs explaining, so no dialog is shown. For example, if
        // only phone state is missing and it was denied earlier, both flags end up false and the
        // builder stays empty.
        if (!permissionDescriptionTxt.isEmpty()) {
            AppUtils.showAppCompactAlertDialog(this, permissionDescriptionTxt, this.getString(R.string.ok_txt), this.otherPermissionsDialogListener, null, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent replaces the current stream: the player is released, autoplay is restored,
        // the resume point is dropped, and the resume path rebuilds everything from the new
        // intent's data.
        releasePlayer();
        shouldAutoPlay = true;
        clearResumePosition();
        setIntent(intent);
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause.
        authReceiver.register();
        /**Checking to determine if the app is in foreground or background.*/
        CrapTVApplication crapTVApplication = (CrapTVApplication) getApplication();
        // After the app returns from the background, a basic authentication call is made before
        // playback starts.
        if (crapTVApplication.wasInBackground) {
            /**We will make a basic auth call*/
            NetworkAuthCalls.tryBasicAuthenticate(this);
        }
        // stop the timer.
        crapTVApplication.stopActivityTransitionTimer();
        // Re-reads the current intent's extras, so contentUri and the labels match the intent set
        // by onNewIntent.
        this.getPlayerInfo();
        //If the popup layout is visible, hide it and re-initialize the info bar.
        if(this.popupLayout.getVisibility() == View.VISIBLE){
            this.popupLayout.setVisibility(View.GONE);
            this.initInfobar();
        }
        // The player is built only when storage access is allowed. A return from the background
        // without that access closes the screen with a toast.
        if (isStoragePermitted()) {
            this.initializePlayer();
        }
        /**In case the app is opened from background we will check for read external storage permission*/
        if (crapTVApplication.wasInBackground) {
            /**Checking for the permissions of read external storage*/
            if (!this.isStoragePermitted()) {
                this.showToast(R.string.storage_permission_denied);
                this.finish();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering and starting the application's transition timer mirror registering and
        // stopping it in onResume, which is how wasInBackground can be detected.
        authReceiver.unregister();
        ((CrapTVApplication) getApplication()).startActivityTransitionTimer();
        // Up to API 23 the player is freed in onPause. From API 24 an activity can stay visible
        // while paused, as in multi-window mode, so onStop frees it instead.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL_REQUEST_CODE:
                if (permissions.length > 0) {
                    //Checking for each permission asked for to user.
                    for (int i = 0; i < permissions.length; i++) {
                        // A storage denial closes the screen, and a grant builds the player. A
                        // phone-state result only updates the shared flag that stops phone state
                        // from being asked for again.
                        if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            /**This is in case user denies the permission of read external storage.*/
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                this.showToast(R.string.storage_permission_denied);
                                this.finish();
                            }
                            /**This is in case user allows permission of external read.*/
                            else if (this.isStoragePermitted()) {
                                this.initializePlayer();
                            }
                        }
                        /**Checking for read phone state permission to check wheather the user denies the permission agin.*/
                        else if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                            /**flag is set to true if user denies the permission of read phone state.*/
                            AppUtils.phoneStateDeniedByUser = grantResults[i] == PackageManager.PERMISSION_DENIED;
                        }
                    }
                }
                break;

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key first shows the controller. The activity then handles the key, and the player
        // view gets it as a media key only if the activity did not.
        this.simpleExoPlayerView.showController();
        return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchMediaKeyEvent(event);
    }

    // OnClickListener methods
    @Override
    public void onClick(View view) {
        // Retry rebuilds the player from the current state; since the player usually still exists,
        // it normally skips straight to preparing the source again.
        if (view == this.retryButton) {
            this.initializePlayer();
            /**Checking for the permissions of read external storage*/
            if (!this.isStoragePermitted()) {
                this.showToast(R.string.storage_permission_denied);
                this.finish();
            }
        } else if (view.getParent() == this.debugRootView) {
            // Buttons inside debugRootView are the track buttons built by
            // updateButtonVisibilities. Their tag holds the renderer index that the selection
            // dialog acts on.
            if (this.trackSelector.getCurrentMappedTrackInfo() != null) {
                this.trackSelectionHelper.showSelectionDialog(this, ((Button) view).getText(), this.trackSelector.getCurrentMappedTrackInfo(), (int) view.getTag());
            }
        } else if (view == this.imageViewPlayerMore) {
            // Forwards to audio_button. Once tracks are mapped, that field points at the generated
            // audio track button, so this opens the audio track dialog.
            this.audio_button.performClick();
        }
    }


    // CustomMediaController.VisibilityListener implementation

    @Override
    public void onVisibilityChange(int visibility) {
        isControllerShow = visibility == View.VISIBLE;
    }

    // Internal methods

    private void initializePlayer() {
        // Works in two phases: it builds a player only when none exists, then prepares a source
        // only when playerNeedsSource is set. After an error both phases can run again without
        // building a new player.
        Intent intent = this.getIntent();
        Log.d("Response", "New Url " + this.contentUri);
        if (this.player == null) {
            this.progressBarPlayerState.setVisibility(View.VISIBLE);
            boolean preferExtensionDecoders =
                    intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false);
            // A malformed UUID string in this extra makes UUID.fromString throw
            // IllegalArgumentException.
            UUID drmSchemeUuid = intent.hasExtra(DRM_SCHEME_UUID_EXTRA)
                    ? UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA)) : null;
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL);
                String[] keyRequestPropertiesArray =
                        intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES);
                Map<String, String> keyRequestProperties;
                // The array holds key/value pairs in turn. For example, [k1, v1, k2] yields only
                // k1→v1, because the loop runs while i < length - 1; an array with fewer than two
                // entries gives no properties.
                if (keyRequestPropertiesArray == null || keyRequestPropertiesArray.length < 2) {
                    keyRequestProperties = null;
                } else {
                    keyRequestProperties = new HashMap<>();
                    for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                        keyRequestProperties.put(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
                    }
                }
                try {
                    drmSessionManager = this.buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestProperties);
                } catch (UnsupportedDrmException e) {
                    // The message depends on the platform level and the exception reason: below
                    // API 18 it reports no DRM support, otherwise an unsupported scheme or an
                    // unknown DRM error.
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                            ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
                    this.showToast(errorStringId);
                    // Returning here leaves player null, so the next initializePlayer call tries
                    // the whole setup again.
                    return;
                }
            }
            // Extension renderer mode: 0 = off, 1 = on, 2 = prefer extension decoders.
            int extensionRendererMode = ((CrapTVApplication) this.getApplication())
                    .useExtensionRenderers()
                    ? (preferExtensionDecoders ? 2 : 1)
                    : 0;
            // The track selector adapts video quality using the shared bandwidth meter, and the
            // same factory is handed to the helper that drives the quality dialogs.
            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            this.trackSelectionHelper = new TrackSelectionHelper(this.trackSelector, videoTrackSelectionFactory);
            this.player = ExoPlayerFactory.newSimpleInstance(this, this.trackSelector,
                    new DefaultLoadControl(), drmSessionManager, extensionRendererMode);
            // This activity gets state, error and track callbacks, while eventLogger records the
            // same events plus audio, video and metadata output.
            this.player.addListener(this);
            this.eventLogger = new EventLogger(this.trackSelector);
            this.player.addListener(this.eventLogger);
            this.player.setAudioDebugListener(this.eventLogger);
            this.player.setVideoDebugListener(this.eventLogger);
            this.player.setMetadataOutput(this.eventLogger);
            this.simpleExoPlayerView.setPlayer(this.player);
            // isPlaying takes shouldAutoPlay and is then flipped by updatePlayPause.
            this.player.setPlayWhenReady(this.shouldAutoPlay);
            this.isPlaying = this.shouldAutoPlay;
            this.updatePlayPause();
            this.debugViewHelper = new DebugTextViewHelper(this.player, this.debugTextView);
            this.debugViewHelper.start();
            // A freshly built player has no source yet, so the second phase always runs right
            // after it.
            this.playerNeedsSource = true;
        }
        if (this.playerNeedsSource) {
            String action = intent.getAction();
            Uri[] uris;
            String[] names;
            String[] extensions;
            // For a single URI, the name and extension arrays are each one element long, so the
            // index loop below lines them up.
            if (ACTION_VIEW.equals(action)) {
                uris = new Uri[]{this.contentUri};
                names = new String[]{intent.getStringExtra(NAME_EXTRA)};
                extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
            } else if (ACTION_VIEW_LIST.equals(action)) {
                String[] uriStrings = intent.getStringArrayExtra(URI_LIST_EXTRA);
                uris = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
                extensions = intent.getStringArrayExtra(EXTENSION_LIST_EXTRA);
                // A missing extension list becomes an array of nulls the same length as the URIs,
                // so buildMediaSource infers each type from its path.
                if (extensions == null) {
                    extensions = new String[uriStrings.length];
                }
                names = intent.getStringArrayExtra(NAME_LIST_EXTRA);
            } else {
                AppUtils.displayCustomToast(this.getApplicationContext(), this.getString(R.string.unexpected_intent_action, action));
                return;
            }
            // When the helper has just asked for storage access, nothing is prepared and
            // playerNeedsSource stays true. The source is then prepared on the next
            // initializePlayer call.
            if (!Util.maybeRequestReadExternalStoragePermission(this, uris)) {
                // The player will be reinitialized if the permission is granted.
                MediaSource[] mediaSources = new MediaSource[uris.length];
                for (int i = 0; i < mediaSources.length; i++) {
                    mediaSources[i] = this.buildMediaSource(uris[i], extensions[i]);
                }
                // A single URI is played directly; several are chained into a
                // ConcatenatingMediaSource in array order.
                MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                        : new ConcatenatingMediaSource(mediaSources);
                boolean haveResumePosition = this.resumeWindow != C.INDEX_UNSET;
                if (haveResumePosition) {
                    this.player.seekTo(this.resumeWindow, this.resumePosition);
                }
                // The second argument resets the position only when no resume point exists, so a
                // seek made just before prepare is kept.
                this.player.prepare(mediaSource, !haveResumePosition, false);
                this.playerNeedsSource = false;
                this.updateButtonVisibilities();
                Log.d(TAG, "" + Arrays.toString(names));

            }
        }
    }


    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // The explicit extension, when present, overrides the path. For example, extension "m3u8"
        // is tested as ".m3u8" and gives TYPE_HLS, while an empty or null extension uses the URI's
        // last path segment.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri.getLastPathSegment())
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            // Manifests load through a factory without the bandwidth meter, and chunks load
            // through mediaDataSourceFactory, which carries it.
            case C.TYPE_DASH:
                return new DashMediaSource(uri, this.buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(this.mediaDataSourceFactory), this.mainHandler, this.eventLogger);
            case C.TYPE_SS:
                return new SsMediaSource(uri, this.buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(this.mediaDataSourceFactory), this.mainHandler, this.eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, this.mediaDataSourceFactory, this.mainHandler,
                        this.eventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, this.mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        this.mainHandler, this.eventLogger);
            default: {
                // Any other content type is rejected with an exception rather than a fallback
                // source.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(
            UUID uuid, String licenseUrl, Map<String, String> keyRequestProperties)
            throws UnsupportedDrmException {
        // Below API 18 no DRM session manager is built, and the player is created without one.
        if (Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, this.buildHttpDataSourceFactory(false), keyRequestProperties);
        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null,
                this.mainHandler, this.eventLogger);
    }

    private void releasePlayer() {
        // Safe to call repeatedly: once player is null, it does nothing. The play state and
        // position are read before release because both are gone afterwards.
        if (this.player != null) {
            this.debugViewHelper.stop();
            this.debugViewHelper = null;
            this.shouldAutoPlay = this.player.getPlayWhenReady();
            this.updateResumePosition();
            this.player.release();
            this.player = null;
            this.trackSelector = null;
            this.trackSelectionHelper = null;
            this.eventLogger = null;
        }
    }

    private void updateResumePosition() {
        // The position is kept only for a seekable window, and clamped to at least 0. A
        // non-seekable live window stores TIME_UNSET, so resuming returns to its default position.
        this.resumeWindow = this.player.getCurrentWindowIndex();
        this.resumePosition = this.player.isCurrentWindowSeekable() ? Math.max(0, this.player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void clearResumePosition() {
        // Resets both parts of the resume point together; initializePlayer checks only
        // resumeWindow to decide whether to seek.
        this.resumeWindow = C.INDEX_UNSET;
        this.resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Passing null instead of the meter gives a factory that does not report transfers to it.
        return ((CrapTVApplication) this.getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((CrapTVApplication) this.getApplication())
                .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    // ExoPlayer.EventListener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When playback ends, the track control area is shown.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            this.showControls();
        }
        // The progress bar is visible only while buffering and is hidden in every other state.
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                this.progressBarPlayerState.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_BUFFERING:
                this.progressBarPlayerState.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                this.progressBarPlayerState.setVisibility(View.GONE);
                if (this.trackSelector.getCurrentMappedTrackInfo().getTrackGroups(0).length > 0) {

                }
                break;
            case ExoPlayer.STATE_ENDED:
                this.progressBarPlayerState.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The buttons are rebuilt on every state change, so the track buttons follow the current
        // mapping.
        this.updateButtonVisibilities();
    }

    @Override
    public void onPositionDiscontinuity() {
        if (this.playerNeedsSource) {
            // This will only occur if the user has performed a seek whilst in the error state. Update the
            // resume position so that if the user then retries, playback will resume from the position to
            // which they seeked.
            this.updateResumePosition();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Picks a user-facing message by error type. Renderer errors get one only for decoder
        // initialization failures, and stay null otherwise.
        String errorString = null;
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorString = e.getSourceException().getMessage();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no decoder name, the message explains why none was found: a failed
                    // decoder query, a missing secure decoder or no decoder for the MIME type.
                    // With a name, the named decoder failed to start.
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = this.getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    this.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = this.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = this.getString(R.string.error_instantiating_decoder,
                                decoderInitializationException.decoderName);
                    }
                }
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorString = e.getUnexpectedException().getMessage();
                break;
            default:
                errorString = e.getCause().getMessage();
                break;
        }
        this.progressBarPlayerState.setVisibility(View.GONE);
        if (errorString != null) {
            AppUtils.displayCustomToast(getApplicationContext(), errorString);
        }
        // Marking a source as needed makes the retry button appear and lets initializePlayer
        // prepare again.
        this.playerNeedsSource = true;
        // Falling behind a live window clears the resume point and prepares again at once, so
        // playback rejoins the live edge. Any other error saves the position and waits for retry.
        if (isBehindLiveWindow(e)) {
            this.clearResumePosition();
            this.initializePlayer();
            /**Checking for the permissions of read external storage*/
            if (!this.isStoragePermitted()) {
                this.showToast(R.string.storage_permission_denied);
                this.finish();
            }
        } else {
            this.updateResumePosition();
            this.updateButtonVisibilities();
            this.showControls();
        }
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        this.updateButtonVisibilities();
        // A toast appears when the mapped video or audio tracks exist but the renderer reports
        // none of them as supported.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                this.showToast(R.string.error_unsupported_video);
            }
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                this.showToast(R.string.error_unsupported_audio);
            }
        }
    }

    // User controls

    private void updateButtonVisibilities() {
        // Rebuilds the track buttons from scratch. The retry button's visibility follows
        // playerNeedsSource even when there is no player or mapping yet.
        this.debugRootView.removeAllViews();
        this.retryButton.setVisibility(this.playerNeedsSource ? View.VISIBLE : View.GONE);
        if (this.player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        Log.d(TAG, "length->" + mappedTrackInfo.length);

        for (int i = 0; i < mappedTrackInfo.length; i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                Button button = new Button(this);
                int label;
                // Only audio, video and text renderers get a button. For any other type, continue
                // skips to the next renderer in the for loop, not just out of the switch.
                switch (this.player.getRendererType(i)) {
                    case C.TRACK_TYPE_AUDIO:
                        label = R.string.audio;
                        break;
                    case C.TRACK_TYPE_VIDEO:
                        label = R.string.video;
                        break;
                    case C.TRACK_TYPE_TEXT:
                        label = R.string.text;
                        break;
                    default:
                        continue;
                }
                // audio_button is replaced by the generated audio button, so imageViewPlayerMore
                // and updateAudioQuality open the audio track dialog through onClick.
                if (label == R.string.audio) {
                    this.audio_button = button;
                }
                button.setText(label);
                button.setTag(i);
                button.setOnClickListener(this);
                // The buttons are created hidden and are reached only through the more button, the
                // controller actions or performClick.
                button.setVisibility(View.GONE);
                // After removeAllViews the count is 0, so the first button goes in at index -1,
                // which appends. Each later button goes in before the last child; for example, A,
                // B, C end up as [B, C, A].
                this.debugRootView.addView(button, this.debugRootView.getChildCount() - 1);
            }
        }
    }

    private void showControls() {
        this.debugRootView.setVisibility(View.VISIBLE);
    }

    private void showToast(int messageId) {
        AppUtils.displayCustomToast(this.getApplicationContext(), this.getString(messageId));
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only source errors are examined; renderer and unexpected errors never count as behind
        // the live window.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        // Walks the whole cause chain, because the live-window exception can be wrapped inside
        // other exceptions.
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * This method assign the values for different variables with the intent extras passed while launching this activity.
     */
    private void getPlayerInfo() {
        // Without extras, the fields keep their previous values; with extras, each field is
        // overwritten, and a missing key stores null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // contentUri comes from the intent data, not from an extra, and is the URI that
            // ACTION_VIEW plays and share sends.
            this.contentUri = this.getIntent().getData();
            this.episodeNumber = bundle.getString("episode_number");
            this.episodeName = bundle.getString("channel_name");
            bundle.getString("callLetter");
            this.showName = bundle.getString("channel_show");
            this.description = bundle.getString("show_description");
            this.mediaType = bundle.getString("media_type");
            /**For recommendation . This is only needed in on demand.*/
            if (!mediaType.equalsIgnoreCase("Live")) {
                /**Checking whether the object contains a string or any other type.*/
                if (!(bundle.get("recommendation_shows") instanceof String)) {
                    // For an absent key, bundle.get returns null, which is not a String, so
                    // getSerializable runs and also returns null; the list then stays null and the
                    // recommendation row is hidden.
                    this.listPlayerPopupChannels = (List<EpisodeData>) bundle.getSerializable("recommendation_shows");
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        /**Getting display metrics.*/
        this.getDisplayMetrics();
        /**Getting the parent position of the popup info layout.*/
        int[] parentLocation = new int[2];
        // Records where the info icon sits on screen after focus changes, with metrics refreshed
        // first.
        this.imgPlayerInfo.getLocationOnScreen(parentLocation);
        this.p = new Point();
        this.p.x = parentLocation[0];
        this.p.y = parentLocation[1];
    }

    /**
     * To show the displayMetrics for dynamically changing the height depending on the screen height.
     */
    private void getDisplayMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Uses the default display's metrics, so height and width follow the current rotation.
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.height = displaymetrics.heightPixels;
        this.width = displaymetrics.widthPixels;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the focus-change work, because a configuration change moves the icon and alters
        // the screen size.
        super.onConfigurationChanged(newConfig);
        /**Getting display metrics.*/
        this.getDisplayMetrics();
        /**Getting the parent position of the popup info layout.*/
        int[] parentLocation = new int[2];
        this.imgPlayerInfo.getLocationOnScreen(parentLocation);
        this.p = new Point();
        this.p.x = parentLocation[0];
        this.p.y = parentLocation[1];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.myTimer.cancel();
    }

    private void updateFullScreen(boolean isFullScreen) {
        // Full screen hides the action bar, the info icon and the bottom view, and forces
        // landscape only on portrait-only devices. Leaving full screen undoes each step.
        if (isFullScreen) {
            if (this.actionBar != null) {
                this.actionBar.hide();
            }
            if (this.getResources().getBoolean(R.bool.portrait_only)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            this.imgPlayerInfo.setVisibility(View.GONE);
            this.viewBottomView.setVisibility(View.GONE);
        } else {
            if (this.actionBar != null) {
                this.actionBar.show();
            }
            if (this.getResources().getBoolean(R.bool.portrait_only)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            this.imgPlayerInfo.setVisibility(View.VISIBLE);
            this.viewBottomView.setVisibility(View.VISIBLE);
        }
        // The system-bar flags are toggled rather than set, so this relies on each full-screen
        // change flipping their state exactly once.
        this.toggleHideyBar();
    }

    private void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // XOR flips each flag. For example, with none set, one call adds hide-navigation,
        // fullscreen and immersive-sticky, and the next call removes all three.
        int newUiOptions = uiOptions;
        // Only used to pick the log message; the flags below are flipped either way.
        boolean isImmersiveModeEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding.
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Sticky immersive mode: Backward compatible to KitKat.
        // This flag only augments the behavior of HIDE_NAVIGATION and FLAG_FULLSCREEN;
        // all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void toggleFullScreen() {
        // Called by double tap and by the controller through PlayerActions, so both paths share
        // one state.
        this.isFullScreen = !this.isFullScreen;
        this.updateFullScreen(this.isFullScreen);
    }

    @Override
    public void updateAudioQuality() {
        // callOnClick routes through onClick; which branch runs depends on what audio_button
        // currently points at.
        this.audio_button.callOnClick();
    }

    @Override
    public void updateVideoQuality() {
        // Opens the selection dialog for renderer index 0, and only once tracks have been mapped.
        if (this.trackSelector.getCurrentMappedTrackInfo() != null) {
            this.trackSelectionHelper.showSelectionDialog(this, this.getString(R.string.str_change_video_quality), this.trackSelector.getCurrentMappedTrackInfo(), 0);
        }
    }

    @Override
    public void setVolumeBar(View anchorView) {
        showPopup(anchorView);
    }

    @Override
    public void doBack() {

    }

    /*
     * Sets the popup window with all other components
     */

    private void showPopup(View anchorView) {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup container is used only to resolve layout parameters; the view is not
            // attached to it.
            View layout = inflater.inflate(R.layout.popup_volumebar, (ViewGroup) findViewById(R.id.popup), false);
            this.myPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A 1x1 bitmap gives the window a background drawable, which setOutsideTouchable
            // relies on to dismiss the popup on outside touches.
            this.myPopupWindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            this.myPopupWindow.setOutsideTouchable(true);
            // Shown at the left edge of the window, 30 px in, centred vertically by the gravity.
            this.myPopupWindow.showAtLocation(anchorView, Gravity.LEFT, 30, 0);
            this.seekbar = layout.findViewById(R.id.seekBar1);
            this.txtVolume = layout.findViewById(R.id.txtPopupVolume);
            // Must run after seekbar and txtVolume are set from the inflated layout, which it
            // reads straight away.
            this.initControls();


            final Handler handler = new Handler();


            /**This will run the runnable after 5 seconds.*/
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Closes the popup only if it is still showing when the delay runs out.
                    if (myPopupWindow.isShowing()) {
                        myPopupWindow.dismiss();
                    }
                }
            };

            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override

                public void onDismiss() {

                    handler.removeCallbacks(runnable);
                }
            });
            // The popup closes itself 5000 ms after opening unless it is dismissed first.
            handler.postDelayed(runnable, 5000);

            // On dismiss, the pending auto-close is cancelled, and in full screen the three hiding
            // flags are ORed back onto the current visibility so the bars stay hidden.
            this.myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacks(runnable);
                    if (isFullScreen) {
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the popup is only printed; the screen keeps playing.
            e.printStackTrace();
        }


    }

    /*
     * Sets up the volume seek bar with the current music stream volume.
     */

    private void initControls() {
        try {
            this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The seek bar range matches the music stream's volume steps, so progress maps
            // one-to-one to the volume index.
            this.seekbar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            this.seekbar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            this.txtVolume.setText("" + this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The listener is attached after the initial progress is set, so the starting value
            // does not write back to the volume.
            this.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 changes the music volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    txtVolume.setText("" + progress);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back goes to the player view's full-screen icon instead of leaving the
        // screen.
        if (this.isFullScreen) {
            this.simpleExoPlayerView.toggleFullScreenIcon();
        } else {
            // The timer is cancelled on the path that leaves the activity, and again at destroy.
            this.myTimer.cancel();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the option item opens the video quality dialog; both return
        // true to mark the item handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;

            case R.id.action_option:
                this.updateVideoQuality();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives only touches that no view consumed. A touch outside the popup's window bounds
        // hides the popup, and a touch on or inside its edges leaves it as it is.
        float x = event.getX();
        float y = event.getY();

        int [] layoutPosition=new int[2];
        this.popupLayout.getLocationInWindow(layoutPosition);
        // For checking if touch is inside the layout or not
        if(x < layoutPosition[0] || x > layoutPosition[0]+this.popupLayout.getWidth() ||
                y < layoutPosition[1] || y > layoutPosition[1]+this.popupLayout.getHeight())
            this.popupLayout.setVisibility(View.GONE);

        // Every touch reaching here is reported as consumed.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The player menu is added to the action bar and provides the action_option item handled
        // above.
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
