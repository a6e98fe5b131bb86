package app.obdevan.and.zplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.customview.ArtTransformation;
import app.obdevan.customview.ThreeDotsView;
import app.obdevan.customview.ZEditText;
import app.util.FileUtils;

import com.b.b.bl;
import com.taltelio.android.wp7ui.widget.WPButtonView2;
import com.taltelio.android.wp7ui.widget.WPT;

/**
 * Edits one album's name, artist and artwork; the album is chosen by the int extra "id".
 */
public class AlbumArtEdiTOR extends MediaActivity
{
	ImageView artImage;
	int albumId, imageSize;
	ZEditText albumEdit, artistEdit;

	TextView progressText;
	String artistName, albumName;
	private Cursor albumCursor;
	String albumArtPath, originalArtist, originalAlbum;
	ThreeDotsView dotsView;
	private WPButtonView2 searchButton2, addButton, generateButton;
	LinearLayout buttonGroup;

	boolean isWriting = false;

	/* Path of the image picked from the gallery */
	String extraEdition = null;

	/* Album art url */
	String imageUrl = "";

	/* Request codes for picking and searching an image */
	private final int pickImageRequest = 100;
	/**
	 * Both codes are switch case labels in onActivityResult, so they must stay compile-time
	 * constants and differ from each other.
	 */
	private final int searchImageRequest = 900;

	/* Set once the artwork has been changed */
	boolean artworkChanged;

	final bl artTarget = new AlbumArtTarget(this);

	/* Marks the artwork as changed */
	static boolean setArtworkChanged(AlbumArtEdiTOR editor)
	{
		editor.artworkChanged = true;
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{

		case pickImageRequest:
			if (resultCode == RESULT_OK)
			{

				Uri selectedImage = data.getData();
				ContentResolver resolver = contentResolver;

				try
				{
					AlbumArtCache.imageLoader.b(ContentUris.withAppendedId(FileUtils.sArtworkUri, albumId));

					/* Get the original path of the picked image */
					String[] fileColumn = { "_data" };
					// The "_data" column gives the file path behind the picked content Uri.
					Cursor imageCursor = resolver.query(selectedImage, fileColumn, null, null, null);

					// A null cursor, or one with no rows, leaves extraEdition as the empty
					// literal, so no preview is loaded below.
					if (imageCursor != null)
					{
						if (imageCursor.moveToFirst())
						{
							extraEdition = imageCursor.getString(0);
							imageCursor.close();
						}

						else
						{
							extraEdition = "";
							imageCursor.close();
						}
					}

					else
						extraEdition = "";

					/* Load the image, so we can set it as album art */
					if (extraEdition != "")
					{
						AlbumArtCache.imageLoader.a(selectedImage)
													   .a(imageSize, imageSize)
													   .d().a(new ArtTransformation(imageSize))
													   .a(artImage);

					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			break;

		case searchImageRequest:
			if (resultCode == RESULT_OK)
			{
				Bundle extras = data.getExtras();
				imageUrl = extras.getString("fileurl");
				AppUtils.log("received imageurl:" + imageUrl);
				AlbumArtCache.imageLoader.b(ContentUris.withAppendedId(FileUtils.sArtworkUri, albumId));

				// An empty or missing "fileurl" result leaves the shown artwork as it was.
				if (!imageUrl.equalsIgnoreCase(""))
					AlbumArtCache.imageLoader.a(imageUrl)
												   .a(imageSize, imageSize)
												   .d().a(new ArtTransformation(imageSize))
												   .a(artTarget);

			}

			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		/* Notify the user that we are busy in the background */
		try
		{
			// While isWriting is set, back only shows a toast, so the screen cannot be left during
			// a write.
			if (isWriting)
			{
				WPT.a(getApplicationContext(), R.string.writing_).show();
			}
			else
				super.onBackPressed();
		} catch (Exception e)
		{
			// Some freaking exception
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.initLayout(R.layout.albumarteditor);

		if (Theme.isDark)
			contentView.setBackgroundColor(Color.parseColor("#101010"));

		imageSize = getResources().getDimensionPixelSize(R.dimen.reviewimagepx);
		// The dimension is scaled by 1.4 and truncated, e.g. 200 px becomes 280 px.
		imageSize = (int) (imageSize * 1.4f);
		
		smallHeaderText.setText(getString(R.string._edit_album_art).toUpperCase());
		hideSearchButton();
		
		// Requires intent extras; a missing "id" gives 0, which matches no album.
		albumId = getIntent().getExtras().getInt("id");

		buttonGroup = (LinearLayout) findViewById(R.id.buttongroup);
		artImage = (ImageView) findViewById(R.id.art);
		artImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		
		
		progressText = (TextView) findViewById(R.id.progress_t);
		progressText.setTypeface(AppFonts.textTypeface);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.smallheader_maintextsize));

		TextView artistHeadView = (TextView) findViewById(R.id.artisthead);
		artistHeadView.setTypeface(AppFonts.headerTypeface);
		artistHeadView.setTextColor(primaryTextColor);
		artistHeadView.setText(getString(R.string.artist).toUpperCase());
		
		TextView albumHeadView = (TextView) findViewById(R.id.albumhead);
		albumHeadView.setTextColor(primaryTextColor);
		albumHeadView.setTypeface(AppFonts.headerTypeface);
		albumHeadView.setText(getString(R.string.album).toUpperCase());
		
		albumEdit = (ZEditText) findViewById(R.id.albumtext);
		albumEdit.setTextColor(primaryTextColor);
		albumEdit.setTypeface(AppFonts.textTypeface);
		albumEdit.addTextChangedListener(new ClockService(this));

		artistEdit = (ZEditText) findViewById(R.id.artisttext);
		artistEdit.setTextColor(primaryTextColor);
		artistEdit.setTypeface(AppFonts.textTypeface);
		artistEdit.addTextChangedListener(new ArtistTextWatcher(this));
		
		if(!Theme.isDark)
		{
			albumEdit.setBackgroundColor(Color.LTGRAY);
			artistEdit.setBackgroundColor(Color.LTGRAY);
		}

		dotsView = (ThreeDotsView) findViewById(R.id.dots);
		dotsView.dotColor = primaryTextColor;
		dotsView.setVisibility(View.VISIBLE);
		dotsView.setOnClickListener(new DotsClickListener(this));

		AlbumArtCache.imageLoader.a(ContentUris.withAppendedId(FileUtils.sArtworkUri, albumId))
									   .a(imageSize, imageSize)
									   .a(com.b.b.ah.OFFLINE)
									   .a(artTarget);

		// The column order here (album, artist, art) must match getString indices 0, 1 and 2
		// below.
		albumCursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART }, MediaStore.Audio.Albums._ID + " = "
				+ albumId, null, null);
		/* Check if our cursor is empty */
		if (albumCursor == null)
			finish();

		// An album that is not found closes the cursor and finishes the screen.
		if (albumCursor != null && albumCursor.getCount() <= 0)
		{
			albumCursor.close();
			finish();
		}

		if (albumCursor != null && !albumCursor.isClosed())
		{
			if (albumCursor.moveToFirst())
			{
				albumName = albumCursor.getString(0);
				artistName = albumCursor.getString(1);
				albumArtPath = albumCursor.getString(2);

				albumEdit.setText(albumName);
				// The hint repeats the stored name, so it stays visible if the field is cleared.
				albumEdit.setHint(albumName);
				artistEdit.setText(artistName);
				artistEdit.setHint(artistName);

				// The values as read from the media store, kept apart from later edits in the text
				// fields.
				originalArtist = artistName;
				originalAlbum = albumName;
			}

			if (albumCursor != null)
				albumCursor.close();
		}

		else finish();

		addButton = (WPButtonView2) findViewById(R.id.add);
		addButton.setText(getString(R.string.choose_source).toUpperCase());
		addButton.setOnClickListener(new ChooseSourceClickListener(this));
		
		generateButton = (WPButtonView2) findViewById(R.id.generateart);
		generateButton.setText(getString(R.string.generate).toUpperCase());
		generateButton.setOnClickListener(new GenerateArtClickListener(this));
		
		searchButton2 = (WPButtonView2) findViewById(R.id.search);
		searchButton2.setText(getString(R.string.search_api).toUpperCase());
		searchButton2.setOnClickListener(new SearchArtClickListener(this));
		
		super.bindControls();
	}


	@Override
	public void onDestroy()
	{
		if (albumCursor != null)
			albumCursor.close();
		super.onDestroy();
	}
}
