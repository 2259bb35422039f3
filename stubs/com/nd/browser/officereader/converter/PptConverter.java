// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.converter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nd.browser.officereader.Utils;
import com.nd.browser.officereader.callback.IConvertCallback;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the slide renderer: each slide of a PPTX becomes one page image that shows the
 * slide's text lines on white. The binary PPT format is reported as a failure.
 */
public class PptConverter extends AbsConverter {
    private static final int PAGE_WIDTH = 960;
    private static final int PAGE_HEIGHT = 540;

    public PptConverter(Context context, IConvertCallback callback, String path) {
        super(context, callback, path);
    }

    @Override
    protected void convert() throws Exception {
        List<String> slides = OoxmlReader.slides(mPath);
        if (slides.isEmpty()) {
            throw new Exception("no slides in " + mPath);
        }
        String outDir = Utils.getCacheDir("pptx");
        String base = new File(mPath).getName();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        for (int i = 0; i < slides.size(); i++) {
            if (isFinished()) {
                return;
            }
            Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(page);
            canvas.drawColor(Color.WHITE);
            float y = 60;
            for (String line : OoxmlReader.texts(slides.get(i), "a:t")) {
                canvas.drawText(line, 40, y, paint);
                y += 44;
            }
            String imagePath = outDir + File.separator + base + "_" + (i + 1) + ".jpg";
            if (!Utils.saveBitmap(imagePath, page)) {
                throw new Exception("cannot write " + imagePath);
            }
            page.recycle();
            mCallback.onPartComplete(i + 1, slides.size(), imagePath);
        }
        if (!isFinished()) {
            mCallback.onConvertSuccess("");
        }
    }
}
