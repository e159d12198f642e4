/*
 * Draws a random card level from 0 to 5 and maps it to a colour and that colour's display name.
 * The constructor loads two parallel string arrays from resources and parses each colour once.
 * getRandomLevel picks the level, and the getters index the arrays by it.
 */
package company.szkj.composition.growthsystem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.R;

/**
 * 生长系统
 */
public class GrowthData {
    private Resources mResources;
    private String[] CARD_COLORS;
    private String[] CARD_COLORS_NAME;
    private int[] CARD_COLORI;
    private Context mContext;

    /**
     * constructor
     */
    public GrowthData(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        CARD_COLORS = mContext.getResources().getStringArray(R.array.card_colors);
        CARD_COLORS_NAME = mContext.getResources().getStringArray(R.array.card_colors_name);
        CARD_COLORI = new int[CARD_COLORS.length];
        // Color.parseColor throws IllegalArgumentException on an unparseable entry, so every
        // card_colors item must be a valid colour string.
        for (int i = 0; i < CARD_COLORS.length; i++) {
            CARD_COLORI[i] = Color.parseColor(CARD_COLORS[i]);
        }
    }

    /**
     * 获取随机等级
     */
    public int getRandomLevel() {
        int level = 0;
        // random runs from 0 to 99, and each later check overrides the earlier ones, so level 0
        // covers 0–40 (41%). Example: 70 passes >40 and >65 but fails >80, giving level 2.
        int random = (int) (Math.random() * 100);
        if (random > 40) {//25%的概率级别1
            level = 1;
        }
        if (random > 65) {//15%的概率级别2
            level = 2;
        }
        if (random > 80) {//10%的概率级别3
            level = 3;
        }
        if (random > 90) {//6%的概率级别4
            level = 4;
        }
        if ((random > 96)) {//3%的概率级别5
            level = 5;
        }
        LogUtil.e("GrowthData", "level" + level + "random-->" + random);
        return level;
    }

    public int getColorI(int level) {
        int length = CARD_COLORI.length;
        // Levels past the last colour clamp to it, so a short colour array still yields a colour
        // for level 5.
        if (level >= length) {
            return CARD_COLORI[length - 1];
        }
        return CARD_COLORI[level];
    }

    public String getColorS(int level) {
        // Unlike getColorI, these getters index directly, so level must be below the array length.
        return CARD_COLORS[level];
    }

    public String getColorName(int level) {
        return CARD_COLORS_NAME[level];
    }


}
