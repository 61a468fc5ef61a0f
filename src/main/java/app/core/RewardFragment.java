package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.point.widget.RewardPointView;

import app.reward.api.StatusListener;

/**
 * Hosts a RewardPointView and forwards lifecycle and permission results to it. rewardView stays
 * null until m0 binds it, which is why every forward checks for null.
 */
public class RewardFragment extends b.l.b.d {

    public RewardPointView rewardView;

    public boolean rewardShown;

    public boolean autoStart = false;


    public RewardFragment() {

    }


    @SuppressLint("ValidFragment")
    public RewardFragment(boolean auto) {
        this.autoStart = auto;
    }


    @Override
    public View w0(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.lib_point_details, null);

        return view;
    }


    @Override
    public void V1(boolean isVisibleToUser) {
        super.V1(isVisibleToUser);

        // This can arrive before m0 has bound rewardView. startReward then does nothing, and m0
        // repeats the check once the view exists.
        if (P()) {
            showReward();
        } else {
            hideReward();
        }
    }


    public final void hideReward() {

    }


    public final void showReward() {
        startReward();
    }


    public final void startReward() {
        // No-op once onFinish has set rewardShown, when f() returns null, or while rewardView is
        // unbound.
        if (rewardShown) {
            return;
        }

        Activity mActivity = f();

        if (null == mActivity) {
            return;
        }

        if (null != rewardView) {
            rewardView.startLoad();
        }
    }


    @Override
    public void L0(int requestCode, String[] permissions, int[] grantResults) {
        super.L0(requestCode, permissions, grantResults);

        if (null != rewardView) {
            rewardView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void I0() {
        super.I0();

        if (null != rewardView) {
            rewardView.onPause();
        }
    }


    @Override
    public void M0() {
        super.M0();

        if (null != rewardView) {
            rewardView.onResume();
        }
    }


    @Override
    public void x0() {
        // The view is torn down before super runs.
        if (null != rewardView) {
            rewardView.onDestroy();
        }

        super.x0();
    }


    @Override
    public void m0(Bundle savedInstanceState) {
        super.m0(savedInstanceState);

        // Needs Q() to be non-null here. Otherwise findView returns null and the next line throws.
        rewardView = findView(R.id.lib_cpl_view);
        rewardView.setIsFragment(true);

        if (autoStart) {
            rewardView.enableAutoStart();
        }

        rewardView.setOnStatusListener(new StatusListener() {
            @Override
            public Activity getActivity() {
                return f();
            }

            @Override
            public void onShow() {
                // The listener's own getActivity returns f(). If that is null, onShow and onClose
                // throw.
                getActivity().onBackPressed();
            }

            @Override
            public void onClose() {
                getActivity().finish();
            }

            @Override
            public void onFinish() {
                rewardShown = true;
            }
        });

        if (P()) {
            startReward();
        }
    }


    public final <T extends View> T findView(int resId) {
        if (null != Q()) {
            // Unchecked cast. A wrong view type only fails as a ClassCastException where the
            // caller assigns the result.
            T v = (T) Q().findViewById(resId);

            return v;
        }

        return null;
    }

}
