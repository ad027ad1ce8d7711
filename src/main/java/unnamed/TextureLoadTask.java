package unnamed;

import android.app.Activity;

/**
 * The texture assets of the preview screen. The screen only constructs it; nothing reads it yet.
 */
public class TextureLoadTask {

    public Activity activity;
    public String[] textureNames;

    public TextureLoadTask(Activity activity, String[] textureNames) {
        this.activity = activity;
        this.textureNames = textureNames;
    }
}
