/*
 * Drives a PC-side image collection display. It sends close, restore, single-mode and ranking
 * commands through the helper that the TalkWithServer singleton supplies, and it routes
 * QuickTransferEvents coming from the PC to the view. Outgoing commands are dropped when the
 * helper is null, and the helper is looked up anew on each call. Turning paths into names,
 * recording uploads and looking up positions work the same way as in ImageCollectOperatePresenter.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.daoutil.UploadedPictureDaoUtil;
import com.nd.pptshell.event.QuickTransferEvent;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageCollectShowPresenter;

import java.util.ArrayList;
import java.util.List;

public class ImageCollectShowPresenter implements IImageCollectShowPresenter.IPresenter {
    private static final String Tag = ImageCollectShowPresenter.class.getSimpleName();
    private IImageCollectShowPresenter.IView mView;

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * The view must be non-null before handlePcEvent runs, because every handled order calls it.
     */
    public ImageCollectShowPresenter(IImageCollectShowPresenter.IView view) {
        mView = view;
    }

    private ASendControlImageHelper getSendAction() {
        return TalkWithServer.getInstance().getSendControlImageHelper();
    }

    @Override
    public void closeDisplay() {
        if (getSendAction() != null) {
            getSendAction().sendClose();
        }
    }

    @Override
    public void undoMinimize() {
        if (getSendAction() != null) {
            getSendAction().sendUndoMinimize();
        }
    }

    @Override
    public void toSingleMode(String fileName) {
        if (getSendAction() != null) {
            getSendAction().sendToSingleMode(fileName);
        }
    }
    
    @Override
    public List<String> getSendSuccessImageNames(List<String> filePaths) {
        // Uses the same last-slash split, so "dir/x.png" becomes "x.png" and a name without a
        // slash stays as it is.
        List<String> imageNames = new ArrayList<>();
        for(int i = 0;i < filePaths.size(); i++){
            int lastSplitIndex = filePaths.get(i).lastIndexOf("/");
            String tempName = filePaths.get(i).substring(lastSplitIndex + 1,filePaths.get(i).length());
            imageNames.add(tempName);
        }
        return  imageNames;
    }

    @Override
    public void saveUploadedImage(String path) {
        Picturebean picturebean = new Picturebean();
        picturebean.setUp_path(path);
        picturebean.setUp_uploadDate(ServerTimeUtils.getRealTime());
        UploadedPictureDaoUtil.insertUploadedPicInfo(picturebean);
    }

    @Override
    public void sendRankingResult(String fileName, Enum rankingResult) {
        if (getSendAction() != null) {
            getSendAction().sendRankingResult(fileName, rankingResult);
        }
    }


    @Override
    public int getPCSelectPosition(List<String> hasSuccessUpload, String imageName) {
        for (int i = 0; i < hasSuccessUpload.size(); i++) {
            if (imageName.equals(hasSuccessUpload.get(i))) {
                return i;
            }
        }
        return 0;

    }

    @Override
    public void handlePcEvent(QuickTransferEvent event) {
        // Only the close, minimize and single-mode orders reach the view, and any other order
        // leaves the switch with no effect. Minimize passes on the event's min/max parameter, and
        // single mode passes on its file name.
        switch ((event).getOrder()) {

            case QUICKTRANSFERTYPE_CLOSE:
                mView.closeCurPage();
                break;
            case QUICKTRANSFERTYPE_MINIMIZE_OPER:
                mView.atomizationCurView(event.getMinMaxParam());
                break;

            case QUICKTRANSFERTYPE_SINGLE_MODE:
                mView.toSingleMode(event.getFileName());
                break;

        }
    }
}
