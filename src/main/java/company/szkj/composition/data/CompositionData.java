/*
 * Loads the essay articles and the essay categories from asset files, using FileUtil to read the
 * text and JSONParser to turn it into entity lists. The caller's tag is appended to a fixed
 * file-name prefix. A single lazily created instance is returned by getInstance, and it keeps no
 * state between calls.
 */
package company.szkj.composition.data;

import android.content.Context;

import com.alibaba.fastjson.JSONException;

import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.ZWArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 从assets中读取作文数据
 */
public class CompositionData {

    private static CompositionData instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CompositionData getInstance(){

        if (instance == null) {
            instance = new CompositionData();
        }

        return instance;
    }

    /**
     * 获取作文数据
     * @param context
     * @return
     */
    public ArrayList<ZWArticle> getCompositionData(Context context,String tag) {

        ArrayList<ZWArticle> data = new ArrayList<ZWArticle>();

        List<ZWArticle> parsed = null;

        try {

            // The asset name is the prefix plus the tag, so tag "1" reads zw_data_good_1.
            parsed = JSONParser.JSON2Array(FileUtil.getInstance().getFromAssets("zw_data_good_" + tag,context),ZWArticle.class);


            data.clear();
            data.addAll(parsed);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 获取分类数据
     * @param context
     * @return
     */
    public ArrayList<CategoryEntity> getCategoryData(Context context,String tag) {

        ArrayList<CategoryEntity> data = new ArrayList<CategoryEntity>();

        List<CategoryEntity> parsed = null;

        try {

            // Unlike the article prefix, this one has no underscore before the tag, so tag "1"
            // reads zw_data_category1.
            parsed = JSONParser.JSON2Array(FileUtil.getInstance().getFromAssets("zw_data_category" +
                    tag, context), CategoryEntity.class);
            data.clear();
            data.addAll(parsed);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }



}
