/*
 * Lists system question cards page by page in a pull-to-refresh list; taps on a row are handled in
 * HotQuestionListAdapter. initView builds the adapter and runs the first load, and pull-down and
 * pull-up both call updateMineData, with mIsSkip choosing between replacing the list and appending
 * from offset mSkip. After each non-empty page, mSkip becomes the adapter's item count, and a page
 * shorter than PAGE_SIZE turns off loading more.
 */
package company.szkj.composition.ui.hotquestion;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.base.ad.PtrAdRecyclerView;

import java.util.List;

public class HotQuestionListActivity extends ABaseActivity  implements PtrAdRecyclerView.OnRefreshListener{

    @ViewInject(R.id.ptrRecyclerView)
    private PtrAdRecyclerView mPtrRecyclerView;

    private static  final  int PAGE_SIZE  = 50;//分页查询一次加载数量
    private HotQuestionListAdapter mAdapter  = null;
    private boolean  mIsSkip   = false;//是否需要分页查询数据
    private boolean  isComment = false;//本人是否评论过这个

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_common_lsit);
        initView();
    }

    private  int  mSkip = 0;
    private  void  initView(){
        initHeaderView();
        enableBack();
        setTitle("往期精彩问答");

        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new HotQuestionListAdapter(mActivity);
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);

        // The first load replaces the list.
        mIsSkip   = false;
        updateMineData();
    }

    public void updateMineData(){

        BmobQuery<HotQuestionEntity> query = new BmobQuery<HotQuestionEntity>();
        query.setLimit(PAGE_SIZE);//点击刷新 或者上拉更新另外50条数据
        // systemType 1 selects system cards; a new HotQuestionEntity defaults to 0.
        query.addWhereEqualTo("systemType",1);//查询所有系统数据
        if(mIsSkip){
            query.setSkip(mSkip);
        }
        query.findObjects(new FindListener<HotQuestionEntity>() {

            @Override
            public void done(List<HotQuestionEntity> list, BmobException e) {

                LProgressLoadingDialog.closeDialog();

                if(e == null){

                    if(list != null && list.size() > 0) {
                        LogUtil.e("TXT", "刷新数据成功!");
                        if(!mIsSkip)   mAdapter.clear();//刷新数据
                        if(list.size()  < PAGE_SIZE){
                            mAdapter.setHasMore(false);
                        }else{
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.appendList(list);

                        // The next offset equals the rows shown, e.g. 50 after one full page, so
                        // the next pull-up asks for rows 50 to 99.
                        mSkip =  mAdapter.getListCount();
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // An empty refresh clears old rows; an empty pull-up keeps them and only
                        // ends loading more.
                        if(!mIsSkip)   mAdapter.clear();//刷新数据
                        mAdapter.setHasMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    // A failed query keeps the rows shown but turns loading more off.
                    AlertUtil.showShort(mActivity,"服务器拥挤,获取数据较慢稍后再试...");
                    mAdapter.setHasMore(false);
                    mAdapter.notifyDataSetChanged();
                }

                // Reached on every path, so the indicator stops after success, an empty result or
                // a failure.
                mPtrRecyclerView.comPleteRefresh();//停止刷新
            }
        });

    }

    @Override
    public void onPullDownToRefresh() {
      // Pull-down restarts from the first record.
      mIsSkip   = false;
      updateMineData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Pull-up appends the page starting at mSkip.
        mIsSkip   = true;
        updateMineData();
    }

    @OnClick({R.id.llToComment})
    private  void onClick(View v) {

        switch (v.getId()) {

        }
     }
}
