/*
 * Drives the picker through Robolectric, picking blocks from the grid and spawners from the
 * expandable list. Each test checks the result intent, whether the activity is finishing, and the
 * billing dialog. Premium is granted only by writing its preference directly, since the IabHelper
 * in stubs never completes a purchase.
 */
package com.calvevik.recipeeditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SeekBar;

import adapter.AnimatedExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {
    private ItemListActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        // Lets the work the activity posted to the main thread during setup run before any test
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickBlock(int position) {
        ((GridView) activity.findViewById(R.id.gridView)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent result() {
        return shadowOf(activity).getResultIntent();
    }

    private boolean billingShown() {
        // The billing offer is a fragment under this tag, and finding it means the pick was held
        // back.
        return activity.getFragmentManager().findFragmentByTag("Billing dialog") != null;
    }

    private void setPremium() {
        // The premium flag is the boolean preference hasChanged, and commit writes it at once so
        // the next pick sees it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("hasChanged", true).commit();
    }

    @Test
    public void aFreeBlockIsReturnedWithTheChosenCount() {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(4);
        // Block 50 is the last free one. A progress of 4 gives count 5, one above the progress.
        pickBlock(50);
        assertEquals("Item 50", result().getStringExtra("itemName"));
        assertEquals(activity.getResources().obtainTypedArray(R.array.blocks).getResourceId(50, 0),
                result().getIntExtra("imageId", 0));
        assertEquals(5, result().getIntExtra("itemCount", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blocksPastTheFreeOnesNeedPremium() {
        pickBlock(51);
        assertTrue(billingShown());
        assertNull(result());
        assertFalse(activity.isFinishing());
        setPremium();
        pickBlock(51);
        assertEquals("Item 51", result().getStringExtra("itemName"));
    }

    @Test
    public void mobSpawnersComeFromTheirGroups() {
        AnimatedExpandableListView list = (AnimatedExpandableListView) activity.findViewById(R.id.listView);
        list.performItemClick(null, 4, 4);
        // With every group closed, flat position n is group n, so clicking 4 opens group 4 and a
        // second click closes it.
        assertTrue(list.isGroupExpanded(4));
        list.performItemClick(null, 4, 4);
        assertFalse(list.isGroupExpanded(4));

        list.performItemClick(null, 0, 0);
        // Once group 0 is open, its children follow it in the flat list, so the child's flat
        // position is looked up from its packed position rather than counted.
        int zombie = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, zombie, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billingShown());
        assertNull(result());

        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4)), 4);
        // Group 4's flat position is looked up again because the open group 0 pushes it down. Its
        // child 1, the Cow spawner, is free.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 1)), 1);
        assertEquals("Monster Spawner", result().getStringExtra("itemName"));
        assertEquals(R.drawable.a_11, result().getIntExtra("imageId", 0));
        assertEquals("Cow", result().getStringExtra("itemData"));
        assertEquals(1, result().getIntExtra("itemCount", 0));

        setPremium();
        list.performItemClick(null, zombie, 0);
        assertEquals("Zombie", result().getStringExtra("itemData"));
    }

    @Test
    public void buyingGoesThroughBillingWhichAnswersUnpaid() {
        pickBlock(51);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts a purchase, which the IabHelper in stubs answers as failed.
        // The flag therefore stays false and block 51 stays locked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasChanged", false));
        pickBlock(51);
        assertNull(result());
    }

    @Test
    public void longPressingABlockShowsItsName() {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Calls the listener directly, with no row view, as a long press on item 7 would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 7, 7);
        assertEquals("Item 7", ShadowToast.getTextOfLatestToast());
    }
}
