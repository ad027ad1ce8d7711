/*
 * Takes text typed by the user, rejects it if it is blank, and draws it into a bitmap just big
 * enough for it. The bitmap goes back to VAO_ImageEditActivity through that class's static
 * overlayBitmap field rather than through the result Intent, and the field is set before setResult
 * and finish.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import unnamed.BaseActivity;

/**
 * Lets the user type a text and hands it back to VAO_ImageEditActivity as a sticker bitmap, the
 * way VAO_StickerActivity hands back a sticker.
 */
public class VAO_AddTextActivity extends BaseActivity {

    public EditText textInput;
    public ImageView backButton, doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        textInput = findViewById(R.id.text_input);
        backButton = findViewById(R.id.text_back);
        doneButton = findViewById(R.id.text_done);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim, input made only of spaces counts as empty and is refused.
                String text = textInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(VAO_AddTextActivity.this, "Please type a text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The Intent carries no extras, so a caller handling RESULT_OK has to read
                // overlayBitmap for the text.
                VAO_ImageEditActivity.overlayBitmap = textBitmap(text);
                setResult(RESULT_OK, new Intent(getApplicationContext(), VAO_ImageEditActivity.class));
                finish();
            }
        });
    }

    // The text in white with a dark shadow, so it reads on light and dark photos alike.
    public Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(6, 3, 3, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The padding of 12 holds the whole shadow, which reaches at most 3 + 6 = 9 pixels past
        // the glyphs.
        int pad = 12;
        // Width is the measured text width plus both pads: a text measuring 200.3 gives 201 + 24 =
        // 225. Height is descent minus the negative ascent, plus both pads.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2 * pad,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * pad, Bitmap.Config.ARGB_8888);
        // The baseline sits at pad - ascent, so the top of the tallest glyph lands exactly pad
        // pixels below the top edge.
        new Canvas(bitmap).drawText(text, pad, pad - metrics.ascent, paint);
        return bitmap;
    }
}
