/*
 * Shows the home screen: a pull-to-refresh list whose first adapter row is a header, filled with
 * either the hot writing list or the composition list depending on the type field. initContentView
 * wires up the list, a pull handler that scales the header, and the adapter's click callbacks.
 * lazyLoadData and both pull gestures go through loadData, which calls getWriteList or
 * getCompositionList according to type. Each successful load replaces both the local backing list
 * and the adapter rows, so item clicks index into whichever list matches the current type.
 * onActivityCreated appends stored articles from DataManager, converted to the adapter's row type.
 */
package company.szkj.composition.ui;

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

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.WriteToCompositionUtil;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.hotquestion.HotQuestionListActivity;
import company.szkj.composition.ui.newarticle.CompositionBusiness;
import company.szkj.composition.ui.newarticle.WriteWordBusiness;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ABaseFragment implements PtrRecyclerView.OnRefreshListener{
    private PtrRecyclerView mPtrRecyclerView;
    private HomePageAdapter mAdapter;
    private View llHomeHeader;
    private TextView tvMessage;
    /**
     * Pixel distance that maps the list's top offset to a zoom of 1. It starts as a raw 50 and is
     * replaced with 50dp in pixels in initContentView.
     */
    private float top = 50;
    /**
     * Counts presses on the header's replace button. Presses one to four switch lists. From the
     * fifth press on, each press only shows a warning, because the counter is never lowered.
     */
    private int clickTooMuch = 0;
    /**
     * Backing list for type 0. clickItem positions index into it directly.
     */
    private List<ZWOtherArticle> otherArticleList = new ArrayList<>();
    /**
     * Backing list for type 1. It keeps the original ZWArticle objects so details open with them,
     * while the adapter shows converted rows.
     */
    private List<ZWArticle> articleList = new ArrayList<>();
    // 0: hot list, 1: composition list
    int type = 0;
    private int skipCount = 0;

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        top = SizeUtils.dp2px(mActivity,50);
        llHomeHeader = view.findViewById(R.id.llHomeHeader);
        tvMessage = llHomeHeader.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);
        mPtrRecyclerView = view.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new HomePageAdapter(getContext());
        // Reserves one header row. The adapter subtracts this count (mHeaderCount) from positions
        // before reading items, so item 0 sits at adapter position 1.
        mAdapter.setHeaderCount(1);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // The header is hidden while a refresh is being prepared. On reset it is shown
                // again and all rows are rebound.
                llHomeHeader.setVisibility(View.VISIBLE);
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
                // Zoom is the list's current top offset divided by top. For example, with the list
                // pulled down 25dp and top equal to 50dp, zoom is 0.5, which gives scaleX 1.75 and
                // scaleY 1.9. At rest the offset is 0 and both scales are 1.
                float zoom = ((float)mPtrRecyclerView.getRefreshableView().getTop())/top;
                float scaleX = 1.0f + zoom*1.5f;
                float scaleY = 1.0f + zoom*1.8f;

                LogUtil.e("mScrollView","------"+mPtrRecyclerView.getRefreshableView().getTop()+"scaleX"+scaleX+"scaleY"+scaleY+"zoom"+zoom);


                llHomeHeader.setScaleX(scaleX);
                llHomeHeader.setScaleY(scaleY);
            }
        });

        enableImageLoaderLimit(mPtrRecyclerView);
        mAdapter.setOnClickDataListener(new HomePageAdapter.OnClickDataListener() {
            @Override
            public void clickItem(int position) {
                // The position arrives already header-adjusted. The size check ignores positions
                // that the list for the current type does not hold, such as rows that exist only
                // in the adapter.
                if(0 == type){
                    if(position < otherArticleList.size())  pageJumpUtils.toReadDetail(otherArticleList.get(position));
                }else{
                    if(position < articleList.size())  pageJumpUtils.toReadDetail(articleList.get(position));
                }
            }

            @Override
            public void clickReplace(TextView tvHotTitle) {

                clickTooMuch ++;
                if(clickTooMuch > 4){
                    AlertUtil.showLong(mActivity, resources.getString(R.string.click_too_much));
                }else{
                    // Toggles between the two lists, retitles the header to match the new type,
                    // then reloads so the adapter shows that type's rows.
                    if(0 == type){
                        type =  1;
                    }else{
                        type =  0;
                    }
                    tvHotTitle.setText(type == 0?
                            resources.getString(R.string.hot_recommend_0):resources.getString(R.string.hot_recommend_1));
                    loadData(false);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_home_view;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Each non-empty price string must start with its expected VIP label, or every activity is
        // finished. An empty string skips its check. The load below still runs in this method
        // either way.
        String price0 = resources.getString(R.string.vip_service_price0);
        String price1 = resources.getString(R.string.vip_service_price1);
        String price2 = resources.getString(R.string.vip_service_price2);
        String price3 = resources.getString(R.string.vip_service_price3);

        // price texts were altered: close the app
        if(!TextUtils.isEmpty(price0) && !price0.startsWith("Vip月卡")){
            AppManager.getAppManager().finishAllActivity();
        }
        if(!TextUtils.isEmpty(price1) && !price1.startsWith("Vip季度卡")){
            AppManager.getAppManager().finishAllActivity();
        }
        if(!TextUtils.isEmpty(price2) && !price2.startsWith("Vip半年卡")){
            AppManager.getAppManager().finishAllActivity();
        }
        if(!TextUtils.isEmpty(price3) && !price3.startsWith("Vip年卡")){
            AppManager.getAppManager().finishAllActivity();
        }
        loadData(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored rows are converted to the adapter's row type and appended. They are not copied
        // into otherArticleList or articleList, so clicks on them fall outside clickItem's bounds
        // checks.
        List<ZWOtherArticle> list = getWriteWordEntityList(DataManager.getInstance(mActivity).getTemptList());
        mAdapter.appendList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the source by type, so a pull after a switch reloads the list that is currently
     * shown.
     */
    public void loadData(final boolean addComplete) {
        if(0 == type){
            getWriteList(addComplete);
        }else{
            getCompositionList(addComplete);
        }
    }

    private void getWriteList(final boolean addComplete) {
        LogUtil.i("TXT","getCompositionList  查询成功：createdAt="+ 1);
       new WriteWordBusiness().getNewList(new OnLoadDataReturnListener<List<ZWOtherArticle>>() {
            @Override
            public void loadSuccess(List<ZWOtherArticle> entity) {
                LogUtil.i("TXT","getCompositionList  查询成功：createdAt="+ 2);
                // A success replaces rather than appends: the backing list and the adapter are
                // both cleared, hasMore is set to false, and the refresh indicator is stopped. On
                // failure only the indicator stops, so the old rows stay.
                otherArticleList.clear();
                otherArticleList.addAll(entity);
                mAdapter.clear();
                mAdapter.setHasMore(false);
                mAdapter.appendList(entity);
                mAdapter.notifyDataSetChanged();
                mPtrRecyclerView.comPleteRefresh();
                LogUtil.i("TXT","getCompositionList  查询成功：createdAt="+ 3);
            }

            @Override
            public void loadFailed() {
                mPtrRecyclerView.comPleteRefresh();
            }
        });
    }

    private void getCompositionList(final boolean addComplete) {
        new CompositionBusiness().getNewList(new OnLoadDataReturnListener<List<ZWArticle>>() {
            @Override
            public void loadSuccess(List<ZWArticle> entity) {
                // The backing list is refilled in the same order as the converted rows, so adapter
                // item i and articleList index i refer to the same article.
                articleList.clear();
                articleList.addAll(entity);
               // The adapter only renders ZWOtherArticle rows, while articleList keeps the
               // originals for opening details.
               List<ZWOtherArticle>  list = getWriteWordEntityList(entity);
                mAdapter.clear();
                mAdapter.setHasMore(false);
                mAdapter.appendList(list);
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
     * Converts each ZWArticle with WriteToCompositionUtil.as and keeps the order. An empty input
     * gives an empty list.
     */
    public List<ZWOtherArticle> getWriteWordEntityList(List<ZWArticle> entity) {
        List<ZWOtherArticle> list = new ArrayList<>();
        for(int i = 0;i<entity.size();i++){
            list.add(WriteToCompositionUtil.as(entity.get(i)));
        }
        return list;
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(false);
    }

    /**
     * A pull-up reloads the current list in full, because both loaders clear before appending. No
     * next page is fetched.
     */
    @Override
    public void onPullUpToRefresh() {
        loadData(true);
    }
    /**
     * Opens the hot question list when tvMessage is tapped, though initContentView hides that
     * view.
     */
    @OnClick(R.id.tvMessage)
    private void onClick(View view){
        if(view.getId() == R.id.tvMessage){
            goActivity(HotQuestionListActivity.class);
        }
    }
}
