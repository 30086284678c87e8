/*
 * An activity that shows four promotional pages (Hot, New, Tool and Games) in a ViewPager, with a
 * TabLayout below a dark toolbar. onCreate inflates the layout and stores the activity in the
 * static context field. It then builds the pager's adapter before binding the tab strip to the
 * pager. The nested adapter keeps fragments and titles in two parallel lists, filled in order by
 * addFragment. Fragments such as ToolFragment read the static context to start other activities.
 */
package com.miritra.the.it.solution.market.library.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.miritra.the.it.solution.market.library.AppResources;
import com.miritra.the.it.solution.market.library.fragments.GamesFragment;
import com.miritra.the.it.solution.market.library.fragments.HotFragment;
import com.miritra.the.it.solution.market.library.fragments.NewFragment;
import com.miritra.the.it.solution.market.library.fragments.ToolFragment;

import java.util.ArrayList;
import java.util.List;

public class PromotionalApps extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Assigned in onCreate and read by the fragments whenever they launch an intent; it is null
     * until the first onCreate has run.
     */
    public static Context context;

    /**
     * The order of the addFragment calls sets both the page positions and the tab order, so Hot is
     * position 0 and Games is position 3.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HotFragment(), "Hot");
        adapter.addFragment(new NewFragment(), "New");
        adapter.addFragment(new ToolFragment(), "Tool");
        adapter.addFragment(new GamesFragment(), "Games");
        viewPager.setAdapter(adapter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_simple_tabs);
        // Set before the pager and its fragments are created, so the fragments see a non-null
        // context once they start using it.
        context = this;
        toolbar = (Toolbar) findViewById(AppResources.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#272727"));
        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        setupViewPager(viewPager);


        tabLayout = (TabLayout) findViewById(AppResources.id.tabs);
        tabLayout.setBackgroundColor(Color.parseColor("#272727"));
        // This runs after setupViewPager, so the tabs are built from an adapter that already holds
        // its four pages and takes each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The adapter keeps two parallel lists. Because addFragment appends to both, they stay the
     * same length, so one position indexes a fragment and its title together.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
