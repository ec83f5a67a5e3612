/*
 * Shows a grid of items built from two parallel resources, with names from R.array.items and image
 * ids from R.array.blocks, alongside a seek bar that sets a count. Tapping a cell returns its
 * image id, name and count to the host activity as a RESULT_OK intent and finishes that activity.
 * A cell past the free range with the "hasChanged" preference unset opens BillingDialog instead. A
 * long press shows the name in a toast.
 */
package com.calvevik.recipeeditor.editor;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlockListFragment extends Fragment {
    /**
     * Keys of each row map; the from/to arrays bind them to the image and text views of elem_item.
     */
    private final String ATTRIBUTE_NAME_TEXT = "text";
    private final String ATTRIBUTE_NAME_IMAGE = "image";
    /**
     * Holds the chosen count as text; the click handler parses it back, so it must always hold a
     * plain integer.
     */
    private TextView seekBarProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.element_list, null);
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning to this screen rebuilds the grid and resets the count
        // label to "1".
        super.onStart();
        // addSeekBar assigns seekBarProgress, which the grid's click listener reads.
        addSeekBar();
        addGridView();
    }

    private void addGridView() {
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        String[] items = getResources().getStringArray(R.array.items);
        // Entry i of items and of blocks describe the same cell; a missing image index yields
        // resource id 0.
        TypedArray blocks = getResources().obtainTypedArray(R.array.blocks);
        ArrayList<Map<String, Object>> data = new ArrayList<>(items.length);
        Map<String, Object> m;
        for (int i = 0; i < items.length; i++) {
            m = new HashMap<>();
            m.put(ATTRIBUTE_NAME_TEXT, items[i]);
            m.put(ATTRIBUTE_NAME_IMAGE, blocks.getResourceId(i,0));
            data.add(m);
        }
        // Recycled once every id has been copied into the row maps; blocks must not be read after
        // this.
        blocks.recycle();

        String[] from = { ATTRIBUTE_NAME_IMAGE, ATTRIBUTE_NAME_TEXT };
        int[] to = {R.id.ivImg, R.id.textImage};
        final SimpleAdapter sAdapter = new SimpleAdapter(getActivity(), data, R.layout.elem_item, from, to);
        gridView.setAdapter(sAdapter);

        // AUTO_FIT lets the grid derive the column count from the available width.
        gridView.setNumColumns(GridView.AUTO_FIT);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the flag that BillingDialog.premiumAccess sets; position 50, the 51st
                // cell, passes without it, while position 51 needs it.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // Items past the first 51 require the premium purchase
                if(position <= 50 || (prefs.getBoolean("hasChanged", false))) {
                    Intent intent = new Intent();
                    // The row map stores values as Object, so the boxed resource id is cast back
                    // to Integer.
                    intent.putExtra("imageId", (Integer) data.get(position).get(ATTRIBUTE_NAME_IMAGE));
                    intent.putExtra("itemName", data.get(position).get(ATTRIBUTE_NAME_TEXT).toString());
                    // Label "1", shown at progress 0, becomes itemCount 1.
                    intent.putExtra("itemCount", Integer.valueOf(seekBarProgress.getText().toString()));
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                }else {
                    // Uses the platform fragment manager because BillingDialog is an
                    // android.app.DialogFragment, while this is a support Fragment.
                    DialogFragment d = new BillingDialog();
                    d.show(BlockListFragment.this.getActivity().getFragmentManager(), "Billing dialog");
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "" + data.get(position).get(ATTRIBUTE_NAME_TEXT), Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    private void addSeekBar() {
        // Seek bar and label are looked up in the activity's layout rather than this fragment's
        // view; MobListFragment reads the same label.
        SeekBar seekBar = (SeekBar) getActivity().findViewById(R.id.seekBar);
        seekBarProgress = (TextView) getActivity().findViewById(R.id.seekBarProgress);
        seekBarProgress.setText("1");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows progress plus one, so the count starts at 1: progress 9 displays "10".
                seekBarProgress.setText("" + (progress+1));
            }
        });
    }
}
