/*
 * Fetches up to 20 ZWArticle records from Bmob, highest praise first, and reports them through an
 * OnLoadDataReturnListener. Results are kept in the shared dataList, which is handed to the
 * listener on success.
 */
package company.szkj.composition.ui.newarticle;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.common.IConst;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.entity.ZWArticle;

import java.util.ArrayList;
import java.util.List;

public class CompositionBusiness implements IConst {

    private int skipCount = 0;
    private final boolean isSkip = false;
    private final int NEW_HOT_COMPOSITION_SIZE = 20;

    List<ZWArticle> dataList = new ArrayList<>();

    public void getNewList(final OnLoadDataReturnListener<List<ZWArticle>> onLoadDataReturnListener) {
        BmobQuery<ZWArticle> bmobQuery = new BmobQuery<>();
        bmobQuery.setLimit(NEW_HOT_COMPOSITION_SIZE);
        bmobQuery.order("-praise");

        bmobQuery.findObjects(new FindListener<ZWArticle>() {
            @Override
            public void done(List<ZWArticle> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");

                    // An empty result leaves dataList untouched, so the listener gets the previous
                    // batch again, or an empty list if nothing has loaded yet.
                    if (object != null && object.size() > 0) {
                        dataList.clear();
                        dataList.addAll(object);
                    }
                    if (onLoadDataReturnListener != null) {
                        // The same list instance is passed on every success; a later query clears
                        // and refills it, which changes what earlier callers hold.
                        onLoadDataReturnListener.loadSuccess(dataList);
                    }
                } else {
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    if (onLoadDataReturnListener != null) {
                        onLoadDataReturnListener.loadFailed();
                    }
                }
            }
        });
    }
}
