/*
 * Podcast screen with three pivot tabs titled subscribed, history and featured. onCreate builds
 * the lists and starts one background loader thread per featured source; onResume binds the
 * playback and podcast services and calls reloadData, which re-queries subscribed podcasts and
 * in-progress episodes, then refreshes the adapters. The featured list switches between a featured
 * adapter and a collections adapter, animating a bottom bar open or shut as it goes, and expanded
 * records which of the two is shown. The filter button sorts subscriptions by name, is shown only
 * when there are more than three of them, and each press re-runs reloadData.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ListView;

import app.obdevan.customview.AZFilter;
import app.obdevan.customview.CancelButton;
import app.obdevan.customview.PlusButton;
import app.obdevan.customview.ZCheckBox;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodastsList extends MediaActivity {

	PodcastService podcastService;
	PlusButton plusButton;
	/**
	 * Pixel sizes read from dimension resources in onCreate.
	 */
	int albumImageSize, homeImageSize, tinyImageSize;
	AZFilter filterButton;
	ZCheckBox selectAllBox;
	private CancelButton cancelButton;

	// cursors
	Cursor subscribedCursor;
	/**
	 * Both cursors are owned here: reloadData closes the old one before replacing it, and
	 * onDestroy closes whatever is left.
	 */
	Cursor episodeCursor;

	private WPPivotControl pivotControl;

	/**
	 * One flag per featured source, sized to featuredUrls in onCreate before the loader threads
	 * start.
	 */
	boolean featuredLoaded[];

	String loadingText;

	SubscribedPodcastsAdapter subscribedAdapter;
	ListView subscribedList;

	PodcastHistoryAdapter historyAdapter;
	ListView historyList;

	ListView featuredList;
	private FeaturedPodcastsAdapter featuredAdapter;
	PodcastCollectionAdapter collectionAdapter;

	/**
	 * True while the collections view is shown in the featured list; showFeaturedList checks it to
	 * decide between an animated collapse and an immediate hide.
	 */
	boolean expanded = false;

	Boolean hasSubscriptions = false;
	Boolean loaded = false;
	Boolean hasEpisodes = false;

	LayoutInflater inflater = null;

	// featured podcast sources
	String featuredUrls[] = {
			"http://podcasts.example/zplayer/featuredother.txt",
			"http://podcasts.example/zplayer/npr_featured.txt",
			"http://podcasts.example/zplayer/bbc_featured.txt",
			"http://podcasts.example/zplayer/nyt_featured.txt",
			"http://podcasts.example/zplayer/themachine_featured.txt",
			"https://itunes.apple.com/search?parameterkeyvalue&term=KEXP%20music&entity=podcast&media=podcast&limit=4",
	};

	/**
	 * Display names matching featuredUrls by index; both arrays have six entries.
	 */
	String featuredNames[] = { "Noteworthy", "National Public Radio", "BBC",
			"The New York Times", "The Machine", "KEXP" };

	private final String artworkKey = "artworkUrl600";
	private final String nameKey = "collectionName";
	private final String feedKey = "feedUrl";
	private final String genreKey = "primaryGenreName";
	private final String artistKey = "artistName";
	private final String collectionIdKey = "collectionId";

	OnClickListener itemClickListener = new FeaturedItemClickListener(this);

	/**
	 * Returning true consumes the long press, so nothing further handles it.
	 */
	OnLongClickListener itemLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			return true;
		}
	};

	/**
	 * Sort direction for the name ordering; it only affects the query while filterEnabled is true.
	 */
	boolean ascending = false;
	boolean filterEnabled = false;
	/**
	 * Set by queryPodcasts from the subscription count and checked by fadeIn before it shows the
	 * filter button.
	 */
	private boolean showFilter = false;

	/**
	 * Shrinks the view from its current measured height to nothing over 250 ms. With a height of
	 * 200, at interpolated time 0.5 the height is 200 - 100 = 100; on the final frame the view is
	 * set GONE instead of being given height 0.
	 */
	public static void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {

				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setDuration(250);
		anim.setInterpolator(new AccelerateInterpolator());
		v.startAnimation(anim);
	}

	/**
	 * Grows the view from 0 to its measured height over 250 ms. With a target of 120, at
	 * interpolated time 0.25 the height is 30; on the final frame it becomes WRAP_CONTENT, so the
	 * view can resize later with its content.
	 */
	public static void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setDuration(250);
		anim.setInterpolator(new DecelerateInterpolator());
		v.startAnimation(anim);
	}

	private void bindPlaybackService() {
		Intent playservice = new Intent(this, PlaybackService.class);
		playbackConnection = new PodcastsPlaybackConnection(this);
		startService(playservice);
		bindService(playservice, playbackConnection, 0);
	}

	private ServiceConnection podcastConnection;

	/**
	 * The service is started as well as bound, since binding with flags 0 alone does not create
	 * it.
	 */
	private void bindPodcastService() {
		Intent podcastServiceIntent = new Intent(getApplicationContext(),
				PodcastService.class);
		podcastConnection = new PodcastServiceConnection(this);
		startService(podcastServiceIntent);
		bindService(podcastServiceIntent, podcastConnection, 0);
	}

	/**
	 * Switches the featured tab to the collections view: it opens the bottom bar, reuses the
	 * collections adapter once it has been created, clears item click handlers, hides the plus
	 * button and wires the select-all box.
	 */
	protected void showCollections() {
		expanded = true;

		pivotControl.a();
		expand(findViewById(R.id.bottom_scrollbar));

		if (collectionAdapter == null) {
			collectionAdapter = new PodcastCollectionAdapter(this);
		}

		featuredList.setAdapter(collectionAdapter);
		featuredList.setOnItemClickListener(null);
		featuredList.setOnItemLongClickListener(null);

		// Hide Plus button.
		fadeOut(plusButton);

		// The checkbox is looked up and labelled only the first time; the listener is set again on
		// every call.
		if (selectAllBox == null) {
			selectAllBox = (ZCheckBox) findViewById(R.id.check_all);
			selectAllBox.setText(R.string.select_all);
		}
		selectAllBox.setCheckChangedListener(new SelectAllChangeListener(this));
	}

	/**
	 * Returns the featured list to its plain adapter. After the collections view the bar is
	 * animated shut and the plus button fades back in; otherwise, as on the call from onCreate,
	 * the bar is hidden at once.
	 */
	protected void showFeaturedList() {
		View scrollBar = findViewById(R.id.bottom_scrollbar);
		if (expanded) {
			collapse(scrollBar);
			pivotControl.b();

			fadeInTab(plusButton, 1);
		} else {
			scrollBar.setVisibility(View.GONE);
		}

		expanded = false;
		pivotControl.b();

		if (featuredAdapter == null) {
			featuredAdapter = new FeaturedPodcastsAdapter(this);
		}

		featuredList.setAdapter(featuredAdapter);
	}

	/**
	 * Proceeds only on tab 0, when the view is not already visible and showFilter is set; any
	 * other call returns without changing anything.
	 */
	final void fadeIn(final View view) {
		if (!(pivotControl.getCurrentTab() == 0
				&& view.getVisibility() != View.VISIBLE && showFilter)) {
			return;
		}

		if (showFilter) {
			// Newer platforms use a view property animation whose start action makes the view
			// visible; older ones run an AlphaAnimation that does the same in onAnimationStart.
			if (AppLog.jellyBeanOrNewer) {
				view.animate()
						.alpha(1.0f)
						.setDuration(150)
						.withStartAction(new Runnable() {

							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						}).start();
			} else {
				final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(150);
				view.clearAnimation();
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				view.startAnimation(anim);
			}
		}
	}

	// only the first two tabs show the faded-in view
	final void fadeInTab(final View view, int index) {
		if (pivotControl.getCurrentTab() == 0
				|| pivotControl.getCurrentTab() == 1) {
			if (AppLog.jellyBeanOrNewer) {
				view.animate()
						.alpha(1.0f)
						.setDuration(150)
						.withStartAction(new Runnable() {

							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						}).start();
			} else {
				final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(150);
				view.clearAnimation();
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				view.startAnimation(anim);
			}
		}
	}

	/**
	 * Only a visible view is faded, so repeated calls do not restart the animation. The
	 * older-platform path starts from the view's current alpha and sets the view GONE when it
	 * ends.
	 */
	final void fadeOut(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			if (AppLog.jellyBeanOrNewer) {
				view.animate()
						.alpha(0f)
						.setDuration(150)
						.withEndAction(new Runnable() {

							@Override
							public void run() {
								view.setVisibility(View.INVISIBLE);
							}
						}).start();
			} else {
				AlphaAnimation anim = new AlphaAnimation(view.getAlpha(), 0.0f);
				anim.setDuration(150);
				view.clearAnimation();
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
					}
				});

				view.startAnimation(anim);
			}
		}
	}

	/**
	 * Reads the whole response line by line, trimming each line and joining them with no
	 * separator, then returns the "results" array of the parsed object. Read errors are swallowed,
	 * so whatever text was read is parsed; a parse failure or a missing "results" key reaches the
	 * caller as JSONException.
	 */
	private JSONArray fetchResults(String url) throws JSONException {
		InputStream jsonStream = null;
		StringBuilder builder = null;

		builder = new StringBuilder();

		try {
			jsonStream = new URL(url).openStream();
			final BufferedReader streamReader = new BufferedReader(
					new InputStreamReader(jsonStream, "UTF-8"));

			String line;
			while ((line = streamReader.readLine()) != null) {
				builder.append(line.trim());
			}

		} catch (Exception e) {
		} finally {
			// Closes the stream on both success and failure; closeQuietly tolerates a null stream
			// if opening the URL failed.
			IOUtils.closeQuietly(jsonStream);
		}

		return new JSONObject(builder.toString()).getJSONArray("results");
	}

	/**
	 * Episodes with a listening position above zero that are not marked completed, joined to their
	 * podcast for its artwork URL and ordered by most recent listening time first.
	 */
	final Cursor queryInProgressEpisodes() {
		String[] seledtionArgs = null;
		String query = "SELECT PODCAST_EPISODES.TITLE, PODCAST_EPISODES.MEDIAURL, PODCAST.FEEDIMGURL_300, PODCAST_EPISODES.USERLISTEN_DURATION, PODCAST_EPISODES.USERLISTEN_POSITION, PODCAST_EPISODES.PUBLISHDATE, PODCAST_EPISODES.ISAUDIO, PODCAST_EPISODES.EXPLICIT FROM PODCAST_EPISODES INNER JOIN PODCAST "
				+ "WHERE PODCAST_EPISODES.FEEDURL = PODCAST.FEEDURL AND  PODCAST_EPISODES.USERLISTEN_POSITION > 0 AND USERLISTEN_COMPLETED = 0 ORDER BY PODCAST_EPISODES.USERLASTTIMESTAMP DESC";
		return AppDatabase.rawQuery(query, seledtionArgs);
	}

	/**
	 * Syncs the filter button with ascending and filterEnabled, then queries every podcast along
	 * with a count of its unlistened episodes. With the filter enabled, rows are ordered by
	 * lower-cased name in the chosen direction; otherwise no ORDER BY is given.
	 */
	private Cursor queryPodcasts(boolean animate) {
		Cursor cursor = null;

		if (animate) {
			// With animate set on newer platforms, the button state is updated only in the end
			// action of a scale-to-zero animation.
			if (AppLog.jellyBeanOrNewer) {
				filterButton.animate().scaleY(0f).setDuration(125)
						.withEndAction(new Runnable() {

							@Override
							public void run() {
								filterButton.setAscending(ascending);
								filterButton.setFilterEnabled(filterEnabled);
							}
						});
			} else {
				filterButton.setAscending(ascending);
				filterButton.setFilterEnabled(filterEnabled);
			}
		} else {
			filterButton.setAscending(ascending);
			filterButton.setFilterEnabled(filterEnabled);
		}

		if (filterEnabled) {
			cursor = AppDatabase
					.rawQuery("SELECT PODCAST.PODCASTNAME, PODCAST.OWNER, PODCAST.FEEDURL, PODCAST.FEEDIMGURL_600, "
							+ "(select count(*) from PODCAST_EPISODES WHERE "
							+ "PODCAST.FEEDURL = PODCAST_EPISODES.FEEDURL AND PODCAST_EPISODES.LISTENED = 0) "
							+ "MEDIACOUNT, PODCAST.COLLECTION_ID, PODCAST.GENRE FROM PODCAST ORDER BY LOWER(PODCASTNAME) "

							+ (ascending ? "ASC" : "DESC"), null);
		} else {
			cursor = AppDatabase
					.rawQuery("SELECT PODCAST.PODCASTNAME, PODCAST.OWNER, PODCAST.FEEDURL, PODCAST.FEEDIMGURL_600, "
							+ "(select count(*) from PODCAST_EPISODES WHERE "
							+ "PODCAST.FEEDURL = PODCAST_EPISODES.FEEDURL AND PODCAST_EPISODES.LISTENED = 0) "
							+ "MEDIACOUNT, PODCAST.COLLECTION_ID, PODCAST.GENRE FROM PODCAST", null);
		}

		// The filter is offered only when there are more than three podcasts: 4 rows shows the
		// button and 3 or fewer hides it. showFilter is set before fadeIn runs because fadeIn
		// checks it.
		if (cursor != null && cursor.getCount() > 3) {
			showFilter = true;
			fadeIn(filterButton);
			filterButton.setFilterEnabled(filterEnabled);
		} else {
			showFilter = false;
			fadeOut(filterButton);
		}

		return cursor;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.merge_tri_pivot);

		plusButton = (PlusButton) findViewById(R.id.plusbutton);
		plusButton.setVisibility(View.VISIBLE);
		plusButton.setDrawborder(false);

		cancelButton = (CancelButton) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling the collections view fades the plus button back in, provided tab 0 or
				// 1 is current.
				pivotControl.b();
				fadeInTab(plusButton, 1);
			}
		});

		setupControls();

		// The database is opened before onResume runs the first podcast queries.
		AppDatabase.open(getApplicationContext());

		albumImageSize = getResources().getDimensionPixelSize(
				R.dimen.min_mainalbumimagesize);
		homeImageSize = getResources().getDimensionPixelSize(
				R.dimen.mainhomesmallpx);
		tinyImageSize = getResources().getDimensionPixelSize(
				R.dimen.min_tinyimagesize);

		loadingText = getString(R.string.loading_featured_podcasts);
		titleText.setText(getString(R.string.podcasts).toUpperCase());

		// set up the pivot control
		pivotControl = (WPPivotControl) findViewById(R.id.mPivot);
		pivotControl.b(0, R.string.subscribed)
				.b(1, R.string.history)
				.b(2, R.string.featured);

		// set up subscribed and history lists.
		subscribedList = (ListView) findViewById(R.id.lay0);
		subscribedList.setSelector(R.drawable.nothumb);
		subscribedList.setDividerHeight(0);

		historyList = (ListView) findViewById(R.id.lay2);
		historyList.setSelector(R.drawable.nothumb);
		historyList.setDividerHeight(0);

		// setup featured list.
		featuredList = (ListView) findViewById(R.id.lay1);
		featuredList.setSelector(R.drawable.nothumb);
		featuredList.setDividerHeight(0);
		showFeaturedList();

		subscribedList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		subscribedList.setFriction(0.002f);
		historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		historyList.setFriction(0.002f);
		featuredList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		featuredList.setFriction(0.002f);

		// set WPPivot control listener
		pivotControl.setOnCurrentHeaderClicked(new PodcastHeaderClickListener(this));

		inflater = getLayoutInflater();

		// Created here but attached to the list only by reloadData, once subscriptions are found.
		subscribedAdapter = new SubscribedPodcastsAdapter(this);

		historyAdapter = new PodcastHistoryAdapter(this);
		historyList.setAdapter(historyAdapter);

		// initialize loaded status.
		featuredAdapter = new FeaturedPodcastsAdapter(this);
		featuredList.setAdapter(featuredAdapter);
		featuredLoaded = new boolean[featuredUrls.length];

		// load each featured source on its own thread
		for (int i = 0; i < featuredUrls.length; i++) {
			Thread collectors = new Thread(new FeaturedPodcastLoader(this, i));
			collectors.setPriority(Thread.NORM_PRIORITY - 1);
			collectors.start();
		}

		super.setupHeader();

		// Get the Filter button
		filterButton = (AZFilter) findViewById(R.id.filterbutton);
		// Listen to page change events from the WPPivotControl.
		pivotControl.setOnTabChangeListener(new PodcastTabChangeListener(this));

		filterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the direction and re-queries; while the filter is disabled, only the
				// button's displayed state changes.
				ascending = !ascending;
				reloadData();
			}
		});

		filterButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Toggles name sorting on or off; returning true consumes the long press, so the
				// click listener does not also run.
				filterEnabled = !filterEnabled;
				reloadData();
				return true;
			}
		});

		plusButton.setOnClickListener(new PodcastPlusClickListener(this));
	}

	@Override
	public void onDestroy() {

		if (subscribedCursor != null) {
			subscribedCursor.close();
		}
		if (episodeCursor != null) {
			episodeCursor.close();
		}

		inflater = null;
		subscribedList.setAdapter(null);
		historyList.setAdapter(null);
		featuredList.setAdapter(null);
		subscribedAdapter = null;
		historyAdapter = null;
		featuredAdapter = null;
		collectionAdapter = null;

		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls return it instead of the one that created
		// the activity.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each unbind has its own try block, so a failure on the playback connection does not skip
		// unbinding the podcast service.
		try {
			unbindService(playbackConnection);
		} catch (Exception e) {
		}

		// unbind the podcast service
		try {
			unbindService(podcastConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// playback service
		bindPlaybackService();

		// podcast service
		bindPodcastService();

		reloadData();

		// The dark theme gets a mostly transparent white (alpha 70 of 255); the light theme gets
		// dark grey.
		int textColor = (ThemePrefs.darkTheme) ? Color.argb(70, 255, 255,
				255) : Color.DKGRAY;
		filterButton.setColor(textColor);
		plusButton.setColor(ThemePrefs.darkTheme ? Color.WHITE :
			Color.DKGRAY);
	}

	/**
	 * Re-runs both queries, closing each old cursor first, and updates the has-data flags; a null
	 * cursor leaves its flag at the previous value. Adapters are notified only after the cursor
	 * fields are replaced. Any exception is swallowed, so a failed reload leaves the screen as it
	 * was.
	 */
	private void reloadData() {
		try {

			if (subscribedCursor != null) {
				subscribedCursor.close();
			}
			subscribedCursor = queryPodcasts(false);
			if (episodeCursor != null) {
				episodeCursor.close();
			}
			episodeCursor = queryInProgressEpisodes();

			if (episodeCursor != null) {
				hasEpisodes = episodeCursor.getCount() > 0;
			}
			// Previous state, used to attach the real adapter only on the change from no
			// subscriptions to some. On the first reload with 2 podcasts, hasSubs is false, so the
			// adapter is attached; later reloads with rows just notify it, and 0 rows puts a new
			// NoSubscriptionsAdapter on the list.
			boolean hasSubs = hasSubscriptions;
			if (subscribedCursor != null) {
				hasSubscriptions = subscribedCursor.getCount() > 0;
			}

			// Just changed data.
			if (featuredAdapter != null) {
				featuredAdapter.notifyDataSetChanged();
			}

			// Just changed data, just in case.
			if (collectionAdapter != null && expanded) {
				collectionAdapter.notifyDataSetChanged();
			}

			if (subscribedAdapter != null && hasSubscriptions) {
				if (!hasSubs) {
					subscribedList.setAdapter(subscribedAdapter);
				}
				subscribedAdapter.notifyDataSetChanged();
			} else {
				subscribedList.setAdapter(new NoSubscriptionsAdapter(this));
			}
		} catch (Exception e) {
		}
	}
}
