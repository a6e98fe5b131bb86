/*
 * Wires ArtworkModel to ArtworkFetcher for Glide. Each load gets a new fetcher, and the cache key
 * is the model itself in an ObjectKey, so ArtworkModel's equals and hashCode decide cache hits.
 * The factory creates loaders that share the context it was given.
 */
package albumart;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public final class ArtworkModelLoader implements ModelLoader<ArtworkModel, InputStream> {
    private final Context context;

    public ArtworkModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(ArtworkModel model, int width, int height, Options options) {
        // Width and height are ignored, so one cached entry serves every target size for the same
        // model.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ArtworkFetcher(this.context, model));
    }

    @Override
    public boolean handles(ArtworkModel model) {
        // Accepts every model, so this loader is tried for any ArtworkModel.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<ArtworkModel, InputStream> {
        private Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<ArtworkModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build call returns a new loader that holds the factory's context.
            return new ArtworkModelLoader(this.context);
        }

        /** The factory holds nothing that needs releasing. */
        @Override
        public void teardown() {
        }
    }
}
