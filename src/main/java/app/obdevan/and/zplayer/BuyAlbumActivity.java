/*
 * Shows an album's art, title and artist from the "url", "album" and "artist" extras, then lists
 * where the album can be bought. BuyLinksTask asks Last.fm for offers in the background and, on
 * the main thread, adds a header TextView before handing the offers to showBuyLinks. showBuyLinks
 * turns each offer with a price into a tappable row tagged with its buy link, and rewords the
 * header either as an "available at" line or as the no-links notice. Tapping a row opens its link
 * in a browser or another app.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import app.media.ArtistInfoService;
import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.lang.ref.WeakReference;

public class BuyAlbumActivity extends MediaActivity
{
	private int bigImageSize;
	String albumName, artistName;
	TextView emptyText;
	LinearLayout linksHolder;

	/* Adds one row per offer with a price, or a notice when there is none */
	static void showBuyLinks(BuyAlbumActivity activity, Elements elements)
	{
		BuyLinkClickListener clickListener = new BuyLinkClickListener(activity);
		// Counts only the offers that become rows, so the no-links notice also appears when offers
		// exist but none has a usable price.
		int count = 0;

		for (Element element : elements)
		{
			// jsoup returns "" when the elements are missing, so an offer without a price fails
			// the length test below.
			String price = element.select("price").select("formatted").text();

			// Prices shorter than three characters are skipped; for example, "$9" is dropped and
			// "$9.99" is shown.
			if (price != null && price.length() >= 3)
			{
				count++;
				View row = activity.getLayoutInflater().inflate(R.layout.buy_row, null);

				TextView supplierText = (TextView) row.findViewById(R.id.row1);
				supplierText.setText(element.select("supplierName").text());
				supplierText.setTypeface(FontLoader.getSecondaryFont());
				supplierText.setTextColor(activity.primaryTextColor);

				TextView priceText = (TextView) row.findViewById(R.id.row2);
				priceText.setText(price);
				priceText.setTypeface(FontLoader.getSecondaryFont());
				priceText.setTextColor(activity.secondaryTextColor);

				// The row's tag holds the buy link that BuyLinkClickListener opens.
				row.setTag(element.select("buyLink").text());
				row.setOnClickListener(clickListener);
				activity.linksHolder.addView(row);
			}
		}

		if (count == 0)
		{
			// BuyLinksTask normally creates emptyText before calling here; this builds one only if
			// it is still null.
			if (activity.emptyText == null)
			{
				activity.emptyText = new TextView(activity.getApplicationContext());
				activity.emptyText.setTypeface(FontLoader.getSecondaryFont());
				activity.emptyText.setTextColor(activity.secondaryTextColor);
				activity.emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.subtextsize));
			}

			activity.emptyText.setText(R.string.no_purchase_links_found);
			activity.emptyText.setTypeface(FontLoader.getSecondaryFont());
			activity.emptyText.setTextColor(activity.secondaryTextColor);
			activity.emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.subtextsize));
			// Clears the holder and puts the notice back alone, so it ends up as the only child.
			activity.linksHolder.removeAllViews();
			activity.linksHolder.addView(activity.emptyText);
		}
		else
		{
			// With at least one offer, the header that the task added above the rows becomes the
			// "available at" line.
			activity.emptyText.setTypeface(FontLoader.getPrimaryFont());
			activity.emptyText.setTextColor(activity.secondaryTextColor);
			activity.emptyText.setText(R.string.available_at);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.initLayout(R.layout.buyalbumbase);
		hideSearchButton();

		View scrollHack = findViewById(R.id.ScrollView1);
		scrollHack.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		Bundle b = getIntent().getExtras();
		albumName = b.getString("album");
		String imageUrl = b.getString("url");
		artistName = b.getString("artist");

		/* Show the progress overlay */
		setProgressColorOverride(ThemeColors.instance.getAccentColor());
		showProgressOverlay();
		
		homeButton.setVisibility(View.GONE);
		
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(FontLoader.getSecondaryFont());
		titleText.setText(R.string.album);
		
		smallHeaderText.setText(albumName.toUpperCase());

		ImageView albumBig = (ImageView) findViewById(R.id.album_big);

		bigImageSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
		// The image comes from the URL passed by the caller, scaled to the large-art size.
		AlbumArtCache.imageLoader.load(imageUrl).resize(bigImageSize, bigImageSize).into(albumBig);

		TextView albumTitleText = (TextView) findViewById(R.id.TextView_rowsong_big);
		albumTitleText.setTypeface(FontLoader.getSecondaryFont());
		albumTitleText.setText(albumName);
		albumTitleText.setTextColor(primaryTextColor);
		
		TextView artistNameText = (TextView) findViewById(R.id.textView1_big);
		artistNameText.setTypeface(FontLoader.getSecondaryFont());
		artistNameText.setText(artistName);
		artistNameText.setTextColor(primaryTextColor);
		
		super.bindControls();
		
		linksHolder = (LinearLayout) findViewById(R.id.BuyLinksHolder);

		// Runs on AsyncTask's default serial executor; the byte argument is ignored.
		new BuyLinksTask(this, (byte) 0).execute();
	}

	/** An offer opens its shop's page. */
	static final class BuyLinkClickListener implements View.OnClickListener
	{
		private final BuyAlbumActivity activity;

		BuyLinkClickListener(BuyAlbumActivity activity) { this.activity = activity; }

		@Override
		public void onClick(View v)
		{
			// The tag is the offer's buy link, opened by any app that handles ACTION_VIEW for that
			// URI.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
		}
	}

	/**
	 * Asks Last.fm where the album is sold, off the main thread, then shows the offers under a
	 * header line that showBuyLinks words.
	 */
	static final class BuyLinksTask extends AsyncTask<Void, Void, Elements>
	{
		/**
		 * The task keeps only a weak reference to the activity, and copies the names in the
		 * constructor so the background thread reads no activity fields.
		 */
		private final WeakReference<BuyAlbumActivity> activity;
		private final String artistName, albumName;

		BuyLinksTask(BuyAlbumActivity activity, byte b)
		{
			this.activity = new WeakReference<BuyAlbumActivity>(activity);
			this.artistName = activity.artistName;
			this.albumName = activity.albumName;
		}

		@Override
		protected Elements doInBackground(Void... none)
		{
			// Offers are requested for the United States only.
			final Document d = ArtistInfoService.fetchDocument("http://ws.audioscrobbler.com/2.0/?method=album.getbuylinks&artist="
					+ MediaUtils.urlEncode(artistName) + "&album=" + MediaUtils.urlEncode(albumName)
					+ "&country=united%20states&api_key=YOUR_LASTFM_API_KEY");
			// A failed fetch yields no offers, which leads to the no-links notice rather than an
			// error.
			return d == null ? new Elements() : d.select("affiliation");
		}

		@Override
		protected void onPostExecute(Elements offers)
		{
			final BuyAlbumActivity activity = this.activity.get();
			// Nothing is shown if the activity is gone, closing or being recreated, because its
			// views would be discarded.
			if (activity == null || activity.isFinishing() || activity.isChangingConfigurations())
			{
				return;
			}
			activity.hideProgressOverlay();
			// The header is added before any offer row, so it sits at the top of the list.
			activity.emptyText = new TextView(activity);
			activity.emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.subtextsize));
			activity.linksHolder.addView(activity.emptyText);
			showBuyLinks(activity, offers);
		}
	}
}
