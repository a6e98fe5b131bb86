/*
 * Runs a quiz game screen and keeps its progress between visits in two serialized files under
 * data/zplayer/games on external storage. onCreate builds the question switcher, score and counter
 * views, question list and stage progress bar. It then starts GameLoadTask and, when the messenger
 * preference is on, a MessengerUserTask for the stored user name. The static helpers read and
 * write the instance's fields: loadGame restores queue, score, streak, stage and level from g.z4,
 * and loadStats restores the progress bar's stats from a per-stage file, and onDestroy writes both
 * files back. loadStats picks its file by the stage field, so it reads whichever stage is set at
 * the moment it runs.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.obdevan.customview.ZGameProgressBar;

import game.GameState;
import game.QuizSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class Game_TrackQuiz extends MediaActivity {

    TextSwitcher questionSwitcher;
    TextView scoreText;
    ListView questionList;
    /**
     * Stage number; updateScoreText shows it in the small header and it names the stats file, so
     * stage 3 maps to 3stats.z4.
     */
    int stage;
    int level;
    ZGameProgressBar stageProgressBar;
    TextView counterText;
    MessengerHelper messenger;
    View userImage;
    int textSize;
    /**
     * The other paths spell out the same folder literally; as the child of the external storage
     * directory it resolves inside that directory, not from the file system root.
     */
    private final String gamesPath = "/data/zplayer/games";
    StageTimer stageTimer;
    /**
     * Question queue, saved and restored as part of GameState.
     */
    ArrayList queue;
    private final QuizSession session;
    boolean firstRun;

    public Game_TrackQuiz() {
        // The stage timer is built with this activity and the fixed arguments 5000 and 1000, and
        // onDestroy cancels it.
        stageTimer = new StageTimer(this, 5000L, 1000L);
        session = new QuizSession();
        firstRun = true;
    }


    /**
     * Shown after the score as a multiplier when above 1; resetStreak sets it back to 0.
     */
    int streak = 0;
    int score = 0;

    // Opens a saved game file, accepting only platform collection/value types and the app's own classes.
    private static ObjectInputStream openSavedState(File file) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strips the array prefix so element types are checked: "[Ljava.util.HashMap;"
                // becomes "java.util.HashMap;" and "[[I" becomes "I".
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                // A name left with one character after an array prefix is a primitive array such
                // as int[], which is allowed.
                boolean primitiveArray = desc.getName().startsWith("[") && name.length() == 1;
                // Any other class outside the game, java.lang, java.util and app.obdevan packages
                // stops reading with InvalidClassException, which both callers catch and print.
                if (!primitiveArray && !name.startsWith("game.") && !name.startsWith("java.lang.")
                        && !name.startsWith("java.util.") && !name.startsWith("app.obdevan.")) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in saved game");
                }
                return super.resolveClass(desc);
            }
        };
    }

    // Restores the saved game state from external storage.
    static void loadGame(Game_TrackQuiz quiz) {
        // Any failure, including a missing file on first play, is printed and leaves the quiz's
        // fields as they were, because they are copied only after readObject returns.
        ObjectInputStream in = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "/data/zplayer/games");
            file.mkdirs();
            File file2 = new File(file, "g.z4");
            AppUtils.log("loadGame()");
            in = openSavedState(file2);
            // A file holding another type fails this cast with ClassCastException, which the catch
            // below also handles.
            GameState state = (GameState) in.readObject();
            quiz.queue = state.queue;
            quiz.score = state.score;
            quiz.streak = state.streak;
            quiz.stage = state.stage;
            quiz.level = state.level;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly accepts null, which covers the case where opening the file threw.
            IOUtils.closeQuietly(in);
        }
    }

    // Restores the saved statistics of the current stage into the progress bar.
    static void loadStats(Game_TrackQuiz quiz) {
        ObjectInputStream in = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "/data/zplayer/games");
            file.mkdirs();
            // Stage 3 reads 3stats.z4, the same name onDestroy writes for that stage.
            File file2 = new File(file, quiz.stage + "stats.z4");
            AppUtils.log("loadStats()");
            in = openSavedState(file2);
            // The map goes straight to the progress bar; on any failure the bar's stats are left
            // untouched.
            quiz.stageProgressBar.setStats((HashMap) in.readObject());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Clears firstRun and returns the stored value, false.
     */
    static boolean clearFirstRun(Game_TrackQuiz quiz) {
        quiz.firstRun = false;
        return false;
    }

    // Shows the score with its multiplier and the current stage.
    static void updateScoreText(Game_TrackQuiz quiz) {
        // Score 120 with streak 3 shows "120x3"; a streak of 0 or 1 shows just "120".
        quiz.scoreText.setText(new StringBuilder().append(quiz.score).append(quiz.streak > 1 ? "x" + quiz.streak : "").toString());
        quiz.smallHeaderText.setText("" + quiz.stage);
    }

    /**
     * Zeroes the streak and returns the stored value.
     */
    static int resetStreak(Game_TrackQuiz quiz) {
        quiz.streak = 0;
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.game_baseview);

        // The header shows the go text in upper case at half opacity until updateScoreText puts
        // the stage number there.
        smallHeaderText.setText(getString(R.string.go).toUpperCase());
        smallHeaderText.animate().alpha(0.5f).setDuration(500);
        questionSwitcher = (TextSwitcher) findViewById(R.id.questionswitcher);

        // QuestionViewFactory supplies the views the switcher swaps between, using the in and out
        // animations set below.
        questionSwitcher.setFactory(new QuestionViewFactory(this));
        textSize = getResources().getDimensionPixelSize(R.dimen.mainhomeitemstextsize);

        Animation XAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.game_in_y);
        Animation XAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.game_out_y);

        questionSwitcher.setInAnimation(XAnimIn);
        questionSwitcher.setOutAnimation(XAnimOut);

        scoreText = (TextView) findViewById(R.id.TextView_score);
        scoreText.setTypeface(AppFonts.body);
        counterText = (TextView) findViewById(R.id.TextView_counter);
        counterText.setTypeface(AppFonts.body);
        counterText.animate().alpha(0.5f).setDuration(500);
        stageProgressBar = (ZGameProgressBar) findViewById(R.id.stageprogess);

        super.bindControls();

        questionList = (ListView) findViewById(R.id.lay0);
        questionList.setSelector(R.drawable.nothumb);
        questionList.setDividerHeight(0);
        questionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        questionList.setFriction(0.002f);

        GameLoadTask gameLoadTask = new GameLoadTask(this);
        gameLoadTask.execute();

        userImage = findViewById(R.id.userimage);

        // Only with the messenger enabled is the user image shrunk to 60% and the user fetched;
        // the stored name defaults to empty.
        if (preferences.getBoolean("ZPLMSNGR_ENABLE", false)) {
            userImage.setScaleX(0.6f);
            userImage.setScaleY(0.6f);
            String username = preferences.getString("ZPLMSNGR_USER", "");
            MessengerUserTask userTask = new MessengerUserTask(this, username);
            userTask.execute(username);
        }
    }

    @Override
    public void onDestroy() {
        // The game state is saved first, then the stage stats; each block catches its own failure,
        // so a failed game save still lets the stats save run.
        ObjectOutputStream out = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "/data/zplayer/games");
            file.mkdirs();
            File file2 = new File(file, "g.z4");
            AppUtils.log("saveGame()");
            out = new ObjectOutputStream(new FileOutputStream(file2));
            // A fresh GameState carries the same five fields loadGame reads back.
            GameState state = new GameState();
            state.queue = queue;
            state.score = score;
            state.streak = streak;
            state.stage = stage;
            state.level = level;

            out.writeObject(state);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(out);
        }


        try {

            File file = new File(Environment.getExternalStorageDirectory(), gamesPath);
            file.mkdirs();
            // File name from the current stage, matching the name loadStats reads.
            File file2 = new File(file, stage + "stats.z4");
            AppUtils.log("saveStats()");
            out = new ObjectOutputStream(new FileOutputStream(file2));
            out.writeObject(stageProgressBar.getStats());
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(out);
        }

        // Timer cancelled and messenger dropped before the base class finishes teardown.
        stageTimer.cancel();
        messenger = null;
        super.onDestroy();
    }
}
