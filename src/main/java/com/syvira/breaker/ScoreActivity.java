/*
 * Shows the stored high scores for one of four difficulty levels, which the user picks with radio
 * buttons. It starts from the "level" extra, or from the level saved in instance state when the
 * screen is recreated. showLevelScores() checks the matching button and rebuilds the list from the
 * shared score store, and the toolbar's up button is handled by ScoreCloseListener.
 */
package com.syvira.breaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;

public class ScoreActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewGroup scoreContainer;
    private RadioButton
            standardButton, continuousButton, shifterButton, megaButton;
    /**
     * This is the level shown when the screen opened; tapping another button does not change it,
     * so a recreated screen returns to this level.
     */
    private int initialLevel;

    private void showLevelScores(int level)
    {
        // The button is checked in code so the selection matches the level even when it came from
        // the intent; a level outside 0 to 3 changes no button.
        switch (level) {
            case 0:
                standardButton.setChecked(true);
                break;
            case 1:
                continuousButton.setChecked(true);
                break;
            case 2:
                shifterButton.setChecked(true);
                break;
            case 3:
                megaButton.setChecked(true);
                break;
        }
        scoreContainer.removeAllViews();
        ArrayList<Integer> entries = ThisApplication.getScoreStore().getScores(level);
        // A null list leaves the container empty.
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                // Every row is built with the flag false and the score -1, so no entry is set
                // apart the way the main screen's score panel does.
                View entryView = UiHelper.createScoreEntryView(this, entries, i, false, -1);
                scoreContainer.addView(entryView);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.high_score_standard_button) {
            showLevelScores(0);
        } else if (id == R.id.high_score_continuous_button) {
            showLevelScores(1);
        } else if (id == R.id.high_score_shifter_button) {
            showLevelScores(2);
        } else if (id == R.id.high_score_mega_button) {
            showLevelScores(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // A recreated screen keeps the level it first opened with; otherwise the intent's
            // "level" extra is used, with 0 as the default.
            initialLevel = savedInstanceState.getInt("state_initial_level");
        } else {
            initialLevel = intent.getIntExtra("level", 0);
        }
        setTitle(R.string.best_scores);

        // Set up the Toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_container);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ScoreCloseListener(this));

        scoreContainer = (ViewGroup) findViewById(R.id.high_score_content);

        standardButton = (RadioButton) findViewById(R.id.high_score_standard_button);
        standardButton.setOnClickListener(this);

        continuousButton = (RadioButton) findViewById(R.id.high_score_continuous_button);
        continuousButton.setOnClickListener(this);

        shifterButton = (RadioButton) findViewById(R.id.high_score_shifter_button);
        shifterButton.setOnClickListener(this);

        megaButton = (RadioButton) findViewById(R.id.high_score_mega_button);
        megaButton.setOnClickListener(this);

        showLevelScores(initialLevel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle instanceState)
    {
        // putSerializable boxes the int as an Integer, which getInt() in onCreate() reads back
        // under the same key.
        instanceState.putSerializable("state_initial_level", initialLevel);
        super.onSaveInstanceState(instanceState);
    }
}
