/*
 * Shows the files listed under the "sticker" assets folder in a three-column grid. On a tap, it
 * decodes the chosen file and hands the bitmap to VAO_ImageEditActivity through its static
 * overlayBitmap field, then finishes with RESULT_OK. That hand-off happens only when
 * VAO_ImageEditActivity.activeEditMode is 0; otherwise the tap decodes the image but the screen
 * stays open. The adapter and the click handler share the stickerFiles array, and the handler
 * rebuilds "sticker/<name>" from the tapped position.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import java.io.InputStream;

import unnamed.BaseActivity;
import unnamed.StickerAdapter;

public class VAO_StickerActivity extends BaseActivity {

    public GridView gridView;
    public TextView titleText;
    public ImageView backButton;
    public StickerAdapter stickerAdapter;
    public InputStream assetStream;
    public Drawable selectedDrawable;
    public String assetFolder;
    public String[] stickerFiles;

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_overlay);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.gridView = findViewById(R.id.gridview);
        this.titleText = findViewById(R.id.title);
        this.backButton = findViewById(R.id.back);
        this.titleText.setTextSize(18.0f);
        try {
            this.gridView.setNumColumns(3);
            this.titleText.setText("Sticker");
            // assetFolder is assigned before list() is called, so it is set even when listing
            // throws. In that case stickerFiles stays null and is passed to the adapter as is.
            this.assetFolder = "sticker";
            this.stickerFiles = getResources().getAssets().list(this.assetFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.stickerAdapter = new StickerAdapter(this, this.stickerFiles, this.assetFolder);
        this.gridView.setAdapter(this.stickerAdapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VAO_StickerActivity.this.onBackPressed();
            }
        });
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes stickerFiles in the order the adapter received it.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    VAO_StickerActivity.this.assetStream = VAO_StickerActivity.this.getAssets().open(VAO_StickerActivity.this.assetFolder + "/" + VAO_StickerActivity.this.stickerFiles[position]);
                    // The stream is closed right after decoding. If opening or decoding throws,
                    // selectedDrawable keeps the value from an earlier tap, or null on the first
                    // tap.
                    VAO_StickerActivity.this.selectedDrawable = Drawable.createFromStream(VAO_StickerActivity.this.assetStream, null);
                    VAO_StickerActivity.this.assetStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cast requires the decoded drawable to be a BitmapDrawable.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) VAO_StickerActivity.this.selectedDrawable;
                // Only edit mode 0 takes the sticker and closes this screen.
                if (VAO_ImageEditActivity.activeEditMode == 0) {
                    VAO_ImageEditActivity.overlayBitmap = bitmapDrawable.getBitmap();
                    // The bitmap travels through the static overlayBitmap, not through this
                    // intent.
                    VAO_StickerActivity.this.setResult(RESULT_OK, new Intent(VAO_StickerActivity.this.getApplicationContext(), VAO_ImageEditActivity.class));
                    VAO_StickerActivity.this.finish();
                }
            }
        });
    }
}
