/*
 * Shows one switch bound to the vibration setting held in ThisApplication's shared settings
 * object. The activity is its own change listener, so every flip writes the new value and saves it
 * straight away, and the toolbar's up arrow closes the screen.
 */
package com.syvira.breaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

/**
 * Turns the vibration on breaking a group on or off; each change is saved at once.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        ThisApplication.getSettings().setVibrateEnabled(isChecked);
        // Saving on each change means the choice is stored however the screen is left, with no
        // save step on exit.
        ThisApplication.getSettings().save();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The toolbar's up arrow closes the screen through SettingsCloseListener.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_container);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SettingsCloseListener(this));

        SwitchCompat vibrateSwitch = (SwitchCompat) findViewById(R.id.vibrate_switch);
        // The saved value is set before the listener is attached, so filling in the switch does
        // not fire onCheckedChanged or write a save.
        vibrateSwitch.setChecked(ThisApplication.getSettings().isVibrateEnabled());
        vibrateSwitch.setOnCheckedChangeListener(this);
    }
}
