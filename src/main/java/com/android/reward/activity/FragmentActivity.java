/*
 * Pages between the SDK main fragment and a TestFragment in a ViewPager. The "scene" extra sets
 * which of the two comes first, and the adapter serves the fragments from a list built up front.
 */
package com.android.reward.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.sdk.core.RewardSdk;
import app.reward.fragment.TestFragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.reward.android.google.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        ViewPager viewPager = findViewById(R.id.view_pager);

        List<Fragment> fragments = new ArrayList<>();
        // Scene "1" puts the test fragment first. Any other value, including a missing extra, puts
        // the SDK fragment first.
        if ("1".equals(getIntent().getStringExtra("scene"))){
            fragments.add(new TestFragment("1"));
            fragments.add(RewardSdk.getInstance().getMainFragment());
        } else {
            fragments.add(RewardSdk.getInstance().getMainFragment());
            fragments.add(new TestFragment("2"));
        }
        viewPager.setAdapter(new ScenePagerAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the list size, 2 here, keeps both pages alive when they are off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    /**
     * Keeps the caller's list by reference and serves getItem and getCount from it.
     */
    public class ScenePagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;
        public ScenePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
