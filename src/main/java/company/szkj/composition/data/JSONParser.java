package company.szkj.composition.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON arrays that DataManager writes with JSON.toJSONString, and the asset data files.
 */
public class JSONParser {

    /**
     * 把JSON数组解析成列表。null或空字符串返回空列表；不是JSON数组时抛出 com.alibaba.fastjson.JSONException。
     */
    public static <T> List<T> JSON2Array(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (!TextUtils.isEmpty(json)) {
            List<T> parsed = JSON.parseArray(json, clazz);
            if (parsed != null) {
                list.addAll(parsed);
            }
        }
        return list;
    }
}
