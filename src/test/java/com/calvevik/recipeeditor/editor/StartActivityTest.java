/*
 * Starts the app as its launcher does, with two recipe files and one text file in the folder. The
 * tests check the list, the intents sent to the editor, and the settings screen through a rotation
 * and the way back.
 */
package com.calvevik.recipeeditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private File root;
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    @Before
    public void startWithTwoRecipes() throws Exception {
        root = new File(Environment.getExternalStorageDirectory(), "BlockStory/recipe");
        root.mkdirs();
        // The files are made out of order and beside a non-XML file, so the list must both filter
        // and sort.
        new File(root, "Cake.xml").createNewFile();
        new File(root, "Bread.xml").createNewFile();
        new File(root, "notes.txt").createNewFile();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms from the manifest that StartActivity is the launch target.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(StartActivity.class, launch).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private FloatingActionButton fab() {
        return (FloatingActionButton) activity.findViewById(R.id.fab);
    }

    @Test
    public void listShowsSavedRecipesByName() {
        // notes.txt is left out, and Bread comes before Cake even though Cake was made first.
        assertEquals(2, list().getCount());
        assertEquals("Bread", list().getItemAtPosition(0));
        assertEquals("Cake", list().getItemAtPosition(1));
    }

    @Test
    public void theRecipeFolderIsMadeWhenMissing() {
        // File.delete removes only an empty folder, so the files go first.
        for (File file : root.listFiles())
            file.delete();
        root.delete();
        // A fresh start alone must recreate the folder when the list resumes.
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isDirectory());
    }

    @Test
    public void tappingARecipeOpensItInTheEditor() {
        // Row 1 is Cake after sorting.
        list().performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeCreator.class.getName(), started.getComponent().getClassName());
        assertEquals("Cake", started.getStringExtra("fileName"));
    }

    @Test
    public void fabStartsANewRecipe() {
        fab().performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeCreator.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("fileName"));
    }

    @Test
    public void settingsReplaceTheListUntilBack() throws Exception {
        FloatingActionButton fab = fab();
        shadowOf(activity).clickMenuItem(R.id.prefs);
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap must not bring the list back: the button held from before still reports
        // hidden.
        shadowOf(activity).clickMenuItem(R.id.prefs);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fab.isVisible());

        // Turning the device keeps the settings shown.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferencesFragment prefs = (PreferencesFragment) activity.getFragmentManager().findFragmentByTag("Prefs");
        assertTrue(prefs.isVisible());
        // The recipeCleaner setting is on by default.
        assertTrue(((CheckBoxPreference) prefs.findPreference("recipeCleaner")).isChecked());
        assertEquals(activity.getString(R.string.settings), activity.getTitle());

        // A recipe saved meanwhile shows when the list comes back.
        new File(root, "Pie.xml").createNewFile();
        // Back restores the list title at once, before the stack is popped.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.recipes), activity.getTitle());
        // Robolectric's Activity.onBackPressed only finishes: pop as the framework's does.
        activity.getFragmentManager().popBackStackImmediate();
        assertFalse(prefs.isVisible());
        // The button is looked up again, since the rotation gave the activity new views.
        assertTrue(fab().isVisible());
        // Pie counts because the list reads the folder again on resume.
        assertEquals(3, list().getCount());
    }
}
