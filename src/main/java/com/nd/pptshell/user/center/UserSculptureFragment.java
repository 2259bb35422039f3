/*
 * Builds in code a black column with the avatar on top and buttons beneath it to take a photo or
 * pick a picture; tapping anywhere but the buttons asks the activity to go back. All three actions
 * go to the activity callback and do nothing while it is unset.
 */
package com.nd.pptshell.user.center;

import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.pptshell.R;

/**
 * Full view of the avatar, with buttons to take a new photo or pick a picture.
 */
public class UserSculptureFragment extends Fragment {

    public interface OnActivityCallback {
        void onFragmentBackPressed();

        void takePhoto();

        void pickImage();
    }

    private OnActivityCallback mCallback;
    /**
     * Read only while the view is built, so it must be set before onCreateView for the picture to
     * show.
     */
    private Uri mCurrentUri;

    public void setActivityCallback(OnActivityCallback callback) {
        mCallback = callback;
    }

    public void setCurrentUri(Uri uri) {
        mCurrentUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        // The image is not clickable, so taps on it land here too and also lead back.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onFragmentBackPressed();
                }
            }
        });
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        // Without a URI, the default avatar drawable is shown.
        if (mCurrentUri != null) {
            image.setImageURI(mCurrentUri);
        } else {
            image.setImageResource(R.drawable.img_icon_sculpture);
        }
        // Height 0 with weight 1 gives the image all the height the two buttons leave.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The buttons are added without params, so in the vertical root they span the full width
        // and wrap their height.
        root.addView(button(R.string.dlg_take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.takePhoto();
                }
            }
        }));
        root.addView(button(R.string.dlg_select_from_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.pickImage();
                }
            }
        }));
        return root;
    }

    private Button button(int textId, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setOnClickListener(listener);
        return button;
    }
}
