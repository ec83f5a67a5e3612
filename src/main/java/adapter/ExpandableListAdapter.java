/*
 * Serves a two-level list straight from a list of GroupItem objects, each holding its own
 * ChildItem list, so counts and items are read by index on every call. setData swaps the whole
 * list and tells the view to rebuild. Group rows and child rows are both single TextViews, filled
 * by one shared helper with the item's title.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of titled children, each shown by its title in a framework row layout.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so the list shows nothing until setData. setData keeps the caller's list
     * itself, not a copy, and it must not be null because every count call reads its size.
     */
    private List<GroupItem> items = new ArrayList<>();

    public static class GroupItem {
        String title;
        List<ChildItem> items = new ArrayList<>();

        public GroupItem(String title) {
            this.title = title;
        }

        public List<ChildItem> getItems() {
            return items;
        }
    }

    public static class ChildItem {
        String title;

        public ChildItem(String title) {
            this.title = title;
        }
    }

    public ExpandableListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<GroupItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the group's own list each time, so a group with no children gives 0 rows under it.
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index within its group, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition).title, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition).title, convertView, parent);
    }

    private View row(int layout, String title, View convertView, ViewGroup parent) {
        // Both framework layouts have a TextView as their root, which the cast relies on. A
        // recycled row keeps its view and only its text changes, and inflating with attachToRoot
        // false returns the row for the list to add.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
        view.setText(title);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
