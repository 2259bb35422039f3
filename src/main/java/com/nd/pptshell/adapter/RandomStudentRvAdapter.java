/*
 * RecyclerView adapter that shows each StudentInfo as a circular avatar with its nickname. Binding
 * picks a boy or girl default icon from the sex field. It then looks up the student's head_photo
 * in ConstantUtils.studentIconHashMap to find an image path and loads that path with Glide, or
 * loads the default icon when nothing is mapped. Both loads use a circle transform with a 1dp
 * light-grey border, set up in the constructor. setData only replaces the list reference and does
 * not notify, so callers must refresh the view themselves.
 */
package com.nd.pptshell.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.StudentInfo;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.GlideCircleTransform;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class RandomStudentRvAdapter extends RecyclerView.Adapter<RandomStudentRvAdapter.MyViewHolder> {

    /**
     * May be null; getItemCount then reports 0.
     */
    private List<StudentInfo> datas;
    private Context context;
    private int borderColor;
    private int borderWidth;

    public RandomStudentRvAdapter(Context context, List<StudentInfo> datas) {
        this.datas = datas;
        this.context = context;
        borderColor = Color.parseColor("#d8d8d8");
        // The 1dp border is converted to pixels once per adapter and reused for every avatar.
        borderWidth = ScreenUtils.dip2px(context, 1);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setData(List<StudentInfo> data) {
        this.datas = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.list_cell_random_student_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentInfo studentInfo = datas.get(position);
        String sex = studentInfo.getSex();
        // Any sex value other than "boy" (case-insensitive), including null, gets the girl icon.
        // Calling equalsIgnoreCase on the literal avoids a null dereference.
        int defIcon = R.drawable.ic_girl_student;
        // 对比一下，默认头像是否需要换成 男同学头像/女同学头像
        if ("boy".equalsIgnoreCase(sex)) {
            defIcon = R.drawable.ic_boy_student;
        }
        // 在内存中获取缓存图片
        String key;
        // A null head_photo is normalised to an empty key, so the map lookup never receives null.
        if (TextUtils.isEmpty(studentInfo.getHead_photo())) {
            key = "";
        } else {
            key = studentInfo.getHead_photo();
        }
        String headerPath = ConstantUtils.studentIconHashMap.get(key);
        if (TextUtils.isEmpty(headerPath)) {
            // 加载默认图标
            loadTransform(context, defIcon).into(holder.ivHeaderIcon);
        } else {
            // Both disk and memory caching are skipped, so each bind reads the file at headerPath
            // again and picks up a changed image at the same path. The default icon loads as a
            // thumbnail while the photo decodes, and dontAnimate suppresses the crossfade.
            Glide.with(context)
                    .load(headerPath)
                    .transform(new GlideCircleTransform(context).setBorder(borderColor, borderWidth))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .thumbnail(loadTransform(context, defIcon))
                    .into(holder.ivHeaderIcon);
        }

        String name = studentInfo.getNick_name();
        holder.tvName.setText(name);
    }
    /**
     * Builds the default-icon request used both as the final image and as the thumbnail, with the
     * same bordered circle, so the placeholder and the photo match in shape.
     */
    private DrawableRequestBuilder<Integer> loadTransform(Context context, int placeholderId) {
        return Glide.with(context)
                .load(placeholderId)
                .transform(new GlideCircleTransform(context).setBorder(borderColor, borderWidth));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Holds the avatar and name views so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHeaderIcon;
        public TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            ivHeaderIcon = (ImageView) view.findViewById(R.id.iv_student);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
