/*
 * Stand-in for the client API of the "Status Bar+" add-on app, which no registry serves. That app
 * draws its own status bar and takes it back on restore(); it is not installed here, so there is
 * no bar of its to take back.
 */
package app.obdevan.and.zplayer;

import android.content.Context;

public class StatusBarPlusAPI {

    public StatusBarPlusAPI(Context context) {
    }

    public void restore() {
    }
}
