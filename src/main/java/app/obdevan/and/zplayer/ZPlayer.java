package app.obdevan.and.zplayer;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import albumart.AlbumArtLoaderFactory;
import albumart.AlbumModel;
import albumart.AlbumModelLoader;
import albumart.ArtworkModel;
import albumart.ArtworkModelLoader;
import albumart.CompositeDescriptor;

/**
 * ZPlayer Application
 */
public final class ZPlayer extends MultiDexApplication {

  /**
   * Called when the application is starting, before any activity, service, or receiver objects (excluding
   * ContentProvider) have been created.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // Glide learns the app's own models here: album covers, artist pictures and cover collages
    // load through their loaders wherever Glide.with(..).load(model) names them.
    Registry registry = Glide.get(this).getRegistry();
    registry.prepend(AlbumModel.class, InputStream.class, new AlbumModelLoader.Factory(this));
    registry.prepend(ArtworkModel.class, InputStream.class, new ArtworkModelLoader.Factory(this));
    registry.prepend(CompositeDescriptor.class, InputStream.class, new AlbumArtLoaderFactory.Factory(this));
  }

}
