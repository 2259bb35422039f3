/*
 * Lists previously uploaded pictures in a grid with non-sticky section headers, or a placeholder
 * text when there are none. flushUploadedListView reads the records from UploadedPictureDaoUtil,
 * drops records whose file no longer exists while deleting their MediaStore rows, and fills or
 * creates the adapter. Tapping an image opens ImageContractPicViewActivity with the whole list and
 * the tapped position. The grid is redrawn on return from the viewer or whenever an
 * ImageConstractUploadedChooseEvent arrives while attached.
 */
package com.nd.pptshell.tools.picturecontrast.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.daoutil.UploadedPictureDaoUtil;
import com.nd.pptshell.event.ImageConstractUploadedChooseEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnItemClickListener;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractPicViewActivity;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.UploadListAdapter2;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageContractUploadedListFragment extends Fragment {


    private StickyGridHeadersGridView rvImageList;
    private UploadListAdapter2 uploadListAdapter;
    private List<Picturebean> uploadedPicList = new ArrayList<>();
    private TextView tvNoUploaded;
    /**
     * Set in onAttach; the adapter and the tap handling are built only when it is non-null.
     */
    private Context context;

    public ImageContractUploadedListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ImageContractUploadedListFragment getInstance(Bundle bundle){
        ImageContractUploadedListFragment fragment = new ImageContractUploadedListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout
                        .fragment_image_contract_uploaded_list,
                container, false);

        rvImageList = (StickyGridHeadersGridView) view.findViewById(R.id.rvImageList);
        tvNoUploaded = (TextView) view.findViewById(R.id.tv_image_contract_no_uploaded);

        // Section headers scroll away with the content instead of pinning to the top.
        rvImageList.setAreHeadersSticky(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An adapter kept from an earlier view is reattached to the newly inflated grid before the
        // refresh.
        if (uploadListAdapter != null) {
            rvImageList.setAdapter(uploadListAdapter);
        }
        // Runs on every view creation, so the list is read from the database each time.
        flushUploadedListView();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void flushUploadedListView(){
        // Replaces the field with a new filtered list, which the tap handler later sends to the
        // viewer.
        uploadedPicList = clearDeletedPictureFile(UploadedPictureDaoUtil.getUploadedPicInfoList());
        if(!CollectionUtils.isEmpty(uploadedPicList)){
            // Created once, on the first non-empty load with a context; later loads reuse it by
            // clearing and refilling.
            if(uploadListAdapter == null) {
                if (context != null) {
                    uploadListAdapter = new UploadListAdapter2(context, uploadedPicList,R.layout.item_image_contract_pic_header,R.layout.item_image_contract_pic);
                    rvImageList.setAdapter(uploadListAdapter);
                }
            }else{
                uploadListAdapter.clear();
                uploadListAdapter.addAll(uploadedPicList);
            }

            // Hides the placeholder once there is something to show.
            if(tvNoUploaded != null && tvNoUploaded.getVisibility() == View.VISIBLE ){
                tvNoUploaded.setVisibility(View.GONE);
            }


        }else{

            // An empty list shows the placeholder text. An existing adapter is emptied.
            if(uploadListAdapter != null){
                uploadListAdapter.clear();
            }
            if(tvNoUploaded != null && tvNoUploaded.getVisibility() == View.GONE ){
                tvNoUploaded.setVisibility(View.VISIBLE);
            }
        }

        if(uploadListAdapter != null ){
            // Reinstalled on every flush; the handler reads the uploadedPicList field at tap time,
            // so it sends the list from the latest flush.
            uploadListAdapter.setOnItemClickListener(new OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public int onCheckedClick(int position, Picturebean picturebean) {
                    // Returns 0: this list offers no selection toggling.
                    return 0;
                }

                @Override
                public void onImageClick(int position, Picturebean picturebean) {

                    if(context != null){

                        DataAnalysisHelper.getInstance().eventImageTransferCheckPic(Constant.ImageListFlag.UPLOADED_LIST.ordinal(), 1,picturebean.getUp_path());

                        Intent intent = new Intent(context, ImageContractPicViewActivity.class);

                        // Unlike the album grid there is no camera cell, so the grid position is
                        // passed unchanged.
                        intent.putExtra("position", position);

                        ArrayList<Picturebean> uploadIList = new ArrayList<>();
                        uploadIList.addAll(uploadedPicList);
                        // A copy of the list goes as a parcelable extra; request code 7 leads to
                        // the redraw in onActivityResult.
                        intent.putParcelableArrayListExtra("image_list", uploadIList);
                        startActivityForResult(intent, 7);
                    }


                }
            });
        }

    }

    //删除本地被删除的照片数据
    private  List<Picturebean> clearDeletedPictureFile(List<Picturebean> upList){
        List<Picturebean> newList = new ArrayList<>();
        // Example: three records with one file gone yields the other two, and the gone file's
        // MediaStore row is deleted.
        for(Picturebean info:upList){
            if(FileUtils.isFileAvailable(info.getUp_path())){
                newList.add(info);
            }else{
                deletePictureData(info.getUp_path());
            }
        }


        return newList;

    }

    private void deletePictureData(String imagePath){
        try {
            if(context != null) {
                ContentResolver resolver = context.getContentResolver();
                // Deletes MediaStore image rows whose DATA column equals the path; any failure is
                // printed and ignored, and nothing happens without a context.
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {

        // Returning from the viewer only redraws; the list is not reloaded.
        if( requestCode == 7  && resultCode== Activity.RESULT_OK){
            uploadListAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageConstractUploadedChooseEvent event){
        // Only a redraw; the records are not read again.
        if(uploadListAdapter != null){
            uploadListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }




}
