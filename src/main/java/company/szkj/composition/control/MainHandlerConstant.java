/*
 * Message codes that UiMessageListener puts in msg.what and handle() switches on. The values
 * overlap: 1 and 2 are each used by several names, so a receiver can tell them apart only by
 * value.
 */
package company.szkj.composition.control;

/**
 * Handler消息中使用的标识
 */

public interface MainHandlerConstant {
    /**
     * Handler中的标示，标识输出日志
     */
    public static final int PRINT = 0;
    /**
     * Handler中的标示，更新输入文本选择
     */
    public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    /**
     * Handler中的标示，更新合成文本选择
     */
    public static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;


    public static final int SYNTHESIS_PROGRESS = 1; // 合成过程回调
    public static final int PLAY_PROGRESS = 2; // 播放过程回调
    public static final int INIT_SUCCESS = 2; // 初始化成功
    public static final int PLAY_END=3;// 播放结束
}
