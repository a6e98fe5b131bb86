/*
 * Keeps one process-wide binding in a static field; setUi must run before getUi, which throws
 * UninitializedPropertyAccessException while the field is still null.
 */
package app.media;

import app.binding.MergePivotRecyclerBinding;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UiHolder {
    public static MergePivotRecyclerBinding ui;

    @NotNull
    public static final MergePivotRecyclerBinding getUi() {
        MergePivotRecyclerBinding binding = ui;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ui");
        // Never reached, since the call above always throws.
        return null;
    }

    public static final void setUi(@NotNull MergePivotRecyclerBinding mergePivotRecyclerBinding) {
        Intrinsics.checkNotNullParameter(mergePivotRecyclerBinding, "<set-?>");
        ui = mergePivotRecyclerBinding;
    }
}
