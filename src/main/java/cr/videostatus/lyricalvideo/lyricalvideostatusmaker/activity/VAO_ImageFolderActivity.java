/*
 * Reads every image path from MediaStore, groups the paths by parent directory into the static
 * folders list, and lists each folder with its image count. Reading waits for the storage
 * permission when the system asks for it at runtime. Rows are added in the same order as folders,
 * so the position a tap passes to VAO_ImageActivity as "value" is an index into folders.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.R;

import unnamed.BaseActivity;

/**
 * The device's image folders, from MediaStore; a tap opens VAO_ImageActivity on that folder.
 */
public class VAO_ImageFolderActivity extends BaseActivity {
    /**
     * Static so that VAO_ImageActivity can look up the folder by the index it is given; it is
     * rebuilt each time loadFolders runs.
     */
    public static ArrayList<ImageFolder> folders = new ArrayList<>();
    /**
     * Set to the most recently created instance of this screen.
     */
    public static Activity currentActivity;
    private ArrayAdapter<String> folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        currentActivity = this;

        ListView folderList = findViewById(R.id.folderList);
        folderAdapter = new ArrayAdapter<>(this, R.layout.image_folder_row, R.id.folderName);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(VAO_ImageFolderActivity.this, VAO_ImageActivity.class).putExtra("value", position));
            }
        });
        findViewById(R.id.folderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // From API 33 image access needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 23 permissions are granted at install, so the folders load at once.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadFolders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the permission is refused, nothing loads and the list stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        }
    }

    /**
     * Groups every image by the folder that holds it, newest first.
     */
    private void loadFolders() {
        // folders is static, so without clearing it a second load would add every image again.
        folders.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows with no file path are skipped.
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                ImageFolder folder = null;
                // Linear search by directory path; a folder is only created when none matches, so
                // no directory appears twice.
                for (ImageFolder f : folders) {
                    if (f.dir.equals(parent.getPath())) {
                        folder = f;
                    }
                }
                if (folder == null) {
                    folder = new ImageFolder(parent.getPath(), parent.getName());
                    folders.add(folder);
                }
                folder.imagePaths.add(path);
            }
            cursor.close();
        }
        folderAdapter.clear();
        for (ImageFolder folder : folders) {
            // Each row reads as the folder name and its count, for example "Camera (12)".
            folderAdapter.add(folder.getStr_folder() + " (" + folder.getAl_imagepath().size() + ")");
        }
    }

    /**
     * One folder: its name and the paths of its images.
     */
    public static class ImageFolder {
        private final String dir;
        private final String name;
        private final ArrayList<String> imagePaths = new ArrayList<>();

        public ImageFolder(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }

        public String getStr_folder() {
            return name;
        }

        public ArrayList<String> getAl_imagepath() {
            return imagePaths;
        }
    }
}
