/*
 * Lets the user draw over a square preview of VAO_ImageEditActivity.originalBitmap, shown sharp in
 * front of a small blurred copy used as the view's background. The seek bar sets the stroke width
 * on DrawingView's static paint. The color dialog sends the confirmed color to the drawing view.
 * Done stores drawingView.getBitmap() in VAO_ImageEditActivity.stickerBitmap and returns
 * RESULT_OK. onCreate binds every view before calling apply_layout, which resizes them from a
 * 1080x1920 reference screen.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.sticker.DrawingView;

import unnamed.BaseActivity;

public class VAO_DrawActivity extends BaseActivity {

    public ImageView backButton, doneButton, colorButton, clearButton;
    public ImageView backgroundImage;

    public SeekBar strokeSeekBar;
    public DrawingView drawingView;

    public LinearLayout bottomLayout;
    /**
     * Last confirmed pen color in ARGB form; it seeds the picker each time the dialog opens and
     * changes only when OK is pressed.
     */
    public int selectedColor = 0xff80ff00;
    public ColorPicker colorPicker;
    public SVBar svBar;
    public OpacityBar opacityBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vao__draw);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        drawingView = findViewById(R.id.drawingView);
        strokeSeekBar = findViewById(R.id.penBarSeekBar);
        backgroundImage = findViewById(R.id.backgroundImage);
        clearButton = findViewById(R.id.clearButton);
        colorButton = findViewById(R.id.colorButton);
        backButton = findViewById(R.id.backLayout);
        doneButton = findViewById(R.id.doneButton);
        TextView titleTextView = findViewById(R.id.title);

        bottomLayout = findViewById(R.id.reverseLayout);

        // Progress runs 0..50 and the listener adds 10, so stroke widths span 10..60 px; the
        // listener is attached later, so this reset does not touch the paint.
        strokeSeekBar.setMax(50);
        strokeSeekBar.setProgress(0);

        // The drawing area is a square as wide as the screen, e.g. 1080x1080 on a 1080-wide
        // display.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        backgroundImage.setLayoutParams(params);
        // Both views get the same centered size, so strokes line up with the image pixels beneath
        // them.
        drawingView.setLayoutParams(params);

        // Needs VAO_ImageEditActivity.originalBitmap to be set before this screen opens. The sharp
        // image is the foreground and the blurred copy fills any letterbox space around it.
        backgroundImage.setImageBitmap(VAO_ImageEditActivity.originalBitmap);
        backgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap(VAO_DrawActivity.this, VAO_ImageEditActivity.originalBitmap)));


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.clearDrawing();
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawing goes back through a static field, because the result intent carries
                // no extras.
                VAO_ImageEditActivity.stickerBitmap = drawingView.getBitmap();
                setResult(RESULT_OK, new Intent(getApplicationContext(), VAO_ImageEditActivity.class));
                finish();
            }
        });
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Maps progress to width with a 10 px floor, e.g. progress 25 gives a 35 px stroke.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The stroke width is shared by all drawing views
                DrawingView.drawPaint.setStrokeWidth(progress + 10);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Must come after the findViewById calls above, because apply_layout sets layout params on
        // those views.
        apply_layout();

    }

    // Shrinks the bitmap and blurs it with RenderScript for use as a background
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        // Downscaling to 5% makes the blur cheap and strong once the view stretches it back up,
        // e.g. 1080x1080 becomes 54x54. A side under 10 px rounds to 0, and createScaledBitmap
        // rejects a zero size.
        float scaleW = 0.05f;
        final float blurRadius = 7.5f;
        source = Bitmap.createScaledBitmap(source,
                Math.round(source.getWidth() * scaleW),
                Math.round(source.getHeight() * scaleW), false);
        // A same-sized copy that serves as the blur's output buffer.
        Bitmap result = Bitmap.createBitmap(source);
        RenderScript renderScript = RenderScript.create(context);
        // U8_4 means four bytes per pixel, the layout of an ARGB_8888 bitmap allocation.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inAlloc = Allocation.createFromBitmap(renderScript, source);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, result);
        script.setRadius(blurRadius);
        script.setInput(inAlloc);
        script.forEach(outAlloc);
        // Moves the blurred pixels from the RenderScript allocation back into the Java bitmap
        // before the allocations are destroyed.
        outAlloc.copyTo(result);
        // Frees the native RenderScript resources; the returned bitmap keeps its pixels.
        inAlloc.destroy();
        outAlloc.destroy();
        script.destroy();
        renderScript.destroy();
        return result;
    }

    /**
     * Builds a new dialog on every call. The picker starts at selectedColor, and only OK commits a
     * change.
     */
    public void showColorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_colorpicker);

        LinearLayout dialogLayout = dialog.findViewById(R.id.mainLayout);
        // Sizes scale from a 1080x1920 reference, multiplying before dividing to keep integer
        // precision, e.g. a 720x1280 screen gives 600x873.
        RelativeLayout.LayoutParams paramsmainLayout = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 900 / 1080, getResources().getDisplayMetrics().heightPixels * 1310 / 1920);
        dialogLayout.setLayoutParams(paramsmainLayout);

        TextView titleColorPicker = dialog.findViewById(R.id.title);

        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        Button okButton = dialog.findViewById(R.id.okButton);
        ImageView ivDismiss = dialog.findViewById(R.id.ivDismiss);

        RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 310 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        paramsButton.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelButton.setLayoutParams(paramsButton);
        okButton.setLayoutParams(paramsButton);

        int rightMargin = getResources().getDisplayMetrics().widthPixels * 40 / 1080;

        RelativeLayout.LayoutParams paramsdismissButton = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 65/ 1080, getResources().getDisplayMetrics().heightPixels * 65 / 1920);
        paramsdismissButton.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsdismissButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsdismissButton.setMargins(0,0,rightMargin,0);
        ivDismiss.setLayoutParams(paramsdismissButton);


        colorPicker = dialog.findViewById(R.id.picker);
        svBar = dialog.findViewById(R.id.svbar);
        opacityBar = dialog.findViewById(R.id.opacitybar);

        LinearLayout.LayoutParams paramsColorPicker = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*650/1080,getResources().getDisplayMetrics().heightPixels*650/1920);
        paramsColorPicker.gravity = Gravity.CENTER;
        colorPicker.setLayoutParams(paramsColorPicker);
        // Links the saturation/value and opacity bars so that dragging them changes the picker's
        // color.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        // Shows the current pen color as the "old" color beside the new one for comparison.
        colorPicker.setOldCenterColor(selectedColor);
        colorPicker.setColor(selectedColor);
        svBar.setColor(selectedColor);
        opacityBar.setColor(selectedColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel and the dismiss icon skip this, so selectedColor and the path color stay
                // unchanged.
                selectedColor = colorPicker.getColor();
                drawingView.setPathColor(selectedColor);
                dialog.dismiss();
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Resizes the toolbar buttons, the bottom bar and the seek-bar thumb in proportion to the
     * 1080x1920 reference, e.g. 70/1080 of width for the back and done icons.
     */
    public void apply_layout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams backbuttontParams = new RelativeLayout.LayoutParams(width * 70 / 1080, height * 70 / 1920);
        backbuttontParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backbuttontParams.setMargins(width * 30 / 1080, 0, 0, 0);
        backButton.setLayoutParams(backbuttontParams);

        RelativeLayout.LayoutParams donebuttontParams = new RelativeLayout.LayoutParams(width * 70 / 1080, height * 70 / 1920);
        donebuttontParams.addRule(RelativeLayout.CENTER_VERTICAL);
        donebuttontParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        donebuttontParams.setMargins(0, 0, width * 30 / 1080, 0);
        doneButton.setLayoutParams(donebuttontParams);

        RelativeLayout.LayoutParams bottomlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 150 / 1920);
        bottomLayout.setLayoutParams(bottomlayoutParams);

        RelativeLayout.LayoutParams clearbuttontParams = new RelativeLayout.LayoutParams(width * 141 / 1080, height * 150 / 1920);
        clearButton.setLayoutParams(clearbuttontParams);

        // The clear and color buttons share one params object, so both get the same 141x150
        // reference size.
        colorButton.setLayoutParams(clearbuttontParams);

        Bitmap seekbarbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_seek_button);
        // Scales the thumb image by the screen ratio with filtering, e.g. a 64x64 image on a
        // 720x1280 screen becomes 42x42.
        Drawable thumbDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(seekbarbitmap, seekbarbitmap.getWidth() * width / 1080, seekbarbitmap.getHeight() * height / 1920, true));
        strokeSeekBar.setThumb(thumbDrawable);

    }


}
