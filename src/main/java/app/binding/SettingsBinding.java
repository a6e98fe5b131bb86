/*
 * Builds a typed holder for the views of the settings layout, so callers reach each control
 * through a field instead of looking it up by id. The inflate methods load the layout and hand its
 * root to bind. bind looks up every required view under that root, and only when all are present
 * does it call the private constructor, which stores them in final fields. Two of the looked-up
 * views are not stored directly but wrapped in their own nested bindings. If any lookup fails,
 * bind stops at that view and throws with the missing id's name, so a returned instance has no
 * null view fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.BassBoostView;
import app.obdevan.customview.SettingsSummaryTextView;
import app.obdevan.customview.ZCheckBox;

/**
 * Final, with only a private constructor, so the only way to get an instance is through the static
 * inflate and bind methods below; each instance is tied to one view tree, and its fields refer to
 * views inside that tree.
 */
public final class SettingsBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the view it receives to RelativeLayout
   * before storing it here, so a root of any other type fails with a ClassCastException at that
   * cast.
   */
  private final RelativeLayout rootView;

  /**
   * Each public field is assigned once, in the constructor, from a value that bind has already
   * checked for null, so callers can use these views without null checks for as long as this
   * binding is kept.
   */
  public final ZCheckBox aacStreams;

  public final TextView aboutMe;

  public final ZCheckBox albumArtCheck;

  public final ZCheckBox albumsShowAsGridCheck;

  public final ZCheckBox animPanoCheck;

  public final TextView audioSettingsHeader;

  public final ZCheckBox backgroundImages;

  public final ZCheckBox backgroundManyImages;

  public final ZCheckBox bassBoostCheck;

  /**
   * Like preampSeekBar, seekBarWidgetTransparency and virtualizerSeekBar, this is typed as the
   * custom BassBoostView, so its API comes from that class rather than from a platform widget.
   */
  public final BassBoostView bassBoostSeekBar;

  public final ZCheckBox blackTheme;

  public final ZCheckBox bwImages;

  public final ZCheckBox checkHome;

  public final ZCheckBox checkLrc;

  public final TextView clearCache;

  public final ZCheckBox colorify;

  public final ZCheckBox downPodcast;

  public final ZCheckBox dynamicWidgets;

  public final TextView edVdHd;

  public final TextView editTextHome;

  public final TextView editVideos;

  public final ZCheckBox eqCheck;

  public final ZCheckBox eqCheckAutoGenre;

  public final LinearLayout equalizerLayout;

  public final LinearLayout firstLayout;

  public final LinearLayout fitSystemWindow;

  /**
   * Not a view but a nested binding, built by ToolbarBinding.bind from the view with id headerbar;
   * the views inside that subtree are reached through its fields.
   */
  public final ToolbarBinding headerBar;

  public final TextView hmscrHeader;

  public final ZCheckBox ignoreUnknownContent;

  public final ImageView image;

  public final TextView largeHeader;

  public final ZCheckBox loadMetadata;

  public final ZCheckBox loudnessCheck;

  public final ZCheckBox notifPodcast;

  public final ZCheckBox optIn;

  public final ZCheckBox playHomeAlbums;

  public final TextView playerHeader;

  public final TextView playerVersion;

  public final TextView podcastUpdateInterval;

  public final TextView podcastUpdateIntervalValue;

  public final TextView podcastsHeader;

  public final ZCheckBox preampCheck;

  public final BassBoostView preampSeekBar;

  public final ZCheckBox presetReverbCheck;

  public final TextView radioHeader;

  public final ZCheckBox reverbCheck;

  public final ZCheckBox screenOnCheck;

  public final BassBoostView seekBarWidgetTransparency;

  public final ZCheckBox showAlbumArtInHeader;

  public final ZCheckBox showJumpTileCheck;

  public final ZCheckBox skipPlayedEpisodesPodcast;

  public final ZCheckBox songsShowAlbumArtCheck;

  public final ScrollView scrollView;

  /**
   * Typed as the custom SettingsSummaryTextView and filled from the id TextView07; callers use the
   * field name, while bind uses the id.
   */
  public final SettingsSummaryTextView summaryText;

  public final ZCheckBox stickyJumpTileCheck;

  public final TextView textAccent;

  public final LinearLayout themeChangeButton;

  /**
   * Nested binding like headerBar, built by TopbarBinding.bind from the view with id
   * topcontrolbar.
   */
  public final TopbarBinding topControlBar;

  public final TextView userLang;

  public final TextView userLangHeader;

  public final ZCheckBox virtualizerCheck;

  public final BassBoostView virtualizerSeekBar;

  /**
   * Takes the root plus one argument per field, in the same order as the field declarations. Many
   * parameters share a type, mostly ZCheckBox and TextView, so the compiler cannot catch two
   * arguments passed in swapped positions. Adding, removing or reordering a view therefore means
   * changing the field list, this parameter list, the assignments and the call in bind together.
   */
  private SettingsBinding(RelativeLayout rootView, ZCheckBox aacStreams,
                          TextView aboutMe, ZCheckBox albumArtCheck,
                          ZCheckBox albumsShowAsGridCheck, ZCheckBox animPanoCheck,
                          TextView audioSettingsHeader, ZCheckBox backgroundImages,
                          ZCheckBox backgroundManyImages, ZCheckBox bassBoostCheck,
                          BassBoostView bassBoostSeekBar, ZCheckBox blackTheme,
                          ZCheckBox bwImages, ZCheckBox checkHome,
                          ZCheckBox checkLrc, TextView clearCache,
                          ZCheckBox colorify, ZCheckBox downPodcast,
                          ZCheckBox dynamicWidgets, TextView edVdHd,
                          TextView editTextHome, TextView editVideos,
                          ZCheckBox eqCheck, ZCheckBox eqCheckAutoGenre,
                          LinearLayout equalizerLayout, LinearLayout firstLayout,
                          LinearLayout fitSystemWindow, ToolbarBinding headerBar,
                          TextView hmscrHeader, ZCheckBox ignoreUnknownContent,
                          ImageView image, TextView largeHeader,
                          ZCheckBox loadMetadata, ZCheckBox loudnessCheck,
                          ZCheckBox notifPodcast, ZCheckBox optIn,
                          ZCheckBox playHomeAlbums, TextView playerHeader,
                          TextView playerVersion, TextView podcastUpdateInterval,
                          TextView podcastUpdateIntervalValue, TextView podcastsHeader,
                          ZCheckBox preampCheck, BassBoostView preampSeekBar,
                          ZCheckBox presetReverbCheck, TextView radioHeader,
                          ZCheckBox reverbCheck, ZCheckBox screenOnCheck,
                          BassBoostView seekBarWidgetTransparency,
                          ZCheckBox showAlbumArtInHeader, ZCheckBox showJumpTileCheck,
                          ZCheckBox skipPlayedEpisodesPodcast,
                          ZCheckBox songsShowAlbumArtCheck, ScrollView scrollView,
                          SettingsSummaryTextView summaryText,
                          ZCheckBox stickyJumpTileCheck, TextView textAccent,
                          LinearLayout themeChangeButton, TopbarBinding topControlBar,
                          TextView userLang, TextView userLangHeader,
                          ZCheckBox virtualizerCheck, BassBoostView virtualizerSeekBar) {
    // Plain reference assignments with no checks of their own; non-null values come from bind, the
    // only caller of this private constructor.
    this.rootView = rootView;
    this.aacStreams = aacStreams;
    this.aboutMe = aboutMe;
    this.albumArtCheck = albumArtCheck;
    this.albumsShowAsGridCheck = albumsShowAsGridCheck;
    this.animPanoCheck = animPanoCheck;
    this.audioSettingsHeader = audioSettingsHeader;
    this.backgroundImages = backgroundImages;
    this.backgroundManyImages = backgroundManyImages;
    this.bassBoostCheck = bassBoostCheck;
    this.bassBoostSeekBar = bassBoostSeekBar;
    this.blackTheme = blackTheme;
    this.bwImages = bwImages;
    this.checkHome = checkHome;
    this.checkLrc = checkLrc;
    this.clearCache = clearCache;
    this.colorify = colorify;
    this.downPodcast = downPodcast;
    this.dynamicWidgets = dynamicWidgets;
    this.edVdHd = edVdHd;
    this.editTextHome = editTextHome;
    this.editVideos = editVideos;
    this.eqCheck = eqCheck;
    this.eqCheckAutoGenre = eqCheckAutoGenre;
    this.equalizerLayout = equalizerLayout;
    this.firstLayout = firstLayout;
    this.fitSystemWindow = fitSystemWindow;
    this.headerBar = headerBar;
    this.hmscrHeader = hmscrHeader;
    this.ignoreUnknownContent = ignoreUnknownContent;
    this.image = image;
    this.largeHeader = largeHeader;
    this.loadMetadata = loadMetadata;
    this.loudnessCheck = loudnessCheck;
    this.notifPodcast = notifPodcast;
    this.optIn = optIn;
    this.playHomeAlbums = playHomeAlbums;
    this.playerHeader = playerHeader;
    this.playerVersion = playerVersion;
    this.podcastUpdateInterval = podcastUpdateInterval;
    this.podcastUpdateIntervalValue = podcastUpdateIntervalValue;
    this.podcastsHeader = podcastsHeader;
    this.preampCheck = preampCheck;
    this.preampSeekBar = preampSeekBar;
    this.presetReverbCheck = presetReverbCheck;
    this.radioHeader = radioHeader;
    this.reverbCheck = reverbCheck;
    this.screenOnCheck = screenOnCheck;
    this.seekBarWidgetTransparency = seekBarWidgetTransparency;
    this.showAlbumArtInHeader = showAlbumArtInHeader;
    this.showJumpTileCheck = showJumpTileCheck;
    this.skipPlayedEpisodesPodcast = skipPlayedEpisodesPodcast;
    this.songsShowAlbumArtCheck = songsShowAlbumArtCheck;
    this.scrollView = scrollView;
    this.summaryText = summaryText;
    this.stickyJumpTileCheck = stickyJumpTileCheck;
    this.textAccent = textAccent;
    this.themeChangeButton = themeChangeButton;
    this.topControlBar = topControlBar;
    this.userLang = userLang;
    this.userLangHeader = userLangHeader;
    this.virtualizerCheck = virtualizerCheck;
    this.virtualizerSeekBar = virtualizerSeekBar;
  }

  /**
   * Hands back the RelativeLayout that bind received, the view to put on screen or add to a
   * container; every field view lives somewhere beneath it.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the layout is inflated detached, and with no parent to build them from,
   * the root's own layout_ attributes are not turned into layout params, so where and how the root
   * is attached is left to the caller.
   */
  public static SettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced to add the
   * root; when it is false, parent is only passed to the inflater for layout params and may be
   * null.
   */
  public static SettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when the caller asks to attach. With a non-null
    // parent the inflater still builds layout params for the root from it, and the returned view
    // is the layout root itself rather than the parent, which is the view bind must start from.
    View root = inflater.inflate(R.layout.settings, parent, false);
    // Attaching is done by hand after inflation so that the binding always wraps the layout root;
    // the root is added before bind runs, so it is already inside the parent if a lookup then
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups happen in bind, which throws NullPointerException if the inflated layout lacks
    // any required id.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere; rootView must be a RelativeLayout holding every id
   * looked up below, or the method throws. Lookups run in ASCII order of the id names, capitalized
   * names first, and stop at the first one missing. For example, if both aboutMe and clearcache
   * are absent, aboutMe is looked up earlier, so only its name appears in the message.
   */
  public static SettingsBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out to the error path after
    // the block, while success returns from inside it, so the code after the block runs only when
    // a view is missing.
    missingId: {
      id = R.id.EditText_home;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches. Its result is assigned straight to the
      // declared type, so a view that has the right id but another class fails here with
      // ClassCastException, not with the missing-id message.
      TextView editTextHome = ViewBindings.findChildViewById(rootView, id);
      // A null ends the lookups at once; later views are not searched, which keeps id pointing at
      // this view for the error path.
      if (editTextHome == null) {
        break missingId;
      }

      id = R.id.LinearLayout_first;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      // Ids and field names are spelled differently throughout, for example ScrollView01 fills
      // scrollView; renaming a field needs no layout change, but renaming an id needs its R.id
      // reference here changed as well.
      id = R.id.ScrollView01;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The declared type must match the class the layout uses for this id; a plain SeekBar there
      // would pass the null check but fail the assignment.
      id = R.id.SeekBarwidgettransparency;
      BassBoostView seekBarWidgetTransparency = ViewBindings.findChildViewById(rootView, id);
      if (seekBarWidgetTransparency == null) {
        break missingId;
      }

      id = R.id.TextView07;
      SettingsSummaryTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.TextView_large_header;
      TextView largeHeader = ViewBindings.findChildViewById(rootView, id);
      if (largeHeader == null) {
        break missingId;
      }

      id = R.id.aacstreams;
      ZCheckBox aacStreams = ViewBindings.findChildViewById(rootView, id);
      if (aacStreams == null) {
        break missingId;
      }

      id = R.id.aboutMe;
      TextView aboutMe = ViewBindings.findChildViewById(rootView, id);
      if (aboutMe == null) {
        break missingId;
      }

      id = R.id.albumart_check;
      ZCheckBox albumArtCheck = ViewBindings.findChildViewById(rootView, id);
      if (albumArtCheck == null) {
        break missingId;
      }

      id = R.id.albums_showasgrid_check;
      ZCheckBox albumsShowAsGridCheck = ViewBindings.findChildViewById(rootView, id);
      if (albumsShowAsGridCheck == null) {
        break missingId;
      }

      id = R.id.anim_pano;
      ZCheckBox animPanoCheck = ViewBindings.findChildViewById(rootView, id);
      if (animPanoCheck == null) {
        break missingId;
      }

      id = R.id.audiosettings_header;
      TextView audioSettingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (audioSettingsHeader == null) {
        break missingId;
      }

      id = R.id.bassboost_check;
      ZCheckBox bassBoostCheck = ViewBindings.findChildViewById(rootView, id);
      if (bassBoostCheck == null) {
        break missingId;
      }

      id = R.id.bassboost_seekbar;
      BassBoostView bassBoostSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (bassBoostSeekBar == null) {
        break missingId;
      }

      id = R.id.bckgndimgs;
      ZCheckBox backgroundImages = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImages == null) {
        break missingId;
      }

      id = R.id.bckgndmanyimgs;
      ZCheckBox backgroundManyImages = ViewBindings.findChildViewById(rootView, id);
      if (backgroundManyImages == null) {
        break missingId;
      }

      id = R.id.blacktheme;
      ZCheckBox blackTheme = ViewBindings.findChildViewById(rootView, id);
      if (blackTheme == null) {
        break missingId;
      }

      id = R.id.bw_images;
      ZCheckBox bwImages = ViewBindings.findChildViewById(rootView, id);
      if (bwImages == null) {
        break missingId;
      }

      id = R.id.checkhome;
      ZCheckBox checkHome = ViewBindings.findChildViewById(rootView, id);
      if (checkHome == null) {
        break missingId;
      }

      id = R.id.checklrc;
      ZCheckBox checkLrc = ViewBindings.findChildViewById(rootView, id);
      if (checkLrc == null) {
        break missingId;
      }

      id = R.id.clearcache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.colorify;
      ZCheckBox colorify = ViewBindings.findChildViewById(rootView, id);
      if (colorify == null) {
        break missingId;
      }

      id = R.id.down_podcast;
      ZCheckBox downPodcast = ViewBindings.findChildViewById(rootView, id);
      if (downPodcast == null) {
        break missingId;
      }

      id = R.id.dynamicwidgets;
      ZCheckBox dynamicWidgets = ViewBindings.findChildViewById(rootView, id);
      if (dynamicWidgets == null) {
        break missingId;
      }

      id = R.id.ed_vd_hd;
      TextView edVdHd = ViewBindings.findChildViewById(rootView, id);
      if (edVdHd == null) {
        break missingId;
      }

      id = R.id.editvideos;
      TextView editVideos = ViewBindings.findChildViewById(rootView, id);
      if (editVideos == null) {
        break missingId;
      }

      id = R.id.eq_check;
      ZCheckBox eqCheck = ViewBindings.findChildViewById(rootView, id);
      if (eqCheck == null) {
        break missingId;
      }

      id = R.id.eq_check_auto_genre;
      ZCheckBox eqCheckAutoGenre = ViewBindings.findChildViewById(rootView, id);
      if (eqCheckAutoGenre == null) {
        break missingId;
      }

      id = R.id.fitsystemwindow;
      LinearLayout fitSystemWindow = ViewBindings.findChildViewById(rootView, id);
      if (fitSystemWindow == null) {
        break missingId;
      }

      // Typed as plain View because this view is not stored; only the nested binding built from it
      // is kept.
      id = R.id.headerbar;
      View headerbar = ViewBindings.findChildViewById(rootView, id);
      if (headerbar == null) {
        break missingId;
      }
      // Runs the nested binding's own lookups over the headerbar subtree. If that call throws, the
      // exception leaves this method directly and skips the message built after the block.
      ToolbarBinding headerBar = ToolbarBinding.bind(headerbar);

      id = R.id.hmscr_hd;
      TextView hmscrHeader = ViewBindings.findChildViewById(rootView, id);
      if (hmscrHeader == null) {
        break missingId;
      }

      id = R.id.ignoreunknowncontent;
      ZCheckBox ignoreUnknownContent = ViewBindings.findChildViewById(rootView, id);
      if (ignoreUnknownContent == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayout_eqlzr;
      LinearLayout equalizerLayout = ViewBindings.findChildViewById(rootView, id);
      if (equalizerLayout == null) {
        break missingId;
      }

      id = R.id.loadmetadata;
      ZCheckBox loadMetadata = ViewBindings.findChildViewById(rootView, id);
      if (loadMetadata == null) {
        break missingId;
      }

      id = R.id.loudness_check;
      ZCheckBox loudnessCheck = ViewBindings.findChildViewById(rootView, id);
      if (loudnessCheck == null) {
        break missingId;
      }

      id = R.id.notif_podcast;
      ZCheckBox notifPodcast = ViewBindings.findChildViewById(rootView, id);
      if (notifPodcast == null) {
        break missingId;
      }

      id = R.id.optin;
      ZCheckBox optIn = ViewBindings.findChildViewById(rootView, id);
      if (optIn == null) {
        break missingId;
      }

      id = R.id.play_home_albums;
      ZCheckBox playHomeAlbums = ViewBindings.findChildViewById(rootView, id);
      if (playHomeAlbums == null) {
        break missingId;
      }

      id = R.id.player_header;
      TextView playerHeader = ViewBindings.findChildViewById(rootView, id);
      if (playerHeader == null) {
        break missingId;
      }

      id = R.id.playerversion;
      TextView playerVersion = ViewBindings.findChildViewById(rootView, id);
      if (playerVersion == null) {
        break missingId;
      }

      id = R.id.podcasts_header;
      TextView podcastsHeader = ViewBindings.findChildViewById(rootView, id);
      if (podcastsHeader == null) {
        break missingId;
      }

      id = R.id.podcastupdateinterval;
      TextView podcastUpdateInterval = ViewBindings.findChildViewById(rootView, id);
      if (podcastUpdateInterval == null) {
        break missingId;
      }

      id = R.id.podcastupdateintervalval;
      TextView podcastUpdateIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (podcastUpdateIntervalValue == null) {
        break missingId;
      }

      id = R.id.preamp_check;
      ZCheckBox preampCheck = ViewBindings.findChildViewById(rootView, id);
      if (preampCheck == null) {
        break missingId;
      }

      id = R.id.preamp_seekbar;
      BassBoostView preampSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (preampSeekBar == null) {
        break missingId;
      }

      id = R.id.presetreverb_check;
      ZCheckBox presetReverbCheck = ViewBindings.findChildViewById(rootView, id);
      if (presetReverbCheck == null) {
        break missingId;
      }

      id = R.id.radio_header;
      TextView radioHeader = ViewBindings.findChildViewById(rootView, id);
      if (radioHeader == null) {
        break missingId;
      }

      id = R.id.reverb_check;
      ZCheckBox reverbCheck = ViewBindings.findChildViewById(rootView, id);
      if (reverbCheck == null) {
        break missingId;
      }

      id = R.id.screenon_check;
      ZCheckBox screenOnCheck = ViewBindings.findChildViewById(rootView, id);
      if (screenOnCheck == null) {
        break missingId;
      }

      id = R.id.showalbumartinheader;
      ZCheckBox showAlbumArtInHeader = ViewBindings.findChildViewById(rootView, id);
      if (showAlbumArtInHeader == null) {
        break missingId;
      }

      id = R.id.showjumptile_check;
      ZCheckBox showJumpTileCheck = ViewBindings.findChildViewById(rootView, id);
      if (showJumpTileCheck == null) {
        break missingId;
      }

      id = R.id.skipplayedepisodes_podcast;
      ZCheckBox skipPlayedEpisodesPodcast = ViewBindings.findChildViewById(rootView, id);
      if (skipPlayedEpisodesPodcast == null) {
        break missingId;
      }

      id = R.id.songs_showalbumart_check;
      ZCheckBox songsShowAlbumArtCheck = ViewBindings.findChildViewById(rootView, id);
      if (songsShowAlbumArtCheck == null) {
        break missingId;
      }

      id = R.id.stickyjumptile_check;
      ZCheckBox stickyJumpTileCheck = ViewBindings.findChildViewById(rootView, id);
      if (stickyJumpTileCheck == null) {
        break missingId;
      }

      id = R.id.textaccent;
      TextView textAccent = ViewBindings.findChildViewById(rootView, id);
      if (textAccent == null) {
        break missingId;
      }

      id = R.id.themechangebutt;
      LinearLayout themeChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (themeChangeButton == null) {
        break missingId;
      }

      // Same pattern as headerbar: the view is null-checked here, then bound as a subtree, and
      // only the resulting binding is stored.
      id = R.id.topcontrolbar;
      View topcontrolbar = ViewBindings.findChildViewById(rootView, id);
      if (topcontrolbar == null) {
        break missingId;
      }
      TopbarBinding topControlBar = TopbarBinding.bind(topcontrolbar);

      id = R.id.userlang;
      TextView userLang = ViewBindings.findChildViewById(rootView, id);
      if (userLang == null) {
        break missingId;
      }

      id = R.id.userlangheader;
      TextView userLangHeader = ViewBindings.findChildViewById(rootView, id);
      if (userLangHeader == null) {
        break missingId;
      }

      id = R.id.virtualizer_check;
      ZCheckBox virtualizerCheck = ViewBindings.findChildViewById(rootView, id);
      if (virtualizerCheck == null) {
        break missingId;
      }

      // Last lookup; getting past this check means every required view was found.
      id = R.id.virtualizer_seekbar;
      BassBoostView virtualizerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (virtualizerSeekBar == null) {
        break missingId;
      }

      // The cast of the root to RelativeLayout happens only here, after every lookup has passed,
      // so a root of the wrong type still runs all the lookups first. The arguments follow the
      // constructor's parameter order, which differs from the lookup order above.
      return new SettingsBinding((RelativeLayout) rootView, aacStreams, aboutMe, albumArtCheck,
          albumsShowAsGridCheck, animPanoCheck, audioSettingsHeader, backgroundImages,
          backgroundManyImages, bassBoostCheck, bassBoostSeekBar, blackTheme, bwImages, checkHome,
          checkLrc, clearCache, colorify, downPodcast, dynamicWidgets, edVdHd, editTextHome,
          editVideos, eqCheck, eqCheckAutoGenre, equalizerLayout, firstLayout, fitSystemWindow,
          headerBar, hmscrHeader, ignoreUnknownContent, image, largeHeader, loadMetadata,
          loudnessCheck, notifPodcast, optIn, playHomeAlbums, playerHeader, playerVersion,
          podcastUpdateInterval, podcastUpdateIntervalValue, podcastsHeader, preampCheck,
          preampSeekBar, presetReverbCheck, radioHeader, reverbCheck, screenOnCheck,
          seekBarWidgetTransparency, showAlbumArtInHeader, showJumpTileCheck,
          skipPlayedEpisodesPodcast, songsShowAlbumArtCheck, scrollView, summaryText,
          stickyJumpTileCheck, textAccent, themeChangeButton, topControlBar, userLang,
          userLangHeader, virtualizerCheck, virtualizerSeekBar);
    }
    // Reached only through a break, with id set to the view that failed; getResourceName turns the
    // number into a package:type/entry name, for example one ending in id/aboutMe when that view
    // is absent, so the message can be read without the generated R class.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see this NullPointerException both from bind and from the inflate methods that call
    // it; nothing is cached, so calling again on a corrected layout simply runs every lookup
    // again.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
