/*
 * Stand-in replacement of the platform library: the base of every fragment. It inflates
 * getContentView(), binds @ViewInject fields and @OnClick methods, calls initContentView, and
 * calls lazyLoadData once per created view when the fragment first becomes visible (shown after
 * hide, as the current ViewPager page, or put in place directly). It also drives a title bar and
 * the loading and empty views that the fragment's layout includes.
 */
package com.yljt.platform.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yljt.platform.R;
import com.yljt.platform.view.ViewUtils;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    protected Resources resources;
    private View rootView;
    private boolean lazyLoaded;
    private View titleBar;
    private TextView tvTitle;
    private TextView tvRight;
    private View ivBack;
    private View loadingView;
    private View pbLoading;
    private TextView tvEmpty;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = getResources();
        rootView = inflater.inflate(getContentView(), container, false);
        lazyLoaded = false;
        ViewUtils.inject(this, rootView);
        initContentView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        lazyLoaded = false;
    }

    /**
     * The layout that onCreateView inflates.
     */
    public abstract int getContentView();

    /**
     * Called from onCreateView once the views are bound.
     */
    public void initContentView(View root) {
    }

    /**
     * Called once per created view, when the fragment is first visible.
     */
    public void lazyLoadData() {
    }

    /**
     * Runs lazyLoadData if the view exists, has not loaded yet and the fragment and all its
     * parents are resumed and visible; then lets visible child fragments do the same, since they
     * become visible with their parent.
     */
    private void tryLazyLoad() {
        if (rootView == null || !isResumed() || !isVisibleNow()) {
            return;
        }
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoadData();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment) {
                ((BaseFragment) child).tryLazyLoad();
            }
        }
    }

    private boolean isVisibleNow() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds the title bar (platform_title_bar) that the fragment's layout includes.
     */
    public void initHeaderView(View root) {
        titleBar = root.findViewById(R.id.titleBar);
        if (titleBar == null) {
            titleBar = root;
        }
        titleBar.setVisibility(View.VISIBLE);
        tvTitle = titleBar.findViewById(R.id.tvTitle);
        tvRight = titleBar.findViewById(R.id.tvRight);
        ivBack = titleBar.findViewById(R.id.ivBack);
    }

    /**
     * Shows the back button; a click finishes the host activity.
     */
    public void enableBack() {
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The title bar's background colour (a colour value, not a resource id).
     */
    public void setTitleBg(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setRightTitle(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void goActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * Finds the views of the platform_loading_view that the layout includes.
     */
    public void initLoadingView(View root) {
        loadingView = root.findViewById(R.id.loadingView);
        pbLoading = root.findViewById(R.id.pbLoading);
        tvEmpty = root.findViewById(R.id.tvEmpty);
    }

    /**
     * Hides the content and shows the spinner.
     */
    public void showLoading(View content) {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Shows the content and hides the loading and empty views.
     */
    public void showContent(View content) {
        content.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides the content and shows the message in place of the spinner.
     */
    public void showEmptyContent(View content, String message) {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setText(message);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses image loading while the list flings and resumes it when the list stops or is
     * dragged.
     */
    public void enableImageLoaderLimit(PtrRecyclerView list) {
        list.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(mActivity).pauseRequests();
                } else {
                    Glide.with(mActivity).resumeRequests();
                }
            }
        });
    }
}
