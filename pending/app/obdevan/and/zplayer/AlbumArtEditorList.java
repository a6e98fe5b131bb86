package app.obdevan.and.zplayer;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.obdevan.customview.ArtTransformation;

import com.tonicartos.superslim.LayoutManager;

/**
 * Shows albums as tiles for choosing whose artwork to edit; taps go through itemClickListener.
 */
public class AlbumArtEditorList extends MediaActivity
{
	RecyclerView recyclerView;
	AlbumArtListAdapter adapter;
	ArtTransformation artTransform;

	boolean stickyJumpTile;

	View.OnClickListener itemClickListener;

	int albumImageSize;

	Dialog dialog;

	private boolean firstResume = true;

	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		
		super.initLayout(R.layout.merge_single_recycler);

		hideSearchButton();

		Resources r = getResources();

		albumImageSize = r.getDimensionPixelSize(R.dimen.mainalbumimagesize);

		artTransform = new ArtTransformation(albumImageSize);

		homeButton.setVisibility(View.GONE);
		smallHeaderText.setText(getString(R.string._edit_album_art).toUpperCase());
		
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(AppFonts.textTypeface);
		titleText.setText(getString(R.string.albums).toLowerCase());
		super.bindControls();
		
		/* Setup recyclerview tiles */
		int spacing = getResources().getDimensionPixelSize(R.dimen.margin_border);

		recyclerView = (RecyclerView) findViewById(R.id.lay0);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setLayoutManager(new LayoutManager(this));
		// Adapter changes will not resize the RecyclerView itself, so layout can skip that check.
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new SpacingDecoration(spacing));

		stickyJumpTile = preferences.getBoolean("stickyjumptile_check", true);

		/* albums */
		adapter = new AlbumArtListAdapter(this);
		// Stable ids require the adapter to return a distinct id per album, and let
		// notifyDataSetChanged reuse item views.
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

		// The first resume follows onCreate, which has just filled the adapter; later resumes
		// redraw the tiles.
		if (adapter != null && !firstResume)
		{
			preferences.getBoolean("stickyjumptile_check", true);
			adapter.notifyDataSetChanged();

		}
		
		firstResume = false;
	}

}
