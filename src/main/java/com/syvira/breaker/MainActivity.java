/*
 * Runs the main game screen: it creates or restores a BreakerGame, hands it to the GameGridView,
 * and routes taps from the grid, the buttons and the drawer menu to game actions. A finished game
 * adds its score to the shared score store and opens a score panel that holds a medium-rectangle
 * banner, which stays paused while hidden and is resumed and reloaded when shown. Coming back from
 * the About, score or settings screens, or closing the score panel, gives the interstitial manager
 * a chance to show an ad. The current game is saved as JSON in the instance state and read back in
 * onCreate().
 */
package com.syvira.breaker;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.ads.AdBanner;
import com.a.a.ads.InterstitialAdManager;
import com.a.a.util.JsonUtils;
import com.google.android.gms.ads.AdSize;

import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private BreakerGame game = null;

    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private GameGridView gameView;
    private View scoreLayout;
    private AdBanner bannerAd;
    private InterstitialAdManager interstitialManager;
    private TextView
            scoreText,
            difficultyText,
            closeScoreButton,
            replayButton,
            newGameButton,
            openMenuButton;

    private void startNewGame()
    {
        // Uses the difficulty last stored in settings, as both the replay and the new-game buttons
        // do.
        startGame(ThisApplication.getSettings().getDifficulty());
    }

    /**
     * Replaces the game with a fresh one at the given difficulty, hides any open score panel,
     * points the view at the new game and redraws it. It then logs a screen view named after the
     * difficulty, for example newgame.difficulty.2.
     */
    private void startGame(int difficulty)
    {
        hideScores();
        game = new BreakerGame();
        game.setDifficulty(difficulty);
        game.newGame();
        gameView.setGameData(game);
        gameView.invalidate();
        updateLabels();
        ThisApplication.getAnalytics().sendScreenView("newgame.difficulty." + Integer.toString(difficulty));
    }

    private void showScores(int rank, int score) // rank < 0: the score is shown below the last entry
    {
        // Builds at most two rows. For a ranked score, these are the entry above it (only when
        // rank > 0) and the entry at rank, passed with true. For a negative rank, they are the
        // last stored entry and an extra row at index -1, passed with true and carrying the score
        // itself.
        ViewGroup scoreContent = (ViewGroup) scoreLayout.findViewById(R.id.score_list_layout);
        scoreContent.removeAllViews();
        ArrayList<Integer> entries = ThisApplication.getScoreStore().getScores(game.getDifficulty());
        if (rank >= 0) {
            if (rank > 0) {
                View entry = UiHelper.createScoreEntryView(
                        this, entries, rank - 1, false, -1);
                scoreContent.addView(entry);
            }
            View entry = UiHelper.createScoreEntryView(
                    this, entries, rank, true, -1);
            scoreContent.addView(entry);
        } else {
            View entry = UiHelper.createScoreEntryView(
                    this, entries, Math.max(0, entries.size()-1), false, -1);
            scoreContent.addView(entry);
            entry = UiHelper.createScoreEntryView(
                    this, entries, -1, true, score);
            scoreContent.addView(entry);
        }
        // hideScores() paused the banner, so it is resumed before a fresh ad is requested.
        bannerAd.resume();
        bannerAd.loadAd();
        scoreLayout.setVisibility(View.VISIBLE);
    }

    private String difficultyName(int difficulty)
    {
        // A difficulty outside 0 to 3 gives an empty name.
        String diffName = "";
        switch (difficulty) {
            case 0:
                diffName = getString(R.string.standard);
                break;
            case 1:
                diffName = getString(R.string.continuous);
                break;
            case 2:
                diffName = getString(R.string.shifter);
                break;
            case 3:
                diffName = getString(R.string.mega);
                break;
        }
        return diffName;
    }

    private void hideScores()
    {
        bannerAd.pause();
        scoreLayout.setVisibility(View.GONE);
    }

    private void onCellTapped(int col, int row)
    {
        // Taps after the game has finished are ignored.
        if (!game.isFinished()) {
            game.onTap(col, row);
            gameView.invalidate();
            updateLabels();
            int score = game.getScore();
            // When the status after the tap is 3, the score is added for this difficulty and the
            // store is written. The returned rank then decides how showScores() lays out the
            // panel.
            if (game.getStatus() == 3) {
                int rank = ThisApplication.getScoreStore().addScore(game.getDifficulty(), score);
                ThisApplication.getScoreStore().save();
                showScores(rank, score);
            }
        }
    }

    private void updateLabels()
    {
        difficultyText.setText(difficultyName(game.getDifficulty()));
        scoreText.setText(String.format("%d", game.getScore()));
    }
    // Handle menu items.
    // Return true if handled.
    protected boolean handleMenuItem(MenuItem menuItem)
    {
        boolean handled = true;
        int id = menuItem.getItemId();
        // Each difficulty item saves the choice before starting, so later new games and replays
        // use it as well.
        if (id == R.id.difficulty_standard) {
            ThisApplication.getSettings().setDifficulty(0);
            ThisApplication.getSettings().save();
            startGame(0);
        } else if (id == R.id.difficulty_continuous) {
            ThisApplication.getSettings().setDifficulty(1);
            ThisApplication.getSettings().save();
            startGame(1);
        } else if (id == R.id.difficulty_shifter) {
            ThisApplication.getSettings().setDifficulty(2);
            ThisApplication.getSettings().save();
            startGame(2);
        } else if (id == R.id.difficulty_mega) {
            ThisApplication.getSettings().setDifficulty(3);
            ThisApplication.getSettings().save();
            startGame(3);
        } else if (id == R.id.action_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivityForResult(intent, 100);
        } else if (id == R.id.high_score) {
            Intent intent = new Intent(this, ScoreActivity.class);
            // The current difficulty is passed as the "level" extra so the score screen opens on
            // that list.
            intent.putExtra("level", game.getDifficulty());
            startActivityForResult(intent, 100);
        } else if (id == R.id.menu_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivityForResult(intent, 100);
        } else {
            // Unknown items return false, so the caller can treat them as unhandled.
            handled = false;
        }
        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs on return from any screen started with request code 100; requestCode, resultCode
        // and data are not inspected.
        interstitialManager.showIfReady(); // Displays an interstitial ad if it's been long enough (or if need be)
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.score_close_button) {
            hideScores();
            interstitialManager.showIfReady(); // Displays an interstitial ad if it's been long enough (or if need be)
        } else if (id == R.id.score_replay_button) {
            startNewGame();
        } else if (id == R.id.open_menu_button) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (id == R.id.new_game_button) {
            startNewGame();
        } else if (id == R.id.game_view) {
            // The click arrives after onTouchEvent() stored the down position, so getClickedCell()
            // sees this tap; a tap outside the grid gives null and does nothing.
            Point pos = gameView.getClickedCell();
            if (pos != null) {
                onCellTapped(pos.x, pos.y);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new MainMenuListener(this));

        this.gameView = (GameGridView) findViewById(R.id.game_view);
        this.gameView.setOnClickListener(this);

        this.openMenuButton = (TextView) findViewById(R.id.open_menu_button);
        this.openMenuButton.setOnClickListener(this);

        this.scoreLayout = findViewById(R.id.score_layout);
        this.scoreText = (TextView) findViewById(R.id.label_score);
        this.difficultyText = (TextView) findViewById(R.id.label_difficulty);

        this.closeScoreButton = (TextView) findViewById(R.id.score_close_button);
        this.closeScoreButton.setOnClickListener(this);

        // AdBanner splits these keywords on commas and trims each one.
        bannerAd = AdBanner.create(
                this,
                (ViewGroup) findViewById(R.id.winbox_ad),
                ThisApplication.getSettings().getAdUnitIdSecondary(),
                AdSize.MEDIUM_RECTANGLE,
                "minesweeper,game,puzzle");
        bannerAd.loadAd();
        // The banner loads at once but stays paused until showScores() resumes it.
        bannerAd.pause();

        // The manager works on the application context and starts loading its first interstitial
        // right away in its constructor.
        interstitialManager = new InterstitialAdManager(ThisApplication.getAppContext(), ThisApplication.getSettings().getAdUnitIdPrimary());

        this.replayButton = (TextView) findViewById(R.id.score_replay_button);
        this.replayButton.setOnClickListener(this);

        this.newGameButton = (TextView) findViewById(R.id.new_game_button);
        this.newGameButton.setOnClickListener(this);

        // All views and ads must exist before this, since startGame() touches the labels and hides
        // the score panel. A recreated screen carries on with the game saved under "state_game".
        JSONObject savedGame = (savedInstanceState != null)
                ? JsonUtils.parseJson(savedInstanceState.getString("state_game")) : null;
        game = new BreakerGame();
        // If fromJson() returns false, the activity also starts a new game at the difficulty
        // stored in settings.
        if ((savedGame != null) && game.fromJson(savedGame)) {
            gameView.setGameData(game);
            updateLabels();
        } else {
            startGame(ThisApplication.getSettings().getDifficulty());
        }
    }

    @Override
    public void onDestroy()
    {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle instanceState)
    {
        // Stored under the key that onCreate() reads back.
        instanceState.putString("state_game", JsonUtils.toJsonString(game.toJson()));
        super.onSaveInstanceState(instanceState);
    }
}
