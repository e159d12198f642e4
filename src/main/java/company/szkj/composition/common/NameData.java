/*
 * Builds random display names and picks random motto sentences from three fixed lists, which the
 * private constructor fills once. getInstance creates the single shared instance on first use, so
 * every caller reads the same lists. A name joins a prefix, a suffix and a random number of up to
 * seven digits, and a word is one whole list entry. getRandomNumber is a standalone helper that
 * uses the same Math.random scaling.
 */
package company.szkj.composition.common;

import java.util.ArrayList;

public class NameData {
    /**
     * The three lists are filled only in initData and never changed afterwards, so they stay at 15
     * prefixes, 15 suffixes and 11 sentences.
     */
    private ArrayList<String> namePrefix = new ArrayList<>();
    private ArrayList<String> nameSuffix = new ArrayList<>();
    private ArrayList<String> findWords = new ArrayList<>();

    /**
     * Stays null until the first getInstance call, which creates it.
     */
    private static NameData instance;

    public static NameData getInstance(){
        if(instance==null){
            instance = new NameData();
        }
        return instance;
    }

    private NameData(){
        initData();
    }

    /**
     * The order of the add calls fixes each entry's index, and the random indices below select by
     * that index.
     */
    private void initData(){
            namePrefix.add("欧阳");
            namePrefix.add("上官");
            namePrefix.add("傅红");
            namePrefix.add("张");
            namePrefix.add("独孤");
            namePrefix.add("东方");
            namePrefix.add("顾眉");
            namePrefix.add("苏念");
            namePrefix.add("百里");
            namePrefix.add("花千");
            namePrefix.add("白子");
            namePrefix.add("长孙");
            namePrefix.add("令狐");
            namePrefix.add("风清");
            namePrefix.add("无涯");

            nameSuffix.add("雪");
            nameSuffix.add("燕");
            nameSuffix.add("求败");
            nameSuffix.add("青阳");
            nameSuffix.add("不败");
            nameSuffix.add("桂");
            nameSuffix.add("溪");
            nameSuffix.add("风");
            nameSuffix.add("屠苏");
            nameSuffix.add("骨");
            nameSuffix.add("画");
            nameSuffix.add("无忌");
            nameSuffix.add("冲");
            nameSuffix.add("杨");
            nameSuffix.add("子");

            findWords.add("想一下造出大海，务必先由小河川开始。");
            findWords.add("相信就是强大，怀疑只会抑制潜力，而信仰就是力量。");
            findWords.add("最大的破产是绝望，最大的资产是希望。");
            findWords.add("智者的声音是愚者的方向。");
            findWords.add("失败中找寻教训的人；他们的成功之路是遥远的。");
            findWords.add("奋战三年，无愧父母厚望。展翅翱翔，誓圆大学梦想。");
            findWords.add("痛苦的记忆是泪水洗不净的，只有汗水才能把它冲掉。");
            findWords.add("只有经历地狱般的磨练，才能炼出创造天堂的力量。");
            findWords.add("没有天生的信心，只有不断培养的信心。");
            findWords.add("快乐不是因为得到的多而是因为计较的少!");
            findWords.add("宁让别人笑3年，不要让人笑一辈子。");
    }

    public String getRandomName(){
        // Math.random() lies in [0,1), so scaling by the size and truncating gives an index from 0
        // to size-1; for example 0.5 × 15 = 7.5 truncates to index 7, the eighth prefix.
        int prefixIndex = (int) (Math.random()*namePrefix.size());
        int suffixIndex = (int) (Math.random()*nameSuffix.size());
        // The number ranges from 0 to 9,999,999 and is appended in plain decimal without padding,
        // so names vary in length; for example a draw of 0.0000421 gives 421.
        int number = (int) (Math.random()*10000000);
        if(prefixIndex>=0&&prefixIndex<namePrefix.size()){
            return namePrefix.get(prefixIndex)+nameSuffix.get(suffixIndex)+number;
        }else {
            return namePrefix.get(0)+ nameSuffix.get(0)+number;
        }
    }

    public String getRandomWord(){
        // Uses the same scaling as the name indices: with 11 sentences a draw of 0.99 gives (int)
        // 10.89 = 10, the last entry.
        int wordIndex = (int) (Math.random()*findWords.size());
        if(wordIndex>=0&&wordIndex<findWords.size()){
            return findWords.get(wordIndex);
        }else {
            return findWords.get(0);
        }
    }

    /**
     * Returns 0 to bound-1 for a positive bound, so bound 6 gives 0..5; a bound of 0 always gives
     * 0.
     */
    public int getRandomNumber(int bound){
        return (int) (Math.random()*bound);
    }
}
