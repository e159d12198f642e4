/*
 * Fetches the 20 most-praised compositions from Bmob and hands them to the caller's listener.
 * Results are copied into the shared dataList, and that same list instance is passed on each time.
 */
package company.szkj.composition.newarticle;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.common.IConst;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.entity.CompositionEntity;

import java.util.ArrayList;
import java.util.List;

public class CompositionBusiness implements IConst {

    private int skipCount = 0;
    private final boolean isSkip = false;
    private final int NEW_HOT_COMPOSITION_SIZE = 20;
    List<CompositionEntity> dataList = new ArrayList<>();

    /**
     * 获取新热作文列表
     */
    public void getNewList(final OnLoadDataReturnListener<List<CompositionEntity>> onLoadDataReturnListener) {
        BmobQuery<CompositionEntity> categoryBmobQuery = new BmobQuery<>();
        // Only one page is requested, with no skip, so at most 20 entries ever come back.
        categoryBmobQuery.setLimit(NEW_HOT_COMPOSITION_SIZE);
        categoryBmobQuery.order("-praise");
        categoryBmobQuery.findObjects(new FindListener<CompositionEntity>() {
            @Override
            public void done(List<CompositionEntity> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
                    if (object != null && object.size() > 0) {
                        // The list is cleared only when rows arrive, so an empty result hands back
                        // the previous load's contents.
                        dataList.clear();
                        dataList.addAll(object);
                    }
                    if (onLoadDataReturnListener != null) {
                        // The field itself is passed on, so a later successful load changes the
                        // list the caller already holds.
                        onLoadDataReturnListener.loadSuccess(dataList);
                    }
                } else {
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    if (onLoadDataReturnListener != null) {
                        // A null listener means both outcomes are only logged.
                        onLoadDataReturnListener.loadFailed();
                    }
                }
            }
        });
    }
}
