/*
 * Extends the paged dialog so that each tab description supplies a fragment class, a title and an
 * icon. The toolbar part is replaced by a tab strip, which is bound to the ViewPager. Each tab
 * gets its icon, and icons are tinted White on the selected tab and White70 on the others. Tab
 * titles come from TabAdapter, and TabSelectedListener keeps the tint in step as the selection
 * changes.
 */
package com.fenbemex.todo.view.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.todo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалоговое окно с табами
 *  TabLayout в дереве объект - это объект с id == R.id.tabbi
 *
 * PagedDialog
 *      TabAdapter extends SimplePagerAdapter
 *      BaseFullScreenDialog
 *          fs_dlg_host
 *          R.layout.fs_dlg_tablayout_part - содержит TabLayout с id = R.id.tabbi
 *          R.layout.fs_dlg_view_page_part
 *
 */

public abstract class TabbedDialog extends PagedDialog {
    private Tabs mTabs;

    /** конструирует TabbedDialog на основе мета-инйо вкладок */
    protected TabbedDialog(Tabs tabs) {
        // Fragment types are taken in tab order, so tab i and page i match; the default position
        // serves both as the initial page and as the first highlighted icon.
        super(tabs.getFragmentTypes(), tabs.mDefaultPos);
        mTabs = tabs;
        // Overwrites the toolbar layout chosen by the PagedDialog constructor; it must happen
        // before onCreateView inserts the layouts.
        mToolbarLayoutId = R.layout.fs_dlg_tablayout_part;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TabLayout tabLayout = view.findViewById(R.id.tabbi);
        // setupWithViewPager builds tabs from the adapter's page titles, so the icons below can
        // only be set after this call.
        tabLayout.setupWithViewPager(getViewPager());

        TabSelectedListener tabSelectedListener = new TabSelectedListener(tabLayout);
        for (int i = 0; i < mTabs.getTabs().size(); ++i) {
            tabLayout.getTabAt(i).setIcon(mTabs.getTabs().get(i).mIcon);
            // The initial tint is set by hand. For example, with three tabs and default 1, tab 1
            // becomes White and tabs 0 and 2 White70.
            tabSelectedListener.setTabIconColor(tabLayout.getTabAt(i), i == mTabs.getDefaultPos());
        }

        return view;
    }

    @Override
    FragmentPagerAdapter createAdapter() {
        return new TabAdapter();
    }

    /** показывает заголовок вкладки */
    class TabAdapter extends SimplePagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // The title string was already resolved when the Tab was constructed.
            return mTabs.getTabs().get(position).mTitle;
        }
    }

    /** задает цвет иконкам вкладок */
    public static class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        private static final int TAB_ICON_SELECTED_COLOR = R.color.White;
        private static final int TAB_ICON_UNSELECTED_COLOR = R.color.White70;

        private TabLayout mTabLayout;

        public TabSelectedListener(TabLayout tabLayout) {
            tabLayout.addOnTabSelectedListener(this);
            mTabLayout = tabLayout;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            setTabIconColor(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            setTabIconColor(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        /**
         * SRC_IN replaces the icon's colours with the given one while keeping its transparency;
         * the tab must already have an icon.
         */
        void setTabIconColor(TabLayout.Tab tab, boolean selected){
            int color = ContextCompat.getColor(mTabLayout.getContext(), selected ? TAB_ICON_SELECTED_COLOR : TAB_ICON_UNSELECTED_COLOR);

            tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** вкладка таба */
    protected static class Tab {
        private Class<? extends Fragment> mFragmentType;
        private String mTitle;
        private int mIcon;

        public Tab(Class<? extends Fragment> type, int titleResId, int iconResId) {
            mFragmentType = type;
            // Resolved once here, so the stored title does not change after construction.
            mTitle = ResourcesFacade.getString(titleResId);
            mIcon = iconResId;
        }
    }

    protected static class Tabs {
        private List<Tab> mTabs;
        private int mDefaultPos;

        public Tabs(List<Tab> tabs, int defaultPos) {
            mTabs = tabs;
            mDefaultPos = defaultPos;
        }

        /**
         * Builds a new list on each call, in the same order as mTabs.
         */
        List<Class<? extends Fragment>> getFragmentTypes() {
            List<Class<? extends Fragment>> list = new ArrayList<>();
            for (Tab tab:mTabs)
                list.add(tab.mFragmentType);

            return list;
        }

        public List<Tab> getTabs() {
            return mTabs;
        }

        int getDefaultPos() {
            return mDefaultPos;
        }

    }

}
