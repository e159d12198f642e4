package company.szkj.composition.ui.newarticle;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.TimeUtils;

import company.szkj.composition.common.IConst;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.entity.ZWOtherArticle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loads up to 20 of the most-praised systemType 2 records that have a ranomId and were created
 * within the last daysBefore days.
 */
public class WriteWordBusiness implements IConst {

    private int skipCount = 0;
    private int daysBefore = 60;//60天前
    private final boolean isSkip = false;
    private final int NEW_HOT_COMPOSITION_SIZE = 20;

    List<ZWOtherArticle> dataList = new ArrayList<>();

    public void getNewList(final OnLoadDataReturnListener<List<ZWOtherArticle>> onLoadDataReturnListener) {
        BmobQuery<ZWOtherArticle> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereExists("ranomId");
        bmobQuery.addWhereEqualTo("systemType", 2);

        bmobQuery.setLimit(NEW_HOT_COMPOSITION_SIZE);
        //指定查询当前时间的前daysBefore天
        try {
            // The cutoff is parsed as yyyy-MM-dd HH:mm:ss. On a ParseException the date filter is
            // left out and the query runs with no time limit.
            String created = TimeUtils.milliseconds2String(TimeUtils.getTimesDaysBefore(daysBefore));
            LogUtil.i("TXT", "WriteWordBusiness 查询成功：createdAt=" + created);
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created);
            bmobQuery.addWhereGreaterThan("createdAt", new BmobDate(date));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        bmobQuery.order("-praise");

        bmobQuery.findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "WriteWordBusiness 查询成功：共" + object.size() + "条数据。");

                    // From 240 days on, an empty result is handed to the listener as it is.
                    if (object != null && object.size() > 0 || daysBefore >= 240) {
                        dataList.clear();
                        dataList.addAll(object);
                        if (onLoadDataReturnListener != null) {
                            onLoadDataReturnListener.loadSuccess(dataList);
                        }
                    } else {
                        // An empty result doubles the window and retries with the same listener:
                        // 60, then 120, then 240 days, the last try. daysBefore keeps the widened
                        // value for later calls on this instance.
                        LogUtil.i("TXT", "WriteWordBusiness 查询数据不足，重新获取！");
                        daysBefore = daysBefore * 2;
                        getNewList(onLoadDataReturnListener);
                    }
                } else {
                    LogUtil.i("TXT", "WriteWordBusiness 失败：" + e.getMessage() + "," + e.getErrorCode());
                    // Callers get loadFailed only on a query error. An empty result reaches them
                    // only after the 240-day try; before that it triggers the retry instead.
                    if (onLoadDataReturnListener != null) {
                        onLoadDataReturnListener.loadFailed();
                    }
                }
            }
        });
    }
}
