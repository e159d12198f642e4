/*
 * Shows a ranked list of follow relations for the signed-in user, as either the fans list or the
 * follow list depending on the static isFans flag. initView sets up the header, the list and its
 * adapter, then calls updateMineData for the first page. updateMineData asks Bmob for up to 50
 * FansFollowInfo rows and, in its callback, either replaces or appends to the adapter. Pull-down
 * resets the paging; pull-up appends the next page until the list holds 100 entries. The fields
 * mIsSkip and mSkip carry the paging state between calls.
 */
package company.szkj.composition.ui.me;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.ui.usercenter.FansFollowInfo;

import java.util.List;

/**
 * 粉丝列表
 * 
 */
public class MineFansListActivity extends ABaseActivity implements PtrRecyclerView.OnRefreshListener
{
	/**
	 * true 粉丝列表
	 * false 关注列表
	 */
	public static boolean isFans = true;
	
	/**
	 * Cap on loaded entries: once the adapter holds this many, pull-up stops querying and shows a
	 * tip, which is two full pages of PAGE_SIZE.
	 */
	public static final int FANS_LIST_MAX_COUNT = 100;
	
	private final static int PAGE_SIZE = 50;              //每次加载50条数据
	
	@ViewInject(R.id.ptrRecyclerView)
	private PtrRecyclerView mPtrRecyclerView;
	
	private MineFansListAdapter mAdapter = null;
	
	/**
	 * Chooses replace or append: false queries from the first record and clears the adapter on a
	 * non-empty result, while true applies mSkip and appends.
	 */
	private boolean mIsSkip = false;
	/**
	 * Adapter count after the last non-empty load, for example 50 after one full page, so the next
	 * pull-up starts at record 50.
	 */
	private int mSkip = 0;
	
	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_pay_top_list_view);
		initView();
	}
	
	private void initView()
	{
		initHeaderView();
		enableBack();
		// isFans is static, so its value when this screen is built picks the titles, the adapter
		// side and the query for this instance.
		setTitle(resources.getString(isFans ? R.string.mine_fans_list : R.string.mine_follow_list));
		setRightTitle(resources.getString(isFans ? R.string.mine_fans_list_say : R.string.mine_follow_list_say));
		tvRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertUtil.showDialogAlert(mActivity, getString(isFans ? R.string.mine_fans_list_say_introduce : R.string.mine_follow_list_say_introduce));
			}
		});
		
		mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		
		mAdapter = new MineFansListAdapter(mActivity,isFans);
		mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
		
		mPtrRecyclerView.setAdapter(mAdapter);
		mPtrRecyclerView.setOnRefreshListener(this);
		
		// The first load must replace, not append.
		mIsSkip = false;
		LProgressLoadingDialog.initProgressLoadingDialog(mActivity,resources.getString(R.string.loading_));
		
		updateMineData();
	}
	
	public void updateMineData()
	{
		BmobQuery<FansFollowInfo> query = new BmobQuery<FansFollowInfo>();
		query.setLimit(PAGE_SIZE);
		
		if(isFans)
		{
			// Fans are rows whose userID is one of ours; each row includes the fan's user and is
			// sorted by the fan's integral, highest first. The follow branch mirrors this on the
			// other side.
			query.addWhereContainedIn("userID", ApplicationLL.instance.getCompatibleUserIds());
			query.order("-fUserIntegral");
			query.include("fUserBean");
		}else
		{
			query.addWhereContainedIn("fUserID", ApplicationLL.instance.getCompatibleUserIds());
			query.order("-userIntegral");
			query.include("userBean");
		}
		
		if (mIsSkip)
		{
			query.setSkip(mSkip);
		}
		
		query.findObjects(new FindListener<FansFollowInfo>()
		{
			@Override
			public void done(List<FansFollowInfo> object,BmobException e)
			{
				// Closed on every callback path, success or failure.
				LProgressLoadingDialog.closeDialog();
				
				if(e == null)
				{
					if(object != null && object.size() > 0)
					{
						LogUtil.e("TXT","刷新数据成功!");
						// The old items are cleared only after data arrives, so a failed or empty
						// refresh keeps them.
						if(!mIsSkip)
						{
							mAdapter.clear();
						}
						
						// A short page marks the end: 30 rows is less than 50, so there is no
						// more.
						if(object.size() < PAGE_SIZE)
						{
							mAdapter.setHasMore(false);
						}else
						{
							mAdapter.setHasMore(true);
						}
						
						mAdapter.appendList(object);
						
						mSkip = mAdapter.getListCount();
						
						mAdapter.notifyDataSetChanged();
						
					}else
					{
						// An empty result ends paging without clearing the items already shown.
						mAdapter.setHasMore(false);
						mAdapter.notifyDataSetChanged();
					}
				}else
				{
					AlertUtil.showShort(mActivity, "服务器拥挤,获取数据较慢稍后再试...");
					mAdapter.setHasMore(false);
					mAdapter.notifyDataSetChanged();
				}
				
				// Ends the refresh animation on every path.
				mPtrRecyclerView.comPleteRefresh();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh()
	{
		mIsSkip = false;
		updateMineData();
	}
	
	@Override
	public void onPullUpToRefresh()
	{
		// Checked before any request, so no query is made at or past the cap.
		if(mAdapter != null && mAdapter.getListCount() >= FANS_LIST_MAX_COUNT)
		{
			AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.list_max_tip,String.valueOf(FANS_LIST_MAX_COUNT)));
			mAdapter.setHasMore(false);
			mAdapter.notifyDataSetChanged();
			mPtrRecyclerView.comPleteRefresh();
		}else
		{
			mIsSkip = true;
			updateMineData();
		}
	}
}
