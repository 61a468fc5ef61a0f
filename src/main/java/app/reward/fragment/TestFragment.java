package app.reward.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.a.g0;
import b.l.b.d;

import com.reward.android.google.R;

public class TestFragment extends d {

	public String direction = "1";

	public TestFragment() {

	}

	@Override
	public void m0(@g0 Bundle savedInstanceState) {
		super.m0(savedInstanceState);
		TextView tvTest = Q().findViewById(R.id.tv_tips);
		tvTest.setText("1".equals(direction) ? "请向左滑动" : "请向右滑动");
	}

	@g0
	@Override
	public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_test, null);
	}

	@SuppressLint("ValidFragment")
	public TestFragment(String direction) {
		this.direction = direction;
	}
}
