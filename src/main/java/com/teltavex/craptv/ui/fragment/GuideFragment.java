/*
 * Shows a seven-day programme guide: a horizontal row of day tabs over a vertical list of
 * programmes for the selected day. onCreateView builds the list, then the tabs; building the tabs
 * calls callDataService, which first fetches an endpoint (fetchEPGWrappedAPI) unless one is
 * already cached, then the day's programmes (fetchEPGData), whose callback runs finalUIWork and
 * markLiveShows to flag and scroll to the live show. A static minute-tick receiver calls
 * checkForTimeChange, which rebuilds the tabs after the date changes or re-marks live shows once
 * the live one ends. The static timestamp and liveShowPositionReal fields carry the selected day
 * and the live row between these steps.
 */
package com.teltavex.craptv.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.interfaces.DateSelectionListener;
import com.teltavex.craptv.model.guide.Day;
import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.parser.GuideParser;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.ui.adapter.GuideDaysAdapter;
import com.teltavex.craptv.ui.adapter.GuideProgrammesGridAdapter;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Takes three listener roles: arrow clicks, tab choices from GuideDaysAdapter, and programme taps
 * from the grid adapter.
 */
public class GuideFragment extends BaseFragment implements
		View.OnClickListener, DateSelectionListener,
		GuideProgrammesGridAdapter.OnItemSelectedListener {

	/**
	 * Static so unregisterTimeTicker can run with only a Context; setTheTimeTicker removes any
	 * earlier receiver before storing a new one, so this field holds at most one registration.
	 */
	private static BroadcastReceiver tickReceiver = null;
	private LinearLayoutManager manager, dayTabsManager;
	private RecyclerView days_recycler_view, programmes_recycler_view;
	private GuideDaysAdapter daysAdapter;
	private GuideProgrammesGridAdapter programmesGridAdapter;
	private RelativeLayout arrow_left_layout, arrow_right_layout;
	private TextView programmesEmptyTxtView;
	private List<Day> daysList;
	private View rootView;

	/**
	 * The grid adapter is given this same list, so it is cleared and refilled in place and
	 * followed by notifyDataSetChanged, never replaced.
	 */
	private final List<ProgrammeDetails> programmeList = new ArrayList<>();
	private final List<EpisodeData> episodeList = new ArrayList<>();

	/**
	 * Endpoint parsed from the first response; once cached, later day switches go straight to
	 * fetchEPGData.
	 */
	private String wrappedAPI;
	// for showing the progress dialog
	private CustomProgressDialog progressDialog;

	/**
	 * Row indexes set by markLiveShows; -1 means no such row.
	 */
	private int nextUpcomingShowPosition = -1, justPreviousShowPosition = -1;
	/**
	 * Index of the programme airing now, or -1; onItemSelected reacts only to this row.
	 */
	public static int liveShowPositionReal = -1;
	/**
	 * End of the live show in epoch milliseconds; 0 when none is live, which makes every tick
	 * re-mark the list.
	 */
	private long liveShowEndTime = 0;

	/**
	 * Start moment of the selected tab, read by fetchEPGData to build the epgdate parameter.
	 */
	public static long timestamp = 0;
	/**
	 * selectedDayPosition indexes daysList (0 to 6); todaysDay is the day of month recorded by the
	 * last setDaysList, 0 before the first.
	 */
	private int selectedDayPosition = 0, todaysDay = 0;

	public static GuideFragment newInstance() {
		final GuideFragment guideFragment = new GuideFragment();
		final Bundle args = new Bundle();
		guideFragment.setArguments(args);
		return guideFragment;
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle state) {
		rootView = inflater.inflate(R.layout.fragment_guide, container, false);
		programmesEmptyTxtView = (TextView) rootView
				.findViewById(R.id.programmes_empty_txtview);
		arrow_left_layout = (RelativeLayout) rootView
				.findViewById(R.id.arrow_left_layout);
		arrow_right_layout = (RelativeLayout) rootView
				.findViewById(R.id.arrow_right_layout);
		programmes_recycler_view = (RecyclerView) rootView
				.findViewById(R.id.programmes_recycler_view);
		// for adding the listener on the click items
		arrow_left_layout.setOnClickListener(this);
		arrow_right_layout.setOnClickListener(this);
		setTheLabelsAccToLanguage();
		// Grid goes GONE and the message is then hidden too, so the area stays blank until data
		// arrives.
		setListEmpty(true);
		programmesEmptyTxtView.setVisibility(View.INVISIBLE);
		// setting the programmes grid
		setGridView();
		// setting the tab view(days) at the top
		setTabView();
		// The ticker starts last, once todaysDay is set and both adapters used by
		// checkForTimeChange exist.
		setTheTimeTicker();
		return rootView;
	}

	// to set the language specific configuration
	private void setTheLabelsAccToLanguage() {
		// The label is looked up through LanguageParser, using the resource string as its key.
		programmesEmptyTxtView.setText(LanguageParser
				.getLanguageSpecificLabel(getActivity(),
						getString(R.string.guide_no_data)));
	}

	// to set the time intent when guide fragment is added to the activity
	private void setTheTimeTicker() {
		// Because the field is static, this also removes a receiver left by another instance
		// before the field is overwritten.
		unregisterTimeTicker(getActivity());
		tickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter passes only minute ticks; this compares the action once more.
				if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
					// Ticks that arrive while the guide is not shown are ignored.
					if (MainActivity
							.isGuideFragmentVisible(getActivity())) {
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
			getActivity().registerReceiver(tickReceiver,
					new IntentFilter(Intent.ACTION_TIME_TICK));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// is day changed?
	private boolean isDayOver() {
		Calendar cal = Calendar.getInstance();
		boolean isOver = false;
		try {
			// Only the day of month is compared: before the first setDaysList todaysDay is 0, and
			// since real values are 1 to 31 this returns true.
			isOver = cal.get(Calendar.DAY_OF_MONTH) != todaysDay;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return isOver;
	}

	// to check whether the day is changed or the live show has ended
	private void checkForTimeChange() {
		// Minute tick handler: a new date rebuilds the tabs, which fetches or shifts the
		// selection, otherwise the live markers are refreshed when the live show has ended.
		if (isDayOver()) {
			setDaysList();
			daysAdapter.notifyDataSetChanged();
			days_recycler_view.smoothScrollToPosition(selectedDayPosition);
		} else {
			// Integer division truncates both sides to whole minutes since the epoch: a show
			// ending at 20:30:00 is re-marked on the 20:30 tick, when the two values are equal.
			long currentTime = System.currentTimeMillis() / (60 * 1000);
			long endTime = liveShowEndTime / (60 * 1000);
			if (currentTime >= endTime) {
				markLiveShows();
				programmesGridAdapter.notifyDataSetChanged();
			}
		}

	}

	// to set the grid view
	private void setGridView() {
		// The adapter gets programmeList itself and this fragment as its item listener.
		programmes_recycler_view.setHasFixedSize(true);
		programmesGridAdapter = new GuideProgrammesGridAdapter(getActivity(),
				programmeList, this);
		manager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);
		programmes_recycler_view.setLayoutManager(manager);
		programmes_recycler_view.setAdapter(programmesGridAdapter);
	}

	// to set the day list for which the tabs will be displayed
	private void setDaysList() {
		// The list object is reused because GuideDaysAdapter holds this same instance after
		// setTabView.
		if (daysList == null) {
			daysList = new ArrayList<>();
		} else {
			daysList.clear();
		}
		// to get the dates for tabs
		Calendar cal = Calendar.getInstance();
		// Read before todaysDay moves on: false when only the view is built again on the same day.
		boolean isNewDay = isDayOver();
		try {
			todaysDay = cal.get(Calendar.DAY_OF_MONTH);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// Tabs start from the current moment, not midnight, and step by 86,400,000 ms (24 hours);
		// tab 2 is now plus 172,800,000 ms, and that value becomes timestamp when the tab is
		// chosen.
		long startTimeMillis = System.currentTimeMillis();
		for (int i = 0; i < 7; i++) {
			Day day = new Day();
			day.setDate(AppUtils.getDateFromTimestamp(startTimeMillis));

			day.setTimestamp(startTimeMillis);
			day.setDayName(AppUtils.getDayNameFromDate(getActivity(),
					startTimeMillis));
			daysList.add(day);
			startTimeMillis += 86400000L;
		}

		// Position 0 means today's tab, so its data is fetched here, both on first build and after
		// midnight. After midnight a later tab keeps the same date, which now sits one index
		// earlier: tab 3 becomes tab 2, and no refetch is needed. A view built again on the same
		// day keeps its tab and fetches it for the new grid.
		if (selectedDayPosition == 0 || !isNewDay) {
			callDataService(selectedDayPosition);
		}
		if (selectedDayPosition > 0 && isNewDay) {
			selectedDayPosition--;
		}
		// to mark the selected day
		for (int i = 0; i < daysList.size(); i++) {
			if (i == selectedDayPosition) {
				daysList.get(i).setIsSelected(true);
			} else {
				daysList.get(i).setIsSelected(false);
			}
		}

	}

	/**
	 * sets the tab view with the days mentioned by the week
	 */

	private void setTabView() {
		// setDaysList runs before days_recycler_view is looked up, so on the first build the
		// scroll in callDataService is skipped by its null check.
		setDaysList();
		days_recycler_view = (RecyclerView) rootView
				.findViewById(R.id.days_recycler_view);
		days_recycler_view.setHasFixedSize(true);
		dayTabsManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false);
		days_recycler_view.setLayoutManager(dayTabsManager);
		daysAdapter = new GuideDaysAdapter(getActivity(), daysList, this);
		days_recycler_view.setAdapter(daysAdapter);
		days_recycler_view.addOnScrollListener(daysScrollListener);
	}

	/**
	 * Shows the left arrow unless the first tab is fully visible and the right arrow unless the
	 * last one is; with tabs 2 to 5 fully visible both arrows show.
	 */
	private final RecyclerView.OnScrollListener daysScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// findFirstCompletelyVisibleItemPosition returns -1 when no tab is fully visible,
			// which also shows the arrow.
			if (dayTabsManager.findFirstCompletelyVisibleItemPosition() != 0) {
				arrow_left_layout.setVisibility(View.VISIBLE);
			} else {
				arrow_left_layout.setVisibility(View.GONE);
			}
			if (dayTabsManager.findLastCompletelyVisibleItemPosition() != daysList
					.size() - 1) {
				arrow_right_layout.setVisibility(View.VISIBLE);
			} else {
				arrow_right_layout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * function to make network call for fetching wrapped API
	 */

	private void fetchEPGWrappedAPI() {
		final NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();

		// Query built from the hook id and session values; the response carries the endpoint that
		// fetchEPGData then calls.
		String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_COMPONENT_URL)
				+ "hookid="
				+ InitParser.getHookId(getActivity(), "EPG_CRAPTV")
				+ "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
				"&applicationid=" + "dummy" + "&geolocation=" + "0"
				+ "&platformid=" + TemplateSession.getPlatformId(getActivity());
		networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(String result) {
				// Each failure path below (no response, empty endpoint, detached or offline) shows
				// the empty view and dismisses the dialog opened by callDataService.
				if (null != result) {
					Log.d("EPG-comp Json fetched", result);
					// Cached here; only a non-empty value leads on to the data request.
					wrappedAPI = GuideParser.getEPGWrappedAPI(getActivity(), result);
					if (wrappedAPI != null && !wrappedAPI.equals("")) {
						// The user may have left while the request ran: no activity, no next request.
						if(isAdded() && DomainUtils.isNetworkConnected(getActivity()))
							fetchEPGData(wrappedAPI);
						else {
							setListEmpty(true);
							// to dismiss the progress dialog
							if (progressDialog != null)
								progressDialog.dismiss();

							if (isAdded())
								AppUtils.showAppCompactAlertDialog(
										getActivity(),
										getString(R.string.str_internet_connection_error));

						}
					} else {
						setListEmpty(true);
						// to dismiss the progress dialog
						if (progressDialog != null)
							progressDialog.dismiss();
						if (isAdded())
							AppUtils.showAppCompactAlertDialog(
									getActivity(),
									getString(R.string.str_internal_server_error));

					}
				} else {
					setListEmpty(true);
					if (progressDialog != null)
						progressDialog.dismiss();
					if (isAdded())
						AppUtils.showAppCompactAlertDialog(
								getActivity(),
								getString(R.string.str_internal_server_error));

				}
			}

			@Override
			public void onException(ErrorBundle e) {
				// The dialog needs an attached fragment; the empty view and dismissal run either
				// way.
				if (isAdded())
					AppUtils.showAppCompactAlertDialog(
							getActivity(),
							getString(R.string.str_internal_server_error));
				setListEmpty(true);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, null, 0);
	}

	/**
	 * function to make the call to get the epg data
	 * 
	 */

	private void fetchEPGData(String wrappedAPI) {

		// Clearing and notifying happen before the request, so the previous day's rows disappear
		// at once; the adapter shares this list, so the two steps must stay together.
		programmeList.clear();
		programmesGridAdapter.notifyDataSetChanged();
		setListEmpty(true);
		programmesEmptyTxtView.setVisibility(View.INVISIBLE);
		episodeList.clear();
		final NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();

		// Endpoint plus business unit and the date formatted from the static timestamp; language,
		// country and timezone are fixed values.
		String url = wrappedAPI + "?businessunit="
				+ TemplateSession.getBusinessId(getActivity()) + "&epgdate=" +
				AppUtils.getSystemDateEPG(timestamp) + "&languageiso=en&country=MY&timezone=MYT";

		networkAPIInterface.createAsyncConnection(getActivity(),
				url, new NetworkCallback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(String result) {
				if (null != result) {
					Log.d("EPG Json fetched", result);

					// Parsed shows are appended to the list cleared above.
					programmeList
							.addAll(GuideParser.getAllShows(getActivity(), result));

					// Both branches run finalUIWork, which itself chooses between the empty view
					// and the grid.
					if (programmeList.size() != 0) {
						finalUIWork();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} else {
						finalUIWork();
						if (progressDialog != null)
							progressDialog.dismiss();

					}
				} else {
					// No response leaves the list cleared, so finalUIWork shows the empty view
					// under the error dialog.
					finalUIWork();

					if (progressDialog != null)
						progressDialog.dismiss();
					if (isAdded())
						AppUtils.showAppCompactAlertDialog(
								getActivity(),
								getString(R.string.str_internal_server_error));
				}
			}

			@Override
			public void onException(ErrorBundle e) {

				// The user may have left while the request ran; the toast needs the fragment
				// attached.
				if (isAdded())
					AppUtils.displayCustomToast(getActivity(),
							LanguageParser.getLanguageSpecificLabel(getActivity(),
									getString(R.string.server_error_msg)));
				setListEmpty(true);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, null, 0);
	}

	/**
	 * After marking, scrolls to the live show, else the first upcoming one, else the last finished
	 * one, else the top; with shows at 18:00 (30 min), 18:30 (60 min) and 19:30, at 18:45 row 1 is
	 * live, and at 17:00 row 0 is the first upcoming.
	 */
	private void finalUIWork() {
		markLiveShows();
		programmesGridAdapter.notifyDataSetChanged();

		if (programmeList.size() > 0) {
			if ((liveShowPositionReal < programmeList.size()) && (liveShowPositionReal != -1)) {
				programmeList.get(liveShowPositionReal).setSelected(true);
				manager.scrollToPosition(liveShowPositionReal);
			}
			else if (nextUpcomingShowPosition != -1)
				manager.scrollToPosition(nextUpcomingShowPosition);
			else if (justPreviousShowPosition != -1)
				manager.scrollToPosition(justPreviousShowPosition);
			else
				manager.scrollToPosition(0);
		}
		if (programmeList.size() == 0)
			setListEmpty(true);
		else
			setListEmpty(false);
	}

	/**
	 * to show the empty view in case no data is present
	 * 
	 * @param isEmpty
	 *            empty view if true, grids otherwise
	 */

	private void setListEmpty(boolean isEmpty) {
		// Shows either the message or the grid, never both.
		if (isEmpty) {
			programmesEmptyTxtView.setVisibility(View.VISIBLE);
			programmes_recycler_view.setVisibility(View.GONE);
		} else {
			programmesEmptyTxtView.setVisibility(View.GONE);
			programmes_recycler_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * marks the live shows from the programme list
	 */

	private void markLiveShows() {
		// Markers are reset on each pass so values from an earlier list or minute do not survive;
		// rows lacking airing time or duration are skipped and keep their earlier flags.
		justPreviousShowPosition = -1;
		nextUpcomingShowPosition = -1;
		liveShowPositionReal = -1;
		liveShowEndTime = 0;
		for (int i = 0; i < programmeList.size(); i++) {
			if (programmeList.get(i).getAiringTime() != null
					&& !programmeList.get(i).getAiringTime().isEmpty()
					&& programmeList.get(i).getDuration() != null
					&& !programmeList.get(i).getDuration().isEmpty()) {
				// Airing time is turned into whole minutes since the epoch, and duration is read
				// as minutes so both share one unit; Long.parseLong throws on a non-numeric
				// duration.
				long airingTime = AppUtils
						.getTimeStampFromDateTZ(programmeList.get(i)
								.getAiringTime(), null) / (60 * 1000);
				long duration = Long.parseLong(programmeList.get(i)
						.getDuration());
				long currentTime = System.currentTimeMillis() / (60 * 1000);
				boolean isLive = false;
				// Live when 0 ≤ now − airing < duration: airing 600, duration 30 is live at minute
				// 629 and finished at 630, with liveShowEndTime (600 + 30) × 60,000 ms.
				if ((currentTime - airingTime) >= 0
						&& ((currentTime - airingTime) < duration)) {
					isLive = true;
					liveShowPositionReal = i;
					liveShowEndTime = (airingTime + duration) * 60 * 1000;
				} else if ((currentTime - airingTime) >= 0
						&& ((currentTime - airingTime) >= duration)) {
					// Overwritten on each finished row, so it ends on the last one; the == -1
					// check below keeps the first upcoming row only.
					justPreviousShowPosition = i;
				} else if ((currentTime - airingTime) < 0
						&& nextUpcomingShowPosition == -1) {
					nextUpcomingShowPosition = i;
				}
				if (isLive)
					programmeList.get(i).setSelected(true);
				else
					programmeList.get(i).setSelected(false);
				// Marks every started show as passed, the live one included.
				if (airingTime * 60 * 1000 <= System.currentTimeMillis())
					programmeList.get(i).setTimePassed(true);
				else
					programmeList.get(i).setTimePassed(false);
				programmeList.get(i).setLiveNow(isLive);
			}
		}
	}

	/**
	 * The field is cleared only when unregistering succeeds, so repeated calls from the lifecycle
	 * methods below do nothing once it is null.
	 */
	public static void unregisterTimeTicker(Context context) {
		if (tickReceiver != null) {
			try {
				context.unregisterReceiver(tickReceiver);
				tickReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The static timestamp is stored before any request because fetchEPGData reads it to build its
	 * URL.
	 */
	private void callDataService(int position) {
		if (days_recycler_view != null)
			days_recycler_view.smoothScrollToPosition(position);

		timestamp  = daysList.get(position).getTimestamp();
		if (DomainUtils.isNetworkConnected(getActivity())) {
			// Opened before the request; each callback path of both fetches dismisses it.
			progressDialog = CustomProgressDialog.show(getActivity(),
					LanguageParser.getLanguageSpecificLabel(getActivity(),
							getString(R.string.loading)), true, false);

			// call the service to get the data
			if (wrappedAPI != null && !wrappedAPI.isEmpty())
				fetchEPGData(wrappedAPI);
			else
				fetchEPGWrappedAPI();
		} else {
			setListEmpty(true);
			AppUtils.showAppCompactAlertDialog(
					getActivity(),
					getString(R.string.str_internet_connection_error));
		}
	}

	/**
	 * Pause, stop and destroy all unregister the ticker; the null check in unregisterTimeTicker
	 * makes the later calls harmless.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d("GuideFragment", "onPause");
		unregisterTimeTicker(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("GuideFragment", "onStop");
		unregisterTimeTicker(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("GuideFragment", "onDestroy");
		unregisterTimeTicker(getActivity());
		// The loading dialog belongs to this screen's activity and goes with it, even while a
		// request is still running.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("GuideFragment", "onResume");
		// Ticks were missed while paused, so the date and the live show are checked once before
		// the receiver is registered again.
		checkForTimeChange();
		setTheTimeTicker();
	}

	/**
	 * function when a tab item is clicked
	 * 
	 * @param position
	 *            clicked position
	 */

	@Override
	public void onDateSelected(int position) {

		try {
			// Choosing the tab already selected causes no request; any exception from the fetch
			// ends in a general error toast.
			if (selectedDayPosition != position) {
				selectedDayPosition = position;
				callDataService(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.displayCustomToast(getActivity(),
					getString(R.string.str_general_error));
		}

	}

	@Override
	public void onItemSelected(int position) {

		// Only the live row starts playback; taps on other rows are ignored.
		if (position == liveShowPositionReal) {
			String url = programmeList.get(position).getCatchupUrls().getHLS_URL();
			// The URL counts as missing when null, empty, or the literal text "null".
			if (null == url || url.equalsIgnoreCase("null") || url.isEmpty())
				AppUtils.showAppCompactAlertDialog(getActivity(),
						getString(R.string.no_url_available));
			else {

				try {
					Intent intent = new Intent(getActivity(), LiveTVPlayerActivity.class);

					intent.setData(Uri.parse(url))
							.putExtra("content_id", "")

							.putExtra("episode_number",
									programmeList.get(position).getMedia().getEpisodeNo())

							.putExtra("channel_name",
									programmeList.get(position).getMedia().getTitle())

							.putExtra("show_description", programmeList
									.get(position).getMedia().getDescription())

							.putExtra("duration", "")

							.putExtra("callLetter", programmeList.get(position).getMedia().getTitle())

							.putExtra("channel_show", programmeList.get(position).getMedia().getTitle())

							.putExtra("recommendation_shows", "")


							.putExtra("activity_from", false).putExtra("media_type", "PLAY_CATCHUP_SHOW")
							.putExtra("provider", "");

					// The player activity is opened by class, with this action set on the intent
					// as well.
					intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
					getActivity().startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.arrow_left_layout:
			// Arrows scroll one tab past the edge: with tab 3 the first fully visible, the left
			// arrow scrolls to tab 2.
			days_recycler_view.smoothScrollToPosition(dayTabsManager
					.findFirstCompletelyVisibleItemPosition() - 1);
			break;
		case R.id.arrow_right_layout:
			days_recycler_view.smoothScrollToPosition(dayTabsManager
					.findLastCompletelyVisibleItemPosition() + 1);
			break;
		case R.id.img_play:

			// Plays the first programme in the list and passes the next two, when present, as
			// recommendations.
			String url = programmeList.get(0).getCatchupUrls().getHLS_URL();
			if (url == null || url.equals(""))
				AppUtils.showAppCompactAlertDialog(getActivity(),
						getString(R.string.no_url_available));
			else {
				int position = 0;
				List<ProgrammeDetails> recommendationshowslist = new ArrayList<ProgrammeDetails>();
				// With a two-row list only row 1 is added; with one row the list stays empty.
				for (int i = 1; i <= 2; i++) {
					if (position + i < programmeList.size())
						recommendationshowslist.add(programmeList
								.get(position + i));
				}

				// Converted by GuideParser into a list that is cast to Serializable so it can
				// travel as an intent extra.
				List episodeFormList = new ArrayList<>();
				episodeFormList.addAll(GuideParser
						.getEpisodeFormList(recommendationshowslist));

				Intent intent = new Intent(getActivity(), LiveTVPlayerActivity.class);
				intent.setData(Uri.parse(url))
						.putExtra("content_id", "")

						.putExtra("episode_number",
								programmeList.get(position).getMedia().getEpisodeNo())

						.putExtra("channel_name",
								programmeList.get(position).getMedia().getTitle())

						.putExtra("show_description", programmeList
								.get(position).getMedia().getDescription())

						.putExtra("duration", programmeList
								.get(position).getDuration())

						.putExtra("callLetter", programmeList.get(position).getMedia().getTitle())

						.putExtra("channel_show", programmeList.get(position).getMedia().getTitle())

						.putExtra("recommendation_shows", (Serializable) episodeFormList)


						.putExtra("activity_from", false).putExtra("media_type", "VOD")
						.putExtra("provider", "");
				intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
				startActivity(intent);
			}
			break;
		}
	}

}
