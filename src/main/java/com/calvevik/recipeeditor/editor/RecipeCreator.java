/*
 * Edits a crafting recipe made of a 3×3 grid plus a result slot, and saves it as an XML file under
 * BlockStory/recipe on external storage. Tapping a slot opens ItemListActivity, and its reply
 * fills that slot in onActivityResult; a long press shows the slot's item name. The floating
 * button validates the form with checkData. It then writes a new file, or, when the trimmed name
 * already has a file, shows RecipeDialogFragment, which calls writeRecipe back. When started with
 * a "fileName" extra, parseXML fills the form from that file first.
 */
package com.calvevik.recipeeditor.editor;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RecipeCreator extends Activity implements View.OnClickListener, View.OnLongClickListener {

	private EditText recipeName;
	private EditText recipeDescription;
	private File recipeFile;

	/**
	 * Indices 0–8 are the grid, read row by row, and index 9 is the result slot; buttonID and
	 * countID are parallel, so button i gets count view i.
	 */
	private BlockButton[] buttons = new BlockButton[10];
	private int[] buttonID = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};
	private int[] countID = {R.id.count1, R.id.count2, R.id.count3, R.id.count4, R.id.count5,
			R.id.count6, R.id.count7, R.id.count8, R.id.count9, R.id.count10};
	/**
	 * The slot tapped last, so a picker reply is only meaningful after onClick has set it.
	 */
	private BlockButton activeBlock;
	/**
	 * Maps item name to drawable id by pairing the items and blocks arrays by index; parseXML uses
	 * it to show a loaded slot's image.
	 */
	private HashMap<String, Integer> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_creator);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = (BlockButton) findViewById(buttonID[i]);
			buttons[i].setOnClickListener(this);
			buttons[i].setOnLongClickListener(this);
			buttons[i].setTextView((TextView) findViewById(countID[i]));
		}

		//Loading the item names and block images
		String[] items = getResources().getStringArray(R.array.items);
		TypedArray blocks = getResources().obtainTypedArray(R.array.blocks);

		//Filling the image map
		map = new HashMap<>();
		for(int i = 0; i < items.length; i++)
		{
			// If blocks is shorter than items, the missing entries map to 0, the default given
			// here.
			map.put(items[i], blocks.getResourceId(i, 0));
		}
		blocks.recycle();

		recipeName = (EditText) findViewById(R.id.recipeName);
		recipeDescription = (EditText) findViewById(R.id.recipeDescription);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkData()) {
					File root = new File(Environment.getExternalStorageDirectory().toString() + "/BlockStory/recipe");
					// The file name comes from the trimmed name, so "  Torch " becomes Torch.xml,
					// while the name attribute inside the file keeps the spaces.
					recipeFile = new File(root, recipeName.getText().toString().trim() + ".xml");
					if(!recipeFile.exists()){
						writeRecipe();
					}
					else{
						overWriteRecipe();
					}
				}

			}
		});

		Intent intent = getIntent();

		// A new recipe comes with no file name.
		if (intent!=null && intent.getStringExtra("fileName") != null){
			try {
				parseXML(intent.getStringExtra("fileName"));

			} catch (XmlPullParserException e) {
				// XML errors are reported with a toast; I/O errors such as a missing file are only
				// printed, and the form stays as far as it was filled.
				Toast.makeText(getApplication(), R.string.recipe_not_read, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

		public void writeRecipe() {
			try {
				FileWriter recipe = new FileWriter(recipeFile);
				recipe.append(recipeStructure());
				recipe.flush();
				recipe.close();
			} catch (IOException e) {
				e.printStackTrace();
				// The form is kept, so nothing is lost.
				Toast.makeText(getApplication(), R.string.recipe_not_saved, Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// With no stored preference the form is cleared after saving.
			boolean cleanRecipe = prefs.getBoolean("recipeCleaner", true);
			if(cleanRecipe == true)
				clearRecipe();
			Toast.makeText(getApplication(), R.string.recipe_created, Toast.LENGTH_SHORT).show();
		}

    private void clearRecipe() {
        // 10 is the size of buttons, so the result slot is cleared too.
        for(int i= 0; i < 10; i++)
            buttons[i].clear();
        recipeName.setText("");
        recipeDescription.setText("");
    }

    private void overWriteRecipe() {
        DialogFragment dialogFragment = new RecipeDialogFragment();
        dialogFragment.show(getFragmentManager(), "Dialog");
    }

    /**
     * Needs a name, a filled result slot and at least one filled grid slot; only the first failing
     * check is reported. For example, a name and a result with all nine grid slots "Empty" gives
     * empty == 9 and fails.
     */
    private boolean checkData() {
        boolean valid = true;
        if (recipeName.length() == 0) {
			valid = false;
            Toast.makeText(getApplication(), R.string.recipe_name_error, Toast.LENGTH_SHORT).show();
        }

        else if (buttons[9].getItemName().equals("Empty")){
			valid =false;
            Toast.makeText(getApplication(), R.string.wrong_recipe, Toast.LENGTH_SHORT).show();
        }
		else {
			int empty = 0;
			for (int i = 0; i < 9; i++) {
				if (buttons[i].getItemName().equals("Empty"))
					empty++;
			}
			if (empty == 9) {
				valid = false;
				Toast.makeText(getApplication(), R.string.wrong_recipe, Toast.LENGTH_SHORT).show();
			}
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the picker returns no intent, the slot keeps its contents; requestCode and
		// resultCode are not checked.
		if(data!=null){
			if(data.getStringExtra("itemData") != null)
				activeBlock.setData(data.getStringExtra("itemData"));
			activeBlock.setItemName(data.getStringExtra("itemName"));
			// A missing count becomes 1 and a missing image falls back to the edit icon.
			activeBlock.setCount(data.getIntExtra("itemCount", 1));

			activeBlock.setImageResource(data.getIntExtra("imageId",
					R.drawable.ic_action_edit));
		}
	}

	//Creating the string .xml file for recipe
	public String recipeStructure(){
		// The name and description are escaped, so that quotes, ampersands and angle brackets read back.
		String recipe = "<recipe name = \""+ TextUtils.htmlEncode(recipeName.getText().toString());
		recipe += "\">\n";
		// Each of the three rows comes from recipeDetail, which may return "" so that trailing
		// empty rows are left out.
		for (int i = 0; i < 3; i++){
			recipe +=recipeDetail(i);
		}
		// Attributes go in the order name, count, data, because parseXML reads them by position 0,
		// 1, 2; data is written only for "Monster Spawner".
		recipe +="	<result name = \"" + buttons[9].getItemName();
		recipe +="\" count = \"" + buttons[9].getCount();
		recipe +="\"";
		if (buttons[9].getItemName().equals("Monster Spawner")) {
			recipe += " data = \"" + buttons[9].getData();
			recipe += "\"/>\n";
		} else recipe += "/>\n";
		recipe +="	<description" + " language = \"en\">" + TextUtils.htmlEncode(recipeDescription.getText().toString());
		recipe +="</description>\n";
		recipe +="</recipe>";
		return recipe;
	}

	//Creating the string .xml file only for one row of recipe
	private String recipeDetail(int i){
		// Row i covers slots 3i to 3i+2. Example: row 0 holding [Empty, Stone, Empty] gives
		// "<item></item>" and then the Stone item, and the last empty slot is dropped. If row 1 is
		// all empty and row 2 holds an item, row 1 becomes "<row></row>"; if row 2 is also empty,
		// the recursive call returns "" and row 1 is dropped too.
		int empties = 0;
		String detail = "";
		for(int j = i * 3; j < (i * 3 + 3); j++){
			if (buttons[j].getItemName().equals("Empty")) {
				boolean emptyItem = true;
				// The placeholder keeps the column of a filled slot later in the row; empty slots
				// at the end of the row are left out.
				for (int k = j + 1; k < i * 3 + 3; k++) {
					if(!buttons[k].getItemName().equals("Empty"))
						emptyItem = false;
				}
				if(emptyItem == false)
					detail +="		<item></item>\n";
				empties++;
			}
			else {
				detail +="		<item name = \"" + buttons[j].getItemName();
				detail +="\" count = \"" + buttons[j].getCount();
				detail +="\"";
				if (buttons[j].getItemName().equals("Monster Spawner")) {
					detail += " data = \"" + buttons[j].getData();
					detail += "\"/>\n";
				} else detail += "/>\n";
			}
		}
		// A row of three empty slots is left out when no later row is written; before one it stays
		// as an empty row, so that the later rows keep their place.
		if (empties == 3 && (i == 2 || recipeDetail(i + 1).isEmpty()))
			return "";
		detail = "	<row>\n" + detail + "	</row>\n";
		return detail;
	}

	/**
	 * Reads a recipe from BlockStory/recipe/<fileName>.xml into the form, taking attributes by
	 * position and not by name.
	 */
	public void parseXML(String fileName) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		File root = new File(Environment.getExternalStorageDirectory().toString() + "/BlockStory/recipe");
		File fileXML = new File(root, fileName + ".xml");
		FileInputStream inputStream = new FileInputStream(fileXML);
		xpp.setInput(new InputStreamReader(inputStream));
		// Starts at -3 so that the first <row> moves it to 0; each slot index is rowCount +
		// buttonNumber, so the third item of the second row lands in 3 + 2 = 5.
		int rowCount = -3;
		int buttonNumber = 0;
		// The event is read at the top and advanced once at the bottom, so each break still
		// reaches xpp.next().
		while(xpp.getEventType()!=XmlPullParser.END_DOCUMENT){
			final String TAG = "myLogs";
			switch (xpp.getEventType()){
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("recipe")) {
						recipeName.setText(xpp.getAttributeValue(0));
						Log.d(TAG, "recipeName:" + xpp.getAttributeValue(0));
					}
					if (xpp.getName().equals("description")){
						// nextText leaves the parser on the closing description tag, and the
						// next() at the bottom of the loop moves past it.
						recipeDescription.setText(xpp.nextText());
						break;
					}
					if (xpp.getName().equals("row")){
						rowCount = rowCount +3;
						buttonNumber = 0;
						Log.d(TAG, "rowCount: " + rowCount);
						break;
					}
					if (xpp.getName().equals("item")){
						// An "<item></item>" placeholder has no attributes, so it only advances
						// buttonNumber and that slot keeps its current state.
						if (xpp.getAttributeCount() > 0) {
							buttons[buttonNumber + rowCount].setItemName(xpp.getAttributeValue(0));
							buttons[buttonNumber + rowCount].setImageResource(map.get(xpp.getAttributeValue(0)));
							Log.d(TAG, "block#" + (buttonNumber + rowCount + 1) + " " + xpp.getAttributeValue(0));
						}
						if(xpp.getAttributeCount() > 1) {
							buttons[buttonNumber + rowCount].setCount(Integer.valueOf(xpp.getAttributeValue(1)));
							Log.d(TAG, "count: " + xpp.getAttributeValue(1));
						}
						// A spawner's data is attribute 2.
						if(xpp.getAttributeCount() > 2)
							buttons[buttonNumber + rowCount].setData(xpp.getAttributeValue(2));
						buttonNumber++;
						break;
					}
					if (xpp.getName().equals("result")){
							// The result always goes to slot 9, whatever rows came before it.
							buttons[9].setItemName(xpp.getAttributeValue(0));
							buttons[9].setImageResource(map.get(xpp.getAttributeValue(0)));
							Log.d(TAG, "block#9 " + xpp.getAttributeValue(0));
						if(xpp.getAttributeCount() > 1) {
							buttons[9].setCount(Integer.valueOf(xpp.getAttributeValue(1)));
							Log.d(TAG, "count9: " + xpp.getAttributeValue(1));
						}
						if(xpp.getAttributeCount() > 2)
							buttons[9].setData(xpp.getAttributeValue(2));
						buttonNumber++;
						break;
					}

			}
			xpp.next();
		}
		inputStream.close();
	}
	@Override
	public boolean onLongClick(View view) {
		String text = ((BlockButton)view).getItemName();
		Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show();
		return true;
	}


		@Override
	public void onClick(View v) {
		// Stored before the picker starts, so onActivityResult knows which slot to fill.
		activeBlock = (BlockButton)v;
		Intent intent = new Intent(this, ItemListActivity.class);
		startActivityForResult(intent, 1);
	}

}
