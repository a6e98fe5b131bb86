/*
 * Main music screen: a five-page pivot of artists, albums, songs, genres and playlists. onCreate
 * sets the layout and tab titles, then checks storage write permission; only when granted does it
 * build the five adapters and pages and register a tab listener, and when denied it requests the
 * permission and leaves every adapter null. The same connect-on-resume flag gates each later
 * callback: onResume pushes jump-tile preferences into the artist, album and songs adapters,
 * onPause dismisses their popups and indexes, and onDestroy releases or deactivates them. Tab
 * changes go through onPivotSelected, which activates the songs adapter or starts genre loading.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.GenresAdapter;
import app.media.GridSpacingItemDecoration;
import app.media.MainAlbumAdapter;
import app.media.MainArtistAdapter;
import app.media.MainSongsAdapter;
import app.media.PlaylistAdapter2;

import app.binding.MergePivotRecyclerBinding;
import app.binding.TopbarBinding;

import com.taltelio.android.wp7ui.widget.WPPivotControl;
import com.tonicartos.superslim.LayoutManager;

import java.util.Locale;

public final class Main extends BaseActivity
{
    private int bigTileSize;
    private MainAlbumAdapter albumAdapter;
    private GenresAdapter genreAdapter;
    private MainArtistAdapter artistAdapter;
    /**
     * Passed to requestPermissions to tag the storage request.
     */
    private final int permissionRequestCode;
    private MainSongsAdapter songAdapter;
    private MergePivotRecyclerBinding ui;
    private PlaylistAdapter2 playlistAdapter;

    public Main()
    {
        this.permissionRequestCode = 1;
    }


    /**
     * Index 1 only activates the songs adapter; 2 and 3 activate it and then start the genre load;
     * 4 only starts the genre load; any other index, including 0, does nothing. A null genre
     * adapter ends the call before startLoad.
     */
    private static final void onPivotSelected(
        Main main,
        int selected)
    {
        GenresAdapter genreAdapter;

        if(selected != 1)
        {
            if(selected != 2)
            {
                if(selected != 3)
                {
                    if(selected == 4)   {
                        genreAdapter = main.genreAdapter;
                        if(genreAdapter == null)
                        {
                            return;
                        }
                    } else  {
                        return;
                    }
                } else  {
                    MainSongsAdapter songAdapter = main.songAdapter;
                    if(songAdapter != null)
                    {
                        songAdapter.activate();
                    }
                    genreAdapter = main.genreAdapter;
                    if(genreAdapter == null)
                    {
                        return;
                    }
                }
            } else  {
                MainSongsAdapter songAdapter = main.songAdapter;
                if(songAdapter != null)
                {
                    songAdapter.activate();
                }
                genreAdapter = main.genreAdapter;
                if(genreAdapter == null)
                {
                    return;
                }
            }

        }   else    {
            MainSongsAdapter songAdapter = main.songAdapter;
            if(songAdapter != null)
            {
                songAdapter.activate();
            }
            return;
        }

        // Reached only for indices 2, 3 and 4, and only when the genre adapter exists.
        genreAdapter.startLoad();
    }

    public final int getBigTileSize()
    {
        return bigTileSize;
    }

    /**
     * selected is a pivot page index from 0 to 4 and position an item in that page's list; ui is
     * set in onCreate, so this must not run before it.
     */
    public final void setSectionPosition(int selected, int position)
    {
        MergePivotRecyclerBinding ui = this.ui;
        ui.pivot.getPage(selected).scrollToPosition(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int requiredPerms;
        // Read first so the value is set before any adapter receives this activity.
        bigTileSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
        MergePivotRecyclerBinding mainRecyclerBinding = MergePivotRecyclerBinding.inflate(getLayoutInflater());
        ui = mainRecyclerBinding;
        MainArtistAdapter mainArtistAdapt;
        MainAlbumAdapter mainAlbumAdapt;
        MainSongsAdapter mainSongAdapt;

        // Shadows the field with the same binding just stored.
        MergePivotRecyclerBinding ui = this.ui;
        RelativeLayout layout = ui.getRoot();
        TopbarBinding topcontrolbar = ui.topcontrolbar;
        setupContentView(layout, topcontrolbar);

        String title = getString(R.string.music);
        Locale locale = Locale.getDefault();
        String safetitle = title.toUpperCase(locale);

        setTitle(safetitle);

        WPPivotControl pivot = ui.pivot;
        // The order of titles fixes the page indices used by getPage below and by onPivotSelected.
        String[] stringArray = new String[5];
        String string = getString(R.string.artists);
        stringArray[0] = string;
        String string2 = getString(R.string.albums);
        stringArray[1] = string2;
        String string3 = getString(R.string.songs);
        stringArray[2] = string3;
        String string4 = getString(R.string.genres);
        stringArray[3] = string4;
        String string5 = getString(R.string.playlists);
        stringArray[4] = string5;
        pivot.setTabTitles(stringArray);
        // Wired before the permission check, so touch handling exists even when no pages get
        // adapters.
        super.setupTouchListeners();
        requiredPerms = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // checkSelfPermission returns 0 when granted and -1 when denied.
        if(requiredPerms != -1)
        {
            if(requiredPerms == 0)
                setConnectOnResume(true);
        } else {
            setConnectOnResume(false);
            // No adapters are built on this pass; the flag stays false, so pause, resume and
            // destroy skip all adapter work.
            requestPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
        }

        if(getConnectOnResume())
        {
            // Each preference falls back to the given default when unset.
            boolean showjumptile = getBooleanPref("showjumptile_check", true);
            boolean showalbumart = getBooleanPref("songs_showalbumart", true);
            boolean sticky = getBooleanPref("stickyjumptile_check", true);
            boolean asgrid = getBooleanPref("albums_showasgrid", false);
            boolean ignoreunknown = getBooleanPref("ignore_unknown", true);
            int stdmargin = getResources().getDimensionPixelSize(R.dimen.margin_border);
            mainArtistAdapt = new MainArtistAdapter(this, showjumptile, sticky, ignoreunknown);
            artistAdapter = mainArtistAdapt;

            RecyclerView page = ui.pivot.getPage(0);
            // The first three pages use the superslim LayoutManager; genres and playlists below
            // use a plain LinearLayoutManager.
            page.setLayoutManager(new LayoutManager(getApplicationContext()));
            page.addItemDecoration(new GridSpacingItemDecoration(0, stdmargin));
            page.setAdapter(artistAdapter);
            mainAlbumAdapt = new MainAlbumAdapter(this, showjumptile, sticky, asgrid, ignoreunknown);
            albumAdapter = mainAlbumAdapt;

            RecyclerView page2 = ui.pivot.getPage(1);
            page2.setLayoutManager(new LayoutManager(getApplicationContext()));
            // Only the albums page passes a third spacing value, stdmargin in landscape and 0
            // otherwise: with a 16 px margin, (0, 16, 16) versus (0, 16, 0).
            page2.addItemDecoration(new GridSpacingItemDecoration(0, stdmargin, getLandscape() ? stdmargin : 0));
            page2.setAdapter(albumAdapter);
            mainSongAdapt = new MainSongsAdapter(this, showjumptile, sticky, showalbumart, ignoreunknown);
            songAdapter = mainSongAdapt;

            RecyclerView page3 = ui.pivot.getPage(2);
            page3.setLayoutManager(new LayoutManager(getApplicationContext()));
            page3.addItemDecoration(new GridSpacingItemDecoration(0, stdmargin));
            page3.setAdapter(songAdapter);
            genreAdapter = new GenresAdapter(this);

            RecyclerView page4 = ui.pivot.getPage(3);
            page4.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Genres and playlists use double spacing, 32 px for a 16 px margin.
            page4.addItemDecoration(new GridSpacingItemDecoration(0, stdmargin * 2));
            page4.setAdapter(genreAdapter);
            playlistAdapter = new PlaylistAdapter2(this);

            RecyclerView page5 = ui.pivot.getPage(4);
            page5.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            page5.addItemDecoration(new GridSpacingItemDecoration(0, stdmargin * 2));
            page5.setAdapter(playlistAdapter);

            // The listener forwards each tab position to the static helper together with this
            // activity.
            ui.pivot.addTabChangeListener(position -> onPivotSelected(this, position));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Adapters exist only when the flag is true; the songs adapter is deactivated rather than
        // released.
        if(getConnectOnResume())
        {
            MainAlbumAdapter album = albumAdapter;

            if(album != null)
                album.release();

            MainArtistAdapter artist = artistAdapter;

            if(artist != null)
                artist.release();

            MainSongsAdapter songs = songAdapter;

            if(songs != null)
                songs.deactivate();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Popups and section indexes are closed when the screen pauses.
        if(getConnectOnResume())
        {
            MainAlbumAdapter album = albumAdapter;

            if(album != null)
                album.closeSectionIndex();

            MainSongsAdapter songs = songAdapter;

            if(songs != null)
                songs.dismissIndex();

            MainArtistAdapter artist = artistAdapter;

            if(artist != null)
                artist.dismissPopup();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Preferences are read again on each resume so changes made elsewhere apply on return; the
        // first resume after onCreate repeats the values the constructors already got.
        if(getConnectOnResume())
        {
            boolean showjumptile = getBooleanPref("showjumptile_check", true);
            boolean sticky = getBooleanPref("stickyjumptile_check", true);
            MainArtistAdapter artist = artistAdapter;

            if(artist != null)
                artist.setOptions(showjumptile, sticky);

            MainAlbumAdapter album = albumAdapter;

            if(album != null)
                album.setOptions(showjumptile, sticky);

            MainSongsAdapter songs = songAdapter;

            if(songs != null)
                songs.updateGrouping(showjumptile, sticky);
        }
    }
}
