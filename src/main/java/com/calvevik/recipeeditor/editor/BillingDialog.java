/*
 * Shows a dialog offering the premium purchase and drives the in-app billing flow behind it.
 * Building the dialog starts an IabHelper; the positive button launches the purchase for ITEM_SKU,
 * and the store's answer comes back through onActivityResult to the helper, which then calls
 * mPurchaseFinishedListener. An already-owned result, or a consumed purchase, ends in
 * premiumAccess, which sets the "hasChanged" preference that the item lists read to unlock
 * content. When the dialog's view is destroyed, the helper is disposed.
 */
package com.calvevik.recipeeditor.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class BillingDialog extends DialogFragment implements DialogInterface.OnClickListener {
    final String LOG_TAG = "myLogs";
    /**
     * Built in the constructor, so it already exists when onClick passes it to the purchase flow.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    /**
     * Product id that is passed to the purchase flow and matched against returned purchases and
     * the queried inventory.
     */
    private final String ITEM_SKU = "com.calvevik.premium";
    String base64EncodedPublicKey;
    private IabHelper mHelper;

    public BillingDialog() {
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isSuccess()) {
                    Log.d(LOG_TAG, "Result is success");
                } else if(result.isFailure()) {
                    // 7: item already owned
                    if (result.getResponse() == 7) {
                        Log.d(LOG_TAG, "" + result);
                        // Grants access because the store reports the product as already bought.
                        premiumAccess();
                    }
                } else {
                    if (info.getSku().equals(ITEM_SKU)) {
                        Log.d(LOG_TAG, "Item consume");
                        consumeItem();
                    }
                }
            }
        };
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Setup runs before the dialog is built, so mHelper is assigned by the time a button click
        // reaches onClick.
        onCreateBillingSystem();

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).
                setTitle(R.string.demo_limit_tittle).
                setPositiveButton(R.string.demo_limit_buy, this).
                setNeutralButton(R.string.demo_limit_cancel, this).
                setMessage(R.string.demo_limit_text);

        return adb.create();
    }

    private void onCreateBillingSystem() {
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        // Both setup outcomes are only logged.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(LOG_TAG, "" + result);
                } else {
                    Log.d(LOG_TAG, "" + result);
                }
            }
        });
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only the buy button acts; the neutral button falls through, and the AlertDialog just
        // closes.
        switch (which){
            case Dialog.BUTTON_POSITIVE:
                // 10001 is the request code of the purchase activity; the same code arrives in
                // onActivityResult with its outcome.
                mHelper.launchPurchaseFlow(getActivity(), ITEM_SKU, 10001, mPurchaseFinishedListener, "YOUR_DEVELOPER_PAYLOAD");
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees every activity result first; only results it reports as unhandled go on
        // to the default fragment handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void consumeItem() {
        // Inventory query and consumption run asynchronously, while premiumAccess runs at once
        // without waiting for either callback.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
        premiumAccess();
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (!result.isFailure()) {
                // Consumes the owned ITEM_SKU purchase after a successful query; a failed query is
                // dropped without a log.
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    if (result.isSuccess()) {
                    }
                }
            };


    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(LOG_TAG, "Dialog: onDismiss");
    }

    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_TAG, "Dialog: onCancel");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        super.onDestroy();
        // The null check and reset keep the helper from being disposed twice if the view is
        // destroyed again.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }


    public void premiumAccess(){
        // Writes the "hasChanged" flag that BlockListFragment and MobListFragment check; apply()
        // saves it asynchronously, then a plain DialogFragment tagged "Premium" is shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.edit().putBoolean("hasChanged", true).apply();

        DialogFragment premium = new DialogFragment();
        premium.show(getFragmentManager(), "Premium");
    }
}
