package albumart;

import android.content.Context;

import imageload.LoadOptions;
import imagemodel.ImageModelLoader;
import imagemodel.ImageModelLoaderFactory;
import imagemodel.LoaderRegistry;
import signature.ValueKey;

import java.io.InputStream;

public final class ArtworkModelLoader implements ImageModelLoader<ArtworkModel, InputStream> {
    private final Context context;

    public ArtworkModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ImageModelLoader.LoadRequest<InputStream> buildLoadData(ArtworkModel model, int width, int height, LoadOptions options) {
        // Width and height are ignored. The key is the model alone, unlike the album loader, which
        // folds the size in.
        return new ImageModelLoader.LoadRequest<>(new ValueKey(model), new ArtworkFetcher(this.context, model));
    }

    @Override
    public boolean handles(ArtworkModel model) {
        // Every ArtworkModel is accepted.
        return true;
    }

    public static final class Factory implements ImageModelLoaderFactory<ArtworkModel, InputStream> {
        private Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ImageModelLoader<ArtworkModel, InputStream> build(LoaderRegistry multiFactory) {
            // Each loader built shares the factory's context.
            return new ArtworkModelLoader(this.context);
        }
    }
}
