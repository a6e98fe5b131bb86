package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.FontLoader;
import app.media.ThemeColors;

/**
 * List adapter over pages of album or track JSON appended as they arrive, with the count rules of
 * the genre list. A row shows the title (its tag is the id) over the artist, and for a track the
 * album; an album row opens the album.
 */
public class FMA_RowsLazyAdapter extends BaseAdapter implements View.OnClickListener {
    Activity activity;
    LayoutInflater inflater;
    private final String kind;
    private final JSONArray items = new JSONArray();
    boolean emptylist = true;
    private int count = 0;

    /** kind is "album" or "track", the prefix of the keys the rows read. */
    public FMA_RowsLazyAdapter(Activity a, String kind) {
        activity = a;
        inflater = a.getLayoutInflater();
        this.kind = kind;
    }

    /** A null page on an empty adapter makes one placeholder row; after data it changes nothing. */
    public void appendJSONArray(JSONArray nl) {
        if (nl != null) {
            for (int n = 0; n < nl.length(); n++)
                items.put(nl.opt(n));
            count = items.length();
            emptylist = false;
        } else if (count == 0) {
            count = 1;
            emptylist = true;
        }
        notifyDataSetChanged();
    }

    /** Drops references; with count at zero the list draws no rows afterward. */
    void endMe() {
        activity = null;
        inflater = null;
        count = 0;
    }

    public int getCount() {
        return count;
    }

    /** The item's JSON, or null for the placeholder. */
    public JSONObject getItem(int position) {
        return emptylist ? null : items.optJSONObject(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        if (vi == null) {
            vi = inflater.inflate(R.layout.row_artists2, parent, false);
            final int pad = activity.getResources().getDimensionPixelSize(R.dimen.list_item_padding);
            vi.setPadding(pad, pad / 2, pad, pad / 2);
            TextView title = (TextView) vi.findViewById(R.id.row1);
            title.setTypeface(FontLoader.getSecondaryFont());
            title.setTextSize(18);
            ((TextView) vi.findViewById(R.id.row2)).setTextColor(ThemeColors.instance.getScrimColor());
            if (kind.equals("album"))
                vi.setOnClickListener(this);
        }
        TextView title = (TextView) vi.findViewById(R.id.row1);
        TextView line = (TextView) vi.findViewById(R.id.row2);
        JSONObject jo = getItem(position);
        title.setVisibility(jo == null ? View.GONE : View.VISIBLE);
        if (jo == null) {
            line.setText(activity.getString(R.string.connection_error));
            return vi;
        }
        title.setText(jo.optString(kind + "_title"));
        title.setTag(jo.optString(kind + "_id"));
        line.setText(kind.equals("album") ? jo.optString("artist_name")
                : jo.optString("artist_name") + " \u2014 " + jo.optString("album_title") + "  " + jo.optString("track_duration"));
        vi.setId(position);
        return vi;
    }

    @Override
    public void onClick(View v) {
        JSONObject jo = getItem(v.getId());
        if (jo != null)
            activity.startActivity(new Intent(activity.getApplicationContext(), FMA_AlbumSelected.class)
                    .putExtra("album_id", jo.optString("album_id")).putExtra("album_title", jo.optString("album_title"))
                    .putExtra("artist_name", jo.optString("artist_name")).putExtra("albumimg", jo.optString("album_image_file")));
    }
}
