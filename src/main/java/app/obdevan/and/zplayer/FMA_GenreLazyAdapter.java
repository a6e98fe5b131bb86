/*
 * Lists genres from pages of JSON arrays in a list view, resolving a row position by walking the
 * pages in order. Tapping a genre title opens FMA_GenreSelected with the handle and title stored
 * on that view. A null first page gives one row that hides the title and shows a connection error
 * text instead; endMe drops every reference.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.FontLoader;
import app.media.ThemeColors;

public class FMA_GenreLazyAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity activity;
    private JSONArray[] nodelist;
    private LayoutInflater inflater=null;
    private int count=0;
    private boolean emptylist=true;

    public FMA_GenreLazyAdapter(Activity a, ListView listview_a) {
        activity = a;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Grows the page array by one slot and recounts every page. A null page adds the placeholder
     * row only when there are no rows yet.
     */
    public void appendJSONArray(JSONArray nl){
        if(nl!=null){
            if(nodelist==null){
                nodelist = new JSONArray[]{nl};
                count = nodelist[0].length();
            }else{
                int size =nodelist.length;
                JSONArray[] tempnodelist = new JSONArray[size+1];
                count=0;
                for(int n=0;n<size;n++){
                    tempnodelist[n] = nodelist[n];
                    count+=nodelist[n].length();
                }
                tempnodelist[size] = nl;
                count+=nl.length();
                nodelist = tempnodelist;
            }
            emptylist = false;
        }else if(count==0){
            count = 1;
            emptylist = true;
        }
        notifyDataSetChanged();
    }

    void endMe() {
        activity = null;
        count = 0;
        inflater = null;
        nodelist = null;
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return "";
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Subtracts page lengths until the position fits in a page; a position past the total returns
     * null.
     */
    private JSONObject getjsonobj(final JSONArray[] jsarr, int pos) throws JSONException {
        for(int n=0;n<nodelist.length;n++){
            if(pos+1 <= nodelist[n].length())
                return nodelist[n].getJSONObject(pos);
            pos -= nodelist[n].length();
        }
        return null;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        VH vh;
        if(vi==null){
            vi = inflater.inflate(R.layout.row_artists2, parent,false);
            vh = new VH();
            vh.title = (TextView) vi.findViewById(R.id.row1);
            vh.title.setTypeface(FontLoader.getSecondaryFont());
            // Text colours follow dark mode and are set only when a row view is first inflated.
            vh.title.setTextColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
            vh.artist = (TextView) vi.findViewById(R.id.row2);
            vh.artist.setTypeface(FontLoader.getSecondaryFont());
            vh.artist.setTextColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getScrimColor() : Color.DKGRAY);
            // Only the title responds to taps, and onClick casts the clicked view to TextView.
            vh.title.setOnClickListener(this);
            vi.setTag(vh);
        }else
            vh = (VH) vi.getTag();

        if (!emptylist) {
            try {
                JSONObject jo = getjsonobj(nodelist, position);
                vh.title.setVisibility(View.VISIBLE);
                vh.title.setText(jo.getString("genre_title"));
                // The handle rides on the view tag for onClick to read.
                vh.title.setTag(jo.getString("genre_handle"));
            } catch (JSONException e) {
            }
        } else {
            vh.title.setVisibility(View.GONE);
            // The second text view serves only to show this error; rows with data never set it.
            vh.artist.setText(activity.getString(R.string.connection_error));
        }
        return vi;
    }

    @Override
    public void onClick(View v) {
        if(!emptylist) {
            Intent i = new Intent(activity.getApplicationContext(), FMA_GenreSelected.class);
            // The tag is read as a String, so only titles filled by getView carry a usable handle.
            i.putExtra("genre_handle", (String) v.getTag());
            i.putExtra("genre_title", ((TextView) v).getText().toString());
            activity.startActivity(i);
        }
    }

    private class VH{
        TextView title;
        TextView artist;
    }

}
