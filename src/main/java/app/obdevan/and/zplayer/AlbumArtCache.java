package app.obdevan.and.zplayer;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The image loader of the older screens: one Picasso for the app, made by MediaActivity.onCreate.
 */
final class AlbumArtCache {
	static Picasso imageLoader;

	private AlbumArtCache() {}

	static void init(Context context) {
		if (imageLoader == null) imageLoader = new Picasso.Builder(context.getApplicationContext()).build();
	}
}
