package app.media;

import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.PodcastReviewBinding;
import app.database.PodcastEntity;
import app.dialog.CircleArcDrawable;
import app.obdevan.and.zplayer.PodcastSelected;
import app.obdevan.customview.ZRatingsBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class PodcastInfoAdapter extends RecyclerView.Adapter<PodcastInfoAdapter.ViewHolder> {

    /**
     * Styles its views once at creation; binding only sets their content.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView genreView;
        private final TextView reviewView;
        private final ImageView imageView;
        private final ZRatingsBar ratingBar;

        public ViewHolder(PodcastReviewBinding b) {
            super(b.getRoot());

            genreView = b.genre;
            reviewView = b.reviewdata;
            imageView = b.img;
            ratingBar = b.rating;

            genreView.setTextColor(activity.getPrimaryColor());
            genreView.setTypeface(FontLoader.getSecondaryFont());
            genreView.getPaint().setFakeBoldText(true);

            // Disabled so the bar only displays a rating and takes no input.
            ratingBar.setEnabled(false);

            // Web addresses in the review text become clickable links drawn in the secondary
            // color.
            reviewView.setAutoLinkMask(Linkify.WEB_URLS);
            reviewView.setLinksClickable(true);
            reviewView.setLinkTextColor(activity.getSecondaryColor());
            reviewView.setTextColor(activity.getPrimaryColor());

            reviewView.setTypeface(FontLoader.getSecondaryFont());
            // Fake bold is applied to the review text only when not in dark mode.
            if(!ThemeColors.instance.isDarkMode())
                reviewView.getPaint().setFakeBoldText(true);
        }

        public final TextView getGenreView() {
            return genreView;
        }

        public final TextView getReviewView() {
            return reviewView;
        }

        public final ImageView getImageView() {
            return imageView;
        }
        public final ZRatingsBar getRatingBar() {
            return ratingBar;
        }
    }
    private final PodcastSelected activity;
    /**
     * A value of -1 keeps binding from touching the rating bar; any value above -1 shows it.
     */
    private float rating = -1f;

    public PodcastInfoAdapter(PodcastSelected main) {
        setHasStableIds(true);
        activity = main;
    }
    private String buildDescription(PodcastEntity d) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotNullOrEmpty(d.getDescription())) {
            CharSequence description = d.getDescription();
            sb.append(description != null ? description.toString().trim() : null);
        }
        if (StringUtils.isNotNullOrEmpty(d.getCopyright())) {
            sb.append("<br>");
            sb.append(d.getCopyright());
        }
        String sb2 = sb.toString();
        return sb2;
    }

    @Override
    public void onBindViewHolder(PodcastInfoAdapter.ViewHolder vh, int position) {
        // Otherwise the bar's visibility is left as inflated.
        if (rating > -1)
        {
            vh.getRatingBar().setVisibility(View.VISIBLE);
            vh.getRatingBar().setRating(rating);
        }

        PodcastEntity d = activity.getPodcastEntity();
        vh.getReviewView().setText(MediaUtils.INSTANCE.parseHtml(buildDescription(d)));

        if (StringUtils.isNotNullOrEmpty(d.getGenre())) {
            CharSequence genre = d.getGenre();
            // The genre is trimmed before display; an empty genre hides the view instead.
            vh.getGenreView().setText(genre != null ? genre.toString().trim() : null);
            vh.getGenreView().setVisibility(View.VISIBLE);
        } else {
            vh.getGenreView().setVisibility(View.GONE);
        }

        // The artwork is sized to the activity's image size, with a circle-arc drawable as
        // placeholder.
        RequestBuilder<Drawable> builder = Glide.with(activity).load(d.getFeedImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(new CircleArcDrawable(false, 0, 3, null))
                .centerCrop()
                .override(activity.getImageSize(), activity.getImageSize());

        builder.into(vh.getImageView());
    }

    @Override
    public PodcastInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PodcastReviewBinding b = PodcastReviewBinding.inflate(activity.getLayoutInflater(), parent, false);
        return new ViewHolder(b);
    }

    /**
     * Rebinds the row after the activity's podcast has changed.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always one row: the podcast itself.
        return 1;
    }
}
