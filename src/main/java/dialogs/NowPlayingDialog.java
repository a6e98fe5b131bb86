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
import androidx.recyclerview.widget.l_2;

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

import java.util.List;
import java.util.Locale;

import r5.e_2;

import v5.m_2;

import y6.d_2;

import z5.f_2;

/**
 * A bottom-anchored dialog showing the playback queue through NowPPLA, wrapped in expansion, drag
 * and swipe adapters.
 */
public final class NowPlayingDialog extends Dialog implements m_2.b_2, m_2.c_2 {

  private final DialogInterface.OnCancelListener cancelListener;

  private final DialogInterface.OnDismissListener dismissListener;

  private final AppCompatActivity activity;

  private RecyclerView recyclerView;

  private NowPPLA nowPlaying;

  private u5.m_2 dragManager;

  private y5.a_2 touchManager;

  private w5.c_2 swipeManager;

  private RecyclerView.Adapter<?> wrappedAdapter;

  private final PlaybackService player;

  private DismissCallback dismissCallback;

  public interface DismissCallback {
    public void onDismissed(boolean modified);
  }

  /**
   * This is registered with the expansion manager as a listener. It has nothing to do on this
   * event.
   */
  @Override
  public void a(int groupPosition, boolean fromUser, Object payload) {
  }

  @Override
  public void b(int groupPosition, boolean fromUser, Object payload) {
  }

  public NowPlayingDialog(
      final AppCompatActivity activity,
      final PlaybackService service,
      boolean isLandscape) {

    super(activity, R.style.ThemeDialogs);
    t6.Intrinsics.d(activity, "activity");
    t6.Intrinsics.d(service, "player");
    this.activity = activity;
    player = service;

    cancelListener = di -> NowPlayingDialog.onCancel(this, di);
    dismissListener = di -> NowPlayingDialog.onDismiss(this, di);

    ThemeColors colors = ThemeColors.instance;
    boolean isDarkMode = colors.isDarkMode();
    // Equal channels give a grey: 10 in dark mode, 240 otherwise. The same colour fills both the
    // root view and the window.
    int solid = Color.rgb(
        isDarkMode ? 10 : 240,
        isDarkMode ? 10 : 240,
        isDarkMode ? 10 : 240);

    TrackBrowserBinding brui = TrackBrowserBinding.inflate(getLayoutInflater());
    t6.Intrinsics.c(brui, "inflate(layoutInflater)");

    LinearLayout base = brui.getRootView();
    t6.Intrinsics.c(base, "brui.root");
    base.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    base.setBackgroundColor(solid);

    Window window = getWindow();
    t6.Intrinsics.b(window);
    t6.Intrinsics.c(window, "window!!");

    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.YTransLFromBottom);
    window.setBackgroundDrawable(new ColorDrawable(solid));

    // Only in light mode are the system bar icons switched to their dark variant, so they stay
    // visible on the 240 grey.
    if (!colors.isDarkMode()) {
      View decor = window.getDecorView();
      int flags = decor.getSystemUiVisibility();
      flags |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      window.getDecorView().setSystemUiVisibility(flags);
    }

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Only landscape overrides the width. Portrait keeps the width from the dialog theme.
    if (isLandscape) {
      DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
      lp.width = d_2.f(metrics.widthPixels, metrics.heightPixels);
      window.setAttributes(lp);
    }

    TextView header = brui.smbView.TextViewSmallHeader;
    t6.Intrinsics.c(header, "brui.smb.TextViewSmallHeader");
    FontLoader loader = FontLoader.INSTANCE;
    header.setTypeface(loader.getPrimaryFont());
    header.setTextColor(colors.isDarkMode() ? -1 : -14540254);

    String now = getContext().getString(R.string.now_playing_queue);
    t6.Intrinsics.c(now, "context.getString(R.string.now_playing_queue)");
    Locale locale = Locale.getDefault();
    t6.Intrinsics.c(locale, "getDefault()");
    now = now.toUpperCase(locale);
    t6.Intrinsics.c(now, "this as java.lang.String).toUpperCase(locale)");
    header.setText(now);

    TextView subHeader = brui.smbView.TextViewSmallAltHeader;
    t6.Intrinsics.c(subHeader, "brui.smb.TextViewSmallAltHeader");
    subHeader.setVisibility(View.VISIBLE);
    subHeader.setTypeface(loader.getPrimaryFont());
    subHeader.setTextColor(colors.isDarkMode() ? Color.GRAY : -12303292);
    // The subheader starts empty. The same view is handed to NowPPLA below.
    subHeader.setText("");

    brui.smbView.sortbutton.setColor(colors.isDarkMode() ? -1 : -14540254);

    Mode_Library_Button libraryButton = brui.smbView.librarybutton;
    t6.Intrinsics.c(libraryButton, "brui.smb.librarybutton");
    libraryButton.setColor(colors.isDarkMode() ? -1 : -14540254);
    libraryButton.setVisibility(View.VISIBLE);

    DownloadButton downloadButton = brui.smbView.downloadbutton;
    t6.Intrinsics.c(downloadButton, "brui.smb.downloadbutton");
    downloadButton.setVisibility(View.VISIBLE);
    downloadButton.setColor(colors.isDarkMode() ? -1 : -14540254);
    downloadButton.setOnClickListener(v -> NowPlayingDialog.onDownloadClick(this, v));

    ZRecyclerView recyclerView = brui.listView;
    t6.Intrinsics.c(recyclerView, "brui.listmex");
    this.recyclerView = recyclerView;
    this.recyclerView.setHasFixedSize(true);

    m_2 expMangr = new m_2(null);
    expMangr.q(this);
    expMangr.p(this);
    touchManager = new y5.a_2();
    touchManager.j(true);
    touchManager.i(true);
    dragManager = new u5.m_2();
    dragManager.a0((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
    swipeManager = new w5.c_2();

    PlayingRowBinding nodrag = brui.footerNoDrag;
    t6.Intrinsics.c(nodrag, "brui.footernodrag");
    nowPlaying = new NowPPLA(activity, player, subHeader, nodrag, expMangr, true);

    // Wrapping order is expansion around NowPPLA, then drag, then swipe. wrappedAdapter ends as
    // the outermost wrapper. That wrapper is the one set on the list and later passed to f_2.c, so
    // reordering these steps changes both.
    RecyclerView.Adapter<?> wrapAdapter = expMangr.d(nowPlaying);
    t6.Intrinsics.c(wrapAdapter, "expMangr.createWrappedAdapter(nowPPLA)");
    this.wrappedAdapter = wrapAdapter;
    wrapAdapter = dragManager.i(this.wrappedAdapter);
    t6.Intrinsics.c(wrapAdapter, "dndManager.createWrappedAdapter(mWrappedAdapter)");
    this.wrappedAdapter = wrapAdapter;

    wrapAdapter = swipeManager.h(this.wrappedAdapter);
    t6.Intrinsics.c(wrapAdapter, "swipeManager.createWrappedAdapter(mWrappedAdapter)");
    this.wrappedAdapter = wrapAdapter;

    expMangr.e();
    expMangr.b(0);
    l_2 animator = new e_2();
    animator.S(false);

    RecyclerView rview = this.recyclerView;
    Drawable d = ContextCompat.getDrawable(getContext(),
        colors.isDarkMode() ? R.drawable.list_divider_h : R.drawable.list_divider_h_light);
    rview.g(new t5.a_2(d, true));
    this.recyclerView.setLayoutManager(nowPlaying.getLayoutManager());
    this.recyclerView.setAdapter(this.wrappedAdapter);
    this.recyclerView.setItemAnimator(animator);
    this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    // The managers are attached only after the adapter chain, layout manager and animator are
    // installed on the list.
    touchManager.a(this.recyclerView);
    swipeManager.c(this.recyclerView);
    dragManager.a(this.recyclerView);
    expMangr.a(this.recyclerView);
    this.recyclerView.j1(player.getQueuePosition());
    // Clicking the header repeats the queue-position call made just above.
    header.setOnClickListener(v -> NowPlayingDialog.onRefreshClick(this, v));
    nowPlaying.setDismissAction(() -> dismissIfShowing(this));

    setContentView(base);
    setOnCancelListener(cancelListener);
    setOnDismissListener(dismissListener);
    // Volume keys are forwarded to the activity and close the dialog. All other keys return false,
    // so default dialog handling such as back-to-cancel still applies.
    setOnKeyListener(
        (DialogInterface.OnKeyListener) ((dia, keyCode, event) -> handleKeyEvent(this, dia, keyCode, event)));

  }

  /**
   * The track ids are captured when the button is clicked, not when a playlist is picked. Later
   * queue changes do not reach the saved list.
   */
  private static final void onDownloadClick(NowPlayingDialog this$0, View v) {
    t6.Intrinsics.d(this$0, "this$0");
    Context context = this$0.getContext().getApplicationContext();
    t6.Intrinsics.c(context, "context.applicationContext");
    // The store is built on the application context rather than the dialog's context.
    PlaylistStore manager = new PlaylistStore(context);

    AppCompatActivity activity = this$0.activity;
    MediaDialog dialog = new MediaDialog(activity, true);
    String name = this$0.getContext().getString(R.string.save_tracks_to_new_playlist);
    dialog.setTitle(name);

    NowPPLA nowPPLA = this$0.nowPlaying;
    if (nowPPLA == null) {
      t6.Intrinsics.n("nowPPLA");
      nowPPLA = null;
    }
    List<Long> list = nowPPLA.getTrackIds();

    dialog.setPlaylistCallback(manager, playlistId -> NowPlayingDialog.savePlaylist(manager, list, playlistId));
    dialog.show();

  }

  private static final void onRefreshClick(NowPlayingDialog this$0, View v) {
    t6.Intrinsics.d(this$0, "this$0");
    this$0.recyclerView.j1(this$0.player.getQueuePosition());
  }

  /**
   * The guard makes the action handed to NowPPLA a no-op when the dialog is already closed.
   */
  private static final void dismissIfShowing(NowPlayingDialog this$0) {
    t6.Intrinsics.d(this$0, "this$0");

    if (this$0.isShowing()) {
      this$0.dismiss();
    }

  }

  private static final boolean handleKeyEvent(
      NowPlayingDialog this$0,
      DialogInterface dialog,
      int keyCode, KeyEvent event) {

    t6.Intrinsics.d(this$0, "this$0");
    if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
      return false;
    }

    this$0.activity.onKeyDown(keyCode, event);
    this$0.dismiss();
    return true;

  }

  private static final void savePlaylist(PlaylistStore manager, List<Long> list, Long pid) {
    t6.Intrinsics.d(manager, "$manager");
    t6.Intrinsics.d(list, "$list");
    t6.Intrinsics.b(pid);
    manager.addToPlaylist(pid, list);
  }

  /**
   * Android's cancel also dismisses the dialog, so releaseResources runs twice on a cancel.
   * Everything it calls must tolerate a repeat.
   */
  private static final void onCancel(NowPlayingDialog this$0, DialogInterface dialog) {
    t6.Intrinsics.d(this$0, "this$0");
    this$0.releaseResources();
  }

  private static final void onDismiss(NowPlayingDialog this$0, DialogInterface dialog) {
    t6.Intrinsics.d(this$0, "this$0");
    this$0.releaseResources();
  }

  /**
   * The adapter is detached first. isModified is read for the callback before NowPPLA releases its
   * resources. Without a callback, nothing is reported.
   */
  private final void releaseResources() {
    recyclerView.setAdapter(null);
    recyclerView.setItemAnimator(null);
    if (dismissCallback != null) {
      DismissCallback dismiss = dismissCallback;
      t6.Intrinsics.b(dismiss);

      NowPPLA nowPPLA = nowPlaying;
      if (nowPPLA == null) {
        t6.Intrinsics.n("nowPPLA");
        nowPPLA = null;
      }

      boolean modifed = nowPPLA.isModified();
      dismiss.onDismissed(modifed);
    }

    NowPPLA nowPPLA = nowPlaying;
    if (nowPPLA == null) {
      t6.Intrinsics.n("nowPPLA");
      nowPPLA = null;
    }

    nowPPLA.releaseResources();
    dragManager.T();
    touchManager.h();
    swipeManager.D();
    f_2.c(wrappedAdapter);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    NowPPLA nowPPLA = nowPlaying;
    if (nowPPLA == null) {
      t6.Intrinsics.n("nowPPLA");
      nowPPLA = null;
    }

    nowPPLA.releaseResources();
  }

  /**
   * Only one callback is held. A later call replaces the earlier one.
   */
  public final void setDismissCallback(DismissCallback onDismissNowPlayingQueue) {
    t6.Intrinsics.d(onDismissNowPlayingQueue, "onDismissNowPlayingQueue");
    dismissCallback = onDismissNowPlayingQueue;
  }

  public final void onNewIntent(Intent intent) {
    NowPPLA nowPPLA = nowPlaying;
    if (nowPPLA == null) {
      t6.Intrinsics.n("nowPPLA");
      nowPPLA = null;
    }

    nowPPLA.refreshAll(intent);
  }

}
