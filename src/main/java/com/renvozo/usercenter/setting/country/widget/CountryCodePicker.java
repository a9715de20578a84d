/*
 * Builds a searchable, grouped picker screen inside a host activity for any item type that a
 * subclass supplies. attachActivity inflates the layout, wires up a full list and a search list,
 * and then loads items by passing getItems into setItems, which groups them by getGroupKey into
 * groupKeys and groups. Typing in the search box shows the search list, and applyFilter rebuilds
 * searchGroupKeys and searchGroups from allItems using matchesFilter. Each list reads through its
 * own CountryCodeAdapter, which holds references to these shared collections, so the collections
 * are refilled in place and the adapters are then notified. Tapping a row hides the keyboard and
 * hands the item to onItemSelected.
 */
package com.renvozo.usercenter.setting.country.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Subclasses supply the row views, header views, items, grouping and matching. This class is the
 * scroll listener for both lists, so any scroll state change on either list closes the soft
 * keyboard.
 */
public abstract class CountryCodePicker<Type> implements AbsListView.OnScrollListener
{
    /**
     * Set once by attachActivity, and every other method depends on it, so attachActivity must run
     * first. The activity must be an MTBaseActivity because initViews casts it to one.
     */
    private Activity activity;

    /*
    * 相关View
    * */
    private EditText searchInput;
    private TextView searchHint;
    private IndexableExpandListView listView;
    private IndexableExpandListView searchListView;

    /**
     * 适配器
     */
    private CountryCodeAdapter adapter;
    private CountryCodeAdapter searchAdapter;

    /**
     * 键盘控制管理器
     */
    private InputMethodManager inputMethodManager;

    /**
     * Group keys for the full list, in first-seen order. The adapter reads keys by position from
     * this list and counts groups from the map, so the two must always be filled together.
     */
    private ArrayList<String> groupKeys = new ArrayList<String>();
    /**
     * Keys of the current search result groups, kept in step with searchGroups in the same way.
     */
    private ArrayList<String> searchGroupKeys = new ArrayList<String>();

    private LinkedHashMap<String, ArrayList<Type>> searchGroups = new LinkedHashMap<String, ArrayList<Type>>();
    private LinkedHashMap<String, ArrayList<Type>> groups = new LinkedHashMap<>();
    /**
     * Copy of the last list given to setItems. applyFilter always scans this list, so each query
     * filters the full set rather than the previous results.
     */
    private ArrayList<Type> allItems = new ArrayList<>();

    /**
     * Used only to delay finishing the activity after the back tap.
     */
    private Handler handler = new Handler();

    /**
     * The order of these steps matters. The layout must be set before views are looked up, the
     * views must exist before the adapters are attached, and initAdapters ends by loading items,
     * which needs both.
     */
    public void attachActivity(Activity activity)
    {
        this.activity = activity;
        activity.setContentView(R.layout.mobile_phone_international_code_activity);
        initViews();
        initAdapters();
    }

    private void initViews()
    {
        // init views
        RelativeLayout emptyView = (RelativeLayout) activity.findViewById(R.id.rl_empty_search_result_view);
        searchInput = (EditText) activity.findViewById(R.id.edt_search_mobile_code);
        searchHint = (TextView) activity.findViewById(R.id.tv_search_hint);
        listView = (IndexableExpandListView) activity.findViewById(R.id.mobile_code_expandlistview);
        listView.setFastScrollEnabled(true);
        listView.setGroupIndicator(null);
        listView.setEmptyView(emptyView);
        // Returning true consumes taps on group headers, so the groups that setItems and
        // applyFilter expand can never be collapsed.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });
        listView.setOnChildClickListener(childClickListener);

        searchListView = (IndexableExpandListView) activity.findViewById(R.id.search_mobile_code_expandlistview);
        searchListView.setFastScrollEnabled(true);
        searchListView.setGroupIndicator(null);
        searchListView.setEmptyView(emptyView);
        searchListView.setSearchMode();
        searchListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });
        searchListView.setOnChildClickListener(childClickListener);

        MDTopBarView topbar = (MDTopBarView) activity.findViewById(R.id.top_bar);

        ((MTBaseActivity) activity).initTopBar(topbar, false, true);
        topbar.setOnLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //处理双击
                if (MTBaseActivity.isProcessing(300))
                {
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Clears any finish still pending from an earlier tap before posting a new one, so
                // the keyboard is hidden first and the activity finishes 100 ms later.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.finish();
                    }
                }, 100);
            }
        });

        /**
         * 设置搜索框文字改变监听
         */
        searchInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charText, int start, int before, int count)
            {
                // An empty query shows the hint and the full list. Any other text hides them and
                // reruns the filter on every change. Clearing the box runs no filter pass and
                // leaves the old search results in place, hidden.
                if (TextUtils.isEmpty(charText))
                {
                    searchHint.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else
                {
                    searchHint.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    applyFilter(charText.toString());
                }
            }
        });
    }

    private void initAdapters()
    {
        // Fetched here, before any listener that uses it can fire. Those listeners only run on
        // user input or scrolling.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter keeps references to groupKeys and groups, not copies, which is why setItems
        // refills those same objects.
        adapter = new CountryCodeAdapter(listView, groupKeys, groups);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // Both maps are still empty here because getItems has not been called yet, so setItems
        // expands the loaded groups again.
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }

        searchAdapter = new CountryCodeAdapter(searchListView, searchGroupKeys, searchGroups);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnScrollListener(this);

        // The subclass's getItems runs only now, after both adapters exist, because setItems
        // notifies the adapter and refreshes listView's index scroller.
        setItems(getItems());
    }

    /**
     * isLastChild is passed straight through from getChildView.
     */
    protected abstract View getItemView(Type item, View convertView, ViewGroup parent, boolean isLastChild);

    protected abstract View getGroupHeaderView(String item, View convertView, ViewGroup parent);

    protected abstract ArrayList<Type> getItems();

    /**
     * 各个item被点击
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener()
    {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            // A tap within 300 ms of the previous one is swallowed. Returning true marks the click
            // as handled in both cases.
            if (MTBaseActivity.isProcessing(300))
            {
                return true;
            }
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Reads the item from whichever adapter fired, so one listener serves both lists. The
            // unchecked cast relies on the adapters holding only Type items.
            Object object = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            onItemSelected((Type) object);
            return true;
        }
    };

    protected abstract void onItemSelected(Type item);


    /**
     * Rebuilds the full list in place, and a null argument simply empties it. Items are grouped in
     * input order: keys A, B, A give groupKeys [A, B], with group A holding two items. The same
     * objects the adapter holds are cleared and refilled, rather than replaced, so the adapter
     * sees the new data.
     */
    public void setItems(ArrayList<Type> items)
    {
        allItems.clear();
        groupKeys.clear();
        groups.clear();
        if (items != null)
        {
            allItems.addAll(items);
            for (Type item : allItems)
            {
                String groupKey = getGroupKey(item);
                ArrayList<Type> group = groups.get(groupKey);
                if (group == null)
                {
                    group = new ArrayList<Type>();
                    groups.put(groupKey, group);
                    groupKeys.add(groupKey);
                }
                group.add(item);
            }
        }
        // The index scroller holds its own array taken from getSections, so it must be refreshed
        // after groupKeys changes or it will show stale letters.
        listView.indexScroller.refreshSections();
        adapter.notifyDataSetChanged();
        // Expanded after notifying so that new groups open. Because group clicks are consumed,
        // they stay open.
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }
        // smoothScrollBy(0, 0) halts any fling still in progress before the jump to the first row.
        listView.smoothScrollBy(0, 0);
        listView.setSelection(0);

    }

    /**
     * 搜索过滤(搜索): 根据搜索内容过滤改变
     * *
     */
    private void applyFilter(String filter)
    {
        // Rebuilds the results from scratch on every keystroke. Items from allItems that pass
        // matchesFilter are grouped by getGroupKey in input order, so a group appears only when at
        // least one of its items matches.
        searchGroups.clear();
        searchGroupKeys.clear();

        for (Type type : allItems)
        {
            if (matchesFilter(filter, type))
            {
                String groupKey = getGroupKey(type);
                ArrayList<Type> matches = searchGroups.get(groupKey);
                if (matches == null)
                {
                    matches = new ArrayList<Type>();
                    searchGroups.put(groupKey, matches);
                    searchGroupKeys.add(groupKey);
                }
                matches.add(type);
            }
        }
        // Expansion runs before notifyDataSetChanged. getGroupCount reads searchGroups, which has
        // already been refilled, so the loop covers the new groups.
        for (int i = 0; i < searchAdapter.getGroupCount(); i++)
        {
            searchListView.expandGroup(i);
        }
        searchAdapter.notifyDataSetChanged();
        searchListView.smoothScrollBy(0, 0);
        searchListView.setSelection(0);
    }

    protected abstract boolean matchesFilter(String filter, Type item);

    /**
     * Items that return equal keys share one group and one index entry. The key is also the text
     * passed to getGroupHeaderView.
     */
    protected abstract String getGroupKey(Type item);

    /**
     * 每个Item 的数据适配器
     */
    private class CountryCodeAdapter extends BaseExpandableListAdapter implements SectionIndexer
    {
        /**
         * The picker's own collections, passed in. The adapter only reads them and never changes
         * them.
         */
        ArrayList<String> groups;
        IndexableExpandListView listView;
        LinkedHashMap<String, ArrayList<Type>> map;

        CountryCodeAdapter(IndexableExpandListView listView, ArrayList<String> groups, LinkedHashMap<String, ArrayList<Type>> map)
        {
            super();
            this.listView = listView;
            this.groups = groups;
            this.map = map;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Returns null instead of throwing for a missing key or for a child past the end of
            // the group. A groupPosition beyond groups still throws from ArrayList.get.
            String group = groups.get(groupPosition);
            if (group == null)
            {
                return null;
            }
            if (!map.containsKey(group))
            {
                return null;
            }
            ArrayList<Type> countries = map.get(group);
            if (countries != null && childPosition < countries.size())
            {
                return countries.get(childPosition);
            } else
            {
                return null;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public int getChildTypeCount()
        {
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // Unlike getChild, this has no null or range checks, so it relies on the list asking
            // only for positions within getChildrenCount.
            String group = groups.get(groupPosition);
            // 每个item布局的父布局
            return getItemView(map.get(group).get(childPosition), convertView, parent, isLastChild);

        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            if (map == null)
            {
                return 0;
            }

            String group = groups.get(groupPosition);
            if (group == null)
            {
                return 0;
            }
            if (!map.containsKey(group))
            {
                return 0;
            }
            ArrayList<Type> countries = map.get(group);
            return countries == null ? 0 : countries.size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            String group = groups.get(groupPosition);
            if (group == null)
            {
                return null;
            }
            if (!map.containsKey(group))
            {
                return null;
            }
            return map.get(group);
        }

        @Override
        public int getGroupCount()
        {
            // Counts map entries. This equals groups.size() because setItems and applyFilter add
            // keys to both together.
            return map == null ? 0 : map.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public int getGroupTypeCount()
        {
            return 1;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // 初始化分区头部视图
            return getGroupHeaderView(groups.get(groupPosition), convertView, parent);
        }

        @Override
        public int getPositionForSection(int section)
        {
            if (listView == null)
            {
                return 0;
            }
            // Turns a section index into a flat row. For example, section 2 becomes the packed
            // position of group 2, then the row of its header, counting every expanded child above
            // it.
            return listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(section));
        }

        @Override
        public int getSectionForPosition(int position)
        {
            // The reverse mapping: a flat row becomes the index of the group that contains it.
            return ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(position));
        }

        @Override
        public Object[] getSections()
        {
            // Builds a new array on each call, so a caller that keeps the result sees later
            // changes only after calling this again.
            int length = groups.size();
            String[] sections = new String[length];
            for (int i = 0; i < length; i++)
            {
                sections[i] = groups.get(i);
            }
            return sections;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // Fires for both lists on any change of scroll state, so starting to scroll dismisses the
        // keyboard.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }


}
