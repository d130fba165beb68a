// Stand-in for ByteDance ShadowHook (an Android .aar with an arm-only native library, not served
// as a plain jar): the members the speed tool calls; init hooks nothing and reports success (0).
package com.bytedance.shadowhook;

public final class ShadowHook {

    public enum Mode {
        SHARED, UNIQUE
    }

    public static final class Config {
    }

    public static final class ConfigBuilder {

        /**
         * Ignores the mode, unlike ShadowHook, whose built Config keeps it.
         */
        public ConfigBuilder setMode(Mode mode) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }

    public static int init(Config config) {
        return 0;
    }
}
