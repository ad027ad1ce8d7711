package unnamed;

import android.view.View;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ultraviewpager.UltraViewPager;

/**
 * Shrinks a page as it leaves the centre: full size in the middle, 80% one page away.
 */
public class ScalePageTransformer implements UltraViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        float scale = 1.0f - (1.0f - MIN_SCALE) * Math.min(1.0f, Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
