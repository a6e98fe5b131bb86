/*
 * Lists every album in the media store, sorted by ALBUM_KEY, as tiles that show the art, the album
 * name and the artist. Tapping a tile opens AlbumArtEdiTOR for that album's id. The adapter owns a
 * single cursor, opened in its constructor and closed when the adapter is detached in onDestroy.
 * Each resume after the first rebinds the tiles so that art edited in the editor is loaded again.
 */
package app.obdevan.and.zplayer;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.FontLoader;
import app.seekbar.AlbumArtUris;

import app.obdevan.customview.ArtTransformation;

import com.tonicartos.superslim.LayoutManager;

public class AlbumArtEditorList extends MediaActivity
{
	RecyclerView recyclerView;
	AlbumArtListAdapter adapter;
	ArtTransformation artTransform;

	boolean stickyJumpTile;

	View.OnClickListener itemClickListener;

	int albumImageSize;

	Dialog dialog;

	/**
	 * The resume that directly follows onCreate skips the refresh, because the adapter was built
	 * just before it.
	 */
	private boolean firstResume = true;

	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		
		super.initLayout(R.layout.merge_single_recycler);

		hideSearchButton();

		Resources r = getResources();

		albumImageSize = r.getDimensionPixelSize(R.dimen.mainalbumimagesize);

		// One transformation, sized to the tiles, is shared by every art load.
		artTransform = new ArtTransformation(albumImageSize);

		homeButton.setVisibility(View.GONE);
		smallHeaderText.setText(getString(R.string._edit_album_art).toUpperCase());
		
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(FontLoader.getSecondaryFont());
		titleText.setText(getString(R.string.albums).toLowerCase());
		super.bindControls();
		
		/* Setup recyclerview tiles */
		int spacing = getResources().getDimensionPixelSize(R.dimen.margin_border);

		recyclerView = (RecyclerView) findViewById(R.id.lay0);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setLayoutManager(new LayoutManager(this));
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new SpacingDecoration(spacing));

		stickyJumpTile = preferences.getBoolean("stickyjumptile_check", true);

		/* albums */
		adapter = new AlbumArtListAdapter(this);
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);

		/* Set the on-click listener for tiles */
		itemClickListener = new AlbumTileClickListener(this);
	}


	@Override
	public void onDestroy()
	{
		// detach adapter
		recyclerView.setAdapter(null);

		if (dialog != null)
		
			dialog.dismiss();

		super.onDestroy();
	}


	@Override
	public void onResume()
	{
		super.onResume();

		if (adapter != null && !firstResume)
		{
			stickyJumpTile = preferences.getBoolean("stickyjumptile_check", true);
			// The adapter's cursor is not queried again here; rebinding redoes the art loads, so
			// changed art shows up.
			adapter.notifyDataSetChanged();

		}
		
		firstResume = false;
	}

	/** A tile opens the album's artwork editor. */
	static final class AlbumTileClickListener implements View.OnClickListener {
		private final AlbumArtEditorList activity;

		AlbumTileClickListener(AlbumArtEditorList activity) { this.activity = activity; }

		@Override
		public void onClick(View v) {
			// The tag is the boxed Long set in onBindViewHolder; it is narrowed to int because the
			// editor reads the extra with getInt. For example, 42L becomes 42.
			activity.startActivity(new Intent(activity, AlbumArtEdiTOR.class).putExtra("id", (int) (long) (Long) v.getTag()));
		}
	}

	/** The library's albums by name: art, album and artist. */
	static final class AlbumArtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final AlbumArtEditorList activity;
		private final Cursor albums;

		AlbumArtListAdapter(AlbumArtEditorList activity) {
			this.activity = activity;
			// Column 0 is the album _ID, 1 the name and 2 the artist; the binding code reads them
			// by these indexes.
			albums = activity.contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST },
					null, null, MediaStore.Audio.Albums.ALBUM_KEY);
		}

		@Override
		public int getItemCount() { return albums == null || albums.isClosed() ? 0 : albums.getCount(); }

		@Override
		public long getItemId(int position) {
			// The album's _ID is the stable id, so tiles keep their identity across
			// notifyDataSetChanged.
			albums.moveToPosition(position);
			return albums.getLong(0);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The tile is built in code: child 0 is the art and child 1 the text, and
			// onBindViewHolder finds both by index.
			final LinearLayout tile = new LinearLayout(activity);
			tile.setGravity(android.view.Gravity.CENTER_VERTICAL);
			tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			final ImageView art = new ImageView(activity);
			art.setLayoutParams(new LinearLayout.LayoutParams(activity.albumImageSize, activity.albumImageSize));
			final TextView text = new TextView(activity);
			text.setPadding(activity.albumImageSize / 8, 0, 0, 0);
			text.setTypeface(FontLoader.getSecondaryFont());
			text.setTextColor(activity.primaryTextColor);
			tile.addView(art);
			tile.addView(text);
			tile.setOnClickListener(activity.itemClickListener);
			return new RecyclerView.ViewHolder(tile) {};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			albums.moveToPosition(position);
			final LinearLayout tile = (LinearLayout) holder.itemView;
			tile.setTag(albums.getLong(0));
			((TextView) tile.getChildAt(1)).setText(albums.getString(1) + "\n" + albums.getString(2));
			AlbumArtCache.imageLoader.load(ContentUris.withAppendedId(AlbumArtUris.instance.getAlbumArtUri(), albums.getLong(0)))
					.resize(activity.albumImageSize, activity.albumImageSize).centerCrop()
					.transform(activity.artTransform).into((ImageView) tile.getChildAt(0));
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			if (albums != null) albums.close();
		}
	}
}
