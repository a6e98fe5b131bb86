/*
 * Glide ModelLoader for CompositeDescriptor models. Each request gets an ObjectKey on the
 * descriptor as its cache key and a new AlbumArtFetcher that does the loading.
 */
package albumart;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

public final class AlbumArtLoaderFactory implements ModelLoader<CompositeDescriptor, InputStream> {
    private final Context context;

    @Override
    public LoadData<InputStream> buildLoadData(CompositeDescriptor model, int width, int height, Options options) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(options, "options");
        // Width and height are ignored because the fetcher uses the descriptor's own size.
        // Descriptors that are equal under CompositeDescriptor's equals and hashCode share cached
        // results.
        return new LoadData<>(new ObjectKey(model), new AlbumArtFetcher(this.context, model));
    }

    @Override
    public boolean handles(CompositeDescriptor s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // No descriptor is rejected here; unusable names are only detected in the fetcher's
        // loadData.
        return true;
    }

    public AlbumArtLoaderFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Passed to Glide to create the loader. It holds only the context, so teardown has nothing to
     * release.
     */
    public static final class Factory implements ModelLoaderFactory<CompositeDescriptor, InputStream> {
        private final Context context;

        @Override
        public ModelLoader<CompositeDescriptor, InputStream> build(MultiModelLoaderFactory unused) {
            Intrinsics.checkNotNullParameter(unused, "unused");
            return new AlbumArtLoaderFactory(this.context);
        }

        @Override
        public void teardown() {
        }

        public Factory(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }
    }
}
