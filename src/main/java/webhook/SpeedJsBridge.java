package webhook;

import android.webkit.JavascriptInterface;

import com.obrevex.speedlib.api.AiShouYou;

import app.util.DebugLog;

public class SpeedJsBridge {

    @JavascriptInterface
    public float getAiShouYou5Speed() {
        float speed = AiShouYou.mSpeed;
        DebugLog.log("AiShouYouHolder", "getAiShouYou5Speed = " + speed);
        return speed;
    }

    @JavascriptInterface
    public void callAiShouYou5Holder() {
        DebugLog.log("AiShouYouHolder", "callAiShouYou5Holder = ");

    }

}
