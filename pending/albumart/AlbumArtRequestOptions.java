/*
 * Subclass of Glide's RequestOptions that returns AlbumArtRequestOptions from its fluent setters,
 * so chained option calls keep this type. Every override delegates to RequestOptions and casts the
 * result. The cast holds because those setters return this object or a copy of its class.
 * AlbumArtRequestManager converts any options it is given into this type before storing them.
 */
package albumart;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AlbumArtRequestOptions extends RequestOptions {
    @Override
    public AlbumArtRequestOptions k(Drawable drawable) {
        return (AlbumArtRequestOptions)super.k(drawable);
    }

    @Override
    public AlbumArtRequestOptions Q() {
        return (AlbumArtRequestOptions)super.Q();
    }

    @Override
    public AlbumArtRequestOptions R(boolean b) {
        return (AlbumArtRequestOptions)super.R(b);
    }

    @Override
    public AlbumArtRequestOptions S() {
        return (AlbumArtRequestOptions)super.S();
    }

    @Override
    public AlbumArtRequestOptions T() {
        return (AlbumArtRequestOptions)super.T();
    }

    @Override
    public AlbumArtRequestOptions U() {
        return (AlbumArtRequestOptions)super.U();
    }

    @Override
    public AlbumArtRequestOptions override(int n, int n2) {
        return (AlbumArtRequestOptions)super.override(n, n2);
    }

    @Override
    public AlbumArtRequestOptions Z(Drawable drawable) {
        return (AlbumArtRequestOptions)super.Z(drawable);
    }

    @Override
    public AlbumArtRequestOptions priority(Priority priority) {
        return (AlbumArtRequestOptions)super.priority(priority);
    }

    @Override
    public <Y> AlbumArtRequestOptions set(Option<Y> option, Y y) {
        return (AlbumArtRequestOptions) super.set(option, y);
    }

    @Override
    public AlbumArtRequestOptions signature(Key key) {
        return (AlbumArtRequestOptions)super.signature(key);
    }

    @Override
    public AlbumArtRequestOptions sizeMultiplier(float f) {
        return (AlbumArtRequestOptions)super.sizeMultiplier(f);
    }

    @Override
    public AlbumArtRequestOptions i0(boolean b) {
        return (AlbumArtRequestOptions)super.i0(b);
    }

    @Override
    public AlbumArtRequestOptions k0(Transformation<Bitmap> bitmapTransformation) {
        return (AlbumArtRequestOptions)super.k0(bitmapTransformation);
    }

    @Override
    public AlbumArtRequestOptions p0(boolean b) {
        return (AlbumArtRequestOptions)super.p0(b);
    }

    @Override
    public AlbumArtRequestOptions apply(BaseRequestOptions<?> baseRequestOptions) {
        return (AlbumArtRequestOptions) super.apply(baseRequestOptions);
    }

    @Override
    public AlbumArtRequestOptions b() {
        return (AlbumArtRequestOptions) super.b();
    }

    @Override
    public AlbumArtRequestOptions clone() {
        // The copy keeps the runtime class, so the cast succeeds and the copy can be changed
        // without altering this object.
        return (AlbumArtRequestOptions) super.clone();
    }

    @Override
    public AlbumArtRequestOptions decode(Class<?> aClass) {
        return (AlbumArtRequestOptions) super.decode(aClass);
    }

    @Override
    public AlbumArtRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AlbumArtRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AlbumArtRequestOptions i() {
        return (AlbumArtRequestOptions) super.i();
    }

    @Override
    public AlbumArtRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AlbumArtRequestOptions) super.downsample(downsampleStrategy);
    }
}
