/*
 * Shows podcast episodes in a RecyclerView, with a single placeholder row showing the "no
 * downloaded episodes" text when the list is empty. setEpisodes replaces the backing list and
 * refreshes every row, and the view type (0 for the placeholder, 1 for an episode row) depends
 * only on whether that list is empty. Each row's holder view carries its PodcastEpisodeHistory as
 * its tag, and the adapter itself is the click and long-click listener. onClick and onLongClick
 * read that tag back and look up the episode and podcast through the podcast manager. A click then
 * starts playback and opens a player screen, while a long press opens an action menu whose choices
 * go to handleMenuChoice.
 */
package app.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ErrorInfoBinding;
import app.binding.PodcastRowHistoryBinding;
import app.database.PodcastEntity;
import app.dialog.CircleArcDrawable;
import app.dialog.MediaActionDialog;
import app.library.PodcastEpisodeHistory;
import app.library.Playable;
import app.obdevan.and.zplayer.BaseActivity;
import app.obdevan.and.zplayer.PlaybackService;
import app.obdevan.and.zplayer.PlayerActivity;
import app.obdevan.and.zplayer.PodcastsList;
import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.VideoPodcastPlayer;

import com.bumptech.glide.Glide;

import dialogs.MediaDialog;
import dialogs.StyledToast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener, View.OnClickListener {

   /**
    * Backing list, cleared and refilled in place by setEpisodes while holding its own lock; the
    * binding and id methods read it without that lock.
    */
   private final List<PodcastEpisodeHistory> episodes;
   /**
    * Host screen, used as the context for dialogs, toasts, Glide and inflation, and as the source
    * of the playback service, podcast manager and theme colors.
    */
   private final PodcastsList podcasts;

   public EpisodeListAdapter(PodcastsList main) {
      super();
      this.podcasts = main;
      this.episodes = new ArrayList<>();
      // Stable ids come from getItemId, which uses each episode's media URL hash.
      this.setHasStableIds(true);
   }

     /**
      * Returns without doing anything if the mediaUrl or feedUrl is null, or if no playback
      * service is available. Queued media is never deleted; a toast is shown instead.
      */
     private final void removeDownload(Playable media) {
        String url;
        if ((url = media.getMediaUrl()) == null) return;
        String feed;
        if ((feed = media.getFeedUrl()) == null) return;
        PlaybackService service;
        if ((service = this.podcasts.getPlaybackService()) != null) {
            if (service.isQueued(media)) {
                StyledToast.factory.makeText(podcasts, R.string.media_is_currently_is_queue, StyledToast.shortDelay()).show();
                return;
            }
            // The episode to delete is identified by its feed URL and media URL together.
            podcasts.getPodcastManager().deleteEpisode(feed, url);
        }
    }

    private final void showInfo(final Playable media) {
        // Explicit media returns before any dialog is built, so the Info menu choice does nothing
        // for it.
        if (media.isExplicit()) return;

        final var mdialog = new MediaDialog(this.podcasts);
        // The only button is the close button, which just dismisses the dialog.
        mdialog.addNegativeButtonRes(R.string.close, (dialog, which) -> dismissDialog(dialog, which));
        mdialog.showEpisodeDetails(media);
        mdialog.show();
    }


   /**
    * Fonts, colors and listeners are set once per holder in the constructor, so bind only has to
    * change content when a holder is recycled for another position.
    */
   public final class EpisodeViewHolder extends RecyclerView.ViewHolder {

      public EpisodeViewHolder(PodcastRowHistoryBinding b) {
         super(b.getRoot());
         this.b = b;
         this.b.row1.setTypeface(FontLoader.getSecondaryFont());
         this.b.row1.setTextColor(EpisodeListAdapter.this.podcasts.getPrimaryColor());
         this.b.row2.setTypeface(FontLoader.getPrimaryFont());
         this.b.row2.setTextColor(EpisodeListAdapter.this.podcasts.getSecondaryColor());
         this.b.message.setTypeface(FontLoader.getSecondaryFont());
         this.b.message.setTextColor(EpisodeListAdapter.this.podcasts.getSecondaryColor());
         this.b.holder.setOnTouchListener(BaseActivity.touchScaleListener);
         this.b.holder.setOnClickListener(EpisodeListAdapter.this);
         this.b.holder.setOnLongClickListener(EpisodeListAdapter.this);
      }

      private final PodcastRowHistoryBinding b;
      
       /**
        * A recycled holder may have been changed before, so visibility and the hidden message view
        * are reset on every bind.
        */
       public final void bind(PodcastEpisodeHistory data) {
           b.holder.setVisibility(View.VISIBLE);
           // This tag is the only link from a tapped view back to its episode; onClick and
           // onLongClick read it.
           b.holder.setTag(data);
           b.message.setVisibility(View.GONE);
           b.row1.setText(MediaUtils.INSTANCE.htmlToText(data.getTitle()));
           b.row2.setText(MediaUtils.INSTANCE.htmlToText(data.getPublishDate()));
           b.explicitButton.setRating(data.getExplicit());
           b.audioVideoButton.setAudio(Boolean.TRUE.equals(data.getAudio()));
           // The progress bar is filled from the stored listen position against the stored listen
           // duration.
           b.progressBar.setProgress(data.getUserListenPosition(), data.getUserListenDuration());
           // Glide loads the feed image into the row, showing a CircleArcDrawable until it
           // arrives.
           Glide.with(podcasts)
                   .load(data.getFeedImageUrl())
                   .transition(DrawableTransitionOptions.withCrossFade())
                   .placeholder(new CircleArcDrawable(false))
                   .centerCrop()
                   .into(b.image);
       }
    }

   
   private static final void dismissDialog(DialogInterface dialog, int which) {
     dialog.dismiss();
   }

   
   /**
    * which is the string resource id of the chosen menu item. The two queue choices need a
    * playback service and silently do nothing without one. Any id not listed falls through and
    * does nothing.
    */
   private static final void handleMenuChoice(EpisodeListAdapter adapter, Playable media, Integer which) {
      PlaybackService service;
       switch (which) {
           case R.string.play_next:
               if ((service = adapter.podcasts.getPlaybackService()) == null) return;
               service.enqueue(QueueMode.NEXT, media);
               break;
           case R.string.add_to_now_playing:
               if ((service = adapter.podcasts.getPlaybackService()) == null) return;
               service.enqueue(QueueMode.LAST, media);
               break;
           case R.string.delete_downloaded:
               adapter.removeDownload(media);
               break;
           case R.string.info:
               adapter.showInfo(media);
               break;
       }
   }

    @Override
   public void onBindViewHolder(RecyclerView.ViewHolder v, int p) {
     // The cast matches onCreateViewHolder, which builds a TextViewHolder only for view type 0.
     if (v.getItemViewType() == 0) {
        ((TextViewHolder)v).bindTextRes(R.string.no_downloaded_episodes);
     } else {
        ((EpisodeListAdapter.EpisodeViewHolder)v).bind(this.episodes.get(p));
     }
   }

    @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       RecyclerView.ViewHolder holder;
       // View type 0 inflates the error-info layout for the placeholder row; any other type
       // inflates an episode row.
       if (viewType == 0) {
           ErrorInfoBinding binding = ErrorInfoBinding.inflate(podcasts.getLayoutInflater(), parent, false);
           holder = new TextViewHolder(binding);
       } else {
           PodcastRowHistoryBinding binding = PodcastRowHistoryBinding.inflate(podcasts.getLayoutInflater(), parent, false);
           holder = new EpisodeListAdapter.EpisodeViewHolder(binding);
       }

       return holder;
   }

    /**
     * A null list simply empties the adapter, which then shows the placeholder row.
     * notifyDataSetChanged runs after the lock is released.
     */
    public final void setEpisodes(List<PodcastEpisodeHistory> data) {
       synchronized (this.episodes) {
          this.episodes.clear();
          if (data != null) {
             this.episodes.addAll(data);
          }
       }

       this.notifyDataSetChanged();
    }

    // An empty list still shows one placeholder row.
    @Override
    public int getItemCount() {
        return Math.max(this.episodes.size(), 1);
    }

    @Override
   public long getItemId(int p) {
     // With an empty list, the only position is the placeholder at 0, which gets id 0.
     return this.episodes.size() > 0?this.episodes.get(p).getMediaUrlHash():0L;
   }

    @Override
   public int getItemViewType(int p) {
     // The type depends on the list size and not on the position. With 3 episodes all rows are
     // type 1; with 0 episodes the single row is type 0.
     return this.episodes.size() == 0?0:1;
   }

    @Override
    public void onClick(View v) {
        Object tag;
        PodcastEpisodeHistory epp = null;
        // Any view whose tag is not a PodcastEpisodeHistory ends the click with no action.
        if (((tag = v.getTag()) instanceof PodcastEpisodeHistory)) {
            epp = (PodcastEpisodeHistory) tag;
        }

        if (epp == null) {
            return;
        }

        // Fresh Playable and podcast records are looked up by URL, and nothing happens unless both
        // exist.
        Playable media = this.podcasts.getPodcastManager().getEpisode(epp.getFeedUrl(), epp.getMediaUrl());
        PodcastEntity p = this.podcasts.getPodcastManager().getPodcast(epp.getFeedUrl());
        if (p != null && media != null) {
            PlaybackService service;

            if ((service = this.podcasts.getPlaybackService()) != null) {
                // The service is given a list holding only this episode, with playback starting at
                // index 0.
                service.playList(Collections.singletonList(media), 0);

                final Intent intent;
                // Audio opens PlayerActivity with no extras. Video opens VideoPodcastPlayer with
                // the episode and podcast details as extras.
                if (media.isAudio()) {
                    intent = new Intent(this.podcasts.getApplicationContext(), PlayerActivity.class);
                } else {
                    // The media URL is sent twice, as "videourl" and as "MEDIAURL". Because of the
                    // "" prefix, a null title arrives as the text "null".
                    intent = new Intent(this.podcasts.getApplicationContext(), VideoPodcastPlayer.class)
                            .putExtra("videourl", media.getMediaUrl())
                            .putExtra("TITLE", "" + media.getTitle())
                            .putExtra("OWNER", p.getOwner())
                            .putExtra("FEEDIMGURL", media.getImageUrl())
                            .putExtra("MEDIAURL", media.getMediaUrl())
                            .putExtra("PODCASTNAME", p.getName());
                }

                // The player screen opens only after playback was handed to the service; with no
                // service the click does nothing.
                this.podcasts.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag;
        PodcastEpisodeHistory epp = null;
        if (((tag = v.getTag()) instanceof PodcastEpisodeHistory)) {
            epp = (PodcastEpisodeHistory) tag;
        }

        if (epp == null) {
            // Returning true marks the long press as handled in every case, including when no menu
            // is shown.
            return true;
        }

        Playable media = this.podcasts.getPodcastManager().getEpisode(epp.getFeedUrl(), epp.getMediaUrl());
        // As in onClick, the menu appears only when both the podcast and the episode are found.
        if (this.podcasts.getPodcastManager().getPodcast(epp.getFeedUrl()) != null && media != null) {
            final var dialog = new MediaActionDialog(this.podcasts);
            dialog.setTitle(MediaUtils.INSTANCE.htmlToText(media.getTitle()));

            // Zero entries are separators between the menu items.
            dialog.addEnabledItems(new int[]{
                    R.string.play_next,
                    R.string.add_to_now_playing,
                    0,
                    R.string.delete_downloaded,
                    0,
                    R.string.info
            }, new boolean[]{true,true,true,true,true,true},
                    (choice) -> handleMenuChoice(this, media, choice));

            dialog.show();

        }
        return true;
    }
}
