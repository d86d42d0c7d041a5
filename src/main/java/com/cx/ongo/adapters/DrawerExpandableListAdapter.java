/*
 * Backs a two-level expandable list with a map from group name to child names. The group order is
 * the map's key order, copied once in the constructor. Child counts and rows are looked up through
 * the map by group name on every call. Both levels render as a single platform text row in the
 * app's regular font.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The drawer's groups (products, services, notifications, gallery, custom tabs, weblinks) and
 * their children, as HomeActivity.declareWidgets collects them: the group and child names are the
 * items its click listeners read back.
 */
public class DrawerExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final ArrayList<String> groups;
    /**
     * Held by reference rather than copied. Later changes to a group's list show up in the counts
     * and rows, but new keys do not, because groups is fixed.
     */
    private final LinkedHashMap<String, ArrayList<String>> children;

    public DrawerExpandableListAdapter(Context context, LinkedHashMap<String, ArrayList<String>> children) {
        mContext = context;
        this.children = children;
        // Snapshot of the keys in insertion order. The positions handed to the list index into
        // this list.
        this.groups = new ArrayList<String>(children.keySet());
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null throws a NullPointerException here.
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group and repeat across groups, which is why
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View text(int layout, String name, View convertView, ViewGroup parent) {
        // Casts the row straight to a TextView, which relies on both platform layouts having a
        // TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        view.setText(name);
        // Set on every bind because recycled rows are reused as is.
        Utils.setFont(view, Utils.regular_Font, "TextView");
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
