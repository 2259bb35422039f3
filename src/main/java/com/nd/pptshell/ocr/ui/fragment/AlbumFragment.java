package com.nd.pptshell.ocr.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.ocr.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the phone's gallery, newest first; tapping one picks it.
 */
public class AlbumFragment extends Fragment {

    public interface OnActionCallback {
        void onTakePictureClick();

        void onPictureClick(int position, Media media);
    }

    public static final int REQUEST_STORAGE = 1;
    private final List<Media> mMedias = new ArrayList<>();
    private BaseAdapter mAdapter;
    private boolean mIsCanMultiSelect;
    private boolean mIsShowTakePictureButton = true;
    private boolean mIsPermissionRequested;

    public void setIsCanMultiSelect(boolean isCanMultiSelect) {
        mIsCanMultiSelect = isCanMultiSelect;
    }

    public void setIsShowTakePictureButton(boolean isShow) {
        mIsShowTakePictureButton = isShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMedias.size();
            }

            @Override
            public Media getItem(int position) {
                return mMedias.get(position);
            }

            @Override
            public long getItemId(int position) {
                return getItem(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 300));
                Glide.with(getContext()).load(getItem(position).getPath()).into(image);
                return image;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof OnActionCallback) {
                    ((OnActionCallback) getActivity()).onPictureClick(position, mMedias.get(position));
                }
            }
        });
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            load();
        } else if (!mIsPermissionRequested) {
            mIsPermissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    public void dealRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    void load() {
        mMedias.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    mMedias.add(new Media(cursor.getLong(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
