/*
 * Asks whether to replace an existing recipe file. Yes calls writeRecipe on the hosting
 * RecipeCreator, which writes to the recipeFile it set before showing this dialog, and No does
 * nothing. Dismiss and cancel are only logged.
 */
package com.calvevik.recipeeditor.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class RecipeDialogFragment extends DialogFragment implements
       DialogInterface.OnClickListener {
    final String LOG_TAG = "myLogs";
    @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.recipe_exist_tittle)
                .setPositiveButton(R.string.yes, this)
                .setNeutralButton(R.string.no, this)
                .setMessage(R.string.recipe_exist_text);
        // Create the AlertDialog object and return it
        return adb.create();
    }

        public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // The cast needs this dialog to be hosted by RecipeCreator.
                RecipeCreator myActivity = (RecipeCreator)getActivity();
                myActivity.writeRecipe();
                break;
            // The neutral button carries the "no" label; no negative button is set in the builder.
            case Dialog.BUTTON_NEUTRAL:
                break;
            case Dialog.BUTTON_NEGATIVE:
                break;
        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(LOG_TAG, "Dialog: onDismiss");
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_TAG, "Dialog: onCancel");
    }
}
