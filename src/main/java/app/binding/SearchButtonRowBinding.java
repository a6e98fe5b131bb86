/*
 * Binds the searchbuttonrow layout. inflate creates it under an optional parent, and bind returns
 * the LinearLayout root with a PlusButton and a label TextView, or throws a NullPointerException
 * naming the first required ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.PlusButton;

public final class SearchButtonRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PlusButton searchButtonBig;

    /**
     * Filled from the text1 ID; the field name does not follow the ID.
     */
    @NonNull
    public final TextView label;

    private SearchButtonRowBinding(@NonNull LinearLayout rootView,
            @NonNull PlusButton searchButtonBig, @NonNull TextView label) {
        this.rootView = rootView;
        this.searchButtonBig = searchButtonBig;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchButtonRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; the addView below does, and it needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.searchbuttonrow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchButtonRowBinding bind(@NonNull View view) {
        int id;
        // searchbuttonbig is checked before text1, so if both are missing the message names
        // searchbuttonbig; the root must be a LinearLayout for the final cast.
        missingId: {
            id = R.id.searchbuttonbig;
            PlusButton searchButtonBig = ViewBindings.findChildViewById(view, id);
            if (searchButtonBig == null) {
                break missingId;
            }

            id = R.id.text1;
            TextView label = ViewBindings.findChildViewById(view, id);
            if (label == null) {
                break missingId;
            }

            return new SearchButtonRowBinding((LinearLayout) view, searchButtonBig, label);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
