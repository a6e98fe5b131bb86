/*
 * Narrows the return type of Glide's fluent RequestBuilder calls, so a chain started from
 * AlbumArtRequestManager keeps the AlbumArtRequestBuilder type to the end. Each override passes
 * its arguments unchanged to the superclass and casts the result back. No state is added. The
 * casts rely on Glide's fluent calls returning this builder or a copy of the same runtime class.
 * Instances come from AlbumArtRequestManager.as, which the manager's asBitmap, asDrawable and load
 * all reach.
 */
package albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * TranscodeType is the resource type the request finally delivers, such as Bitmap or Drawable. It
 * also fixes the listener and transition types accepted below.
 */
public class AlbumArtRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders are created inside albumart through the manager rather than by
     * outside callers.
     */
    AlbumArtRequestBuilder(Glide glide, RequestManager rm, Class<TranscodeType> cls, Context context) {
        super(glide, rm, cls, context);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> q0(RequestListener<TranscodeType> requestListener) {
        return (AlbumArtRequestBuilder<TranscodeType>)super.q0(requestListener);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> baseRequestOptions) {
        return (AlbumArtRequestBuilder<TranscodeType>)super.apply(baseRequestOptions);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> d() {
        return (AlbumArtRequestBuilder<TranscodeType>)super.d();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> clone() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.decode(cls);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> h() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.h();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> i() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> k(Drawable drawable) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.k(drawable);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> l() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> format(DecodeFormat decodeFormat) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> load(Uri uri) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> load(Object obj) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.load(obj);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> load(String str) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.load(str);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> Q() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> R(boolean flag) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.R(flag);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> S() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> T() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> U() {
        return (AlbumArtRequestBuilder<TranscodeType>) super.U();
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> X(int i) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.X(i);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> override(int width, int height) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> Z(Drawable drawable) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.Z(drawable);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> AlbumArtRequestBuilder<TranscodeType> set(Option<Y> option, Y y) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.set(option, y);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> signature(Key key) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> i0(boolean flag) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.i0(flag);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> j0(int i) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.j0(i);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> k0(Transformation<Bitmap> transformation) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.k0(transformation);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> o0(Transformation<Bitmap>... transformations) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.o0(transformations);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public AlbumArtRequestBuilder<TranscodeType> p0(boolean b) {
        return (AlbumArtRequestBuilder<TranscodeType>) super.p0(b);
    }
}
