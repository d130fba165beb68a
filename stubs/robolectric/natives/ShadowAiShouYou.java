// Stand-in for the native speed runtime libaspruntime (AiShouYou's native methods) under
// Robolectric: it changes no clock, it keeps the speed it is given and counts engine set-ups,
// where a test or the example can read them.
package natives;

import android.content.Context;

import com.obrevex.speedlib.api.AiShouYou;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AiShouYou.class, isInAndroidSdk = false)
public class ShadowAiShouYou {

    public static float speed = 1f;
    public static int engineInits;

    @Implementation
    protected static void aiShouYouSpeed(float speedNum) {
        speed = speedNum;
    }

    @Implementation
    protected static int aiShouYouInit(Context context, String libraryDir, boolean engine, boolean dayTime, boolean clock) {
        engineInits++;
        return 0;
    }
}
