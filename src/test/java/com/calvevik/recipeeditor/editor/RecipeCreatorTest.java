/*
 * Exercises the recipe editor end to end. Slots are filled by answering the picker's result as
 * ItemListActivity would, and the floating button saves. The written XML is read back from the
 * recipe folder, or loaded into a new activity through the fileName extra.
 */
package com.calvevik.recipeeditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipeCreatorTest {
    /**
     * This is the exact text a save must write for fillBread. Slots 1 to 9 form three rows of
     * three, and slot 10 is the result. The empty slot 4 before slot 5 is written as an empty
     * item. Empty slots after a row's last item, and the all-empty third row, do not appear.
     */
    private static final String BREAD = "<recipe name = \"Bread\">\n"
            + "\t<row>\n\t\t<item name = \"Item 1\" count = \"3\"/>\n\t</row>\n"
            + "\t<row>\n\t\t<item></item>\n\t\t<item name = \"Monster Spawner\" count = \"1\" data = \"Pig\"/>\n\t</row>\n"
            + "\t<result name = \"Item 2\" count = \"4\"/>\n"
            + "\t<description language = \"en\">Tasty</description>\n</recipe>";
    private File root;
    private RecipeCreator activity;

    @Before
    public void setUp() {
        // RecipeList makes the folder when the app starts.
        root = new File(Environment.getExternalStorageDirectory(), "BlockStory/recipe");
        root.mkdirs();
        activity = Robolectric.buildActivity(RecipeCreator.class).setup().get();
    }

    private BlockButton slot(int number) {
        // Slot numbers start at 1, and slot 10 is the result slot.
        return (BlockButton) activity.findViewById(new int[]{R.id.button1, R.id.button2, R.id.button3,
                R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
                R.id.button10}[number - 1]);
    }

    /** Taps a slot and answers as the item picker does. */
    private void pick(int number, String name, int count, String data) {
        slot(number).performClick();
        // The slot's click must have started the picker for a result. receiveResult then hands
        // this answer to onActivityResult with that start's request code.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent item = new Intent().putExtra("imageId", R.drawable.a_57).putExtra("itemName", name)
                .putExtra("itemCount", count).putExtra("itemData", data);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, item);
    }

    private void fillBread() {
        ((EditText) activity.findViewById(R.id.recipeName)).setText("Bread");
        ((EditText) activity.findViewById(R.id.recipeDescription)).setText("Tasty");
        pick(10, "Item 2", 4, null);
        pick(1, "Item 1", 3, null);
        pick(5, "Monster Spawner", 1, "Pig");
    }

    private void save() {
        activity.findViewById(R.id.fab).performClick();
        // Runs whatever saving posted to the main thread before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(root, name + ".xml").toPath()));
    }

    @Test
    public void saveWritesTheRecipeAndClearsTheForm() throws Exception {
        fillBread();
        save();
        assertEquals(BREAD, read("Bread"));
        assertEquals(activity.getString(R.string.recipe_created), ShadowToast.getTextOfLatestToast());
        // With the recipeCleaner setting at its default, the form is emptied: the name is blank,
        // the result slot is reset and the count labels are blank.
        assertEquals("", ((EditText) activity.findViewById(R.id.recipeName)).getText().toString());
        assertEquals("Empty", slot(10).getItemName());
        assertEquals("", ((TextView) activity.findViewById(R.id.count1)).getText().toString());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("recipeCleaner", false).commit();
        fillBread();
        // The file is removed first, so this second save writes at once instead of asking whether
        // to overwrite.
        new File(root, "Bread.xml").delete();
        save();
        assertEquals(BREAD, read("Bread"));
        // With recipeCleaner off, the form is kept after the save.
        assertEquals("Item 2", slot(10).getItemName());
    }

    @Test
    public void badRecipesAreRefused() {
        EditText name = (EditText) activity.findViewById(R.id.recipeName);
        pick(1, "Item 1", 1, null);
        save();
        // The name is checked first: with an item but no name, the name error shows.
        assertEquals(activity.getString(R.string.recipe_name_error), ShadowToast.getTextOfLatestToast());
        name.setText("Bread");
        save();
        // A named recipe with an ingredient but no result is refused.
        assertEquals(activity.getString(R.string.wrong_recipe), ShadowToast.getTextOfLatestToast());
        slot(1).clear();
        pick(10, "Item 2", 1, null);
        // The next toast has the same text as the last, so clearing them proves that a new one was
        // shown.
        ShadowToast.reset();
        save();
        // A result with no ingredients is refused too, and nothing has been written.
        assertEquals(activity.getString(R.string.wrong_recipe), ShadowToast.getTextOfLatestToast());
        assertEquals(0, root.list().length);

        // A write that fails keeps the form and says so.
        root.delete();
        // The root.delete just above works because File.delete removes only an empty folder, and
        // the folder was checked empty. The save that follows therefore has nowhere to write.
        pick(1, "Item 1", 1, null);
        save();
        assertEquals(activity.getString(R.string.recipe_not_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Bread", name.getText().toString());
    }

    @Test
    public void anExistingRecipeIsOverwrittenOnlyOnYes() throws Exception {
        Files.write(new File(root, "Bread.xml").toPath(), "old".getBytes());
        fillBread();
        save();
        // Neutral declines and the old file stays untouched. Saving again asks again, and the
        // positive button overwrites.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("old", read("Bread"));
        save();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(BREAD, read("Bread"));
    }

    @Test
    public void aSavedRecipeLoadsIntoItsSlots() throws Exception {
        Files.write(new File(root, "Cake.xml").toPath(), ("<recipe name = \"Cake\">\n"
                + "\t<row>\n\t\t<item></item>\n\t\t<item name = \"Item 1\" count = \"3\"/>\n\t</row>\n"
                + "\t<row>\n\t\t<item name = \"Item 3\" count = \"2\"/>\n\t</row>\n"
                + "\t<result name = \"Item 2\" count = \"4\"/>\n</recipe>").getBytes());
        activity = Robolectric.buildActivity(RecipeCreator.class,
                new Intent().putExtra("fileName", "Cake")).setup().get();
        assertEquals("Cake", ((EditText) activity.findViewById(R.id.recipeName)).getText().toString());
        assertEquals("Empty", slot(1).getItemName());
        // Row 1's second item lands in slot 2 and row 2's first item in slot 4, since rows hold
        // three slots. The leading empty item keeps slot 1 empty.
        assertEquals("Item 1", slot(2).getItemName());
        assertEquals(3, slot(2).getCount());
        // The file holds no image ids, yet the slots get a_57 for Item 1 and b_60 for Item 2.
        assertEquals(R.drawable.a_57, shadowOf(slot(2).getDrawable()).getCreatedFromResId());
        assertEquals("Item 3", slot(4).getItemName());
        assertEquals("2", ((TextView) activity.findViewById(R.id.count4)).getText().toString());
        assertEquals("Item 2", slot(10).getItemName());
        assertEquals(4, slot(10).getCount());
        assertEquals(R.drawable.b_60, shadowOf(slot(10).getDrawable()).getCreatedFromResId());

        // A new recipe loads no file, not even one named "null".
        Files.write(new File(root, "null.xml").toPath(), "<recipe name = \"Old\"></recipe>".getBytes());
        activity = Robolectric.buildActivity(RecipeCreator.class).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.recipeName)).getText().toString());
    }

    @Test
    public void aSavedRecipeLoadsBackUnchanged() {
        ((EditText) activity.findViewById(R.id.recipeName)).setText("Fish & Chips");
        ((EditText) activity.findViewById(R.id.recipeDescription)).setText("<Hot> & \"crisp\"");
        // The name and description hold &, <, > and quotes, which must survive being written as
        // XML and parsed back. The name also becomes the file name.
        pick(6, "Item 1", 2, null);
        pick(9, "Monster Spawner", 1, "Pig");
        pick(10, "Monster Spawner", 3, "Cow");
        save();
        activity = Robolectric.buildActivity(RecipeCreator.class,
                new Intent().putExtra("fileName", "Fish & Chips")).setup().get();
        assertEquals("Fish & Chips", ((EditText) activity.findViewById(R.id.recipeName)).getText().toString());
        assertEquals("<Hot> & \"crisp\"", ((EditText) activity.findViewById(R.id.recipeDescription)).getText().toString());
        for (int number : new int[]{1, 2, 3, 4, 5, 7, 8})
            assertEquals("Empty", slot(number).getItemName());
        assertEquals("Item 1", slot(6).getItemName());
        // Spawner data survives for both an ingredient and the result, and the result keeps its
        // count of 3.
        assertEquals("Pig", slot(9).getData());
        assertEquals("Cow", slot(10).getData());
        assertEquals(3, slot(10).getCount());
    }

    @Test
    public void slotsShowTheirNameAndOpenThePicker() {
        slot(3).performLongClick();
        // A long press shows the slot's item name, Empty here, and starts nothing. A tap then
        // starts the picker for a result without closing the editor.
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        slot(3).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ItemListActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
}
