/*
 * Stand-in replacement of the platform library: the base of every screen. It holds a title bar
 * (hidden until initHeaderView) over a content area that addView fills, binds @ViewInject fields
 * and @OnClick methods, keeps the screen in AppManager while it lives, and offers the loading and
 * empty views of an included platform_loading_view.
 */
package com.yljt.platform.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yljt.platform.R;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.view.ViewUtils;

public abstract class BaseActivity extends FragmentActivity {
    protected BaseActivity mActivity;
    protected Resources resources;
    protected TextView tvTitle;
    protected TextView tvRight;
    private View titleBar;
    private View ivBack;
    private ViewGroup contentLayout;
    private View loadingView;
    private View pbLoading;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.platform_base_activity);
        titleBar = findViewById(R.id.titleBar);
        contentLayout = findViewById(R.id.platform_content);
        mActivity = this;
        resources = getResources();
        AppManager.getAppManager().addActivity(this);
        initSavedInstanceStateData(savedInstanceState);
        addViewIntoContent();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Called in onCreate, before addViewIntoContent, with onCreate's bundle (null on a fresh
     * start).
     */
    public void initSavedInstanceStateData(Bundle savedInstanceState) {
    }

    /**
     * Builds the screen; called at the end of onCreate.
     */
    public abstract void addViewIntoContent();

    /**
     * Inflates the layout into the content area, then binds this screen's @ViewInject fields and
     * @OnClick methods. Ids are looked up in the content first; the title bar only supplies the
     * ids the content lacks (such as tvRight).
     */
    public void addView(int layoutResId) {
        getLayoutInflater().inflate(layoutResId, contentLayout, true);
        ViewUtils.inject(this, titleBar);
        ViewUtils.inject(this, contentLayout);
    }

    /**
     * Shows the title bar and binds its title and right-hand text; the right-hand text stays
     * hidden until setRightTitle or the caller shows it.
     */
    public void initHeaderView() {
        titleBar.setVisibility(View.VISIBLE);
        tvTitle = titleBar.findViewById(R.id.tvTitle);
        tvRight = titleBar.findViewById(R.id.tvRight);
        ivBack = titleBar.findViewById(R.id.ivBack);
    }

    /**
     * Shows the back button; a click finishes the screen.
     */
    public void enableBack() {
        if (ivBack == null) {
            ivBack = titleBar.findViewById(R.id.ivBack);
        }
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar == null) {
            return;
        }
        if (tvTitle == null) {
            tvTitle = titleBar.findViewById(R.id.tvTitle);
        }
        tvTitle.setText(title);
    }

    public void setRightTitle(String text) {
        if (tvRight == null) {
            tvRight = titleBar.findViewById(R.id.tvRight);
        }
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void goActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Finds the views of the platform_loading_view that the content includes.
     */
    public void initLoadingView() {
        loadingView = contentLayout.findViewById(R.id.loadingView);
        pbLoading = contentLayout.findViewById(R.id.pbLoading);
        tvEmpty = contentLayout.findViewById(R.id.tvEmpty);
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
}
