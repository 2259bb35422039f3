/*
 * Runs the medal-awarding tool over the chosen images: a title bar with a quit button sits above a
 * ranking mask that reports each award. Each result from the mask goes to the host listener, is
 * sent to the server by image file name and is logged, and medals 1 to 3 are kept per image
 * position in medalMap. reLoadRankingMedal redraws those medals onto rebuilt image views. onExit
 * summarises and clears the map before it posts an exit event and logs the session.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view.newtoolsview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.event.ImageContrastToolExitEvent;
import com.nd.pptshell.order.PPTShellImageControlMedalType;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageRankingMaskView;
import com.nd.pptshell.tools.picturecontrast.ui.view.RankingImageView;
import com.nd.pptshell.util.DensityUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.widget.CustomTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *<p>文件描述：//评奖器的主view</p>
 */
public class ImageContrastRankingView extends RelativeLayout {

    /**
     * Maps an image position in Variable.choosedImageList to its medal, 1 to 3; a position with no
     * medal has no entry.
     */
    private Map<Integer,Integer> medalMap=new HashMap<>();

    public ImageContrastRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageContrastRankingView(Context context) {
        this(context, null);
    }

    public ImageContrastRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CustomTitleBar titleBar;
    private ImageRankingMaskView rmvRankingMask;
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_contrast_ranking, this, true);
        titleBar = (CustomTitleBar) view.findViewById(R.id.tb_image_ranking_titlebar);
        rmvRankingMask = (ImageRankingMaskView) view.findViewById(R.id.rmv_image_ranking_mask);
        titleBar.setLeftIconVisible(View.GONE);
        titleBar.setLeftTitleVisible(View.VISIBLE);
        titleBar.setLeftTitleMargin(DensityUtil.dip2px(getContext(),12),0,0,0);
        titleBar.setLeftTitleDrawable(getResources().getDrawable(R.drawable.ic_image_collect_close_selector), 1);
        titleBar.setLeftTitleDrawablePadding(DensityUtil.dip2px(getContext(),12));
        titleBar.setLeftTitleSize(19);
        titleBar.setLeftTitleColor( ContextCompat.getColorStateList(getContext(),R.color.selector_image_contract_white_edit_btn));
        titleBar.setLeftTitle(getResources().getString(R.string.image_collect_quit_ranking));
        titleBar.setLeftTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
        // Without this registration the mask's results would never reach this view.
        rmvRankingMask.setRankingResultCallback(rankingResultCallback);
    }

    private ImageRankingMaskView.RankingResultCallback rankingResultCallback=new ImageRankingMaskView.RankingResultCallback() {
        @Override
        public void backResult(int location,int ranking) {
            if (onRankingViewListener!=null){
                onRankingViewListener.onBackResult(location);
            }
            String path = Variable.choosedImageList.get(location);
            sendRankingResult(FileUtils.getFileName(path), PPTShellImageControlMedalType.values()[ranking]);
            // Only 1 to 3 count as medals; 0 or any other value clears the position, e.g. a later
            // 0 for position 2 drops its earlier medal and logs the removal with medal 0.
            if (ranking>0&&ranking<4){
                medalMap.put(location,ranking);
                DataAnalysisHelper.getInstance().eventImageTransferMedalsOperation(1,1,location, ranking,Variable.choosedImageList.get(location));
            }else{
                medalMap.remove(location);
                DataAnalysisHelper.getInstance().eventImageTransferMedalsOperation(1,2,location,0,Variable.choosedImageList.get(location));
            }
        }
    };

    public void setRankingViews(List<View> rankingViewList){
        rmvRankingMask.setRankingViews(rankingViewList);
    }

    /**
     * Reapplies the stored medals to the mask's current views, for example after they are
     * recreated; locations past the end of the list are skipped, and so are views without the
     * ranking image.
     */
    public void reLoadRankingMedal(){
        List<View> randingViewList = rmvRankingMask.getRankingViewList();
        // Nothing to redraw when there are no medals or no views.
        if (medalMap.isEmpty() || CollectionUtils.isEmpty(randingViewList)){
            return ;
        }
        for (Map.Entry<Integer,Integer> entry:medalMap.entrySet()){
            int location = entry.getKey();
            if (location<randingViewList.size()) {
                RankingImageView rankingImageView = (RankingImageView) randingViewList.get(location).findViewById(R.id.riv_image_contrast_show_img);
                if (rankingImageView != null) {
                    rankingImageView.setMedal(entry.getValue());
                }
            }
        }
    }

    /**
     * Sends only the file name, not the full path, with the medal enum to the server.
     */
    public void sendRankingResult(String imgName, Enum rankingResult){
        TalkWithServer.getInstance().getSendControlImageHelper().sendRankingResult(imgName,rankingResult);
    }

    /**
     * Joins the entries as position-medal pairs separated by commas, in map iteration order, e.g.
     * {0=1, 2=3} gives "0-1,2-3"; an empty map gives an empty string.
     */
    private String getMedalResult(){
        if (medalMap.size() <= 0){
            return "";
        }
        StringBuffer medalRes = new StringBuffer();
        for (Map.Entry<Integer,Integer> medalEntry : medalMap.entrySet()){
            medalRes.append(medalEntry.getKey()).append("-").append(medalEntry.getValue()).append(",");
        }
        if (medalRes.length() > 0){
            // Drops the comma added after the last pair.
            return medalRes.substring(0,medalRes.length()-1);
        }
        return "";
    }

    public void openRankingView(){
        setVisibility(VISIBLE);
    }

    /**
     * Ends the session: medals do not carry over to the next opening, because the map is emptied
     * before the exit event is posted.
     */
    public void onExit(){
        setVisibility(GONE);
        if (onRankingViewListener != null){
            onRankingViewListener.onExit();
        }
        // medal statistics are taken before the map is cleared
        int medalCount = medalMap.size();
        String medalResult = getMedalResult();
        medalMap.clear();
        EventBus.getDefault().post(new ImageContrastToolExitEvent());
        DataAnalysisHelper.getInstance().eventImageTransferExitMedals(1,medalCount, medalResult,Variable.choosedImageList);
    }

    private OnRankingViewListener onRankingViewListener;

    public void setOnRankingViewListener(OnRankingViewListener onRankingViewListener) {
        this.onRankingViewListener = onRankingViewListener;
    }

    public interface OnRankingViewListener{
        void onExit();
        void onBackResult(int location);
    }

    /**
     * Valid only for a position that holds a medal: for an absent key get returns null, and
     * unboxing it to int throws NullPointerException.
     */
    public int getMedalValueByPosition(int position){
        return medalMap.get(position);
    }

}
