/*
 * Holds one slot's state in plain fields beside the image it shows. It keeps a separate TextView
 * as the count label, in step with setCount and clear.
 */
package com.calvevik.recipeeditor.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * One recipe slot: the item it holds, how many, a mob spawner's id as its data, and the label that
 * shows the count. An empty slot is named "Empty".
 */
public class BlockButton extends ImageButton {
    /**
     * Must be set with setTextView before setCount or clear, since both write to it.
     */
    private TextView textView;
    private String itemName = "Empty";
    private int count = 1;
    private String data;

    public BlockButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        textView.setText(String.valueOf(count));
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void clear() {
        itemName = "Empty";
        count = 1;
        data = null;
        // Only clear touches the image, and setItemName leaves it as it is. The label is blanked
        // here rather than showing the reset count of 1.
        setImageResource(R.drawable.cell);
        textView.setText("");
    }
}
