package com.fenberio.demo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.techatmosphere.expandablenavigation.model.ChildModel;
import com.techatmosphere.expandablenavigation.model.HeaderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: headers (icon, title), some with child rows that expand under them. Group
 * ids are group positions and child ids are child positions. The selected row is highlighted.
 */
public class ExpandableNavigationListView extends ExpandableListView {
    private static final int SELECTED_COLOR = 0x331565C0;
    private final List<HeaderModel> headers = new ArrayList<>();
    private final NavigationAdapter adapter = new NavigationAdapter();
    private Context context;
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ExpandableNavigationListView(Context context) {
        super(context);
    }

    public ExpandableNavigationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableNavigationListView init(Context context) {
        this.context = context;
        headers.clear();
        setGroupIndicator(null);
        return this;
    }

    public ExpandableNavigationListView addHeaderModel(HeaderModel headerModel) {
        headers.add(headerModel);
        return this;
    }

    public ExpandableNavigationListView build() {
        setAdapter(adapter);
        return this;
    }

    public ExpandableNavigationListView addOnGroupClickListener(OnGroupClickListener listener) {
        setOnGroupClickListener(listener);
        return this;
    }

    public ExpandableNavigationListView addOnChildClickListener(OnChildClickListener listener) {
        setOnChildClickListener(listener);
        return this;
    }

    public void setSelected(int group) {
        setSelected(group, -1);
    }

    public void setSelected(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
        adapter.notifyDataSetChanged();
    }

    private class NavigationAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return headers.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return headers.get(groupPosition).getChildModelList().size();
        }

        @Override
        public HeaderModel getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public ChildModel getChild(int groupPosition, int childPosition) {
            return headers.get(groupPosition).getChildModelList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HeaderModel header = getGroup(groupPosition);
            TextView row = row(convertView, 16);
            row.setText(header.getTitle());
            Drawable icon = ContextCompat.getDrawable(context, header.getResource());
            int size = dp(24);
            icon.setBounds(0, 0, size, size);
            Drawable arrow = null;
            if (getChildrenCount(groupPosition) > 0) {
                arrow = ContextCompat.getDrawable(context,
                        isExpanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
                arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            }
            row.setCompoundDrawablesRelative(icon, null, arrow, null);
            row.setBackgroundColor(groupPosition == selectedGroup && selectedChild == -1 ? SELECTED_COLOR : 0);
            return row;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            TextView row = row(convertView, 56);
            row.setText(getChild(groupPosition, childPosition).getTitle());
            row.setCompoundDrawablesRelative(null, null, null, null);
            row.setBackgroundColor(groupPosition == selectedGroup && childPosition == selectedChild ? SELECTED_COLOR : 0);
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private TextView row(View convertView, int startDp) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            row.setPaddingRelative(dp(startDp), dp(12), dp(16), dp(12));
            row.setCompoundDrawablePadding(dp(16));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(0xFF212121);
            return row;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
