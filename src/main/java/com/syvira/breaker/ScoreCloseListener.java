/*
 * Closes the score screen by finishing ScoreActivity whenever the attached view is clicked.
 */
package com.syvira.breaker;

import android.view.View;

class ScoreCloseListener implements View.OnClickListener {

    final ScoreActivity activity;

    ScoreCloseListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
