package com.ellenia.direto.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that shows one fragment, made by createMainFragment, with the intent's extras as
 * its arguments.
 */
public abstract class DeliveryActivity extends AppCompatActivity {

    /**
     * Runs before anything is drawn, so a theme set here applies.
     */
    protected void preInit() {
    }

    protected abstract Fragment createMainFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preInit();
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = createMainFragment();
        // The fragment's own arguments are kept. An intent extra with the same key replaces that
        // value.
        Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            arguments.putAll(getIntent().getExtras());
        }
        fragment.setArguments(arguments);
        // Added straight into the content view, so the activity needs no layout. The commit runs
        // asynchronously.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
