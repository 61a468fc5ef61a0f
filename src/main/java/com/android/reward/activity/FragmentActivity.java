package com.android.reward.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.sdk.core.RewardSdk;
import app.reward.fragment.TestFragment;

import b.a.g0;
import b.l.b.d;
import b.l.b.h;
import b.l.b.l;

import com.reward.android.google.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends AppCompatActivity {
    @Override
    public void onCreate(@g0 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        ViewPager viewPager = findViewById(R.id.view_pager);

        // Scene "1" puts the SDK main fragment second. Any other value, or no extra, puts it
        // first.
        List<d> fragments = new ArrayList<>();
        if ("1".equals(getIntent().getStringExtra("scene"))){
            fragments.add(new TestFragment("1"));
            fragments.add(RewardSdk.getInstance().getMainFragment());
        } else {
            fragments.add(RewardSdk.getInstance().getMainFragment());
            fragments.add(new TestFragment("2"));
        }
        viewPager.setAdapter(new ScenePagerAdapter(p(), fragments));
        // The limit equals the page count, so every page stays created while swiping instead of
        // being torn down and rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves pages from the list passed in. The list is held, not copied.
     */
    public class ScenePagerAdapter extends l {
        public final List<d> fragments;
        public ScenePagerAdapter(h fm, List<d> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public d v(int position) {
            return fragments.get(position);
        }
        @Override
        public int e() {
            return fragments.size();
        }
    }
}
