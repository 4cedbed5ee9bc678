// Stands in for the picture picker's screen (cn.luck.picture.lib.PictureSelectorActivity): it shows nothing and at once
// returns the files in PictureSelector.pickedPaths (only the first when picking one), or a cancel when there are none.
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLConnection;
import java.util.ArrayList;

import cn.luck.picture.lib.entity.LocalMedia;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureSelectionModel.EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getBooleanExtra(PictureSelectionModel.EXTRA_SINGLE, false);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : PictureSelector.pickedPaths) {
            if (single && !picked.isEmpty()) break;
            String type = URLConnection.guessContentTypeFromName(path);
            picked.add(new LocalMedia(path, type == null ? "application/octet-stream" : type));
        }
        if (picked.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, picked));
        finish();
    }
}
