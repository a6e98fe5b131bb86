/*
 * Shows a shared message stream from a web service and lets this device's user sign up, post
 * messages and set an avatar. Network work runs in AsyncTask subclasses, and their onPostExecute
 * steps update the views and the shared fields messages, userId and avatarView on the main thread.
 * Each completed read of the stream schedules the next one through chatRefresher thirty seconds
 * later. Polling therefore continues until a task is cancelled or active turns false in onDestroy.
 * Sign-up state lives in shared preferences under the ZPLMSNGR_ keys, and those keys decide
 * whether the send button posts a message or registers a name.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.Toast;

import app.media.FontLoader;
import app.media.ThemeColors;

import dialogs.StyledToast;

import java.io.File;
import java.io.FileOutputStream;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class ChatBox extends MediaActivity {

    private RecyclerView messageList;
    MessageAdapter messageAdapter;
    /**
     * Raw list of ChatMessage objects. Each finished read replaces it whole rather than editing
     * it, and loadMessages returns it unchanged when a read fails.
     */
    List messages;
    /**
     * Cleared in onDestroy. Loader results and refresh runs check it so that nothing is rebound or
     * rescheduled after the screen is gone.
     */
    boolean active;
    String avatarUrl;
    SimpleDateFormat timestampFormat, displayDateFormat;
    MessageLoader messageLoader;
    private LinearLayout bottomScrollbar;
    EditText messageInput;
    Button sendButton;
    app.obdevan.customview.AvatarDrawer avatarDrawer;
    ImageView avatarView;
    /**
     * userId is the chat id from preferences, or -1 when none is stored. avatarSize is a pixel
     * size used as the side of the header avatar and as half the side of each message avatar.
     */
    int userId, avatarSize;
    HeaderTask headerTask;
    PollTask pollTask;
    CancelableLoader cancelableLoader;
    UploadTask uploadTask;
    private AvatarUploader avatarUploader;

    public ChatBox() {
        // The first format parses the service's timestamps, and ChatMessage shows them in the
        // second format instead.
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        displayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy, h:mm aa");
        // Assigned here because the field is final and must be set by the constructor.
        refreshRunnable = new ChatRefreshTask(this);
        messages = new ArrayList();
        active = true;
        // Default image drawn for messages whose avatar field is empty.
        avatarUrl = "https://api.example/zplayer/api/images/zplayer_icon_dim_.png";
    }

    /**
     * Runs on a worker thread from CancelableLoader and signs up in two requests: the passkey
     * obtains an auth id, then the username with that auth id obtains a messenger id. It returns
     * false only when an exception is thrown. A reply containing EXISTS ends the chain with true
     * but stores nothing, and CancelableLoader then reports an error because ZPLMSNGR_ENABLE stays
     * false.
     */
    final boolean registerUser(String user, String pass) {
        String authId, messengerId;
        boolean r;
        try {
            r=true;
            authId = messengerId = null;
            Map<String, String> p = new HashMap<String, String>();
            byte[] byteData = (user + "#" + pass).getBytes("UTF-8");
            StringBuilder sb = new StringBuilder();

            // passkey is the hex MD5 of "user#pass"
            byte[] digest = MessageDigest.getInstance("MD5").digest(byteData);
            for (byte b : digest) {
                // Masking with 0xff turns each byte into a non-negative int so it prints as
                // exactly two hex digits; byte -1, for example, gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            final String hash = sb.toString();
            p.put("passkey", hash);
            authId = Jsoup.connect("https://api.example/zplayer/api/getauthkey")
                    .data(p)
                    .post().text();

            // Any reply text containing EXISTS counts as a refusal. Otherwise the text is parsed
            // again and the content of its ID elements is taken as the id.
            if (!authId.contains("EXISTS")) {
                authId = Jsoup.parse(authId).select("ID").text();
            } else {
                authId = null;
            }

            // The second request is sent only once an auth id was obtained.
            if (authId != null) {
                p.clear();
                p.put("username", user);
                p.put("_authid", authId);
                messengerId = Jsoup.connect("https://api.example/zplayer/api/registerbasicuser")
                        .data(p)
                        .post().text();

                if (!messengerId.contains("EXISTS")) {
                    messengerId = Jsoup.parse(messengerId).select("ID").text();
                } else {
                    messengerId = null;
                }
            }
            if (messengerId != null) {

                // All four keys are written together. ZPLMSNGR_ENABLE is the key that onCreate,
                // GoClickListener and CancelableLoader check later.
                preferences.edit()
                        .putString("ZPLMSNGR_ID", messengerId)
                        .putString("ZPLMSNGR_AUTHID", authId)
                        .putString("ZPLMSNGR_USER", user)
                        .putBoolean("ZPLMSNGR_ENABLE", true)
                        .apply();
                // setupAvatar touches views, so this worker thread posts it to the main thread.
                runOnUiThread(this::setupAvatar);
            }
        } catch (Throwable e) {
            r = false;
        }
        return r;
    }

    /**
     * Blocking read of the stream with an 8 second timeout, producing one ChatMessage per entry
     * element in document order. MessageLoader and PollTask call it on worker threads.
     */
    final List loadMessages() {
        final List msgs = new ArrayList();
        ChatMessage msg;
        try {
            for (Element el : Jsoup.connect("https://api.example/zplayer/api/getmessagestream")
                    .timeout(8000).get().select("entry")) {

                // A missing child element yields an empty string. For the avatar, the adapter
                // handles that by falling back to avatarUrl.
                msg = new ChatMessage(this,
                        el.select("MESSAGE_TEXT").text(),
                        el.select("MOOD").text(),
                        el.select("USERNAME").text(),
                        el.select("AVATAR").text(),
                        el.select("TIMESTAMP").text(),
                        el.select("MESSAGE_ID").text(),
                        el.select("USERID").text());

                msgs.add(msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure the current list is returned, so onPostExecute rebinds the same
            // messages and the stream on screen stays as it was.
            return messages;
        }
        return msgs;
    }

    /**
     * Static and blocking. It returns true only when the reply text contains OK, and any
     * exception, whether from the network or from parsing, yields false.
     */
    static boolean postMessage(String senderId, String message, String mood) {
        boolean posted = false;
        try {
            Map<String, String> p = new HashMap<String, String>();
            p.put("userid", senderId);
            p.put("message", message);
            p.put("mood", mood);
            posted = Jsoup.connect("https://api.example/zplayer/api/postmessage")
                    .data(p)
                    .post().text().contains("OK");
        } catch (Throwable e) {
        }
        return posted;
    }

    /**
     * Swaps the layout's plusbutton for a new avatar image at the same child index, so that button
     * must still be in the layout. It runs from onCreate for a signed-up user, or after a
     * successful sign-up. The subtitle shows the stored username in upper case and, like the
     * avatar, gets its own click listener.
     */
    private void setupAvatar() {
        subtitleText.setText(preferences.getString("ZPLMSNGR_USER", "").toUpperCase());
        final View oldbutton = findViewById(R.id.plusbutton);
        final ViewGroup parent = (ViewGroup) oldbutton.getParent();
        final int index = parent.indexOfChild(oldbutton);
        avatarView = new ImageView(getApplicationContext());
        avatarView.setScaleX(0.6f);
        avatarView.setScaleY(0.6f);
        avatarView.setLayoutParams(new ViewGroup.LayoutParams(avatarSize, avatarSize));
        parent.removeView(oldbutton);
        parent.addView(avatarView, index);

        // A previous header load is cancelled so that only the newest one sets the image.
        // HeaderTask ignores the arguments given and reads the id from preferences itself.
        if (headerTask != null) {
            headerTask.cancel(true);
        }
        headerTask = new HeaderTask();
        headerTask.execute(preferences.getString("ZPLMSNGR_USER", ""), null);
        avatarView.setOnClickListener(new AvatarClickListener(this));
        subtitleText.setOnClickListener(new UserClickListener(this));
    }

     @Override
     protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         switch (requestCode) {
             case 1986:
                 if (resultCode == RESULT_OK) {
                     // The content URI is resolved to a file path through the DATA column, so
                     // AvatarUploader can decode the file directly.
                     Uri selectedImage = data.getData();
                     String[] filePathColumn = {MediaStore.Images.Media.DATA};
                     Cursor cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null);
                     cursor.moveToFirst();

                     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                     String filePath = cursor.getString(columnIndex);
                     cursor.close();

                     avatarUploader = new AvatarUploader();
                     // Arguments are the path first and the chat id second, the order
                     // AvatarUploader reads them in.
                     avatarUploader.execute(filePath, preferences.getString("ZPLMSNGR_ID", null));
                 }
                 break;
         }
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.chatbox_layout);
        hideSearchButton();
        // A text-size dimension serves as the avatar size, both for the header image and for the
        // drawer that shapes avatars.
        avatarSize = getResources().getDimensionPixelSize(R.dimen.mainhomeitemstextsize);
        avatarDrawer = new app.obdevan.customview.AvatarDrawer(avatarSize);

        chatRefresher = new ListController(this);

        // A missing id gives -1. A stored value that is not a number throws, the exception is
        // ignored, and userId keeps its default of 0.
        try {
            userId = Integer.valueOf(preferences.getString("ZPLMSNGR_ID", "-1"));
        } catch (Exception e) {
        }
        bottomScrollbar = (LinearLayout) findViewById(R.id.bottom_scrollbar);
        bottomScrollbar.setVisibility(View.VISIBLE);
        messageInput = (EditText) findViewById(R.id.editmsg);
        messageInput.setTypeface(FontLoader.getPrimaryFont());
        messageInput.setBackgroundColor(Color.parseColor("#eeffffff"));
        sendButton = (Button) findViewById(R.id.gobutt);
        sendButton.setTypeface(FontLoader.getPrimaryFont());
        sendButton.setBackgroundColor(Color.parseColor("#eeffffff"));
        sendButton.setTextColor(ThemeColors.instance.getAccentColor());
        // The touch listener dims the button; the click listener decides between sending and
        // signing up.
        sendButton.setOnTouchListener(new GoTouchListener(this));
        sendButton.setOnClickListener(new GoClickListener(this));

        smallHeaderText.setText("<DEVBOX/>");
        subtitleText = (TextView) findViewById(R.id.TextView_small_alt_header);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setTypeface(FontLoader.getSecondaryFont());

        if (preferences.getBoolean("ZPLMSNGR_ENABLE", false)) {
            setupAvatar();
        }
        super.bindControls();

        messageList = (RecyclerView) findViewById(R.id.lay0);
        messageList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws position 0 at the bottom, so the list fills upward.
        layoutManager.setReverseLayout(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        int marginSize = getResources().getDimensionPixelSize(R.dimen.margin_border_wide);
        messageList.addItemDecoration(new SpacingDecoration(marginSize));
        messageAdapter = new MessageAdapter();
        // Stable ids come from getItemId, which hashes the message id.
        messageAdapter.setHasStableIds(true);
        messageList.setAdapter(messageAdapter);
        messageLoader = new MessageLoader();
        // The first read shows the progress overlay; later reads go through PollTask without it.
        messageLoader.execute();
    }

    @Override
    public void onDestroy() {
        active = false;
        if (chatRefresher != null)
            chatRefresher.release();
        if (messageLoader != null)
            messageLoader.cancel(true);
        if (cancelableLoader != null)
            cancelableLoader.cancel(true);
        if (pollTask != null) pollTask.cancel(true);
        if (uploadTask != null)uploadTask.cancel(true);
        if (avatarUploader != null)avatarUploader.cancel(true);
        if (headerTask != null)headerTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatRefresher != null)
            chatRefresher.pause();
        refreshRunnable.cancel();
    }

    @Override
    public void onResume() {
        // Restarts polling with an immediate read, but only once the first load has finished.
        // While that load is still running, its own onPostExecute schedules the next read, so no
        // second read starts alongside it.
        super.onResume();
        if (messageLoader != null && messageLoader.getStatus() == AsyncTask.Status.FINISHED)
            refreshRunnable.run();
    }

    /**
     * Shared with GoClickListener, which delegates here once the user is signed up.
     */
    final View.OnClickListener sendClickListener = new SendClickListener(this);
    final ChatRefreshTask refreshRunnable;
    ListController chatRefresher;

    /** Where an avatar chosen on this device is kept, for the user's id. */
    final File avatarFile(String id) {
        // Kept in the app's external files under avatars and named by chat id; id 42, for example,
        // gives avatars/42.png. AvatarUploader writes this file, and HeaderTask prefers it over
        // the web copy.
        return new File(getExternalFilesDir("avatars"), id + ".png");
    }

    /** One message of the stream. */
    static final class ChatMessage {
        final String text, mood, user, avatar, timestamp, id, userId;

        ChatMessage(ChatBox box, String text, String mood, String user, String avatar, String timestamp, String id, String userId) {
            this.text = text;
            this.mood = mood;
            this.user = user;
            this.avatar = avatar;
            String when;
            // The service timestamp is reformatted for display. If it does not parse, the raw text
            // is kept rather than failing the whole read.
            try { when = box.displayDateFormat.format(box.timestampFormat.parse(timestamp)); } catch (Exception e) { when = timestamp; }
            this.timestamp = when;
            this.id = id;
            this.userId = userId;
        }
    }

    /** The stream, newest at the bottom: avatar, who and when, what. */
    final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() { return messages.size(); }

        @Override
        public long getItemId(int position) { return ((ChatMessage) messages.get(position)).id.hashCode(); }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code, and onBindViewHolder depends on this child order. The avatar
            // is at index 0, then a vertical text column holding the name-and-time line at 0 and
            // the message text at 1.
            final LinearLayout row = new LinearLayout(ChatBox.this);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ImageView avatar = new ImageView(ChatBox.this);
            // Message avatars are a square twice avatarSize wide, with half of avatarSize as
            // padding before the text.
            avatar.setLayoutParams(new LinearLayout.LayoutParams(avatarSize * 2, avatarSize * 2));
            final LinearLayout texts = new LinearLayout(ChatBox.this);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(avatarSize / 2, 0, 0, 0);
            final TextView who = new TextView(ChatBox.this);
            who.setTypeface(FontLoader.getSecondaryFont());
            who.setTextColor(secondaryTextColor);
            final TextView what = new TextView(ChatBox.this);
            what.setTypeface(FontLoader.getSecondaryFont());
            what.setTextColor(primaryTextColor);
            what.setTextSize(16);
            texts.addView(who);
            texts.addView(what);
            row.addView(avatar);
            row.addView(texts);
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ChatMessage message = (ChatMessage) messages.get(position);
            final LinearLayout row = (LinearLayout) holder.itemView;
            final LinearLayout texts = (LinearLayout) row.getChildAt(1);
            ((TextView) texts.getChildAt(0)).setText(message.user.toUpperCase() + "  " + message.timestamp);
            ((TextView) texts.getChildAt(1)).setText(message.text);
            // An empty avatar field falls back to the default icon, and every avatar passes
            // through avatarDrawer before display.
            AlbumArtCache.imageLoader.load(message.avatar.isEmpty() ? avatarUrl : message.avatar).transform(avatarDrawer)
                    .into((ImageView) row.getChildAt(0));
        }
    }

    /** Reads the stream off the main thread and shows it; the stream is read again a while later. */
    class MessageLoader extends AsyncTask<Void, Void, List> {
        @Override
        protected void onPreExecute() { showProgressOverlay(); }

        @Override
        protected List doInBackground(Void... none) { return loadMessages(); }

        @Override
        protected void onPostExecute(List loaded) {
            // The overlay is hidden before the active check, so a load that ends after onDestroy
            // still hides it.
            hideProgressOverlay();
            if (!active) return;
            // The list is swapped whole and the adapter is told everything changed. The next read
            // is then queued thirty seconds out, which keeps polling going.
            messages = loaded;
            messageAdapter.notifyDataSetChanged();
            chatRefresher.schedule(refreshRunnable, 30000);
        }
    }

    /** A later read of the stream, without the progress line. */
    final class PollTask extends MessageLoader {
        @Override
        protected void onPreExecute() {}
    }

    /** Reads the stream again while the screen is active. */
    static final class ChatRefreshTask implements Runnable {
        private final ChatBox box;

        ChatRefreshTask(ChatBox box) { this.box = box; }

        @Override
        public void run() {
            // Does nothing once the screen is destroyed. Otherwise any poll still running is
            // cancelled first, so at most one PollTask is in flight and the cancelled one never
            // reaches onPostExecute.
            if (!box.active) return;
            if (box.pollTask != null) box.pollTask.cancel(true);
            box.pollTask = box.new PollTask();
            box.pollTask.execute();
        }

        /**
         * Removes queued runs of this runnable from the activity's handler; a poll that is already
         * running is not affected.
         */
        void cancel() { box.handler.removeCallbacks(this); }
    }

    /** Signs the typed name up as a chat user of this device. */
    final class CancelableLoader extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... name) {
            // The device's ANDROID_ID is passed as the password, so the same name on another
            // device yields a different passkey.
            return registerUser(name[0], Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        @Override
        protected void onPostExecute(Boolean registered) {
            // Success needs both a true result and the enable flag, because registerUser returns
            // true when the service answered EXISTS without storing anything. On success userId is
            // read again and the name is cleared from the input.
            if (registered && preferences.getBoolean("ZPLMSNGR_ENABLE", false)) {
                userId = Integer.valueOf(preferences.getString("ZPLMSNGR_ID", "-1"));
                messageInput.setText("");
            } else
                StyledToast.factory.makeText(getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Posts the typed message, then reads the stream again. */
    final class UploadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... text) { return postMessage(String.valueOf(userId), text[0], ""); }

        @Override
        protected void onPostExecute(Boolean posted) {
            if (!posted) {
                StyledToast.factory.makeText(getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
                return;
            }
            messageInput.setText("");
            // Reads the stream at once, so the new message appears without waiting for the next
            // poll.
            refreshRunnable.run();
        }
    }

    /** Shows the user's avatar: one chosen on this device, else the one the chat keeps. */
    final class HeaderTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... user) {
            // The image load's get() blocks, which is why it runs here on the worker thread. Any
            // failure yields null and leaves the current image in place.
            final String id = preferences.getString("ZPLMSNGR_ID", "-1");
            try {
                final File mine = avatarFile(id);
                return (mine.exists() ? AlbumArtCache.imageLoader.load(mine)
                        : AlbumArtCache.imageLoader.load("https://api.example/zplayer/api/images/avatar_" + id + ".png"))
                        .transform(avatarDrawer).get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap avatar) {
            if (avatar != null && avatarView != null) avatarView.setImageBitmap(avatar);
        }
    }

    /**
     * Makes the picked picture the user's avatar. The chat names no address to send it to, so it
     * is kept on this device, where HeaderTask finds it.
     */
    final class AvatarUploader extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... pathAndId) {
            try {
                final Bitmap picked = BitmapFactory.decodeFile(pathAndId[0]);
                // decodeFile returns null for a file it cannot decode, and the task then ends
                // without writing anything.
                if (picked == null) return null;
                final Bitmap avatar = avatarDrawer.transform(picked);
                final FileOutputStream out = new FileOutputStream(avatarFile(pathAndId[1]));
                // PNG is lossless, so the quality argument has no effect. The written file is the
                // one HeaderTask loads later.
                avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                return avatar;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap avatar) {
            if (avatar != null && avatarView != null) avatarView.setImageBitmap(avatar);
        }
    }

    /** The avatar picks a new picture. */
    static final class AvatarClickListener implements View.OnClickListener {
        private final ChatBox box;

        AvatarClickListener(ChatBox box) { this.box = box; }

        @Override
        public void onClick(View v) {
            // Request code 1986 is the code onActivityResult handles.
            box.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1986);
        }
    }

    /** The user's name reads the stream again now. */
    static final class UserClickListener implements View.OnClickListener {
        private final ChatBox box;

        UserClickListener(ChatBox box) { this.box = box; }

        @Override
        public void onClick(View v) { box.refreshRunnable.run(); }
    }

    /** The send button dims while pressed. */
    static final class GoTouchListener implements View.OnTouchListener {
        GoTouchListener(ChatBox box) {}

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN dims the button; any later event, moves included, restores full
            // opacity. Returning false leaves the event to the button, so its click still fires.
            v.setAlpha(event.getActionMasked() == MotionEvent.ACTION_DOWN ? 0.6f : 1f);
            return false;
        }
    }

    /** Sends the typed message. */
    static final class SendClickListener implements View.OnClickListener {
        private final ChatBox box;

        SendClickListener(ChatBox box) { this.box = box; }

        @Override
        public void onClick(View v) {
            final String text = box.messageInput.getText().toString().trim();
            // Whitespace-only input is ignored. A send still in progress is cancelled, so only the
            // newest text is posted.
            if (text.isEmpty()) return;
            if (box.uploadTask != null) box.uploadTask.cancel(true);
            box.uploadTask = box.new UploadTask();
            box.uploadTask.execute(text);
        }
    }

    /** A signed-up user sends the message; before that, the typed text is the name to sign up with. */
    static final class GoClickListener implements View.OnClickListener {
        private final ChatBox box;

        GoClickListener(ChatBox box) { this.box = box; }

        @Override
        public void onClick(View v) {
            // The enable flag is read on every click, so the button switches to sending as soon as
            // sign-up stores the flag.
            if (box.preferences.getBoolean("ZPLMSNGR_ENABLE", false)) {
                box.sendClickListener.onClick(v);
                return;
            }
            final String name = box.messageInput.getText().toString().trim();
            if (name.isEmpty()) return;
            // A sign-up still running is cancelled before a new one starts with the trimmed name.
            if (box.cancelableLoader != null) box.cancelableLoader.cancel(true);
            box.cancelableLoader = box.new CancelableLoader();
            box.cancelableLoader.execute(name);
        }
    }
}
