/*
 * Shows the font files bundled in the assets fonts folder in a grid. When the user taps one, it
 * sets that typeface directly on the shared preview text of VAO_VideoPreviewActivity, returns
 * RESULT_OK and closes. The back button is sized and placed relative to the screen once the layout
 * is set.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity.VAO_VideoPreviewActivity;

import unnamed.FontLoadTask;
import unnamed.BaseActivity;

public class Select_Typface extends BaseActivity {
    public GridView grid;

    public String[] fontNames;

    public FontLoadTask adpter;
    public ImageView btn_back;
    /**
     * Scales the back button against a 1080x1920 reference. On a 720x1280 screen it becomes 46x46
     * pixels with a 26-pixel left margin, because integer division truncates each value.
     */
    public void fun_setParams(){
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;

        int w = (deviceWidth * 70) / 1080;
        int h = (deviceHeight * 70) / 1920;

        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(w, h);

        layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_params.setMargins(((deviceWidth * 40) / 1080), 0, 0, 0);
        btn_back.setLayoutParams(layout_params);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__typface);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout adContainerView = findViewById(R.id.storn);

        btn_back = findViewById(R.id.btn_back);
        TextView txtTitle=findViewById(R.id.title);
         btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        grid = findViewById(R.id.lyric_fontsgrid);
        try {

            // Lists bare file names, so each is prefixed with fonts/ when loaded. If listing
            // throws, fontNames stays null and the grid gets no adapter.
            fontNames = this.getResources().getAssets().list("fonts");
            adpter = new FontLoadTask(getApplicationContext(), fontNames);
            grid.setAdapter(adpter);

        } catch (Exception e) {
            e.printStackTrace();

        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long l) {
                // The tapped position indexes fontNames directly, so grid positions must follow
                // the same order as fontNames.
                VAO_VideoPreviewActivity.previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[pos]));
                Intent intent = new Intent(getApplicationContext(), VAO_VideoPreviewActivity.class);
                // The chosen typeface is already on the shared view, so the result intent carries
                // no extras.
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        // Runs last because it needs btn_back, which is found above.
        fun_setParams();
    }
}
