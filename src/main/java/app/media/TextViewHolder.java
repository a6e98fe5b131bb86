/*
 * Holds a list row that shows one line of text in the scrim color and the secondary font; the text
 * comes either from a string resource id or from a plain string.
 */
package app.media;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ErrorInfoBinding;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final ErrorInfoBinding binding;

    public TextViewHolder(@NotNull ErrorInfoBinding errorInfoBinding) {
        super(errorInfoBinding.getRoot());
        Intrinsics.checkNotNullParameter(errorInfoBinding, "b");

        this.binding = errorInfoBinding;
        errorInfoBinding.row0.setTextColor(ThemeColors.instance.getScrimColor());
        errorInfoBinding.row0.setTypeface(FontLoader.getSecondaryFont());
    }

    /**
     * resId must name a string resource, which Android resolves when the text is set.
     */
    public final void bindTextRes(int resId) {
        this.binding.row0.setText(resId);
    }

    public final void bindText(String text) {
        this.binding.row0.setText(text);
    }
}
