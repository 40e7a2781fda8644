/*
 * Shows a paged introduction with one page per title in the welcome_titles array and a row of dots
 * marking the current page. A persistent flag records that it has been shown, and
 * LoadCheckerActivity reads it through wasShowed() to open this screen only once. The pager
 * adapter creates a PageFragment for each index, and each fragment uses its index to pick both its
 * picture level and its title. The go button finishes the activity, which returns control to the
 * caller's onActivityResult().
 */
package com.fenbemex.todo.view_model.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Constants;

public class WelcomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Persistent boolean stored in the "WelcomeActivity" file under "showed", false until this
     * screen first opens.
     */
    private static final PersistentValues.PVBoolean WAS_SHOWED = PersistentValues.getFile("WelcomeActivity").getBoolean("showed", false);

    private static final String[] PAGE_TITLES = ResourcesFacade.getStringArray(R.array.welcome_titles);
    /**
     * Read when the class loads; it sizes both the dot array and the pages.
     */
    private static int COUNT = PAGE_TITLES.length;

    private ImageView[] mDots = new ImageView[COUNT];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Set when the screen opens, not when go is pressed, so leaving any other way still counts
        // as shown.
        WAS_SHOWED.set(true);

        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter());
        pager.addOnPageChangeListener(this);

        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewGroup dotsRoot = findViewById(R.id.dots);
        for(int i=0; i<COUNT; i++){
            // Inflated with attachToRoot false and then added explicitly, so mDots keeps a
            // reference to each dot.
            mDots[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_welcome_dot, dotsRoot, false);
            dotsRoot.addView(mDots[i]);
        }

        // Only the first dot is set here; the others keep their layout alpha until a page is
        // selected.
        mDots[0].setAlpha(Constants.OPAQUE_FULL);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        for(int page=0; page<COUNT; page++){
            // With three pages and page 1 selected, the dots get OPAQUE_MID, OPAQUE_FULL,
            // OPAQUE_MID.
            float alpha = (position == page ? Constants.OPAQUE_FULL : Constants.OPAQUE_MID);
            mDots[page].setAlpha(alpha);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    static boolean wasShowed(){
        return WAS_SHOWED.get();
    }

    public static class PageFragment extends Fragment{
        static PageFragment createPage(Integer pageNo){
            PageFragment f = new PageFragment();
            // Keeping the page number in the arguments lets the fragment recover it after
            // recreation.
            f.setArguments(BundleWrapper.toBundle(pageNo));
            return f;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.item_welcome, container, false);

            Integer level = BundleWrapper.getInteger(getArguments());
            ((ImageView)v.findViewById(R.id.picture)).setImageLevel(level);

            ((TextView)v.findViewById(R.id.title)).setText(PAGE_TITLES[level]);

            return v;
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * All pages are made up front; FragmentPagerAdapter asks getItem() only for fragments not
         * already in the manager.
         */
        private PageFragment[] mPages = new PageFragment[COUNT];

        PagerAdapter() {
            super(getSupportFragmentManager());

            for(int i=0; i<COUNT; i++)
                mPages[i] = PageFragment.createPage(i);
        }

        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mPages[position];
        }
    }
}
