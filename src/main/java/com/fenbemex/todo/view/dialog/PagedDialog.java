/*
 * Shows a full-screen dialog whose body is a swipeable ViewPager with one fragment per class in
 * the given type list. onCreate builds the page list, reusing the fragments the child fragment
 * manager restored after recreation and instantiating the rest. onCreateView sets the adapter,
 * registers the dialog as page-change listener and selects the initial page. On each selection,
 * the page is notified if it implements OnPageSelectedListener. Subclasses can replace the adapter
 * through createAdapter.
 */
package com.fenbemex.todo.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.todo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалоговое окно с прокруткой
 * Содержит набор фрагментов, между которыми можно переключаться свайпом
 *
 *  PagedDialog
 *      SimplePagerAdapter extends FragmentPagerAdapter
 *      BaseFullScreenDialog
 *          fs_dlg_host - корень
 *          R.layout.fs_dlg_toolbar_part - toolbar_layout = сюда можно вставить тулбар
 *          R.layout.fs_dlg_view_page_part - содержит ViewPager с id = R.id.view_pager
 *
 */

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public abstract class PagedDialog extends BaseFullScreenDialog implements ViewPager.OnPageChangeListener {
    public interface OnPageSelectedListener {
        /** сработает когда пользователь переключится на эту вкладку */
        void onPageSelected();
    }
    /** типы используемых фрагментов */
    private List<Class<? extends Fragment>> mPageTypes;
    // Index i holds the page for mPageTypes index i; the adapter serves pages straight from this
    // list.
    private List<Fragment> mPages;

    private int mInitialPage;
    private ViewPager mViewPager;

    // The toolbar and body layout ids are fixed here; defaultPage must be a valid index into
    // pageTypes.
    public PagedDialog(List<Class<? extends Fragment>> pageTypes, int defaultPage) {
        super(R.layout.fs_dlg_toolbar_part, R.layout.fs_dlg_view_page_part);

        mInitialPage = defaultPage;
        mPageTypes = pageTypes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPages = new ArrayList<>();
        for (int i = 0; i < mPageTypes.size(); ++i) {
            // фрагменты, восстановленные после пересоздания, ищутся по тегу FragmentPagerAdapter
            String fragmentTag = "android:switcher:" + R.id.view_pager + ":" + i;
            // FragmentPagerAdapter finds an existing fragment under this tag and then skips
            // getItem, so without this reuse mPages would hold a fresh instance that the pager
            // never displays.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment == null)
                fragment = TObjects.createInstance(mPageTypes.get(i));
            mPages.add(i, fragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(createAdapter());
        mViewPager.addOnPageChangeListener(this);

        // The pager already shows item 0, so the first page is notified directly; any other
        // position goes through setPage.
        if (mInitialPage == 0)
            onPageSelected(0);
        else
            setPage(mInitialPage); // вызовет onPageSelected

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is a ViewPager index, matching the order of mPages.
        Fragment page = mPages.get(position);
        if (page instanceof OnPageSelectedListener)
            ((OnPageSelectedListener)page).onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Needs mViewPager, so it is valid only after onCreateView.
    public void setPage(int no) {
        mViewPager.setCurrentItem(no);
    }

    // Package-level hook called once from onCreateView; TabbedDialog overrides it to supply page
    // titles.
    FragmentPagerAdapter createAdapter() {
        return new SimplePagerAdapter();
    }

    ViewPager getViewPager() {
        return mViewPager;
    }

    public List<Fragment> getPages() {
        return mPages;
    }

    class SimplePagerAdapter extends FragmentPagerAdapter {

        SimplePagerAdapter() {
            // Uses the child fragment manager, the same one onCreate searches for restored pages.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }
}
