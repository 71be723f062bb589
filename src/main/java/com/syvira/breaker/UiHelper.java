/*
 * Static helpers for the interface: one builds a single row of a high-score list, choosing a medal
 * by rank and formatting the score, and the other gives a short vibration. BreakerGame.onTap calls
 * vibrate when a selection is cleared and vibration is enabled in the settings.
 */
package com.syvira.breaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class UiHelper {

    /**
     * index is the zero-based rank: ranks 0 to 9 get a medal and any other index a transparent
     * image. The score comes from scores at index when it is in range, otherwise from playerScore,
     * so a result outside the list can still be shown: index 12, playerScore 340 and highlight
     * true give no medal and "340 (You)".
     */
    public static View createScoreEntryView(Activity activity, ArrayList<Integer> scores, int index, boolean highlight, int playerScore) {
        // Inflated without a parent, so the caller must add it to a layout.
        View entryView = activity.getLayoutInflater().inflate(R.layout.high_score_entry, null, false);
        ImageView medal = (ImageView) entryView.findViewById(R.id.score_medal);
        switch (index) {
            case 0:
                medal.setImageResource(R.drawable.medal_gold);
                break;
            case 1:
                medal.setImageResource(R.drawable.medal_silver);
                break;
            case 2:
                medal.setImageResource(R.drawable.medal_bronze);
                break;
            case 3:
                medal.setImageResource(R.drawable.medal_4);
                break;
            case 4:
                medal.setImageResource(R.drawable.medal_5);
                break;
            case 5:
                medal.setImageResource(R.drawable.medal_6);
                break;
            case 6:
                medal.setImageResource(R.drawable.medal_7);
                break;
            case 7:
                medal.setImageResource(R.drawable.medal_8);
                break;
            case 8:
                medal.setImageResource(R.drawable.medal_9);
                break;
            case 9:
                medal.setImageResource(R.drawable.medal_10);
                break;
            default:
                medal.setImageResource(android.R.color.transparent);
        }

        TextView txtScore = (TextView) entryView.findViewById(R.id.score);

        int score = playerScore;
        if ((index >= 0) && (index < scores.size())) {
            score = scores.get(index);
        }

        // A negative score shows N/A and skips the highlight styling, for example playerScore -1
        // with an index past the list.
        if (score < 0) {
            txtScore.setText("N/A");
        }
        else if (highlight) {
            txtScore.setText(String.format("%d (You)", score));
            txtScore.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null));
            txtScore.setTypeface(null, Typeface.BOLD);
            txtScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
        else {
            txtScore.setText(String.format("%d", score));
        }

        return entryView;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 100 millisecond pulse.
        long milliseconds = 100;
        vibrator.vibrate(milliseconds);
    }

}
