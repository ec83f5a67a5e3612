/*
 * Rebuilds the list from the recipe folder on every resume and opens the editor in two ways. The
 * button opens it with no extra, and a tapped row opens it with the row's name as the fileName
 * extra.
 */
package com.calvevik.recipeeditor.editor;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the recipes that RecipeCreator saves in BlockStory/recipe by their names; the floating
 * button starts a new recipe.
 */
public class RecipeList extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipe_list, container, false);
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fileName extra is added, so the editor opens blank.
                startActivity(new Intent(getActivity(), RecipeCreator.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again each time the list shows, so that a recipe just saved appears.
        File root = new File(Environment.getExternalStorageDirectory().toString() + "/BlockStory/recipe");
        // RecipeCreator writes into this folder and creates none.
        root.mkdirs();
        ArrayList<String> names = new ArrayList<>();
        // File.list gives null when the path is not a folder, so this loop relies on the mkdirs
        // just above having left one.
        for (String file : root.list()) {
            // Only names ending in .xml, in that exact case, become rows, with the extension cut:
            // Bread.xml gives Bread and notes.txt is skipped.
            if (file.endsWith(".xml"))
                names.add(file.substring(0, file.length() - ".xml".length()));
        }
        // File.list has no set order, so the names are sorted in String order, where upper case
        // comes before lower case.
        Collections.sort(names);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), RecipeCreator.class);
        // RecipeCreator.parseXML adds the .xml back.
        intent.putExtra("fileName", (String) l.getItemAtPosition(position));
        startActivity(intent);
    }
}
