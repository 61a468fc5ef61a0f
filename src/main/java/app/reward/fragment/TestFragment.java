/*
 * Shows a single hint telling the user to swipe left or right, chosen by the direction string. The
 * one-argument constructor sets direction before the view exists, and onActivityCreated reads it
 * after the fragment_test layout has been inflated.
 */
package app.reward.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.reward.android.google.R;

public class TestFragment extends Fragment {

	/**
	 * "1" selects the swipe-left hint; any other value selects swipe-right. A fragment recreated
	 * by the system goes through the no-argument constructor and so falls back to "1".
	 */
	public String direction = "1";

	public TestFragment() {

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned the inflated layout.
		TextView tvTest = getView().findViewById(R.id.tv_tips);
		tvTest.setText("1".equals(direction) ? "请向左滑动" : "请向右滑动");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_test, null);
	}

	@SuppressLint("ValidFragment")
	public TestFragment(String direction) {
		this.direction = direction;
	}
}
