package albumart;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public final class AlbumModelLoader implements ModelLoader<AlbumModel, InputStream> {
    private final Context context;

    public AlbumModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(AlbumModel model, int width, int height, Options options) {
        // A sized copy of the model makes the key, so the key includes size and the caller's model,
        // which Glide keys its own caches by, is left unchanged. For example, the larger of width
        // and height, 400, gives size 0 and 500-pixel art, and 800 gives size 1.
        AlbumModel sized = new AlbumModel(model.getAlbumId());
        sized.setSize(Math.max(width, height) <= 500 ? 0 : 1);
        return new ModelLoader.LoadData<>(new ObjectKey(sized), new AlbumFetcher(this.context, sized));
    }

    @Override
    public boolean handles(AlbumModel model) {
        // Every AlbumModel is accepted.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<AlbumModel, InputStream> {
        private Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<AlbumModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new AlbumModelLoader(this.context);
        }

        /** The factory holds nothing that needs releasing. */
        @Override
        public void teardown() {
        }
    }
}
