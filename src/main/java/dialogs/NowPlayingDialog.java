/*
 * Builds and runs a bottom-anchored dialog that lists the playback queue: the constructor inflates
 * the layout, colours the window and header for dark or light mode, wraps a NowPPLA adapter in
 * expandable, drag-and-drop and swipe adapters, attaches the matching managers to the list and
 * scrolls to the player's current index. User actions go through static handlers: the download
 * button saves the queue's local track ids into a new playlist via MediaDialog, a header tap
 * scrolls back to the current track, and volume keys go to the activity and close the dialog.
 * Cancel and dismiss both funnel into releaseResources, which reports NowPPLA's modified state to
 * an optional DismissCallback before tearing down the adapters and managers.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.PlayingRowBinding;
import app.binding.TrackBrowserBinding;
import app.media.FontLoader;
import app.media.PlaylistStore;
import app.media.ThemeColors;
import app.obdevan.and.zplayer.NowPPLA;
import app.obdevan.and.zplayer.PlaybackService;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.DownloadButton;
import app.obdevan.customview.Mode_Library_Button;
import app.obdevan.customview.ZRecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class NowPlayingDialog extends Dialog implements RecyclerViewExpandableItemManager.OnGroupExpandListener,
    RecyclerViewExpandableItemManager.OnGroupCollapseListener {

  private final DialogInterface.OnCancelListener cancelListener;

  private final DialogInterface.OnDismissListener dismissListener;

  private final AppCompatActivity activity;

  private RecyclerView recyclerView;

  private NowPPLA nowPlaying;

  private RecyclerViewDragDropManager dragManager;

  private RecyclerViewTouchActionGuardManager touchManager;

  private RecyclerViewSwipeManager swipeManager;

  private RecyclerView.Adapter<?> wrappedAdapter;

  private final PlaybackService player;

  /**
   * Optional; when it is still null at release time, no modified state is reported.
   */
  private DismissCallback dismissCallback;

  /**
   * Set by the first releaseResources call so any later cancel or dismiss returns early.
   */
  private boolean released;

  public interface DismissCallback {
    public void onDismissed(boolean modified);
  }

  /**
   * Registered on the expandable manager in the constructor; both handlers are empty, so expanding
   * or collapsing a group does nothing more here.
   */
  @Override
  public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
  }

  @Override
  public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
  }

  public NowPlayingDialog(
      final AppCompatActivity activity,
      final PlaybackService service,
      boolean isLandscape) {

    super(activity, R.style.ThemeDialogs);
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(service, "player");
    this.activity = activity;
    player = service;

    cancelListener = di -> NowPlayingDialog.onCancel(this, di);
    dismissListener = di -> NowPlayingDialog.onDismiss(this, di);

    ThemeColors colors = ThemeColors.instance;
    boolean isDarkMode = colors.isDarkMode();
    // solid is a single grey level, 10 in dark mode and 240 otherwise, used for both the root
    // layout and the window background so the two match.
    int solid = Color.rgb(
        isDarkMode ? 10 : 240,
        isDarkMode ? 10 : 240,
        isDarkMode ? 10 : 240);

    TrackBrowserBinding brui = TrackBrowserBinding.inflate(getLayoutInflater());
    Intrinsics.checkNotNullExpressionValue(brui, "inflate(layoutInflater)");

    LinearLayout base = brui.getRoot();
    Intrinsics.checkNotNullExpressionValue(base, "brui.root");
    base.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    base.setBackgroundColor(solid);

    Window window = getWindow();
    Intrinsics.checkNotNull(window);
    Intrinsics.checkNotNullExpressionValue(window, "window!!");

    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.YTransLFromBottom);
    window.setBackgroundDrawable(new ColorDrawable(solid));

    if (!colors.isDarkMode()) {
      View decor = window.getDecorView();
      int flags = decor.getSystemUiVisibility();
      // Applied only in light mode: ORing the flags keeps any existing visibility bits while
      // asking for dark status and navigation bar icons.
      flags |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      window.getDecorView().setSystemUiVisibility(flags);
    }

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    if (isLandscape) {
      DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
      // Landscape caps the width at the shorter display side, e.g. a 2400 x 1080 screen gives a
      // 1080 px wide dialog; portrait leaves the window attributes as they are.
      lp.width = Math.min(metrics.widthPixels, metrics.heightPixels);
      window.setAttributes(lp);
    }

    TextView header = brui.smb.title;
    Intrinsics.checkNotNullExpressionValue(header, "brui.smb.TextViewSmallHeader");
    header.setTypeface(FontLoader.getPrimaryFont());
    header.setTextColor(colors.isDarkMode() ? -1 : -14540254);

    String now = getContext().getString(R.string.now_playing_queue);
    Intrinsics.checkNotNullExpressionValue(now, "context.getString(R.string.now_playing_queue)");
    Locale locale = Locale.getDefault();
    Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
    // Uppercasing uses the default locale, so locale-specific casing rules apply to the queue
    // title.
    now = now.toUpperCase(locale);
    Intrinsics.checkNotNullExpressionValue(now, "this as java.lang.String).toUpperCase(locale)");
    header.setText(now);

    TextView subHeader = brui.smb.titleAlt;
    Intrinsics.checkNotNullExpressionValue(subHeader, "brui.smb.TextViewSmallAltHeader");
    subHeader.setVisibility(View.VISIBLE);
    subHeader.setTypeface(FontLoader.getPrimaryFont());
    subHeader.setTextColor(colors.isDarkMode() ? Color.GRAY : -12303292);
    // Starts empty; the same view is handed to NowPPLA below.
    subHeader.setText("");

    brui.smb.filterButton.setColor(colors.isDarkMode() ? -1 : -14540254);

    Mode_Library_Button libraryButton = brui.smb.libraryButton;
    Intrinsics.checkNotNullExpressionValue(libraryButton, "brui.smb.librarybutton");
    libraryButton.setColor(colors.isDarkMode() ? -1 : -14540254);
    libraryButton.setVisibility(View.VISIBLE);

    DownloadButton downloadButton = brui.smb.downloadButton;
    Intrinsics.checkNotNullExpressionValue(downloadButton, "brui.smb.downloadbutton");
    downloadButton.setVisibility(View.VISIBLE);
    downloadButton.setColor(colors.isDarkMode() ? -1 : -14540254);
    downloadButton.setOnClickListener(v -> NowPlayingDialog.onDownloadClick(this, v));

    ZRecyclerView recyclerView = brui.listmex;
    Intrinsics.checkNotNullExpressionValue(recyclerView, "brui.listmex");
    this.recyclerView = recyclerView;
    this.recyclerView.setHasFixedSize(true);

    // No saved state is passed, so group states come only from expandAll and collapseGroup below.
    RecyclerViewExpandableItemManager expMangr = new RecyclerViewExpandableItemManager(null);
    expMangr.setOnGroupExpandListener(this);
    expMangr.setOnGroupCollapseListener(this);
    touchManager = new RecyclerViewTouchActionGuardManager();
    // The guard intercepts vertical scrolling while item animations are running.
    touchManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
    touchManager.setEnabled(true);
    dragManager = new RecyclerViewDragDropManager();
    // The cast requires this drawable resource to be a nine-patch; any other drawable type fails
    // with ClassCastException.
    dragManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
    swipeManager = new RecyclerViewSwipeManager();

    PlayingRowBinding nodrag = brui.footernodrag;
    Intrinsics.checkNotNullExpressionValue(nodrag, "brui.footernodrag");
    nowPlaying = new NowPPLA(activity, player, subHeader, nodrag, expMangr, true);

    // Wrapping order is expansion around NowPPLA, then drag, then swipe. wrappedAdapter ends as
    // the outermost wrapper. That wrapper is the one set on the list and later passed to
    // WrapperAdapterUtils.releaseAll, so reordering these steps changes both.
    RecyclerView.Adapter<?> wrapAdapter = expMangr.createWrappedAdapter(nowPlaying);
    Intrinsics.checkNotNullExpressionValue(wrapAdapter, "expMangr.createWrappedAdapter(nowPPLA)");
    this.wrappedAdapter = wrapAdapter;
    wrapAdapter = dragManager.createWrappedAdapter(this.wrappedAdapter);
    Intrinsics.checkNotNullExpressionValue(wrapAdapter, "dndManager.createWrappedAdapter(mWrappedAdapter)");
    this.wrappedAdapter = wrapAdapter;

    wrapAdapter = swipeManager.createWrappedAdapter(this.wrappedAdapter);
    Intrinsics.checkNotNullExpressionValue(wrapAdapter, "swipeManager.createWrappedAdapter(mWrappedAdapter)");
    this.wrappedAdapter = wrapAdapter;

    // All groups open, then history (group 0) folded; only history can be opened again by a tap.
    expMangr.expandAll();
    expMangr.collapseGroup(0);
    SimpleItemAnimator animator = new DraggableItemAnimator();
    // Change animations are off, so updated rows are redrawn in place without the default
    // cross-fade.
    animator.setSupportsChangeAnimations(false);

    RecyclerView rview = this.recyclerView;
    Drawable d = ContextCompat.getDrawable(getContext(),
        colors.isDarkMode() ? R.drawable.list_divider_h : R.drawable.list_divider_h_light);
    rview.addItemDecoration(new SimpleListDividerDecorator(d, true));
    this.recyclerView.setLayoutManager(nowPlaying.createLayoutManager());
    this.recyclerView.setAdapter(this.wrappedAdapter);
    this.recyclerView.setItemAnimator(animator);
    this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    touchManager.attachRecyclerView(this.recyclerView);
    swipeManager.attachRecyclerView(this.recyclerView);
    dragManager.attachRecyclerView(this.recyclerView);
    expMangr.attachRecyclerView(this.recyclerView);
    // Opens on the player's current index; onRefreshClick repeats this scroll when the header is
    // tapped.
    this.recyclerView.scrollToPosition(player.getCurrentIndex());
    header.setOnClickListener(v -> NowPlayingDialog.onRefreshClick(this, v));
    // NowPPLA can close the dialog through this listener; the isShowing check keeps an already
    // closed dialog from being dismissed again.
    nowPlaying.setDismissListener(() -> dismissIfShowing(this));

    setContentView(base);
    setOnCancelListener(cancelListener);
    setOnDismissListener(dismissListener);
    setOnKeyListener(
        (DialogInterface.OnKeyListener) ((dia, keyCode, event) -> handleKeyEvent(this, dia, keyCode, event)));

  }

  private static final void onDownloadClick(NowPlayingDialog nowPlayingDialog, View v) {
    Intrinsics.checkNotNullParameter(nowPlayingDialog, "this$0");
    Context context = nowPlayingDialog.getContext().getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(context, "context.applicationContext");
    PlaylistStore manager = new PlaylistStore(context);

    AppCompatActivity activity = nowPlayingDialog.activity;
    MediaDialog dialog = new MediaDialog(activity, true);
    String name = nowPlayingDialog.getContext().getString(R.string.save_tracks_to_new_playlist);
    dialog.setTitle(name);

    NowPPLA nowPPLA = nowPlayingDialog.nowPlaying;
    // Kotlin-style lateinit guard that throws if nowPlaying was never assigned; the constructor
    // always assigns it, and the same pattern recurs below.
    if (nowPPLA == null) {
      Intrinsics.throwUninitializedPropertyAccessException("nowPPLA");
      nowPPLA = null;
    }
    // The ids are fetched at click time and captured by the save lambda, which runs only when
    // MediaDialog reports a playlist id.
    List<Long> list = nowPPLA.getLocalTrackIds();

    dialog.showCreatePlaylist(manager, playlistId -> NowPlayingDialog.savePlaylist(manager, list, playlistId));
    dialog.show();

  }

  private static final void onRefreshClick(NowPlayingDialog nowPlayingDialog, View v) {
    Intrinsics.checkNotNullParameter(nowPlayingDialog, "this$0");
    nowPlayingDialog.recyclerView.scrollToPosition(nowPlayingDialog.player.getCurrentIndex());
  }

  private static final void dismissIfShowing(NowPlayingDialog nowPlayingDialog) {
    Intrinsics.checkNotNullParameter(nowPlayingDialog, "this$0");

    if (nowPlayingDialog.isShowing()) {
      nowPlayingDialog.dismiss();
    }

  }

  private static final boolean handleKeyEvent(
      NowPlayingDialog nowPlayingDialog,
      DialogInterface dialog,
      int keyCode, KeyEvent event) {

    Intrinsics.checkNotNullParameter(nowPlayingDialog, "this$0");
    // Only volume up and down are taken; every other key returns false so the dialog's default
    // handling, such as back, still applies.
    if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
      return false;
    }

    // The key is passed on to the activity's onKeyDown, then the dialog closes and true marks the
    // event consumed.
    nowPlayingDialog.activity.onKeyDown(keyCode, event);
    nowPlayingDialog.dismiss();
    return true;

  }

  private static final void savePlaylist(PlaylistStore manager, List<Long> list, Long pid) {
    Intrinsics.checkNotNullParameter(manager, "$manager");
    Intrinsics.checkNotNullParameter(list, "$list");
    // A null playlist id fails here before any tracks are written.
    Intrinsics.checkNotNull(pid);
    manager.addTracks(pid, list);
  }

  /**
   * Android's cancel also dismisses the dialog, so releaseResources is reached twice on a cancel.
   * Only the first call does any work.
   */
  private static final void onCancel(NowPlayingDialog nowPlayingDialog, DialogInterface dialog) {
    Intrinsics.checkNotNullParameter(nowPlayingDialog, "this$0");
    nowPlayingDialog.releaseResources();
  }

  private static final void onDismiss(NowPlayingDialog nowPlayingDialog, DialogInterface dialog) {
    Intrinsics.checkNotNullParameter(nowPlayingDialog, "this$0");
    nowPlayingDialog.releaseResources();
  }

  private final void releaseResources() {
    if (released) {
      return;
    }
    released = true;
    // The list drops its adapter and animator first, before the adapter chain and managers are
    // released below.
    recyclerView.setAdapter(null);
    recyclerView.setItemAnimator(null);
    if (dismissCallback != null) {
      DismissCallback dismiss = dismissCallback;
      Intrinsics.checkNotNull(dismiss);

      NowPPLA nowPPLA = nowPlaying;
      if (nowPPLA == null) {
        Intrinsics.throwUninitializedPropertyAccessException("nowPPLA");
        nowPPLA = null;
      }

      // isModified is read before nowPPLA.release() runs further down, so the callback sees the
      // queue state from before release.
      boolean modifed = nowPPLA.isModified();
      dismiss.onDismissed(modifed);
    }

    NowPPLA nowPPLA = nowPlaying;
    if (nowPPLA == null) {
      Intrinsics.throwUninitializedPropertyAccessException("nowPPLA");
      nowPPLA = null;
    }

    nowPPLA.release();
    dragManager.release();
    touchManager.release();
    swipeManager.release();
    // Released from the outermost swipe wrapper, the reference the constructor stored last.
    WrapperAdapterUtils.releaseAll(wrappedAdapter);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    NowPPLA nowPPLA = nowPlaying;
    if (nowPPLA == null) {
      Intrinsics.throwUninitializedPropertyAccessException("nowPPLA");
      nowPPLA = null;
    }

    // This release sits outside the released guard, so NowPPLA.release() can run here after
    // releaseResources has already called it.
    nowPPLA.release();
  }

  public final void setDismissCallback(DismissCallback onDismissNowPlayingQueue) {
    Intrinsics.checkNotNullParameter(onDismissNowPlayingQueue, "onDismissNowPlayingQueue");
    dismissCallback = onDismissNowPlayingQueue;
  }

  public final void onNewIntent(Intent intent) {
    NowPPLA nowPPLA = nowPlaying;
    if (nowPPLA == null) {
      Intrinsics.throwUninitializedPropertyAccessException("nowPPLA");
      nowPPLA = null;
    }

    // Forwards the new intent to NowPPLA.refreshAll.
    nowPPLA.refreshAll(intent);
  }

}
