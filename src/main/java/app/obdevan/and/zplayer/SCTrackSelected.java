/*
 * Shows one track picked in SCloudHome: it reads the extras that CloudTrackClickListener put into
 * the intent, sets the headers and the track name from the title and the second text from the
 * genre, and closes the screen if the JSON extra cannot be parsed.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import app.media.FontLoader;

public class SCTrackSelected extends MediaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.buyalbumbase);
        ((ScrollView) findViewById(R.id.ScrollView1)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        showProgressOverlay();
        titleText = (TextView) findViewById(R.id.TextView_large_header);
        titleText.setTypeface(FontLoader.getPrimaryFont());
        titleText.setText(R.string.album);
        findViewById(R.id.img);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, displayMetrics);
        TextView trackname = (TextView) findViewById(R.id.TextView_rowsong_big);
        TextView artist = (TextView) findViewById(R.id.textView1_big);
        trackname.setTypeface(FontLoader.getPrimaryFont());
        artist.setTypeface(FontLoader.getPrimaryFont());
        Bundle extras = getIntent().getExtras();

        try {
            // new JSONObject throws when the extra is not valid JSON text, which jumps to the
            // catch before any text is set.
            JSONObject data = new JSONObject(extras.getString("jsonobject"));
            trackname.setText(extras.getString("title"));
            smallHeaderText.setText(extras.getString("title"));
            titleText.setText(extras.getString("title"));
            artist.setText(extras.getString("genre"));
            String image = extras.getString("waveform_url");
            String artwork = extras.getString("artwork_url");
        } catch (Exception e) {

            // finish() only ends the screen after onCreate returns, so bindControls below still
            // runs.
            finish();
        }

        super.bindControls();
    }
}
