/*
 * Lists mobs in five expandable groups titled from R.array.group_mobs, each filled from its own
 * string array, and maps a tapped mob to an entry of a flat ids array. Group taps expand or
 * collapse with animation. A child tap outside the peaceful group without the "hasChanged"
 * preference opens BillingDialog; otherwise the host activity receives a spawner item carrying the
 * mob's id and the seek bar count, then finishes. ids must list the same mobs in the same group
 * order as allMobs.
 */
package com.calvevik.recipeeditor.editor;

import adapter.AnimatedExpandableListView;
import adapter.ExpandableListAdapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MobListFragment extends Fragment {

    private ExpandableListAdapter exAdapter;
    private AnimatedExpandableListView listView;
    private String[] aggressive;
    private String[] bosses;
    private String[] neutral;
    private String[] npc;
    private String[] peaceful;
    /**
     * Ids of every mob across all groups, concatenated in allMobs order and indexed by group
     * offset plus child position.
     */
    private String[] ids;
    /**
     * Group titles; entry i must name allMobs entry i.
     */
    private String[] group_mobs;
    private ArrayList<String[]> allMobs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_listview, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must run first: the loop below and the child click handler depend on allMobs, group_mobs
        // and ids.
        setResources();

        ArrayList<ExpandableListAdapter.GroupItem> items = new ArrayList<>();

        for(int i = 0; i < allMobs.size(); i++) {
            // Needs at least as many titles as groups, or this index throws
            // ArrayIndexOutOfBoundsException.
            ExpandableListAdapter.GroupItem item = new ExpandableListAdapter.GroupItem(group_mobs[i]);
            for(String mob: allMobs.get(i)){
                item.getItems().add(new ExpandableListAdapter.ChildItem(mob));
            }
            items.add(item);
        }

        exAdapter = new ExpandableListAdapter(getActivity());
        exAdapter.setData(items);
        listView = (AnimatedExpandableListView) getView().findViewById(R.id.listView);
        listView.setAdapter(exAdapter);

        // Returning true replaces the default expand and collapse, so only the animated version
        // runs.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, final long id) {
                // Group 4 is peaceful only because setResources adds it fifth; reordering allMobs
                // changes which group is free.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Only the peaceful group is free without premium
                if (groupPosition != 4 && (!prefs.getBoolean("hasChanged", false))) {
                    DialogFragment d = new BillingDialog();
                    d.show(MobListFragment.this.getActivity().getFragmentManager(), "Billing dialog");
                } else {
                    // Offset of the child in the flat ids array
                    int offset = 0;
                    // With 10 aggressive and 4 boss mobs, the third neutral mob (group 2, child 2)
                    // gets offset 14 and ids index 16.
                    for(int i = 0; i < groupPosition; i++){
                        offset += allMobs.get(i).length;
                    }

                    Intent intent = new Intent();
                    // Every mob returns the same spawner image and name; only itemData tells them
                    // apart.
                    intent.putExtra("imageId", R.drawable.a_11);
                    intent.putExtra("itemName", "Monster Spawner");
                    intent.putExtra("itemData", ids[offset + childPosition]);
                    // The count label is found in the activity, as in BlockListFragment, and
                    // parsed into an integer.
                    TextView seekBarProgress = (TextView) getActivity().findViewById(R.id.seekBarProgress);
                    intent.putExtra("itemCount", Integer.valueOf(seekBarProgress.getText().toString()));
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();

                }
                // The click is consumed in both branches, including when the billing dialog opens.
                return true;
            }
        });
    }

    private void setResources(){
        // Called on every start, so all arrays and allMobs are rebuilt from resources each time.
        aggressive = getResources().getStringArray(R.array.aggressive_mobs);
        bosses = getResources().getStringArray(R.array.bosses_mobs);
        neutral = getResources().getStringArray(R.array.neutral_mobs);
        npc = getResources().getStringArray(R.array.npc_mobs);
        peaceful = getResources().getStringArray(R.array.peaceful_mobs);
        ids = getResources().getStringArray(R.array.ids);
        group_mobs = getResources().getStringArray(R.array.group_mobs);

        // Insertion order fixes group positions: aggressive 0, bosses 1, neutral 2, npc 3,
        // peaceful 4, matching group_mobs and ids.
        allMobs = new ArrayList<>();
        allMobs.add(aggressive);
        allMobs.add(bosses);
        allMobs.add(neutral);
        allMobs.add(npc);
        allMobs.add(peaceful);
    }
}
