/*
 * Shows one genre's albums and songs on a two-page pivot. onCreate inflates the layout and hands
 * it to the base activity, then reads "genre" and "id" from the intent extras; if the extras or
 * the genre name are absent it returns right after content setup, leaving the pivot without
 * titles, adapters or touch listeners. Otherwise the upper-cased genre name becomes the title, and
 * each page gets a linear list whose adapter is keyed by the genre id. Touch listeners are wired
 * only after both pages are set up.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.GenreSelectedAlbumsAdapter;
import app.media.GenreSelectedSongsAdapter;
import app.media.GridSpacingItemDecoration;

import app.binding.MergePivotRecyclerBinding;
import app.binding.TopbarBinding;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.util.Locale;

public final class GenreSelected extends BaseActivity
{
    private int bigTileSize;

    public final int getBigTileSize()
    {
        return bigTileSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MergePivotRecyclerBinding ui = MergePivotRecyclerBinding.inflate(getLayoutInflater());
        RelativeLayout layout = ui.getRoot();
        TopbarBinding topcontrolbar = ui.topcontrolbar;
        super.setupContentView(layout, topcontrolbar);

        // Read before any adapter is created so getBigTileSize already holds the dimension when
        // adapters receive this activity.
        bigTileSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
        int stdmargin = getResources().getDimensionPixelSize(R.dimen.margin_border);
        Bundle data = getIntent().getExtras();

        if(data == null)
            return;

        String selectedgenre = data.getString("genre");

        if(selectedgenre == null)
            return;

        // Bundle.getLong yields 0 when "id" is missing, so a name without an id still builds both
        // pages with id 0.
        long selectedgenreid = data.getLong("id");
        Locale locale = Locale.getDefault();
        String title = selectedgenre.toUpperCase(locale);

        setTitle(title);

        WPPivotControl pivot = ui.pivot;
        String[] stringArray = new String[2];
        stringArray[0] = getString(R.string.albums);
        stringArray[1] = getString(R.string.songs);
        pivot.setTabTitles(stringArray);

        // Page 0 matches the first tab title (albums) and page 1 the second (songs).
        RecyclerView page = ui.pivot.getPage(0);
        page.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        page.addItemDecoration(new GridSpacingItemDecoration(0, stdmargin));
        page.setAdapter(new GenreSelectedAlbumsAdapter(this, selectedgenreid));
        RecyclerView page2 = ui.pivot.getPage(1);
        page2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The songs page spacing is stdmargin times 1.2, truncated: a 16 px margin gives 19.
        page2.addItemDecoration(new GridSpacingItemDecoration(0, (int)(stdmargin * 1.2F)));
        page2.setAdapter(new GenreSelectedSongsAdapter(this, selectedgenreid));

        super.setupTouchListeners();
    }
}
