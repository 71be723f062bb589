/*
 * Click listener that finishes the AboutActivity it was given, which closes that screen when its
 * view is tapped.
 */
package com.syvira.breaker;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
