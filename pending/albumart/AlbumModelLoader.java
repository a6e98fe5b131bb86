package albumart;

import android.content.Context;

import imageload.LoadOptions;
import imagemodel.ImageModelLoader;
import imagemodel.ImageModelLoaderFactory;
import imagemodel.LoaderRegistry;
import ranges.IntRanges;
import signature.ValueKey;

import java.io.InputStream;

public final class AlbumModelLoader implements ImageModelLoader<AlbumModel, InputStream> {
    private final Context context;

    public AlbumModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ImageModelLoader.LoadRequest<InputStream> buildLoadData(AlbumModel model, int width, int height, LoadOptions options) {
        // Mutates the model before the key is built, so the key includes size. For example,
        // IntRanges.coerce(width, height) of 400 gives size 0 and 500-pixel art, and 800 gives
        // size 1.
        model.setSize(IntRanges.coerce(width, height) <= 500 ? 0 : 1);
        return new ImageModelLoader.LoadRequest<>(new ValueKey(model), new AlbumFetcher(this.context, model));
    }

    @Override
    public boolean handles(AlbumModel model) {
        // Every AlbumModel is accepted.
        return true;
    }

    public static final class Factory implements ImageModelLoaderFactory<AlbumModel, InputStream> {
        private Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ImageModelLoader<AlbumModel, InputStream> build(LoaderRegistry multiFactory) {
            return new AlbumModelLoader(this.context);
        }
    }
}
