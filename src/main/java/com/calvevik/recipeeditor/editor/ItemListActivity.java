/*
 * Fills the picker's pager with two fragments chosen only by position: page 0 is the block grid
 * and any other page is the mob spawner list. Page titles are picked by the same test.
 */
package com.calvevik.recipeeditor.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The item picker that RecipeCreator starts for a result: blocks and mob spawners on two pages
 * under the seek bar that sets the count. Each page hands the chosen item back itself.
 */
public class ItemListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a page only when the fragment manager holds none
                // for it yet, so returning a fresh fragment on each call is what it expects.
                return position == 0 ? new BlockListFragment() : new MobListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.blocks : R.string.mob_spawners);
            }
        });
    }
}
