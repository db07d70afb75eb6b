/*
 * Shows the additional_layout screen with an up arrow in the action bar that closes it.
 */
package com.DalriNor.essolar.modules.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.DalriNor.essolar.R;

/**
 * Plain information screen opened from the home screen.
 */
public class AddiitionalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_layout);
        getActionBar().setTitle(R.string.additional_title);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen and returns to the one below. Every item still reaches the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
