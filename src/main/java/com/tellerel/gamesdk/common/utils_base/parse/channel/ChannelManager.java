/*
 * Process-wide holder of the single channel adapter, created from a class name by KyzhAppManager.
 */
package com.tellerel.gamesdk.common.utils_base.parse.channel;

/**
 * 当前渠道，由 KyzhAppManager 按配置加载
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    private Channel channel;

    public static ChannelManager getInstance() {
        return instance;
    }

    /** 创建配置中的渠道类并初始化，只加载一次 */
    public void loadChannel(String className) throws Exception {
        // Only the first successful call loads; later calls keep the existing channel, even when
        // given another class name.
        if (channel == null) {
            // The class needs a no-argument constructor and must extend Channel; otherwise
            // reflection or the cast throws to the caller.
            channel = (Channel) Class.forName(className).getDeclaredConstructor().newInstance();
            channel.initChannel();
        }
    }

    public Channel getChannel() {
        return channel;
    }
}
