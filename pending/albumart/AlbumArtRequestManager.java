/*
 * Glide RequestManager that hands out AlbumArtRequestBuilder instances and stores its default
 * options as AlbumArtRequestOptions, so callers get the narrowed builder and options types
 * throughout.
 */
package albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AlbumArtRequestManager extends RequestManager {

    public AlbumArtRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Any other options object is wrapped in a new AlbumArtRequestOptions before being stored,
        // so later casts of the stored defaults succeed. Options already of that type are kept as
        // they are.
        super.setRequestOptions(toSet instanceof AlbumArtRequestOptions
                ? toSet
                : new AlbumArtRequestOptions().apply(toSet));
    }

    @Override
    public <ResourceType> AlbumArtRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed builder originates here. Glide's asBitmap, asDrawable and load go through
        // as, which is why their results can be cast below.
        return new AlbumArtRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AlbumArtRequestBuilder<Bitmap> asBitmap() {
        return (AlbumArtRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AlbumArtRequestBuilder<Drawable> asDrawable() {
        return (AlbumArtRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AlbumArtRequestBuilder<Drawable> load(Uri uri) {
        return (AlbumArtRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public AlbumArtRequestBuilder<Drawable> load(Object model) {
        return (AlbumArtRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AlbumArtRequestBuilder<Drawable> load(String string) {
        return (AlbumArtRequestBuilder<Drawable>) super.load(string);
    }
}
