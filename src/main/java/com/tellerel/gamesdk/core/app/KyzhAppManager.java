/*
 * Bootstraps the aggregation SDK from a JSON file in assets. It stores sdk_url in ConfigManager,
 * then loads the project class and the channel class by name. The loaded flag is set only after
 * all three steps succeed, so the work runs at most once per process.
 */
package com.tellerel.gamesdk.core.app;

import android.app.Application;
import android.content.Context;

import com.tellerel.gamesdk.common.data.config.ConfigManager;
import com.tellerel.gamesdk.common.utils_base.parse.channel.ChannelManager;
import com.tellerel.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.tellerel.gamesdk.common.utils_base.util.LogUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 进程启动时按 assets/kyzh_config.json 加载聚合 SDK：后台地址 sdk_url、项目类 project、渠道类 channel
 */
public class KyzhAppManager {

    private static final KyzhAppManager instance = new KyzhAppManager();

    private boolean loaded;

    public static KyzhAppManager getInstance() {
        return instance;
    }

    public void init(Application application, Context base, boolean debug) {
        // A failed load leaves loaded false, so a later call retries the whole sequence.
        if (loaded) {
            return;
        }
        try (InputStream in = base.getAssets().open("kyzh_config.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            JSONObject config = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            ConfigManager.getInstance().put("sdk_url", config.getString("sdk_url"));
            ProjectManager.getInstance().loadProject("project", config.getString("project"));
            // If a step throws, the earlier steps stay applied, and on retry the managers skip
            // what they already loaded.
            ChannelManager.getInstance().loadChannel(config.getString("channel"));
            loaded = true;
        } catch (Exception e) {
            // Errors are only logged; the sole signal to callers is that loaded stays false.
            LogUtils.printError("KYZH", "load failed: " + e);
        }
    }
}
