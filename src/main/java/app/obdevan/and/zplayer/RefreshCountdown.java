package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.os.CountDownTimer;

/**
 * Drives WidgetArtistData's slide show: every tick, and once more at the end, the widget moves to
 * an artist picked at random from its artist cursor.
 */
final class RefreshCountdown extends CountDownTimer {

    private final WidgetArtistData widget;

    RefreshCountdown(WidgetArtistData widget, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.widget = widget;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        showRandomArtist();
    }

    @Override
    public void onFinish() {
        showRandomArtist();
    }

    private void showRandomArtist() {
        Cursor artists = widget.artistCursor;
        // The cursor is null when the media store gave none, and closed once the last widget went.
        if (artists == null || artists.isClosed() || artists.getCount() == 0) return;
        if (artists.moveToPosition(widget.random.nextInt(artists.getCount()))) {
            widget.selectArtist(artists.getString(0));
        }
    }
}
