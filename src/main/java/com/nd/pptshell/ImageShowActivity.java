/*
 * Decodes the image at the path in the intent extra, scaled down to fit the screen's longer side.
 * It shows the image fit-centred and closes on a tap.
 */
package com.nd.pptshell;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture just sent to the PC (quick transfer) full screen; a tap closes it.
 */
public class ImageShowActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "quick_transfer_choose_img_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setId(R.id.image_show_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no path, nothing is decoded; the view stays empty and still closes on a tap.
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode reads only the image's size, so the sample size is chosen before
            // any pixels are loaded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            int sample = 1;
            // Doubles the sample until the longer side fits the screen's longer side. A 4000 px
            // image on a 1920 px screen goes 1, then 2 (2000 px, still too big), then 4 (1000 px),
            // so it is decoded at a quarter size.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            opts.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
        }
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        setContentView(imageView);
    }
}
