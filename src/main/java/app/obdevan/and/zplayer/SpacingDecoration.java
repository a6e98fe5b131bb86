package app.obdevan.and.zplayer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces the rows of an older screen's list: the given gap under each row and above the first. */
final class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	SpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, parent.getChildAdapterPosition(view) == 0 ? spacing : 0, spacing, spacing);
	}
}
