/*
 * Wraps a RelativeLayout that holds two header TextViews, a third TextView under textm, a ProgL
 * and seven custom buttons and filters. bind is the only entry point, so the caller passes a view
 * it already inflated or included. bind looks up all eleven children in a fixed order and builds
 * the binding only when each one is present, after which the public fields give direct access to
 * them.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.AZFilter;
import app.obdevan.customview.BackButton;
import app.obdevan.customview.DownloadButton;
import app.obdevan.customview.Mode_Library_Button;
import app.obdevan.customview.PlusButton;
import app.obdevan.customview.Reload_Button;
import app.obdevan.customview.SearchButton;

public final class ToolbarBinding {
    private final android.widget.RelativeLayout rootView;

    /**
     * titleAlt and title are found by TextView_small_alt_header and TextView_small_header; the
     * field names differ from the IDs, so go by the IDs when editing the layout.
     */
    public final android.widget.TextView titleAlt;

    public final android.widget.TextView title;

    public final app.obdevan.customview.BackButton backButton;

    public final app.obdevan.customview.DownloadButton downloadButton;

    public final app.obdevan.customview.AZFilter filterButton;

    public final app.obdevan.customview.Mode_Library_Button libraryButton;

    public final app.obdevan.customview.PlusButton plusButton;

    public final app.obdevan.and.zplayer.ProgL progressLoader;

    public final app.obdevan.customview.Reload_Button reloadButton;

    public final app.obdevan.customview.SearchButton searchButton;

    public final android.widget.TextView textM;

    /**
     * Only bind calls this, passing views in the same order as these parameters; three are
     * TextViews, so a reordered call would still compile but mix up the fields.
     */
    private ToolbarBinding(android.widget.RelativeLayout rootView,
            android.widget.TextView titleAlt, android.widget.TextView title,
            app.obdevan.customview.BackButton backButton,
            app.obdevan.customview.DownloadButton downloadButton,
            app.obdevan.customview.AZFilter filterButton,
            app.obdevan.customview.Mode_Library_Button libraryButton,
            app.obdevan.customview.PlusButton plusButton,
            app.obdevan.and.zplayer.ProgL progressLoader,
            app.obdevan.customview.Reload_Button reloadButton,
            app.obdevan.customview.SearchButton searchButton, android.widget.TextView textM) {
        this.rootView = rootView;
        this.titleAlt = titleAlt;
        this.title = title;
        this.backButton = backButton;
        this.downloadButton = downloadButton;
        this.filterButton = filterButton;
        this.libraryButton = libraryButton;
        this.plusButton = plusButton;
        this.progressLoader = progressLoader;
        this.reloadButton = reloadButton;
        this.searchButton = searchButton;
        this.textM = textM;
    }

    /**
     * rootView must be a RelativeLayout whose descendants, not rootView itself, carry all eleven
     * IDs; the lookups run in statement order, and the first missing ID ends the search.
     */
    public static ToolbarBinding bind(View rootView) {
        // Updated before each lookup so that, after a break, it names the child that was not
        // found.
        int id;
        missingId: {
            id = R.id.TextView_small_alt_header;
            TextView titleAlt = ViewBindings.findChildViewById(rootView, id);
            if (titleAlt == null) {
                break missingId;
            }
            id = R.id.TextView_small_header;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.backbutton;
            BackButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.downloadbutton;
            DownloadButton downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }
            id = R.id.filterbutton;
            // filterbutton must resolve to an AZFilter; a view of another class under that ID
            // fails with ClassCastException at this assignment.
            AZFilter filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }
            id = R.id.librarybutton;
            Mode_Library_Button libraryButton = ViewBindings.findChildViewById(rootView, id);
            if (libraryButton == null) {
                break missingId;
            }
            id = R.id.plusbutton;
            PlusButton plusButton = ViewBindings.findChildViewById(rootView, id);
            if (plusButton == null) {
                break missingId;
            }
            id = R.id.progl;
            ProgL progressLoader = ViewBindings.findChildViewById(rootView, id);
            if (progressLoader == null) {
                break missingId;
            }
            id = R.id.reloadbutton;
            Reload_Button reloadButton = ViewBindings.findChildViewById(rootView, id);
            if (reloadButton == null) {
                break missingId;
            }
            id = R.id.searchbutton;
            SearchButton searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }
            id = R.id.textm;
            TextView textM = ViewBindings.findChildViewById(rootView, id);
            if (textM == null) {
                break missingId;
            }
            // The RelativeLayout cast runs only after all eleven lookups pass; a root of another
            // type throws ClassCastException here.
            return new ToolbarBinding((RelativeLayout) rootView, titleAlt, title, backButton, downloadButton, filterButton, libraryButton, plusButton, progressLoader, reloadButton, searchButton, textM);
        }
        // Example: with both headers and backbutton found but downloadbutton absent, id is
        // R.id.downloadbutton and the NullPointerException message ends with that resource name,
        // like package:id/downloadbutton.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
