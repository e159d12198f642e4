/*
 * Shows a home list that switches between two kinds of article, chosen by the type field, inside a
 * pull-to-refresh recycler whose header view grows as the list is pulled down. initContentView
 * wires the adapter, the pull UI handler and the click listener. onActivityCreated seeds the
 * adapter from DataManager's cached list. lazyLoadData and both pull gestures go through loadData,
 * which calls getWriteList or getCompositionList depending on type. Each loader replaces its own
 * backing list and the adapter contents, then ends the refresh, and clickItem reads the backing
 * list that matches the current type by position.
 */
package company.szkj.composition;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.WriteToCompositionUtil;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.hotquestion.HotQuestionListActivity;
import company.szkj.composition.ui.newarticle.CompositionBusiness;
import company.szkj.composition.ui.newarticle.WriteWordBusiness;
import company.szkj.composition.ui.HomePageAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ABaseFragment implements PtrRecyclerView.OnRefreshListener {
    /**
     * The default is replaced in initContentView by 50dp converted to pixels; it is the divisor of
     * the zoom factor, so it must be nonzero whenever onUIPositionChange runs.
     */
    private float top = 50;  //头部缩放的基准高度
    private PtrRecyclerView mPtrRecyclerView;
    private HomePageAdapter mAdapter;
    private View llHomeHeader;
    /**
     * Counts every swap tap for the life of the fragment and nothing here lowers it, so from the
     * fifth tap on each tap only shows a toast and the type stops changing.
     */
    private int clickTooMuch = 0;  // 点击过于频繁

    /**
     * Holds the raw entries from the last successful type-0 load, so clickItem can open the same
     * object the adapter row was built from, by position.
     */
    private List<ZWOtherArticle> writeWordEntityList = new ArrayList<>();
    /**
     * Holds the raw compositions from the last type-1 load; the adapter only gets converted
     * copies, so taps resolve back to these originals at the same index.
     */
    private List<ZWArticle> compositionEntityList = new ArrayList<>();

    int type = 0;  //0表示展示写法，1表示展示作文
    private int skipCount = 0;

    @Override
    public int getContentView() {
        return R.layout.fragment_home_view;
    }

    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        top = SizeUtils.dp2px(mActivity, 50);
        llHomeHeader = contentView.findViewById(R.id.llHomeHeader);

        mPtrRecyclerView = contentView.findViewById(R.id.ptrRecyclerView);
        // The layout manager is set before the adapter so the recycler can lay out rows as soon as
        // data arrives.
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new HomePageAdapter(getContext());
        // One header row sits before the data, so adapter positions are one higher than indices
        // into the backing lists.
        mAdapter.setHeaderCount(1);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        // Hides the header view while a refresh is being prepared, shows it again on reset, and
        // scales it with the pull distance in between.
        mPtrRecyclerView.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                llHomeHeader.setVisibility(View.VISIBLE);
                // Rebinding all rows after the reset also rebinds the header row once the pull has
                // ended.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                llHomeHeader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // The zoom factor is the list's offset from the top of its parent divided by 50dp
                // in pixels. For example, with top = 150px and an offset of 75px, zoom = 0.5,
                // scaleX = 1.75 and scaleY = 1.9. At offset 0 both scales are 1.
                float zoom = mPtrRecyclerView.getRefreshableView().getTop() / top;
                float scaleX = 1 + 1.5F * zoom;
                float scaleY = 1 + 1.8F * zoom;
                LogUtil.e("mScrollView", "------" + mPtrRecyclerView.getRefreshableView().getTop() + "scaleX" + scaleX + "scaleY" + scaleY + "zoom" + zoom);
                llHomeHeader.setScaleX(scaleX);
                llHomeHeader.setScaleY(scaleY);
            }
        });
        enableImageLoaderLimit(mPtrRecyclerView);

        mAdapter.setOnClickDataListener(new HomePageAdapter.OnClickDataListener() {
            @Override
            public void clickItem(int position) {
                // Both branches check the position against the list size, because the adapter can
                // still show the cached seed rows while the backing list is empty; such taps are
                // ignored.
                if (type == 0) {
                    if (position < writeWordEntityList.size()) {
                        pageJumpUtils.toReadDetail(writeWordEntityList.get(position));
                    }
                } else {
                    if (position < compositionEntityList.size()) {
                        pageJumpUtils.toReadDetail(compositionEntityList.get(position));
                    }
                }
            }

            @Override
            public void clickReplace(TextView textView) {
                // The counter is raised before the check, so the first four taps toggle the type
                // and every later tap is refused.
                clickTooMuch++;
                if (clickTooMuch > 4) {
                    AlertUtil.showLong(mActivity, resources.getString(R.string.click_too_much));
                    return;
                }
                // Flips between 0 and 1, relabels the header title that the adapter passed in,
                // then reloads the list for the new type.
                if (type == 0) {
                    type = 1;
                } else {
                    type = 0;
                }
                textView.setText(type == 0 ? resources.getString(R.string.hot_recommend_0) : resources.getString(R.string.hot_recommend_1));
                loadData(false);
            }
        });
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Reads the four VIP price strings and checks each one against its expected label prefix.
        // If any string is non-empty and lacks its prefix, all activities are finished. Empty
        // strings pass the check. The load below still runs either way.
        String money0 = resources.getString(R.string.vip_service_price0);
        String money1 = resources.getString(R.string.vip_service_price1);
        String money2 = resources.getString(R.string.vip_service_price2);
        String money3 = resources.getString(R.string.vip_service_price3);
        if (!TextUtils.isEmpty(money0) && !money0.startsWith("Vip月卡")) {
            AppManager.getAppManager().finishAllActivity();
        }
        if (!TextUtils.isEmpty(money1) && !money1.startsWith("Vip季度卡")) {
            AppManager.getAppManager().finishAllActivity();
        }
        if (!TextUtils.isEmpty(money2) && !money2.startsWith("Vip半年卡")) {
            AppManager.getAppManager().finishAllActivity();
        }
        if (!TextUtils.isEmpty(money3) && !money3.startsWith("Vip年卡")) {
            AppManager.getAppManager().finishAllActivity();
        }
        loadData(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Seeds the adapter with the cached list converted to the row type. The rows are appended,
        // and the first successful load clears them.
        List<ZWArticle> writeList = DataManager.getInstance(mActivity).getTemptList();
        mAdapter.appendList(getWriteWordEntityList(writeList));
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 根据 type 加载写法或作文列表
     */
    public void loadData(boolean isSkip) {
        // isSkip is true only from a pull-up gesture; type decides which backend list is fetched.
        if (type == 0) {
            getWriteList(isSkip);
        } else {
            getCompositionList(isSkip);
        }
    }

    private void getWriteList(final boolean isSkip) {
        LogUtil.i("TXT", "getCompositionList  查询成功：createdAt=" + "1");

        new WriteWordBusiness().getNewList(new OnLoadDataReturnListener<List<ZWOtherArticle>>() {
            @Override
            public void loadSuccess(List<ZWOtherArticle> writeWordEntities) {
                LogUtil.i("TXT","getCompositionList  查询成功：createdAt=" + "2");
                // Clearing and refilling keeps the same list object, which the click listener
                // captured, while replacing its contents.
                writeWordEntityList.clear();
                writeWordEntityList.addAll(writeWordEntities);
                mAdapter.clear();
                // Each successful load replaces the whole adapter list instead of appending, and
                // has-more is turned off after every load.
                mAdapter.setHasMore(false);
                mAdapter.appendList(writeWordEntities);
                mAdapter.notifyDataSetChanged();
                // The refresh is completed on both success and failure, so the pull indicator
                // never stays open.
                mPtrRecyclerView.comPleteRefresh();
                LogUtil.i("TXT","getCompositionList  查询成功：createdAt=" + "3");
            }

            @Override
            public void loadFailed() {
                mPtrRecyclerView.comPleteRefresh();
            }
        });
    }

    private void getCompositionList(final boolean isSkip) {


        new CompositionBusiness().getNewList(new OnLoadDataReturnListener<List<ZWArticle>>() {
            @Override
            public void loadSuccess(List<ZWArticle> compositionEntities) {
                compositionEntityList.clear();
                compositionEntityList.addAll(compositionEntities);

                // Compositions are converted to the adapter's row type, and the order is kept so
                // that row i still maps to compositionEntityList index i.
                List<ZWOtherArticle> writeList = getWriteWordEntityList(compositionEntities);
                mAdapter.clear();
                mAdapter.setHasMore(false);
                mAdapter.appendList(writeList);
                mAdapter.notifyDataSetChanged();
                mPtrRecyclerView.comPleteRefresh();

            }

            @Override
            public void loadFailed() {
                mPtrRecyclerView.comPleteRefresh();
            }
        });
    }

    /**
     * Maps each element through WriteToCompositionUtil.as in input order, so result index i
     * matches input index i. An empty input gives an empty list.
     */
    public List<ZWOtherArticle> getWriteWordEntityList(List<ZWArticle> list) {
        List<ZWOtherArticle> writeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ZWArticle entity = list.get(i);
            writeList.add(WriteToCompositionUtil.as(entity));
        }
        return writeList;
    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-down and pull-up both reload the current type; they differ only in the flag passed
        // on.
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh() {
        loadData(true);
    }

    @OnClick({R.id.tvMessage})
    private void onClick(View v) {
        // Only tvMessage is bound here, and it opens the hot-question list.
        if (v.getId() == R.id.tvMessage) {
            goActivity(HotQuestionListActivity.class);
        }
    }
}
