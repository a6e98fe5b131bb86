/*
 * Shows square artwork of side size for a media-store id, a song or a URL through ImageLoader, and
 * can recolor a set of companion TextViews. artworkId records the source. It is 0 at first, a
 * positive id after loadArtwork, and -1 after loadSong or loadUrl. Every image set through
 * setImageDrawable checks that field. When text views are attached and the id is positive, it
 * starts a second load of the same artwork URI aimed at artworkCallback. size must be set before
 * any load, because each request and placeholder is built from it.
 */
package app.obdevan.customview;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import app.obdevan.model.Song;
import app.obdevan.and.zplayer.ImageLoader;
import app.obdevan.and.zplayer.PlaceholderDrawable;
import app.util.FileUtils;
import com.b.b.ah;
import com.b.b.bl;

public class HomeImageViewL extends ImageView {

    
    TextView[] textViews;
    public int size;
    /**
     * A positive value enables the second request in setImageDrawable; -1 turns it off.
     */
    private int artworkId = 0;
    
    private final bl artworkCallback = new ArtworkCallbackHandler(this);

    public HomeImageViewL (Context context){
        super(context);
    }
    public HomeImageViewL (Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public HomeImageViewL (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Each non-null view turns opaque white; an exception from the loop is swallowed.
     */
    private void whitenTextViews () {
        if(textViews != null)
            try {
                for (TextView tv : textViews)
                    if(tv != null) tv.setTextColor(0xFFFFFFFF);
            } catch (Exception ex){}
    }

    /**
     * An unchanged id returns at once, so binding the same id again starts no new load.
     */
    public final void loadArtwork (int id)
    {
        if (this.artworkId != id) {
            this.artworkId = id;
            final Uri uri = ContentUris.withAppendedId(FileUtils.sArtworkUri, id);
            ImageLoader.get(getContext())
            .a(uri)
            .a()
            .a(ah.OFFLINE)
            .b(new ImageTransform(size))
            .a(size, size)
            .a(this);
        }
    }
    public final void loadSong(Song song) {
        // -1 stops setImageDrawable from starting an artwork request for the image that loads
        // next.
        artworkId = -1;
        if(song != null && song.artUrl != null)
            ImageLoader.loadInto(song.artUrl, this, size, new PlaceholderDrawable ());
        else {
            // With no art URL, a placeholder is shown right away.
            ImageLoader.get(this.getContext()).a(this);
            setImageDrawable(new PlaceholderDrawable ());
        }
        whitenTextViews();
    }
    public final void loadUrl (String url) {
        artworkId = -1;
        ImageLoader.loadSized(url, size, this, new SizedPlaceholderDrawable (size, false));
        whitenTextViews();
    }
    
    public final void setTextViews(TextView... tvs) {
        this.textViews = tvs;
    }
    
    /**
     * Runs for every drawable shown, placeholders included, and requests the artwork again only
     * when text views are attached and artworkId is positive.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if(drawable != null){
            if(textViews != null)
                if(artworkId > 0) {
                    final Uri uri = ContentUris.withAppendedId(FileUtils.sArtworkUri, artworkId);
                    ImageLoader.get(this.getContext())
                    .a(uri)
                    .a(ah.OFFLINE)
                    .a(size, size)
                    .a(artworkCallback);
                }
        }
    }

}
