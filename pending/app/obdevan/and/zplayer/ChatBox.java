package app.obdevan.and.zplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
    List messages;
    boolean active;
    String avatarUrl;
    SimpleDateFormat timestampFormat, displayDateFormat;
    MessageLoader messageLoader;
    private LinearLayout bottomScrollbar;
    EditText messageInput;
    Button sendButton;
    app.obdevan.customview.AvatarDrawer avatarDrawer;
    ImageView avatarView;
    int userId, avatarSize;
    HeaderTask headerTask;
    PollTask pollTask;
    CancelableLoader cancelableLoader;
    UploadTask uploadTask;
    private AvatarUploader avatarUploader;

    public ChatBox() {
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        displayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy, h:mm aa");
        refreshRunnable = new ChatRefreshTask(this);
        messages = new ArrayList();
        active = true;
        avatarUrl = "https://api.example/zplayer/api/images/zplayer_icon_dim_.png";
    }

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
            byte[] msgd5 = MessageDigest.getInstance("MD5").digest(byteData);
            for (byte b1 : msgd5) {
                sb.append(String.format("%02x", b1 & 0xff));
            }
            final String hash = sb.toString();
            p.put("passkey", hash);
            authId = Jsoup.connect("https://api.example/zplayer/api/getauthkey")
                    .data(p)
                    .post().text();

            if (!authId.contains("EXISTS")) {
                authId = Jsoup.parse(authId).select("ID").text();
            } else {
                authId = null;
            }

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

                preferences.edit()
                        .putString("ZPLMSNGR_ID", messengerId)
                        .putString("ZPLMSNGR_AUTHID", authId)
                        .putString("ZPLMSNGR_USER", user)
                        .putBoolean("ZPLMSNGR_ENABLE", true)
                        .apply();
                setupAvatar();
            }
        } catch (Throwable e) {
            r = false;
        }
        return r;
    }

    final List loadMessages() {
        final List msgs = new ArrayList();
        ChatMessage msg;
        try {
            for (Element el : Jsoup.connect("https://api.example/zplayer/api/getmessagestream")
                    .timeout(8000).get().select("entry")) {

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
        }
        return msgs;
    }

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
                     Uri selectedImage = data.getData();
                     String[] filePathColumn = {MediaStore.Images.Media.DATA};
                     Cursor cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null);
                     cursor.moveToFirst();

                     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                     String filePath = cursor.getString(columnIndex);
                     cursor.close();

                     avatarUploader = new AvatarUploader();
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
        avatarSize = getResources().getDimensionPixelSize(R.dimen.mainhomeitemstextsize);
        avatarDrawer = new app.obdevan.customview.AvatarDrawer(avatarSize);

        chatRefresher = new ListController(this);

        try {
            userId = Integer.valueOf(preferences.getString("ZPLMSNGR_ID", "-1"));
        } catch (Exception e) {
        }
        bottomScrollbar = (LinearLayout) findViewById(R.id.bottom_scrollbar);
        bottomScrollbar.setVisibility(View.VISIBLE);
        messageInput = (EditText) findViewById(R.id.editmsg);
        messageInput.setTypeface(AppFonts.primary);
        messageInput.setBackgroundColor(Color.parseColor("#eeffffff"));
        sendButton = (Button) findViewById(R.id.gobutt);
        sendButton.setTypeface(AppFonts.primary);
        sendButton.setBackgroundColor(Color.parseColor("#eeffffff"));
        sendButton.setTextColor(Theme.accentColor());
        sendButton.setOnTouchListener(new GoTouchListener(this));
        sendButton.setOnClickListener(new GoClickListener(this));

        smallHeaderText.setText("<DEVBOX/>");
        subtitleText = (TextView) findViewById(R.id.TextView_small_alt_header);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setTypeface(AppFonts.secondary);

        if (preferences.getBoolean("ZPLMSNGR_ENABLE", false)) {
            setupAvatar();
        }
        super.bindControls();

        messageList = (RecyclerView) findViewById(R.id.lay0);
        messageList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        int marginSize = getResources().getDimensionPixelSize(R.dimen.margin_border_wide);
        messageList.addItemDecoration(new SpacingDecoration(marginSize));
        messageAdapter = new MessageAdapter();
        messageAdapter.setHasStableIds(true);
        messageList.setAdapter(messageAdapter);
        messageLoader = new MessageLoader();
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
        super.onResume();
    }

    final View.OnClickListener sendClickListener = new SendClickListener(this);
    final ChatRefreshTask refreshRunnable;
    ListController chatRefresher;
}
