/*
 * Fetches up to 20 entries that have ranomId and a systemType of 2, sorted by praise, with a lower
 * bound on createdAt. The bound is the time from TimeUtils.getTimesDaysBefore(60). Results are
 * copied into the shared dataList, and that same list instance goes to the listener each time.
 */
package company.szkj.composition.newarticle;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.TimeUtils;

import company.szkj.composition.common.IConst;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.entity.WriteWordEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteWordBusiness implements IConst {

    private int skipCount = 0;
    private final boolean isSkip = false;
    private final int NEW_HOT_COMPOSITION_SIZE = 20;
    List<WriteWordEntity> dataList = new ArrayList<>();

    /**
     * 获取新热文章列表
     */
    public void getNewList(final OnLoadDataReturnListener<List<WriteWordEntity>> onLoadDataReturnListener) {
        BmobQuery<WriteWordEntity> categoryBmobQuery = new BmobQuery<>();
        categoryBmobQuery.addWhereExists("ranomId");
        categoryBmobQuery.addWhereEqualTo("systemType", 2);
        categoryBmobQuery.setLimit(NEW_HOT_COMPOSITION_SIZE);
        try {
            // The bound goes from milliseconds to a string and is then parsed back as "yyyy-MM-dd
            // HH:mm:ss" to build a Date. The parse only works if milliseconds2String writes that
            // pattern.
            String createData = TimeUtils.milliseconds2String(TimeUtils.getTimesDaysBefore(60));
            LogUtil.i("TXT", "查询成功：createdAt=" + createData);
            Date date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createData);


            // The comparison is strict, so an entry created exactly at the bound is left out.
            categoryBmobQuery.addWhereGreaterThan("createdAt",new BmobDate(date));
        } catch (ParseException e) {
            // If parsing fails, the date filter is never added, and the query runs with no
            // createdAt bound.
            e.printStackTrace();
        }
        categoryBmobQuery.order("-praise");
        categoryBmobQuery.findObjects(new FindListener<WriteWordEntity>() {
            @Override
            public void done(List<WriteWordEntity> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
                    if (object != null && object.size() > 0) {
                        // The list is cleared only when rows arrive, so an empty result hands back
                        // the previous load's entries.
                        dataList.clear();
                        dataList.addAll(object);
                    }
                    if (onLoadDataReturnListener != null) {
                        onLoadDataReturnListener.loadSuccess(dataList);
                    }
                } else {
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    if (onLoadDataReturnListener != null) {
                        // Failures carry no error details to the listener; the code and message
                        // are only logged.
                        onLoadDataReturnListener.loadFailed();
                    }
                }
            }
        });
    }
}
