/*
 * Pages through transferred images full screen inside a `ViewPager`. Each page wraps an
 * `ImageView` in a zoomable container. It loads the original file, else the cached copy named by
 * the MD5 of the file CRC, else a failure icon. A single tap closes the hosting activity after a
 * short delay. Only records whose client type is PC get a long-press dialog that asks the activity
 * to save the image to the album. Overriding `notifyDataSetChanged` makes the pager rebuild every
 * page when the data changes.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferRecordPicViewActivity;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageContainerView;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.MD5Util;

import java.util.List;

public class FileTransferRecordPicViewAdapter extends PagerAdapter {

    private Context context;
    private List<TransferRecordInfo> imagesRecordInfo;
    /**
     * True only while `notifyDataSetChanged` runs; at all other times existing pages are reported
     * as unchanged and kept.
     */
    private boolean isNeedReflash = false;

    public FileTransferRecordPicViewAdapter(Context context,List<TransferRecordInfo> imagesRecordInfo) {
        this.context = context;
        this.imagesRecordInfo = imagesRecordInfo;
    }

    @Override
    public int getCount() {
        return imagesRecordInfo.size();
    }

    // While a refresh is running every page is reported as gone so the pager rebuilds it
    @Override
    public int getItemPosition(Object object) {
        return isNeedReflash ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh, with no recycling; the returned root also serves as the
        // page's key object for `isViewFromObject` and `destroyItem`.
        View root = View.inflate(context, R.layout.item_image_contract_pager_image, null);

        ImageContainerView containerView = (ImageContainerView) root.findViewById(
                R.id.iv_image_contract_item_img);
        // Double-tap zoom is turned off, which leaves single taps free for the close action below.
        containerView.setIsSupportDoubleClickZoom(false);

        // The inner view is created with the application context, while Glide and the dialog still
        // use the adapter's own context.
        ImageView imageView = new ImageView(context.getApplicationContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        final TransferRecordInfo recordInfo = imagesRecordInfo.get(position);
        final String imgPath = recordInfo.getTFilePath();
        // The cache name is derived from the CRC the same way as in the grid, so both screens find
        // the same cached file.
        final String cachePath = FilePathUtils.TRANSFER_FILE_CACHE_IMAGE_PATH + MD5Util.encryptMD5_ND(String.valueOf(imagesRecordInfo.get(position).getTFileCrc()))+".jpg";
        String loadPath;
        // Original file first, then cached copy; the empty string marks that neither was found.
        if(FileUtils.isFileAvailable(imgPath)){
            loadPath = imgPath;
        }else if(FileUtils.isFileAvailable(cachePath)){
            loadPath = cachePath;
        }else {
            loadPath = "";
        }

        if(FileUtils.isFileAvailable(loadPath)){
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(loadPath).diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter().into(imageView);
        }else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.ic_file_transfer_image_failed);
        }

        // The container shows the image view as its content and supplies the zoom and pan handling
        // around it.
        containerView.setShowView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 300 ms delay before `finish` lets the tap finish before the activity closes;
                // nothing happens if the context is not an Activity.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }, 300);
            }
        });

        // The page must be attached to the container before being returned, since the pager only
        // tracks the object.
        container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Save-to-album is offered only for PC-sent images; other records get the listener cleared
        // so a rebuilt page cannot keep a stale one.
        if(recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()){
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showImageSaveAlbumDialog();
                    return true;
                }
            });
        }else {
            imageView.setOnLongClickListener(null);
        }

        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the root added in `instantiateItem`, since that root is the object the
        // pager passes back.
        container.removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The pager queries `getItemPosition` during the base call, so setting the flag around it
        // makes every page report `POSITION_NONE` and be recreated; clearing it afterwards keeps
        // later layout passes from discarding pages.
        isNeedReflash = true;
        super.notifyDataSetChanged();
        isNeedReflash = false;
    }

    /**
     * Assumes the context is an Activity: the cast happens before any check, and the save action
     * further casts it to the viewer activity that performs the save.
     */
    protected void showImageSaveAlbumDialog() {
        final Activity activity = (Activity) context;
        DialogBuilder dialogBuilder = new DialogBuilder((Activity) context);
        dialogBuilder.setContent(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.file_transfer_save_image);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // The dialog is dismissed before saving starts, so it does not stay on screen
                // while the save runs.
                dialog.dismiss();
                if (context != null && context instanceof Activity) {
                    ((FileTransferRecordPicViewActivity) context).saveImageToAlbum();
                }
            }
        });
        dialogBuilder.showCancelButtonSection(activity.getString(R.string.dlg_cancel));
        dialogBuilder.showAtBottom(true);
        dialogBuilder.setButtonOrientation(1);
        dialogBuilder.show();
    }
}
