package company.szkj.composition.common;

/**
 * Constants shared by the classes that implement this interface.
 */
public interface IConst {

    /**
     * 用户等级名称，从高到低排列。ViewFillUtils.fillUserLevel 从数组末尾取：等级1取最后一项，等级8取
     * LEVELS[length-8]，所以至少要有8项。
     */
    String[] LEVELS = {"文坛泰斗", "文学大师", "知名作家", "青年作家", "写作能手", "文学新秀", "笔耕学徒", "初学写手"};
}
