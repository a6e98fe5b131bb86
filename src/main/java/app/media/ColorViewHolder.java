/*
 * Holds one list row whose text view shows a label in the accent color, the secondary font and
 * fake bold, on a background chosen by dark mode. Tapping the text view passes its current text to
 * the consumer given at construction, while the row's root view gets no click handler.
 */
package app.media;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Consumer;

import app.binding.JumperStickyTileBinding;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final TextView textView;

    public ColorViewHolder(@NotNull JumperStickyTileBinding jumperStickyTileBinding, @NotNull final Consumer<CharSequence> consumer) {
        super(jumperStickyTileBinding.getRoot());
        Intrinsics.checkNotNullParameter(jumperStickyTileBinding, "b");
        Intrinsics.checkNotNullParameter(consumer, "consumer");

        TextView textView = jumperStickyTileBinding.row0;
        Intrinsics.checkNotNullExpressionValue(textView, "b.row0");
        this.textView = textView;
        textView.setTypeface(FontLoader.getSecondaryFont());
        textView.setTextColor(ThemeColors.instance.getAccentColor());
        textView.getPaint().setFakeBoldText(true);
        // The lambda reads the text when the view is tapped, not now, so the consumer receives
        // whatever text the adapter set most recently.
        textView.setOnClickListener(view -> onRowClicked(consumer, this, view));
        // Black in dark mode; otherwise the theme's pale color is used.
        this.itemView.setBackgroundColor(ThemeColors.instance.isDarkMode() ? Color.BLACK : ThemeColors.instance.getPaleColor());
        // Clearing the root's listener leaves the text view as the only part of the row that
        // reacts to taps.
        this.itemView.setOnClickListener(null);
    }

    // Passes the row's text to the consumer
    private static final void onRowClicked(Consumer consumer, ColorViewHolder colorViewHolder, View view) {
        Intrinsics.checkNotNullParameter(consumer, "$consumer");
        Intrinsics.checkNotNullParameter(colorViewHolder, "this$0");
        consumer.accept(colorViewHolder.getTextView().getText());
    }

    @NotNull
    public final TextView getTextView() {
        return this.textView;
    }
}
