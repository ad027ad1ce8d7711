package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.formats.*;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.MyApplication;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_MyVaultActivity;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_VideoSaveActivity;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;
import java.io.FileOutputStream;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkScratchTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void adsFail() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(launcher);
        frame.addView(new View(launcher));
        MyApplication.loadBannerAd(launcher, frame);
        assertEquals(0, frame.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, frame.getChildCount());

        final List<Integer> fails = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(launcher);
        ad.setAdListener(new AdListener() { public void onAdFailedToLoad(int c) { fails.add(c); } });
        ad.loadAd(new AdRequest.Builder().build());
        FrameLayout nat = new FrameLayout(launcher);
        VAO_VideoSaveActivity.loadNativeAd(launcher, nat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2), fails);
        assertFalse(ad.isLoaded());
        assertEquals(0, nat.getChildCount());

        VAO_MyVaultActivity vault = Robolectric.buildActivity(VAO_MyVaultActivity.class).setup().get();
        FrameLayout bc = vault.findViewById(R.id.banner_container);
        assertEquals(1, bc.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bc.getChildCount());
        shot(vault.getWindow().getDecorView(), "sdk-vault");

        ConsentHelper.getInstance(launcher).requestConsent(new ConsentListener() {
            public void onSuccess() { fail(); }
            public void onDismissed() { fail(); }
            public void onError() { fails.add(-1); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2, -1), fails);

        NativeContentAdView view = (NativeContentAdView) launcher.getLayoutInflater().inflate(R.layout.layout_native_content_ad, null);
        final Drawable d = new ColorDrawable(0xff3366cc);
        NativeAd.Image img = new NativeAd.Image() { public Drawable getDrawable() { return d; } };
        VAO_VideoSaveActivity.populateAdView(new NativeContentAd() {
            public CharSequence getHeadline() { return "Headline"; }
            public CharSequence getBody() { return "Body text"; }
            public CharSequence getCallToAction() { return "Open"; }
            public CharSequence getAdvertiser() { return "Advertiser"; }
            public List<NativeAd.Image> getImages() { return Arrays.asList(img); }
            public NativeAd.Image getLogo() { return null; }
        }, view);
        assertEquals("Headline", ((TextView) view.getHeadlineView()).getText().toString());
        assertEquals(View.INVISIBLE, view.getLogoView().getVisibility());
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 320, view.getMeasuredHeight());
        shot(view, "sdk-native");
    }
}
