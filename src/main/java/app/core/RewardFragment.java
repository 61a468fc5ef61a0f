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
 * null until onActivityCreated binds it, which is why every forward checks for null.
 */
public class RewardFragment extends androidx.fragment.app.Fragment {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        return inflater.inflate(R.layout.lib_point_details, null);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can arrive before onActivityCreated has bound rewardView. startReward then does
        // nothing, and onActivityCreated repeats the check once the view exists.
        if (getUserVisibleHint()) {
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
        // No-op once onFinish has set rewardShown, when getActivity() returns null, or while
        // rewardView is unbound.
        if (rewardShown) {
            return;
        }

        if (null == getActivity()) {
            return;
        }

        if (null != rewardView) {
            rewardView.startLoad();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (null != rewardView) {
            rewardView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (null != rewardView) {
            rewardView.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (null != rewardView) {
            rewardView.onResume();
        }
    }


    @Override
    public void onDestroy() {
        // The view is torn down before super runs.
        if (null != rewardView) {
            rewardView.onDestroy();
        }

        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs getView() to be non-null here. Otherwise findView returns null and the next line
        // throws.
        rewardView = findView(R.id.lib_cpl_view);
        rewardView.setIsFragment(true);

        if (autoStart) {
            rewardView.enableAutoStart();
        }

        rewardView.setOnStatusListener(new StatusListener() {
            @Override
            public Activity getActivity() {
                return RewardFragment.this.getActivity();
            }

            @Override
            public void onShow() {
                // The listener's own getActivity returns the fragment's. If that is null, onShow and
                // onClose throw.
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

        if (getUserVisibleHint()) {
            startReward();
        }
    }


    public final <T extends View> T findView(int resId) {
        if (null != getView()) {
            // T is inferred, so a wrong view type only fails as a ClassCastException where the
            // caller assigns the result.
            return getView().findViewById(resId);
        }

        return null;
    }

}
