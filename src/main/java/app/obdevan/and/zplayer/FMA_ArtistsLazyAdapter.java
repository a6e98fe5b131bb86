/*
 * Shows artists from pages of JSON arrays in a grid of square cells, new_px on a side, loading
 * each artist's first image through the shared Picasso instance. Every load is tagged with the
 * adapter, so loads can be paused, resumed and cancelled as one group. Pages arrive through
 * appendJSONArray, and a grid position is resolved by walking the pages in order. A tap reaches
 * either the grid's item listener or the cell's own click listener, and both open
 * FMA_ArtistSelected with the artist id and name.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.FontLoader;

public class FMA_ArtistsLazyAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Pages in arrival order; count is the sum of their lengths, or 1 for the placeholder row
     * while emptylist is true.
     */
    private JSONArray[] nodelist;
    private LayoutInflater inflater = null;
    private int count = 0;
    private boolean emptylist = true;
    private int new_px = 0;
    private final Picasso iml = AlbumArtCache.imageLoader;

    public FMA_ArtistsLazyAdapter(Activity act, GridView listview_a, int new_px) {
        activity = act;
        inflater = act.getLayoutInflater();

        this.new_px = new_px;

        listview_a.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Pack p = getTaggy(arg2);
                if (p != null) {
                    Intent i = new Intent(activity.getApplicationContext(), FMA_ArtistSelected.class);
                    i.putExtra("artist_id", p.artist_id);
                    i.putExtra("artist_name", p.artist_name);
                    activity.startActivity(i);
                }
            }
        });
    }

    /**
     * Grows the page array by one slot and recounts every page; for example, pages of 20 and 20
     * plus a new page of 15 give count 55.
     */
    public void appendJSONArray(JSONArray nl) {
        if (nl != null) {
            if (nodelist == null) {
                nodelist = new JSONArray[]{nl};
                count = nodelist[0].length();
            } else {
                int size = nodelist.length;
                JSONArray[] tempnodelist = new JSONArray[size + 1];
                count = 0;
                for (int n = 0; n < size; n++) {
                    tempnodelist[n] = nodelist[n];
                    count += nodelist[n].length();
                }
                tempnodelist[size] = nl;
                count += nl.length();
                nodelist = tempnodelist;
            }
            emptylist = false;
        } else if (count == 0) {
            // A null first page yields one placeholder row whose views getView hides.
            count = 1;
            emptylist = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Cancels the pictures still loading and drops references. With count at zero the grid draws no rows
     * afterward.
     */
    void endMe() {
        iml.cancelTag(this);
        activity = null;
        count = 0;
        inflater = null;
        nodelist = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subtracts each page's length until the position fits. With pages of 20 and 20, position 25
     * misses the first page, becomes 5, and returns index 5 of the second. A position past the end
     * returns null.
     */
    private JSONObject getjsonobj(final JSONArray[] jsarr, int pos) throws JSONException {
        for (int n = 0; n < nodelist.length; n++) {
            if (pos + 1 <= nodelist[n].length()) {
                return nodelist[n].getJSONObject(pos);
            }
            pos -= nodelist[n].length();
        }
        return null;
    }

    /**
     * Returns null on the placeholder, on a position past the end, or when the artist id or name
     * key is missing.
     */
    Pack getTaggy(int position) {
        if (!emptylist)
            try {
                JSONObject jo = getjsonobj(nodelist, position);
                return new Pack(jo.getString("artist_id"), jo.getString("artist_name"));
            } catch (Exception e) {
            }
        return null;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        VH vh;
        if (vi == null) {
            vi = inflater.inflate(R.layout.similar_row_overl, parent, false);
            vh = new VH();

            vh.title = (TextView) vi.findViewById(R.id.text);
            vh.title.setTypeface(FontLoader.getPrimaryFont());
            vh.img = (View) vi.findViewById(R.id.ambi);
            // Both the image and the grid cell are forced to new_px square so every cell has the
            // same size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(new_px, new_px);
            vh.img.setLayoutParams(params);
            vi.setLayoutParams(new AbsListView.LayoutParams(new_px, new_px));

            // Cell clicks go to onClick, which finds the entry through the view id set below.
            vi.setOnClickListener(this);
            vi.setTag(vh);
        } else
            vh = (VH) vi.getTag();

        if (!emptylist) {
            try {
                JSONObject jo = getjsonobj(nodelist, position);
                vh.title.setVisibility(View.VISIBLE);
                vh.img.setVisibility(View.VISIBLE);
                // The view id carries the position so that onClick can look up the artist.
                vi.setId(position);
                vh.title.setText(jo.getString("artist_name"));
                try {
                    String imglink = jo.getJSONArray("artist_images").getJSONObject(0).getString("image_file");
                    String http = "http";
                    // only absolute links are loaded
                    if (!imglink.contains(http))
                        throw new Exception();
                    vh.img.setTag(imglink);
                    // Resumes the tag in case pause held it, so the new load runs.
                    iml.resumeTag(this);
                    iml.load(imglink).resize(new_px, new_px).centerCrop().tag(this).into((ImageView) vh.img);
                } catch (Exception es) {
                    // Cancels any load still bound to this recycled view, so a previous artist's
                    // image cannot land in it.
                    iml.cancelRequest((ImageView) vh.img);
                    ((ImageView) vh.img).setImageDrawable(null);
                    vh.img.setTag(Integer.valueOf(position));
                }
            } catch (JSONException e) {
            }
        } else {
            vh.title.setVisibility(View.GONE);
            vh.img.setVisibility(View.GONE);
        }
        return vi;
    }

    @Override
    public void onClick(View v) {
        if (!emptylist) {
            // Relies on the id set in getView, so this works only for cells drawn after data
            // arrived.
            Pack p = getTaggy(v.getId());
            if (p != null) {
                Intent i = new Intent(activity.getApplicationContext(), FMA_ArtistSelected.class);
                i.putExtra("artist_id", p.artist_id);
                i.putExtra("artist_name", p.artist_name);
                activity.startActivity(i);
            }
        }
    }

    /** Holds back the pictures still loading until cells are drawn again. */
    public void pause() {
        iml.pauseTag(this);
    }

    private class VH {
        TextView title;
        View img;
    }

    private class Pack {
        String artist_id;
        String artist_name;

        Pack(String id, String name) {
            this.artist_id = id;
            this.artist_name = name;
        }
    }
}
