/*
 * Plays a live video stream above today's programme schedule, with player controls, fullscreen
 * handling, a volume popup and sharing. onCreateView wires the views and gestures, then starts two
 * chains of requests. The channel-component request's reply sets contentUri and starts ExoPlayer
 * through initializePlayer. callFetchServices fetches a guide address once and then the day's
 * guide. Guide data flows from programmeList through markLiveShows and fillTheFilteredList into
 * filteredProgrammeList, which the list adapter and the info popup read; liveShowPositionReal and
 * nextProgPosition link those steps and change meaning between them. A static minute-tick receiver
 * registered in onResume reruns the schedule steps when a show ends or the day changes, while
 * onPause, onStop and onHiddenChanged release the player and keep its resume position.
 */
package com.teltavex.craptv.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.exoplayer.CustomExoplayerView;
import com.teltavex.craptv.exoplayer.CustomMediaController;
import com.teltavex.craptv.exoplayer.EventLogger;
import com.teltavex.craptv.exoplayer.TrackSelectionHelper;
import com.teltavex.craptv.interfaces.BackpressListener;
import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.parser.GuideParser;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.ui.adapter.HomeShowsListAdapter;
import com.teltavex.craptv.ui.adapter.PlayerPopupInfoAdapter;
import com.teltavex.craptv.utils.AppUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own click handler, player event listener, controller callback target and back-press
 * handler, so the activity and the custom controller call straight into the methods below.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        ExoPlayer.EventListener, CustomMediaController.PlayerActions, CustomMediaController.VisibilityListener, BackpressListener {
    private static final String TAG = "HomeFragment";
    /**
     * Text shown in the info popup's description; initInfobar fills it from the first recommended
     * episode when recommendations exist.
     */
    private String description = "";

    /**
     * A cancelled Timer cannot schedule again, and this field is final, so after doBack or
     * onDestroy it stays cancelled for the rest of the fragment's life.
     */
    private final Timer myTimer = new Timer();
    /**
     * Created anew by each showPopup call; the field holds only the most recent volume popup.
     */
    private PopupWindow myPopupWindow;
    private AudioManager audioManager = null;
    private SeekBar seekbar = null;
    private TextView txtVolume = null;
    /**
     * Screen size in pixels, refreshed by getDisplayMetrics from initInfobar and
     * onConfigurationChanged, and used for the popup width and description height percentages.
     */
    private int width, height;
    private LinearLayout popupLayout;

    /**
     * Action strings read only inside initializePlayer, where they choose how the list of source
     * URIs is built.
     */
    private static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    private static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";


    private boolean isFullScreen = false;

    /**
     * Shared by every instance; it is handed to the metered data source factory and to the
     * adaptive video selection, so track choices follow the measured download speed.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed as the process-wide CookieHandler in onCreateView; ACCEPT_ORIGINAL_SERVER keeps
     * only cookies whose domain matches the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private Handler mainHandler;
    private EventLogger eventLogger;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private RecyclerView listShows;
    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugViewHelper;
    /**
     * True when a player exists but has no prepared source: set when a player is created and on
     * every playback error, cleared after prepare; it also decides whether the retry button shows.
     */
    private boolean playerNeedsSource;

    /**
     * Whether playback starts once ready; releasePlayer copies the player's current setting here
     * so a rebuilt player carries on the same way.
     */
    private boolean shouldAutoPlay;
    /**
     * Local record of whether the last single tap showed or hid the controller.
     */
    private boolean isControllerShow = false;
    /**
     * Window index and position to resume at; C.INDEX_UNSET in resumeWindow means the next prepare
     * starts from the default position.
     */
    private int resumeWindow;
    private long resumePosition;
    private LinearLayout debugRootView;
    private TextView debugTextView;
    private Button retryButton, audio_button;

    private Uri contentUri;
    private CustomExoplayerView simpleExoPlayerView;

    private ProgressBar progressBarPlayerState, progressBarSchedule;

    private TextView textViewDate;
    private View rootView;
    private LinearLayout layoutChannelList;
    private LinearLayout layoutInfoBar;
    /**
     * Recommended episodes for the info popup; null until a guide load finds a live show. Whether
     * it is null also decides the popup width rule in initInfobar.
     */
    private List<EpisodeData> listPlayerPopupChannels;
    private ImageView imageViewPlayButton;

    private ImageView imgPlayerInfo, imageViewPlayerShare, imageViewPlayerMore;
    private LinearLayout linearLayoutBottomViewList;

    /**
     * Index of the show airing now: into programmeList after markLiveShows, then into
     * filteredProgrammeList (always 0) after fillTheFilteredList; -1 means no live show.
     */
    private int liveShowPositionReal = -1;
    /**
     * Index of the first show starting after now, with the same two meanings as
     * liveShowPositionReal; -1 means none.
     */
    private int nextProgPosition = -1;

    /**
     * Minute-aligned end time, in epoch milliseconds, of the show airing now; 0 when there is
     * none.
     */
    private long liveShowEndTime = 0;
    private String episodeName;

    private HomeShowsListAdapter homeShowsListAdapter;
    private ActionBar actionBar;

    /**
     * The whole day's guide as parsed; filteredProgrammeList holds the live show followed by the
     * later ones, and the adapter displays that list.
     */
    private final ArrayList<ProgrammeDetails> programmeList = new ArrayList<>();
    private final ArrayList<ProgrammeDetails> filteredProgrammeList = new ArrayList<>();
    private TextView no_result_txt;

    /**
     * Stream address set in the channel-component callback; contentUri is its parsed form, which
     * initializePlayer reads.
     */
    private String liveURL = "";
    /**
     * Day of month when the date header was last drawn; isDayOver compares the current day against
     * it.
     */
    private int todaysDay = 0;
    /**
     * Guide address returned by fetchEPGWrappedAPI, cached so later refreshes skip that first
     * request.
     */
    private String wrappedAPI;
    /**
     * Holds the in-flight guide request so fetchEPGData can cancel it before starting another.
     */
    private NetworkAPIInterface epgFetchInterface = null;
    /**
     * Static, so unregisterTimeTicker works without an instance; setTheTimeTicker unregisters the
     * previous receiver before storing a new one.
     */
    private static BroadcastReceiver tickReceiver;

    /**
     * Request code that onRequestPermissionsResult matches for the combined storage and
     * phone-state request.
     */
    private final int PERMISSION_ALL_REQUEST_CODE = 201;

    public HomeFragment() {
    }

    /**
     * Instantiate the object of this class
     *
     * @return an instance of this class
     */
    public static HomeFragment newInstance() {
        // The arguments Bundle is empty; nothing in this fragment reads it.
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Portrait-only devices leave orientation to the system and other devices are locked to
     * landscape. Views are looked up before any listener is attached and before callFetchServices,
     * whose callbacks touch progressBarSchedule, listShows and no_result_txt.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        //noinspection ConstantConditions,ConstantConditions
        ((MainActivity) getActivity()).setRequestedOrientation(getResources().getBoolean(R.bool.portrait_only) ?
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        );
        // Shows an explanation dialog when storage or phone-state access is missing; the system
        // request follows only after the user presses OK.
        checkForOtherPermissions();
        ((MainActivity) getActivity()).setOnBackPressedListener(this);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        textViewDate = rootView.findViewById(R.id.textViewDate);
        no_result_txt = rootView.findViewById(R.id.no_result_txt);
        no_result_txt.setText(getString(R.string.home_no_upcoming_events));
        // Also records todaysDay, which the minute ticker later compares against.
        displayCurrentDate();
        // Starts the channel request; its reply sets contentUri and starts playback if the
        // fragment is visible and storage is permitted.
        getLinearChannelViaComponent();
        // Reset so that initInfobar below uses wrap-content width and leaves the recommendation
        // strip empty until a guide with a live show arrives.
        listPlayerPopupChannels = null;
        linearLayoutBottomViewList = rootView.findViewById(R.id.linearLayoutBottomViewList);
        //noinspection ConstantConditions
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        shouldAutoPlay = true;
        // No saved position yet, so the first prepare starts from the stream's default position.
        clearResumePosition();
        // Metered factory: media downloads through it report to BANDWIDTH_METER, which the
        // adaptive video selection reads.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        // Created on the thread running onCreateView and passed to the media sources, so their
        // events reach eventLogger on that thread.
        mainHandler = new Handler();
        // Installs the cookie manager only once; later instances find it already set as the
        // default.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }


        debugRootView = rootView.findViewById(R.id.controls_root);
        debugTextView = rootView.findViewById(R.id.debug_text_view);
        retryButton = rootView.findViewById(R.id.retry_button);
        audio_button = rootView.findViewById(R.id.audio_button);
        retryButton.setOnClickListener(this);
        audio_button.setOnClickListener(this);
        imageViewPlayerMore = rootView.findViewById(R.id.imageViewPlayerMore);
        imageViewPlayerMore.setOnClickListener(this);
        //noinspection ConstantConditions
        simpleExoPlayerView = rootView.findViewById(R.id.player_view);
        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setActionListener(this);
        progressBarPlayerState = rootView.findViewById(R.id.progressBarPlayerState);
        progressBarSchedule = rootView.findViewById(R.id.progressBarSchedule);
        // Needs rootView and the views found above; it builds the info popup with its default text
        // and width.
        initInfobar();

        imgPlayerInfo = rootView.findViewById(R.id.imageViewPlayerInfo);
        imageViewPlayerShare = rootView.findViewById(R.id.imageViewPlayerShare);
        imageViewPlayerShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same text goes to the generic chooser and to each labelled target built
                // below.
                String shareBody = getString(R.string.str_share_crap_text) +
                        getString(R.string.str_crap_url);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // Opens the chooser only when at least one app handles a plain-text ACTION_SEND;
                // otherwise a toast explains that no app was found.
                if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    Intent sharingIntent = Intent.createChooser(shareIntent, "Share using");
                    // Lists every activity that accepts the plain-text share, so selected ones can
                    // be added again as labelled, explicit intents.
                    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
                    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                    for (int i = 0; i < resInfo.size(); i++) {
                        // Extract the label, append it, and repackage it in a LabeledIntent
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        // Keeps only packages whose name contains one of these four substrings;
                        // each gets an explicit component so the chooser launches that exact
                        // activity.
                        if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("android.gm") ||
                                packageName.contains("instagram")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            // The package matching the mail substring also gets a subject and the
                            // rfc822 type so it opens as an email.
                            if (packageName.contains("android.gm")) {
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Crap TV");
                                intent.setType("message/rfc822");
                            }
                            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(getActivity().getPackageManager()), ri.icon));
                        }
                    }
                    // convert intentList to array
                    LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                    // EXTRA_INITIAL_INTENTS places the labelled targets at the front of the
                    // chooser, next to the apps that resolved the generic intent.
                    sharingIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            extraIntents);
                    //noinspection ConstantConditions
                    getActivity().startActivity(sharingIntent);
                } else {
                    AppUtils.displayCustomToast(getActivity(), "No app found on your phone which can perform this action");
                }
            }

        });


        imgPlayerInfo.setOnClickListener(new View.OnClickListener() {
            // this is the Click handler
            @Override
            public void onClick(View v) {

                // Shows or hides the info popup; initInfobar fills in its contents.
                if (popupLayout.getVisibility() == View.GONE) {
                    popupLayout.setVisibility(View.VISIBLE);
                } else {
                    popupLayout.setVisibility(View.GONE);
                }

            }
        });


        // Reads touches on the player: a double tap toggles fullscreen and a single tap toggles
        // the controller.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent event) {
                toggleFullScreen();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            // Returning true for the down event keeps the gesture coming; if the touch listener
            // returned false here, the view would stop receiving the rest of the gesture, so taps
            // and double taps could not be detected.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Flips the locally tracked flag rather than asking the view whether its
                // controller is showing.
                if (isControllerShow) {
                    isControllerShow = false;
                    simpleExoPlayerView.hideController();
                } else {
                    isControllerShow = true;
                    simpleExoPlayerView.showController();
                }

                return super.onSingleTapUp(event);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }
        });


        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touch handling goes to the detector; its return value decides whether the
                // view keeps receiving this gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });


        listShows = rootView.findViewById(R.id.listShows);
        // setNestedScrollingEnabled exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listShows.setNestedScrollingEnabled(true);
        }
        // Loads the schedule; the spinner below covers the player until the channel request
        // answers or fails.
        callFetchServices();
        progressBarPlayerState.setVisibility(View.VISIBLE);

        return rootView;
    }


    /**
     * Chooses the schedule path. With a cached wrappedAPI it loads the guide directly; otherwise
     * it first fetches that address. Offline, it shows an error dialog and runs finalUIWork on
     * whatever programmeList already holds, which shows the empty-list text when nothing was
     * loaded.
     */
    private void callFetchServices() {
        boolean isNetworkConnected = DomainUtils.isNetworkConnected(getActivity());
        if (isNetworkConnected) {
            if (wrappedAPI != null && !wrappedAPI.isEmpty()) {
                fetchEPGData(wrappedAPI);
            } else {
                fetchEPGWrappedAPI();
            }
        } else {
            //noinspection ConstantConditions
            AppUtils.showAppCompactAlertDialog(getActivity(),
                    getString(R.string.str_internet_connection_error)
            );
            finalUIWork();
            progressBarSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header as weekday, day of month, upper-case month name and year. Calendar.MONTH
     * is 0-based, so it indexes MONTHS directly, and DAY_OF_WEEK runs from 1 (Sunday) to 7, so
     * DAYS is indexed at minus one: Sunday gives DAYS[0].
     */
    private void displayCurrentDate() {
        String[] MONTHS = new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        String[] DAYS = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
        Calendar c = Calendar.getInstance();
        String month = MONTHS[c.get(Calendar.MONTH)];
        month = month.toUpperCase();
        String day = DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
        String dateValue = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String year = String.valueOf(c.get(Calendar.YEAR));
        try {
            // Stored for isDayOver; once the current day no longer matches, the minute ticker
            // reloads the schedule.
            todaysDay = c.get(Calendar.DAY_OF_MONTH);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        textViewDate.setText(day + ", " + dateValue + " " + month + " " + year);
    }

    /**
     * Rebuilds the info popup: its text, width, recommendation strip and the play-button toggle.
     * It runs from onCreateView and again after each guide load that finds shows.
     */
    private void initInfobar() {
        episodeName = "Crap TV Live";
        description = "Crap TV Live";
        popupLayout = rootView.findViewById(R.id.popup);
        getDisplayMetrics();
        // clearPlayerInfo empties episodeName and description, so the popup text stays empty
        // unless the recommendation branch below fills it.
        clearPlayerInfo();
        if (listPlayerPopupChannels != null) {
            // With recommendations, the popup takes a share of the screen width: 70% on
            // portrait-only devices and 50% otherwise, so a 1080-pixel-wide screen gives 756 or
            // 540 pixels. Without recommendations it wraps its content.
            if (getActivity().getResources().getBoolean(R.bool.portrait_only)) {
                popupLayout.getLayoutParams().width = (width * 70) / 100;
            } else {
                popupLayout.getLayoutParams().width = (width * 50) / 100;
            }
        } else {
            popupLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        popupLayout.requestLayout();
        // A one-element array, so the click listener below can change the flag; a local captured
        // by an anonymous class must be effectively final.
        final boolean[] isChannelList = {true};
        RecyclerView recyclerViewChannels = rootView.findViewById(R.id.recyclerChannelList);
        layoutChannelList = rootView.findViewById(R.id.layoutChannelList);
        LinearLayout layoutPlayerRecommendation = rootView.findViewById(R.id.layoutPlayerRecommendation);
        layoutInfoBar = rootView.findViewById(R.id.layoutInfoBar);
        TextView textViewPopupTitle = rootView.findViewById(R.id.textViewPopupInfoTitle);
        TextView textViewPopupInfoDescription = rootView.findViewById(R.id.textViewPopupInfoDescription);
        imageViewPlayButton = rootView.findViewById(R.id.imageViewPlayButton);
        layoutPlayerRecommendation.setVisibility(View.GONE);
        layoutInfoBar.setVisibility(View.GONE);
        layoutChannelList.setVisibility(View.VISIBLE);
        if (listPlayerPopupChannels != null) {
            // Shows the recommendations in a horizontal strip and takes the popup title and
            // description from the first one.
            if (listPlayerPopupChannels.size() > 0) {
                PlayerPopupInfoAdapter playerPopupInfoAdapter =
                        new PlayerPopupInfoAdapter(getActivity(), listPlayerPopupChannels);
                LinearLayoutManager playerPopupInfoLayoutManager =
                        new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerViewChannels.setLayoutManager(playerPopupInfoLayoutManager);
                recyclerViewChannels.setAdapter(playerPopupInfoAdapter);
                episodeName = listPlayerPopupChannels.get(0).getEpisodeCore().getEpisodeName();
                description = listPlayerPopupChannels.get(0).getEpisodeCore().getEpisodeDescription();
            }
        } else {
            layoutPlayerRecommendation.setVisibility(View.GONE);
        }
        if (listPlayerPopupChannels != null) {
            // The description box is a quarter of the screen height, for example 480 pixels on a
            // screen 1920 pixels tall.
            textViewPopupInfoDescription.setHeight((height * 25) / 100);
        }
        textViewPopupTitle.setText(episodeName);
        textViewPopupInfoDescription.setText(description);
        imageViewPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates two states. The first tap keeps the channel list and switches the
                // icon to ic_list; the next hides the list, shows the info bar and restores
                // ic_play.
                if (isChannelList[0]) {
                    layoutChannelList.setVisibility(View.VISIBLE);
                    layoutInfoBar.setVisibility(View.GONE);
                    imageViewPlayButton.setImageDrawable(ResourcesCompat
                            .getDrawable(getResources(), R.drawable.ic_list, null));
                    isChannelList[0] = false;
                } else {
                    layoutChannelList.setVisibility(View.GONE);
                    layoutInfoBar.setVisibility(View.VISIBLE);
                    imageViewPlayButton.setImageDrawable(ResourcesCompat
                            .getDrawable(getResources(), R.drawable.ic_play, null));
                    isChannelList[0] = true;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the combined request made by requestOtherPermissions; each result is matched to
        // its permission by index across permissions and grantResults.
        switch (requestCode) {
            case PERMISSION_ALL_REQUEST_CODE: {
                if (permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                showToast(R.string.storage_permission_denied);
                            } else {
                                // A storage grant starts the player, which also covers
                                // initializePlayer having returned early to ask for this
                                // permission.
                                if (isStoragePermitted()) {
                                    initializePlayer();
                                }
                            }
                        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                            // Remembered so that requestOtherPermissions and
                            // checkForTheTwoPermissionDialogs stop asking for phone state after a
                            // denial.
                            AppUtils.phoneStateDeniedByUser = grantResults[i] == PackageManager.PERMISSION_DENIED;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // OnClickListener methods

    @Override
    public void onClick(View view) {
        // Retry runs initializePlayer again; after an error playerNeedsSource is true, so the
        // existing player is prepared again from the saved resume position. It does nothing while
        // the fragment is not visible.
        if (view == retryButton) {
            if (isVisible()) {
                if (isStoragePermitted()) {
                    initializePlayer();
                } else {
                    showToast(R.string.storage_permission_denied);
                }
            }
        } else if (view.getParent() == debugRootView) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                trackSelectionHelper.showSelectionDialog(this.getActivity(), ((Button) view).getText(),
                        trackSelector.getCurrentMappedTrackInfo(), (int) view.getTag());
            }
        } else if (view == imageViewPlayerMore) {
            // The more button forwards the click to audio_button, so it comes back into this same
            // handler with audio_button as the view.
            audio_button.performClick();
        }
    }

    // CustomMediaController.VisibilityListener

    @Override
    public void onVisibilityChange(int visibility) {
    }

    // Internal methods

    private void initializePlayer() {

        // Creates the player when none exists, then prepares it with contentUri whenever
        // playerNeedsSource is set. An error sets playerNeedsSource again, so a later call
        // prepares the same player again without rebuilding it.
        String action = "";
        action = ACTION_VIEW;
        // player is null at first and after each releasePlayer, so every pause or hide leads to a
        // full rebuild here.
        boolean needNewPlayer = player == null;
        String extension = "";

        Log.d("Response", "New Url " + contentUri);
        if (needNewPlayer) {
            progressBarPlayerState.setVisibility(View.VISIBLE);

            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            UUID drmSchemeUuid = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = null;
                String[] keyRequestPropertiesArray = null;
                Map<String, String> keyRequestProperties = null;
                if (keyRequestPropertiesArray != null && keyRequestPropertiesArray.length >= 2) {
                    keyRequestProperties = new HashMap<>();
                    for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                        keyRequestProperties.put(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
                    }
                }
                try {
                    drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestProperties);
                } catch (UnsupportedDrmException e) {
                    int errorStringId = R.string.error_drm_unknown;
                    if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        errorStringId = R.string.error_drm_not_supported;
                    } else if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                        errorStringId = R.string.error_drm_unsupported_scheme;
                    }
                    showToast(errorStringId);
                    return;
                }
            }

            // 1 turns extension renderers on, 0 turns them off
            int extensionRendererMode = ((CrapTVApplication) getActivity().getApplication())
                    .useExtensionRenderers() ? 1 : 0;
            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
            // Here the track selector, player, event logger, view and debug helper are linked
            // together; releasePlayer stops the helper and drops these references.
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector,
                    new DefaultLoadControl(), drmSessionManager, extensionRendererMode);
            player.addListener(this);
            eventLogger = new EventLogger(trackSelector);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setMetadataOutput(eventLogger);
            simpleExoPlayerView.setPlayer(player);
            // Restores the auto-play setting saved by releasePlayer; it is true on first creation.
            player.setPlayWhenReady(shouldAutoPlay);
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();
            // A new player has no source, which forces the preparation block below.
            playerNeedsSource = true;
        }
        if (playerNeedsSource) {
            Uri[] uris;
            String[] names;
            String[] extensions;
            if (ACTION_VIEW.equals(action)) {
                // A single entry: the address set by the channel callback, with an empty extension
                // so the content type comes from the URI itself.
                uris = new Uri[]{contentUri};
                names = new String[]{"Player"};
                extensions = new String[]{extension};
            } else if (ACTION_VIEW_LIST.equals(ACTION_VIEW)) {
                String[] fileStrings = {liveURL};
                uris = new Uri[fileStrings.length];
                for (int i = 0; i < fileStrings.length; i++) {
                    uris[i] = Uri.parse(fileStrings[i]);
                }

                extensions = new String[]{extension};
                if (extensions == null) {
                    extensions = new String[fileStrings.length];
                }
                names = new String[]{"Player"};
            } else {
                AppUtils.displayCustomToast(getActivity(), getString(R.string.unexpected_intent_action, action));
                return;
            }
            // When a local file URI needs storage access, this asks for it and returns true;
            // onRequestPermissionsResult then calls initializePlayer again.
            if (Util.maybeRequestReadExternalStoragePermission(getActivity(), uris)) {
                // The player will be reinitialized if the permission is granted.
                return;
            }
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            // One URI gives its own source; several would be joined so they play one after
            // another.
            MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                    : new ConcatenatingMediaSource(mediaSources);
            // With a saved window the player seeks first and prepare keeps that position
            // (resetPosition false); otherwise prepare starts from the default position. For a
            // live stream the saved position is C.TIME_UNSET, so only the window is restored.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            player.prepare(mediaSource, !haveResumePosition, false);
            // Cleared only after prepare, so an early return above leaves the next call to prepare
            // again.
            playerNeedsSource = false;
            // Hides the retry button now that a source is set.
            updateButtonVisibilities();

            Log.d(TAG, "" + Arrays.toString(names));
        }

    }

    /**
     * Picks the source class from the type ExoPlayer infers from a file name: the override
     * extension with a dot in front when one is given, otherwise the URI's last path segment. A
     * last segment ending in .m3u8 gives C.TYPE_HLS. A type outside the four cases throws
     * IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_SS:
                // Smooth Streaming and DASH read the manifest through an unmetered factory, while
                // chunks use the metered mediaDataSourceFactory, so only media segments feed the
                // bandwidth estimate.
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid, String licenseUrl,
                                                                           Map<String, String> keyRequestProperties) throws UnsupportedDrmException {
        // The framework DRM classes need API 18, so on older versions no manager is built.
        if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }
        // License requests go over HTTP to licenseUrl, carrying the given extra request
        // properties.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(),
                keyRequestProperties);
        return new DefaultDrmSessionManager<>(uuid,
                FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler,
                eventLogger);
    }

    /**
     * Saves the auto-play setting and the resume position before release, since both are read from
     * the live player. Clearing trackSelector lets updateVideoQuality detect the released state; a
     * second call only logs.
     */
    private void releasePlayer() {
        if (player != null) {
            debugViewHelper.stop();
            debugViewHelper = null;
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }else {
            Log.d("Release", "Null Player");
        }
    }

    /**
     * Must run while player is non-null. A seekable window keeps the current position, clamped to
     * at least 0; a non-seekable one, such as a live stream, stores C.TIME_UNSET, so the resume
     * seek lands on the window's default position.
     */
    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    /**
     * Returns to having no resume point; initializePlayer then prepares with resetPosition true.
     */
    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Delegates to the application class; passing null means downloads through the factory do
        // not report to the bandwidth meter.
        return ((CrapTVApplication) getActivity().getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        // Used only for DRM license requests, with no bandwidth listener.
        return ((CrapTVApplication) getActivity().getApplication())
                .buildHttpDataSourceFactory(null);
    }

    /**
     * Returns whether the permission to read media files from shared storage is granted.
     *
     * @return Whether the permission is granted.
     */
    private boolean isStoragePermitted() {
        // Reports granted when runtime permissions do not apply; otherwise granted only if
        // checkForPermissions finds nothing missing.
        boolean permissionGranted = true;
        if (AppUtils.allowRuntimePermissions()) {
            String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            List<String> permissionList = AppUtils.checkForPermissions(getActivity(), requiredPermissions);
            permissionGranted = permissionList.size() <= 0;
        }
        return permissionGranted;
    }

    private void checkForOtherPermissions() {
        // Only explains here: the missing permissions go to the explanation dialog, whose OK
        // button calls requestOtherPermissions.
        if (AppUtils.allowRuntimePermissions()) {
            String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            List<String> permissionList = AppUtils.checkForPermissions(getActivity(), requiredPermissions);
            if (permissionList.size() > 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    String permission = permissionList.get(i);
                    permissions[i] = permission;
                }
                checkForTheTwoPermissionDialogs(permissions);
            }
        }
    }

    private void requestOtherPermissions() {
        if (AppUtils.allowRuntimePermissions()) {

            String[] requiredPermissions;

            // After a recorded phone-state denial, only storage is requested again.
            if (AppUtils.phoneStateDeniedByUser) {
                requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            } else {
                requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};
            }
            List<String> permissionList = AppUtils.checkForPermissions(getActivity(), requiredPermissions);
            if (permissionList.size() > 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    String permission = permissionList.get(i);
                    permissions[i] = permission;
                }
                // The results arrive in onRequestPermissionsResult under
                // PERMISSION_ALL_REQUEST_CODE.
                requestPermissions(permissions, PERMISSION_ALL_REQUEST_CODE);
            }
        }
    }

    /**
     * Customize the Dialogs based on the two Permission,
     * Storage and Phone state.
     */
    private void checkForTheTwoPermissionDialogs(String[] permissionList) {
        StringBuilder message = new StringBuilder("");
        boolean storageNeeded = false;
        boolean simStateNeeded = false;
        for (String permission : permissionList) {
            if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                storageNeeded = true;
            } else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                simStateNeeded = true;
            }
        }
        // A phone-state permission the user already denied is dropped, so the text covers only
        // what requestOtherPermissions will ask for.
        if (simStateNeeded && AppUtils.phoneStateDeniedByUser) {
            simStateNeeded = false;
        }
        // Three message shapes follow the common heading: both reasons, storage only, or phone
        // state only.
        if (storageNeeded && simStateNeeded) {
            message.append(getString(R.string.str_app_needs_the_permissions,
                    getString(R.string.app_name)))
                    .append("\n\n").append(getString(R.string.str_reason_for_phone_permission))
                    .append("\n\n").append(getString(R.string.str_reason_for_storage_permission,
                    getString(R.string.app_name)));
        } else if (storageNeeded && !simStateNeeded) {
            message.append(getString(R.string.str_app_needs_the_permissions,
                    getString(R.string.app_name)))
                    .append("\n\n").append(getString(R.string.str_reason_for_storage_permission,
                    getString(R.string.app_name)));
        } else if (!storageNeeded && simStateNeeded) {
            message.append(getString(R.string.str_app_needs_the_permissions,
                    getString(R.string.app_name)))
                    .append("\n\n").append(getString(R.string.str_reason_for_phone_permission));
        }
        String permissionLabel = message.toString();
        // The message is empty when neither permission remains, for example when only phone state
        // was missing and was denied before; then no dialog and no request follow.
        if (!permissionLabel.isEmpty()) {
            //noinspection ConstantConditions
            AppUtils.showAppCompactAlertDialog(getActivity(),
                    permissionLabel, getString(R.string.ok_txt),
                    otherPermissionsDialogListener, null, null);
        }
    }

    /**
     * Handed to the shows list adapter; its handler body is empty, so row clicks trigger nothing
     * in this fragment.
     */
    private final android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * OK on the explanation dialog starts the system permission request.
     */
    private final DialogInterface.OnClickListener otherPermissionsDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            requestOtherPermissions();
        }
    };


    // ExoPlayer.EventListener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When a stream ends, debugRootView is made visible.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
        // The spinner shows only while buffering and hides in every other state.
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:

                progressBarPlayerState.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_BUFFERING:

                progressBarPlayerState.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:

                progressBarPlayerState.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_ENDED:

                progressBarPlayerState.setVisibility(View.GONE);
                break;
        }
        // Refreshes retry-button visibility after each state change.
        updateButtonVisibilities();
    }

    @Override
    public void onPositionDiscontinuity() {
        if (playerNeedsSource) {
            // This will only occur if the user has performed a seek whilst in the error state. Update the
            // resume position so that if the user then retries, playback will resume from the position to
            // which they seeked.
            updateResumePosition();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Builds a message from the kind of failure. Source and unexpected errors use their
        // exception's message; renderer errors map decoder failures to string resources naming the
        // decoder or MIME type. A renderer error with any other cause leaves the string null, so
        // no toast appears.
        String errorString = null;
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorString = e.getSourceException().getMessage();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder,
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
        progressBarPlayerState.setVisibility(View.GONE);
        if (errorString != null) {
            AppUtils.displayCustomToast(getActivity(), errorString);
        }
        // Marks the player as needing a source, which shows retry and makes the next
        // initializePlayer prepare again.
        playerNeedsSource = true;
        // Falling behind the live window is recovered at once: the resume point is dropped, so
        // preparation restarts at the default position. Other errors keep the position and wait
        // for retry.
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
            if (isVisible()) {
                if (isStoragePermitted()) {
                    initializePlayer();
                } else {
                    showToast(R.string.storage_permission_denied);
                }
            }
        } else {
            updateResumePosition();
            updateButtonVisibilities();
            showControls();
        }
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Warns after each track change if a video or audio track exists that no renderer can
        // play.
        updateButtonVisibilities();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                showToast(R.string.error_unsupported_video);
            }
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                showToast(R.string.error_unsupported_audio);
            }
        }

    }

    // User controls

    private void updateButtonVisibilities() {
        // Empties debugRootView, so any track buttons added earlier disappear; retry shows only
        // while playerNeedsSource is true.
        debugRootView.removeAllViews();

        retryButton.setVisibility(playerNeedsSource ? View.VISIBLE : View.GONE);

        if (player == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            Log.d("HomeFragment", "length->" + mappedTrackInfo.length);
            for (int i = 0; i < mappedTrackInfo.length; i++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups.length != 0) {
                    switch (player.getRendererType(i)) {
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Called when a stream ends and after errors that are not recovered automatically.
     */
    private void showControls() {
        debugRootView.setVisibility(View.VISIBLE);
    }

    private void showToast(int messageId) {
        AppUtils.displayCustomToast(getActivity(), getString(messageId));
    }

    /**
     * Walks the source exception's cause chain, so a BehindLiveWindowException wrapped at any
     * depth counts; errors of other types return false.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Called from initInfobar and onResume before new text is set.
     */
    private void clearPlayerInfo() {
        episodeName = "";
        description = "";
    }

    /**
     * Reads the current display size; it is called again after rotation because width and height
     * swap.
     */
    private void getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes width and height for the next initInfobar; the activity also hides its bottom
        // navigation after each configuration change.
        getDisplayMetrics();

        int[] location = new int[2];
        imgPlayerInfo.getLocationOnScreen(location);
        Point p = new Point();
        p.x = location[0];
        p.y = location[1];
        ((MainActivity)getActivity()).hideBottomNavigation();
    }

    private void updateFullScreen(boolean isFull) {
        // Entering fullscreen hides the action bar, the info and share icons, the schedule area
        // and the info popup; leaving restores all of them except the popup. Portrait-only devices
        // also rotate: sensor landscape on entry, sensor portrait on exit.
        if (isFull) {
            if (actionBar != null) {
                actionBar.hide();
            }
            if (getResources().getBoolean(R.bool.portrait_only)){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            imgPlayerInfo.setVisibility(View.GONE);
            imageViewPlayerShare.setVisibility(View.GONE);
            linearLayoutBottomViewList.setVisibility(View.GONE);
            popupLayout.setVisibility(View.GONE);
        } else {
            if (actionBar != null) {
                actionBar.show();
            }
            if (getResources().getBoolean(R.bool.portrait_only)){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            imgPlayerInfo.setVisibility(View.VISIBLE);
            imageViewPlayerShare.setVisibility(View.VISIBLE);
            linearLayoutBottomViewList.setVisibility(View.VISIBLE);
        }
        // Each call flips the system-bar flags rather than setting them to a fixed value.
        toggleHideyBar();

    }

    private void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Checks whether the sticky immersive bit is set; the result only chooses the log message.
        boolean isImmersiveModeEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode: Backwards compatible to KitKat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode needs API 19.
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // XOR makes a second call with unchanged flags undo the first: starting with none of the
        // three bits set, one call sets all three and the next clears them.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void toggleFullScreen() {
        // Shared by the double-tap gesture and the controller's fullscreen action; both flip the
        // same flag.
        isFullScreen = !isFullScreen;
        updateFullScreen(isFullScreen);
    }

    @Override
    public void updateAudioQuality() {
        // Goes through onClick with audio_button as the view.
        audio_button.callOnClick();
    }

    @Override
    public void updateVideoQuality() {
        // No player (released, or never set up without the storage permission) means no
        // trackSelector, and nothing to choose from.
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // Opens the selection dialog for renderer index 0 under the localized title.
            trackSelectionHelper.showSelectionDialog(this.getActivity(),
                    getString(R.string.str_change_video_quality),
                    trackSelector.getCurrentMappedTrackInfo(), 0);
        }
    }

    @Override
    public void setVolumeBar(View view) {
        showPopup(view);
    }

    private void showPopup(View anchorView) {
        // Shows a focusable volume popup near the left edge, filled by initControls, that hides
        // itself after 5 seconds unless dismissed sooner. Any exception is caught and printed, so
        // on failure nothing is shown.
        try {
            //noinspection ConstantConditions
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //noinspection ConstantConditions
            View layout = layoutInflater.inflate(R.layout.popup_volumebar, (ViewGroup) rootView.findViewById(R.id.popup),
                    false);

            myPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // A 1x1 transparent bitmap as background; on older platforms a PopupWindow needs a
            // background before a touch outside can dismiss it.
            myPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getApplicationContext().getResources(),
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

            myPopupWindow.setOutsideTouchable(true);
            // Placed 30 pixels in from the left of the anchor's window.
            myPopupWindow.showAtLocation(anchorView, Gravity.LEFT, 30, 0);

            this.seekbar = layout.findViewById(R.id.seekBar1);
            this.txtVolume = layout.findViewById(R.id.txtPopupVolume);
            this.initControls();

            final Handler handler = new Handler();
            final Runnable hideRunnable = new Runnable() {
                public void run() {
                    if (myPopupWindow.isShowing()) {
                        myPopupWindow.dismiss();
                    }
                }
            };


            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacks(hideRunnable);
                }
            });
            // 5000 ms auto-hide; the dismiss listener removes it if the popup closes earlier.
            handler.postDelayed(hideRunnable, 5000);

            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This listener replaces the one above, so it drops the pending hide as well.
                    handler.removeCallbacks(hideRunnable);
                    // In fullscreen, the system-bar flags are flipped once more when the popup
                    // closes.
                    if (isFullScreen){
                        toggleHideyBar();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    private void initControls() {
        try {
            // Binds the seek bar to the music stream: its range runs from 0 to the stream's
            // maximum volume, it starts at the current volume, and each change is written back
            // with flags 0, so no system volume UI appears.
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            //noinspection ConstantConditions
            seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Set before the listener is attached, so the starting value is not written back to
            // the stream.
            seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            txtVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "");

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                    // Runs for both user drags and changes made in code, since the from-user flag
                    // is ignored.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    txtVolume.setText(String.valueOf(progress));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment releases the player; showing it again does not rebuild one here.
        if (hidden) {
            releasePlayer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Home is consumed without any action; returning true stops the activity from handling
            // it as well.
            case android.R.id.home:
                break;
            case R.id.action_option:
                updateVideoQuality();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void doBack() {
        // In fullscreen the back press goes to the player view's fullscreen toggle; otherwise the
        // timer is cancelled and the activity handles back.
        if (isFullScreen) {
            simpleExoPlayerView.toggleFullScreenIcon();
        } else {
            myTimer.cancel();
            getActivity().onBackPressed();
        }
    }

    @Override
    public void closePlayer() {
        releasePlayer();
    }

    @Override
    public void initiatePlayer() {
        // Restarting goes through the channel request, whose reply creates the player again.
        getLinearChannelViaComponent();
    }

    private void getLinearChannelViaComponent() {
        // Requests the live-channel component for this business unit and platform, then starts
        // playback from its reply.
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_COMPONENT_URL) +
                "hookid=" + InitParser.getHookId(getActivity(), "LIVE_CHANNEL_CRAPTV") + "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=dummy&geolocation=0&platformid=" + TemplateSession.getPlatformId(getActivity());
        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String response) {
                progressBarPlayerState.setVisibility(View.GONE);
                Log.d("HomeFragment", "Response-->" + response);
                // A null reply leaves the player unstarted; a reply that is not a JSON object
                // throws and is caught the same way.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject.optJSONObject("metaDetails");
                        liveURL = "https://stream.example/hera/videos/live/master.m3u8";
                        // contentUri must be set before initializePlayer, which reads it.
                        contentUri = Uri.parse(liveURL);
                        // Plays only while visible, so a reply that arrives after the fragment is
                        // hidden starts nothing.
                        if (isVisible()) {
                            if (isStoragePermitted()) {
                                initializePlayer();
                            } else {
                                showToast(R.string.storage_permission_denied);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onException(ErrorBundle e) {
                // A failure only hides the spinner; no message is shown.
                progressBarPlayerState.setVisibility(View.GONE);
            }
        }, null, 2);
    }

    private void fetchEPGWrappedAPI() {
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        // Same component URL shape as the channel request, with the guide hook id.
        String url = getString(R.string.WS_BASE_URL) +
                getString(R.string.WS_COMPONENT_URL) +
                "hookid=" + InitParser.getHookId(getActivity(), "EPG_CRAPTV")
                + "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=dummy&geolocation=0&platformid=" + TemplateSession.getPlatformId(getActivity());

        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                progressBarSchedule.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(String response) {
                if (response != null) {
                    // Cached, so callFetchServices later goes straight to fetchEPGData.
                    wrappedAPI = GuideParser.getEPGWrappedAPI(getActivity(), response);
                    if (wrappedAPI != null && !wrappedAPI.equals("")) {
                        // Skips the work if the fragment was detached while the request ran, since
                        // getActivity would then be null.
                        if (isAdded()) {
                            boolean isNetworkConnected = DomainUtils.isNetworkConnected(getActivity());
                            if (isNetworkConnected) {
                                fetchEPGData(wrappedAPI);
                            } else {

                                finalUIWork();
                                progressBarSchedule.setVisibility(View.GONE);

                                //noinspection ConstantConditions
                                AppUtils.showAppCompactAlertDialog(getActivity(),
                                        getString(R.string.str_internet_connection_error));
                            }
                        }
                    } else {
                        // With no guide address in the reply, the current list is rendered and a
                        // server error is reported.
                        finalUIWork();
                        progressBarSchedule.setVisibility(View.GONE);
                        //noinspection ConstantConditions
                        AppUtils.showAppCompactAlertDialog(getActivity(),
                                getString(R.string.str_internal_server_error));
                    }
                } else {
                    finalUIWork();
                    progressBarSchedule.setVisibility(View.GONE);
                    //noinspection ConstantConditions
                    AppUtils.showAppCompactAlertDialog(getActivity(),
                            getString(R.string.str_internal_server_error));
                }
            }

            @Override
            public void onException(ErrorBundle e) {
                finalUIWork();
                progressBarSchedule.setVisibility(View.GONE);

                //noinspection ConstantConditions
                if (isAdded()) {
                    // The dialog is shown only while the fragment is attached.
                    AppUtils.showAppCompactAlertDialog(getActivity(),
                            getString(R.string.str_internal_server_error));
                }
            }
        }, null, 0);

    }

    private void fetchEPGData(String wrappedAPI) {
        // Empties the day's list before reloading, so the new reply is not appended to old
        // entries.
        programmeList.clear();
        if (homeShowsListAdapter != null) {
            homeShowsListAdapter.notifyDataSetChanged();
        }
        long dateValue = System.currentTimeMillis();
        String url = wrappedAPI;
        // The query carries the business unit, today's date formatted by AppUtils, and fixed
        // language, country and timezone parameters.
        url = url + "?businessunit=" + TemplateSession.getBusinessId(getActivity()) + "&epgdate=" + AppUtils.getSystemDateEPG(dateValue) +
                "&languageiso=en&country=MY&timezone=MYT";
        // Only one guide request is tracked; the older one is cancelled before the field is
        // replaced.
        if (epgFetchInterface != null) {
            epgFetchInterface.cancelRequest();
        }
        epgFetchInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        epgFetchInterface.createAsyncConnection(getActivity(), url,
                new NetworkCallback() {
                    @Override
                    public void onPreExecute() {
                        progressBarSchedule.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(String response) {
                        if (response != null) {
                            Log.d("EPG Json fetched", response);
                            programmeList.addAll(GuideParser.getAllShows(getActivity(), response));

                            // Order matters: finalUIWork moves the live show to index 0 of
                            // filteredProgrammeList, so the recommendation lookup passes 0 as its
                            // position, and initInfobar then reads the recommendations.
                            if (programmeList.size() != 0) {
                                finalUIWork();
                                progressBarSchedule.setVisibility(View.GONE);
                                if (liveShowPositionReal != -1) {
                                    listPlayerPopupChannels = GuideParser.getRecommendedShowsList(filteredProgrammeList, liveShowPositionReal);
                                }
                                initInfobar();
                            } else {
                                finalUIWork();
                                progressBarSchedule.setVisibility(View.GONE);
                            }
                        } else {
                            finalUIWork();
                            progressBarSchedule.setVisibility(View.GONE);

                            //noinspection ConstantConditions
                            AppUtils.showAppCompactAlertDialog(getActivity(),
                                    getString(R.string.str_internal_server_error));
                        }
                    }

                    @Override
                    public void onException(ErrorBundle e) {
                        finalUIWork();
                        progressBarSchedule.setVisibility(View.GONE);
                    }
                }, null, 0);
    }

    /**
     * Recomputes the live and upcoming shows from programmeList at the current time, rebuilds
     * filteredProgrammeList and refreshes the list. Called after each guide load or failure, and
     * on minute ticks once the live show has ended.
     */
    private void finalUIWork() {
        markLiveShows();
        fillTheFilteredList();
        showTheTextAccordingly();
        if (filteredProgrammeList.size() > 0) {
            // Highlights the live row, which fillTheFilteredList has placed at index 0.
            if (liveShowPositionReal < filteredProgrammeList.size() && liveShowPositionReal != -1) {
                filteredProgrammeList.get(liveShowPositionReal).setSelected(true);
            }
        }
        LinearLayoutManager llmRows = new LinearLayoutManager(getActivity());

        listShows.setLayoutManager(llmRows);
        listShows.setItemAnimator(new DefaultItemAnimator());
        if (filteredProgrammeList.size() > 0) {
            // The adapter is created once on filteredProgrammeList; later calls refresh it
            // instead.
            if (homeShowsListAdapter == null) {
                homeShowsListAdapter = new HomeShowsListAdapter(getActivity(),
                        filteredProgrammeList, mOnClickListener);
                listShows.setAdapter(homeShowsListAdapter);
                // liveShowPositionReal is 0 or -1 here, so both branches scroll to the top.
                if (liveShowPositionReal < filteredProgrammeList.size() && liveShowPositionReal != -1) {
                    listShows.scrollToPosition(liveShowPositionReal);
                } else {
                    listShows.scrollToPosition(0);
                }
            } else {
                homeShowsListAdapter.refreshAdapter(filteredProgrammeList);

            }
        }
    }

    private void showTheTextAccordingly() {
        // An empty filtered list swaps the list for the no-upcoming-events text.
        if (filteredProgrammeList.size() == 0) {
            no_result_txt.setVisibility(View.VISIBLE);
            listShows.setVisibility(View.GONE);
        } else {
            no_result_txt.setVisibility(View.GONE);
            listShows.setVisibility(View.VISIBLE);
        }
    }

    private void fillTheFilteredList() {
        // Builds the displayed list: the live show first, then every show from the first future
        // one to the end of the day, and rewrites both indices to point into it. Example: 10 shows
        // with live at 3 and next at 4 give shows 3 to 9 (7 items), liveShowPositionReal 0 and
        // nextProgPosition 1. With no live show and next at 8 it gives shows 8 and 9, and
        // nextProgPosition becomes 1.
        filteredProgrammeList.clear();
        if (liveShowPositionReal != -1) {
            // Relies on markLiveShows having just set both indices against the current
            // programmeList.
            filteredProgrammeList.add(programmeList.get(liveShowPositionReal));
            liveShowPositionReal = 0;
        }
        // With no future show, only the live show, if any, is listed.
        if (nextProgPosition != -1) {
            for (int i = nextProgPosition; i < programmeList.size(); i++) {
                filteredProgrammeList.add(programmeList.get(i));
            }
            switch (filteredProgrammeList.size()) {
                case 0:
                    nextProgPosition = -1;
                    break;
                case 1:
                    nextProgPosition = 0;
                    break;
                case 2:
                    nextProgPosition = 1;
                    break;
                default:
                    nextProgPosition = 1;
                    break;
            }
        }
    }

    private void markLiveShows() {
        // Resets all three markers, so results from an earlier pass do not carry over.
        liveShowPositionReal = -1;
        nextProgPosition = -1;
        liveShowEndTime = 0;
        for (int i = 0; i < programmeList.size(); i++) {
            boolean isLive;
            // Entries without an airing time or duration are skipped and keep their earlier flags.
            if (programmeList.get(i).getAiringTime() != null &&
                    !programmeList.get(i).getAiringTime().isEmpty() &&
                    programmeList.get(i).getDuration() != null &&
                    !programmeList.get(i).getDuration().isEmpty()) {
                // Works in whole minutes: airing time and now are divided by 60000, and duration
                // is compared as minutes. Example: airing at 10:00 with duration "30" and now
                // 10:12 gives timeDiff 12, so the show is live and liveShowEndTime is 10:30 in
                // milliseconds; at 10:30 timeDiff is 30 and the show is no longer live.
                long showTime = AppUtils.getTimeStampFromDateTZ(programmeList.get(i).getAiringTime(), null) / 60000;
                // A non-numeric duration throws NumberFormatException out of this method.
                long showDuration = Long.parseLong(programmeList.get(i).getDuration());
                long timeDiff = (System.currentTimeMillis() / 60000) - showTime;
                if (timeDiff >= 0 && timeDiff < showDuration) {
                    isLive = true;
                    // If several entries are airing now, the last one in the list wins.
                    liveShowPositionReal = i;
                    liveShowEndTime = (showTime + showDuration) * 60000;
                } else {
                    // Keeps only the first show that starts after now.
                    if (timeDiff < 0 && nextProgPosition == -1) {
                        nextProgPosition = i;
                    }
                    isLive = false;
                }
                // Shows that have already started, the live one included, are marked as passed.
                if (showTime * 60000 <= System.currentTimeMillis()) {
                    programmeList.get(i).setTimePassed(true);
                } else {
                    programmeList.get(i).setTimePassed(false);
                }
                programmeList.get(i).setLiveNow(isLive);
            }
        }
    }

    private void setTheTimeTicker() {
        // Removes any earlier receiver first, so only one is registered.
        unregisterTimeTicker(getActivity());
        // ACTION_TIME_TICK arrives once a minute, and only to receivers registered at runtime.
        tickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    // Ignored unless the activity reports this fragment as visible.
                    if (MainActivity.isHomeFragmentVisible(getActivity())) {
                        try {
                            checkForTimeChange();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        try {
            //noinspection ConstantConditions
            getActivity().registerReceiver(HomeFragment.tickReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isDayOver() {
        // Compares only the day of month with todaysDay, so any change of date counts as a new
        // day.
        boolean next = false;
        Calendar c = Calendar.getInstance();
        try {
            int currentday = c.get(Calendar.DAY_OF_MONTH);
            if (currentday != todaysDay) {
                next = true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return next;
    }

    private void checkForTimeChange() {
        boolean isNextDay = isDayOver();
        // Compares whole minutes. With no live show liveShowEndTime is 0, so this is true on every
        // tick and the list is rebuilt each minute.
        boolean isProgramOver = System.currentTimeMillis() / 60000 >= liveShowEndTime / 60000;
        // A new day redraws the header and reloads the whole guide; otherwise an ended show only
        // re-marks the list already held.
        if (isNextDay) {
            displayCurrentDate();
            callFetchServices();
        } else if (isProgramOver) {
            finalUIWork();
        }
    }

    public static void unregisterTimeTicker(Context context) {

        // Static, so code holding a Context can stop the ticker. If unregistering throws, for
        // example because the receiver was registered with another context, the exception is
        // printed and the field keeps its receiver.
        if (tickReceiver != null) {
            try {
                context.unregisterReceiver(tickReceiver);
                HomeFragment.tickReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        CrapTVApplication app = (CrapTVApplication) getActivity().getApplication();
        // After time in the background, the session is authenticated again.
        if (app.wasInBackground) {
            NetworkAuthCalls.tryBasicAuthenticate(getActivity());
        }
        app.stopActivityTransitionTimer();
        clearPlayerInfo();
        // Catches a date change or an ended show missed while paused, before the ticker resumes.
        checkForTimeChange();
        setTheTimeTicker();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released in both onPause and onStop; the second call finds player null and only logs,
        // and the receiver field is already cleared.
        releasePlayer();
        unregisterTimeTicker(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
        unregisterTimeTicker(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterTimeTicker(getActivity());
        // The timer's thread runs from construction; doBack cancels it only on a back press.
        myTimer.cancel();
    }
}
