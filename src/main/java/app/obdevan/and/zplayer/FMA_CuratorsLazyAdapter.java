/*
 * Draws curator JSON pages as a grid of square tiles. The pages are held by the parent adapter,
 * which was created with the kind "curator". Each tile is sized to the grid's column width. Its
 * picture loads through AlbumArtCache's shared Picasso tagged with this adapter, so pause, a later
 * getView and endMe hold back, resume or cancel all of this adapter's loads together. A tap opens
 * FMA_CuratorSelected with the curator's handle and title.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import app.media.FontLoader;

/**
 * Grid adapter over pages of curator JSON: square tiles of the curator's picture under its title;
 * a tile opens the curator.
 */
public class FMA_CuratorsLazyAdapter extends FMA_RowsLazyAdapter {
    /**
     * The tile size used until the grid reports a column width.
     */
    private final int new_px;

    public FMA_CuratorsLazyAdapter(Activity a, GridView grid) {
        super(a, "curator");
        new_px = grid.getResources().getDimensionPixelSize(R.dimen.mainalbumimagesize);
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        // A tile fills its column as a square once the grid knows its column width.
        final int px = ((GridView) parent).getColumnWidth() > 0 ? ((GridView) parent).getColumnWidth() : new_px;
        if (vi == null) {
            vi = inflater.inflate(R.layout.similar_row_overl, parent, false);
            ((TextView) vi.findViewById(R.id.text)).setTypeface(FontLoader.getPrimaryFont());
            // The click listener is set once, when the view is created; onClick finds the item
            // from the view's id.
            vi.setOnClickListener(this);
        }
        // The size is applied on every bind because a recycled tile may come from before the
        // column width was known.
        vi.findViewById(R.id.ambi).setLayoutParams(new android.widget.FrameLayout.LayoutParams(px, px));
        vi.setLayoutParams(new AbsListView.LayoutParams(px, px));
        JSONObject jo = getItem(position);
        // The placeholder cell of an empty adapter (no JSON) is kept in place but left invisible.
        vi.setVisibility(jo == null ? View.INVISIBLE : View.VISIBLE);
        if (jo == null)
            return vi;
        // The position becomes the view id, so onClick can fetch the same item.
        vi.setId(position);
        ((TextView) vi.findViewById(R.id.text)).setText(jo.optString("curator_title"));
        String image = jo.optString("curator_image_file");
        // optString gives "" for a missing key, so tiles without an http picture cancel any load
        // still pending on the recycled view and clear it, so an earlier tile's picture doesn't
        // appear.
        if (image.startsWith("http")) {
            // This undoes a pause once tiles are drawn again.
            AlbumArtCache.imageLoader.resumeTag(this);
            AlbumArtCache.imageLoader.load(image).resize(px, px).centerCrop().tag(this)
                    .into((ImageView) vi.findViewById(R.id.ambi));
        } else {
            AlbumArtCache.imageLoader.cancelRequest((ImageView) vi.findViewById(R.id.ambi));
            ((ImageView) vi.findViewById(R.id.ambi)).setImageDrawable(null);
        }
        return vi;
    }

    @Override
    public void onClick(View v) {
        // The view id is the position that getView set.
        JSONObject jo = getItem(v.getId());
        if (jo != null)
            activity.startActivity(new Intent(activity.getApplicationContext(), FMA_CuratorSelected.class)
                    .putExtra("curator_handle", jo.optString("curator_handle"))
                    .putExtra("curator_title", jo.optString("curator_title")));
    }

    /** Holds back the pictures still loading until tiles are drawn again. */
    public void pause() {
        AlbumArtCache.imageLoader.pauseTag(this);
    }

    @Override
    void endMe() {
        // This adapter's loads are cancelled before the parent drops its references and sets the
        // count to zero.
        AlbumArtCache.imageLoader.cancelTag(this);
        super.endMe();
    }
}
