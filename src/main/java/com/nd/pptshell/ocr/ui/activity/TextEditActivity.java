package com.nd.pptshell.ocr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.pptshell.R;

/**
 * Editing the recognised text full screen; done hands the text back ("text") to the caller.
 */
public class TextEditActivity extends BaseActivity {

    static final String EXTRA_TEXT = "text";
    static final String EXTRA_CURSOR = "cursor";
    static final String EXTRA_FONT_SIZE = "font_size";

    public static void start(Activity activity, String text, int cursor, float fontSize) {
        Intent intent = new Intent(activity, TextEditActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_CURSOR, cursor);
        intent.putExtra(EXTRA_FONT_SIZE, fontSize);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText edit = new EditText(this);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        edit.setText(text);
        float fontSize = getIntent().getFloatExtra(EXTRA_FONT_SIZE, 0);
        if (fontSize > 0) {
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        int cursor = getIntent().getIntExtra(EXTRA_CURSOR, edit.length());
        edit.setSelection(Math.max(0, Math.min(cursor, edit.length())));
        root.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(R.string.ocr_edit);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, edit.getText().toString()));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
