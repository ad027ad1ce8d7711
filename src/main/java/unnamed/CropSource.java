package unnamed;

import android.net.Uri;

import java.util.ArrayList;

/**
 * What the screens hand on to each other: the picked photos, the photo being cropped and the
 * video just made.
 */
public class CropSource {
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static Uri imageUri;
    public static String outputPath;
}
