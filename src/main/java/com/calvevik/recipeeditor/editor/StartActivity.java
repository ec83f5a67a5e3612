/*
 * Shows the recipe list and the preferences in one frame, starting with RecipeList. The prefs menu
 * item swaps in PreferencesFragment on the back stack and hides the floating button. Back from the
 * preferences sets the title back to the recipes string before the usual back handling pops the
 * stack.
 */
package com.calvevik.recipeeditor.editor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melnykov.fab.FloatingActionButton;

public class StartActivity extends Activity {
    Fragment itemList;
    Fragment preferences;
    FragmentTransaction transaction;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // New instances are made on every create; after a restore only the preferences reference
        // is swapped for the one the manager kept.
        itemList = new RecipeList();
        preferences = new PreferencesFragment();
        // After a restart the fragment manager puts back what was shown, preferences included.
        if (savedInstanceState != null) {
            Fragment restored = getFragmentManager().findFragmentByTag("Prefs");
            if (restored != null)
                preferences = restored;
            // Returning here avoids adding a second list on top of the restored one.
            return;
        }
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, itemList,"RecipeList");
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FloatingActionButton fab = null;
        switch (item.getItemId()) {

            case R.id.prefs:
                // Already shown: the list, and its button, are gone.
                if (preferences.isAdded())
                    break;
                transaction = getFragmentManager().beginTransaction();
                // The back-stack entry lets Back bring the list back in place of the preferences.
                transaction.addToBackStack("RecipeList");
                transaction.replace(R.id.frameLayout, preferences, "Prefs");
                transaction.commit();
                fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.hide();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_item_menu, menu);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Only true while the preferences fragment is shown, so the title is changed only when
        // leaving it.
        if (preferences.isVisible()) {
            setTitle(getResources().getString(R.string.recipes));
        }
        super.onBackPressed();
    }
    
    
}
