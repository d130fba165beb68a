package app.config;

/**
 * 变速核心库配置
 */
public final class SpeedLibConfig {
    
    /** 是否为调试版本 */
    public static final boolean DEBUG = false;
    
    /** 包名 */
    public static final String PACKAGE_NAME = "com.obrevex.speedlib";
    
    /** 构建类型 */
    public static final String BUILD_TYPE = "release";
}
