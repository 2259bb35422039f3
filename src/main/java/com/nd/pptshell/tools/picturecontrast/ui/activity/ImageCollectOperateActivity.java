package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.tools.picturecontrast.common.Variable;

import java.io.File;

/**
 * The picture sent to the PC (one), full screen.
 */
public class ImageCollectOperateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String path : Variable.choosedImageList) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageURI(Uri.fromFile(new File(path)));
            list.addView(image);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
