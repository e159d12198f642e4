/*
 * Shows one question card with its comments beneath it and lets the signed-in user add one
 * comment. initView takes the card from the launching intent, gives the adapter one header row for
 * it and runs the first load. Pull-down and pull-up both call updateMineData, where mIsSkip
 * chooses between replacing the list and appending the next page from offset mSkip. Each finished
 * load sets isComment when any loaded comment is the current user's, and the comment button checks
 * that flag before opening the dialog. A saved comment raises the card's commentNumber, updates
 * the card and reloads from the first page.
 */
package company.szkj.composition.ui.hotquestion;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.ui.comment.CommentDialog;
import company.szkj.composition.ui.comment.CommentInfo;
import company.szkj.usersystem.LoginUser;

import java.util.List;

public class HotQuestionActivity extends ABaseActivity  implements PtrRecyclerView.OnRefreshListener{

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    /**
     * A page shorter than this ends loading more; a page of exactly 50 keeps pull-up on, and if
     * nothing follows, the next empty result turns it off.
     */
    private static  final  int PAGE_SIZE  = 50;//分页查询一次加载数量
    private HotQuestionAdapter mAdapter  = null;
    private boolean  mIsSkip   = false;//是否需要分页查询数据
    /**
     * Only ever set to true in this class, so once set it holds for the life of the screen,
     * including across pull-down reloads.
     */
    private boolean  isComment = false;//本人是否评论过这个

    /**
     * The card shown in the header, never null after initView; the same object is handed to the
     * adapter, which reads its title, content, image and publishID.
     */
    private HotQuestionEntity  hotQuestionEntity;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_hot_question_view);
        initView();
    }

    /**
     * Offset for the next pull-up query; after each non-empty load it becomes the adapter's item
     * count, e.g. 50 after one full page and 100 after two.
     */
    private  int  mSkip = 0;
    private  void  initView(){
        initHeaderView();
        enableBack();
        setTitle("作文卡片");

        // The card arrives under the key "hotquestion_entity", the same key HotQuestionListAdapter
        // writes. The title falls back to the fixed text when the extra is absent, and the screen
        // then shows an empty card without an objectId.
        hotQuestionEntity =  (HotQuestionEntity)getIntent().getSerializableExtra("hotquestion_entity");

        if( hotQuestionEntity != null)
             setTitle(""+hotQuestionEntity.publishName);
        else
             hotQuestionEntity = new HotQuestionEntity();

        // One column in a vertical staggered grid, so rows stack as a plain list.
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new HotQuestionAdapter(mActivity,hotQuestionEntity);
        // Row 0 is the card header, so comment rows start at adapter position 1;
        // HotQuestionAdapter subtracts this count to find the comment index.
        mAdapter.setHeaderCount(1);
        // BOTH turns on pull-down refresh and pull-up load more, which arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);

        mIsSkip   = false;
        updateMineData();
    }

    /**
     * Loads one page of comments whose ownerId is this card's objectId, replacing the list when
     * mIsSkip is false and appending after the mSkip rows already shown when it is true.
     */
    public void updateMineData(){

        // The fallback empty card has no objectId to filter on, so no query is sent; load-more is
        // turned off and the refresh indicator stopped.
        if(TextUtils.isEmpty(hotQuestionEntity.getObjectId())){
            mAdapter.setHasMore(false);
            mAdapter.notifyDataSetChanged();
            mPtrRecyclerView.comPleteRefresh();
            return;
        }

        BmobQuery<CommentInfo> query = new BmobQuery<CommentInfo>();
        query.setLimit(PAGE_SIZE);//点击刷新 或者上拉更新另外50条数据
        query.addWhereEqualTo("ownerId",hotQuestionEntity.getObjectId());//查询该卡片的评论
        if(mIsSkip){
            query.setSkip(mSkip);
        }
        query.findObjects(new FindListener<CommentInfo>() {

            @Override
            public void done(List<CommentInfo> list, BmobException e) {

                // Runs before the result is checked, so any loading dialog closes on success and
                // on failure.
                LProgressLoadingDialog.closeDialog();

                if(e == null){

                    if(list != null && list.size() > 0) {
                        LogUtil.e("TXT", "刷新数据成功!");
                        if(!mIsSkip)   mAdapter.clear();//刷新数据
                        // Example: 50 rows back keeps load-more on; 12 rows back marks the last
                        // page.
                        if(list.size()  < PAGE_SIZE){
                            mAdapter.setHasMore(false);
                        }else{
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.appendList(list);

                        mSkip =  mAdapter.getListCount();
                        mAdapter.notifyDataSetChanged();
                    }else{
                        if(!mIsSkip)   mAdapter.clear();//刷新数据
                        mAdapter.setHasMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    // A failed query keeps the current rows but turns load-more off.
                    AlertUtil.showShort(mActivity,"服务器拥挤,获取数据较慢稍后再试...");
                    mAdapter.setHasMore(false);
                    mAdapter.notifyDataSetChanged();
                }

                mPtrRecyclerView.comPleteRefresh();//停止刷新
                // Scans every loaded comment, not only the new page, and sets isComment when any
                // row's userId matches the logged-in user's objectId; with no login nothing
                // changes.
                LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                if(loginUser != null){
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if(  mAdapter.getList().get(i).userId.equals(loginUser.getObjectId()) ){
                            isComment = true;
                        }
                }

                }

            }
        });

    }

    @Override
    public void onPullDownToRefresh() {
      // A pull-down always reloads from the first record and replaces the list.
      mIsSkip   = false;
      updateMineData();
    }

    @Override
    public void onPullUpToRefresh() {
        // A pull-up appends the page starting at mSkip.
        mIsSkip   = true;
        updateMineData();
    }

    @OnClick({R.id.llToComment})
    private  void onClick(View v) {

        switch (v.getId()) {
            case R.id.llToComment:
                if(userSystemUtils.checkUserLoginStatus(mActivity)){

                if(SystemConst.isForbid){
                    AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.composition_content_user_forbid_tip));
                    return;
                }

                if(isComment){
                    AlertUtil.showDialogAlert(mActivity,"你已经评论过了哦！");
                    return;
                }

                CommentDialog  commentDialog = new CommentDialog();

                commentDialog.setOnCommentListener(new CommentDialog.OnCommentListener() {
                    @Override
                    public void setComment(String content) {
                        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                        CommentInfo entity  =  new CommentInfo();
                        // ownerId ties the comment to this card and matches the filter used in
                        // updateMineData; praiseCount starts at 0.
                        entity.ownerId = hotQuestionEntity.getObjectId();
                        entity.content = content;
                        entity.userId  =  loginUser.getObjectId();
                        entity.praiseCount = 0;
                        if(loginUser != null){
                            entity.headImageUrl = loginUser.headImageUrl;
                            entity.nickName = loginUser.nickName;
                        }
                        entity.save(new SaveListener<String>() {
                            @Override
                            public void done(String objectId, BmobException e) {

                                if(e == null){

                                    // After the comment saves, the card's comment count is raised
                                    // by one and written back. The update callback then marks the
                                    // user as having commented and reloads from the first page; a
                                    // failed update takes the local count back and is reported.
                                    hotQuestionEntity.commentNumber +=1;
                                    hotQuestionEntity.update(new UpdateListener() {
                                           @Override
                                           public void done(BmobException e) {
                                               if(e != null)  hotQuestionEntity.commentNumber -=1;
                                               isComment = true;
                                               AlertUtil.showLong(mActivity,e == null ? "评论成功!" : "评论数更新失败,请稍后再试!");
                                               // Reloading through onPullDownToRefresh resets
                                               // mIsSkip, so the new comment shows in a fresh first
                                               // page.
                                               onPullDownToRefresh();
                                           }
                                    });

                                }else{
                                    // When the save fails, the card's count is left unchanged and
                                    // no reload runs.
                                    AlertUtil.showLong(mActivity,"评论失败,请稍后再试!");
                                }
                            }
                        });
                    }
                });

                commentDialog.showDialog(mActivity);
                }
                break;

        }
     }
}
