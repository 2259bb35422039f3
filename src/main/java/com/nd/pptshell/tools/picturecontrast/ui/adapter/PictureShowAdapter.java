/*
 * Feeds a drag-and-drop grid with image paths and sizes each cell so that the rows share a fixed
 * display height. The row count comes from the item and column counts in the constructor and again
 * in setColumnCount. getView divides the display height by that row count on every bind, so new
 * values from setImageLayoutHeight or setColumnCount apply to cells bound afterwards. Tapping a
 * cell records an analytics event, tells the optional presenter to switch to single mode with the
 * file name, and then opens the operate screen at that position.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageCollectShowPresenter;
import com.nd.pptshell.tools.picturecontrast.ui.view.RankingImageView;
import com.nd.pptshell.tools.picturecontrast.utils.PageCtrl;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ScreenUtils;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

/**
 * [图片集合展示适配器]
 */

public class PictureShowAdapter extends BaseDynamicGridAdapter
{

    private int row;
    private Context context;
    //图片展示区域的高度，用于计算每一项的高度
    private int imageLayoutHeight;
    private ImageCollectShowPresenter mPresenter;

    public PictureShowAdapter(Context context, int imageLayoutHeight, List<String> items, int columnCount)
    {
        super(context, items, columnCount);
        this.context = context;
        this.imageLayoutHeight = imageLayoutHeight;
        // Ceiling division: 5 items in 2 columns give 2 + 1 = 3 rows, while 4 items give exactly
        // 2.
        row = getCount() / columnCount + (getCount() % columnCount > 0 ? 1 : 0);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // 5.5dp of padding is taken off both the top and the bottom of the area before it is split
        // into rows.
        int paddingHeight = DeviceUtil.dp2px(context, 5.5f);
        // With exactly two images in portrait the area is split in two whatever the row count;
        // otherwise it is split evenly across the rows. For example, a 1000px area with 11px
        // padding and 3 rows gives (1000 - 22) / 3 = 326px per cell.
        int imageViewHeight = (imageLayoutHeight - paddingHeight*2)
                / (getCount()==2 && ScreenUtils.isPortOrientation(context)? 2 : row);
        /*
        由于第一张图片和第二张图片，在竖屏时需要重新设置宽高，因此在优化convertview 的时候，
        需要重新设置宽高。
         */
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image_contrast_show, null);
            holder = new ViewHolder(convertView);
            // New cells get the computed height and fill the column width.
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight);
            convertView.setLayoutParams(lParams);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
            // Recycled cells keep their old params object, so only its height is overwritten,
            // which keeps the cell in step with the current row count and orientation.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = imageViewHeight;
            convertView.setLayoutParams(params);
        }
        String path = getItem(position).toString();
        holder.rivChoosedImg.setBottomImagePath(path);
        // The listener is reattached on every bind so that it captures this position, not the one
        // the recycled view was first bound to.
        perfromImageClick(holder.rivChoosedImg, position);

        return convertView;
    }

    @Override
    public void setColumnCount(int columnCount)
    {
        // Recomputed with the same ceiling division as the constructor, so later getView calls
        // split the height by the new row count.
        row = getCount() / columnCount + (getCount() % columnCount > 0 ? 1 : 0);
        super.setColumnCount(columnCount);
    }

    public void setImageLayoutHeight(int imageLayoutHeight)
    {
        this.imageLayoutHeight = imageLayoutHeight;
    }

    private void perfromImageClick(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DataAnalysisHelper.getInstance().eventImageTransferCheckSingleImage(Variable.choosedImageList.size(), position, 2);
                if (mPresenter != null)
                {
                    // The presenter is optional; when it is unset, only the operate screen is
                    // started.
                    mPresenter.toSingleMode(FileUtils.getFileName((String) getItems().get(position)));
                }
                PageCtrl.startImageContrastOperateActivity(getContext(), position);
            }
        });
    }

    /**
     * Only the image view is looked up, so the other two fields stay null.
     */
    private class ViewHolder
    {
        private TextView tvSerialNum;
        private RankingImageView rivChoosedImg;
        private ImageView ivSelectedDelete;

        private ViewHolder(View view)
        {
            rivChoosedImg = (RankingImageView) view.findViewById(R.id.riv_image_contrast_show_img);
        }
    }

    public void setPresenter(ImageCollectShowPresenter presenter)
    {
        mPresenter = presenter;
    }
}
