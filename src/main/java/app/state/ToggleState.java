package app.state;

/**
 * 状态常量
 */
public class ToggleState {
    /** 禁用状态 */
    public static final int DISABLED = 0;

    /** 启用状态 */
    public static final int ENABLED = 1;

}
