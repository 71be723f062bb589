/*
 * Shows the about layout under a toolbar whose home-as-up arrow hands its clicks to an
 * AboutCloseListener bound to this screen.
 */
package com.syvira.breaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Says what the app is.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the toolbar lookup finds nothing.
        setContentView(R.layout.activity_about);

        // The toolbar's up arrow closes the screen through AboutCloseListener.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_container);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new AboutCloseListener(this));
    }
}
