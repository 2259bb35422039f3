/*
 * Turns user actions on a PC-side image display into commands sent through the image helper that
 * the TalkWithServer singleton supplies. It also turns paths into file names, records an uploaded
 * path with a timestamp, and finds a name's position in a list. The helper is fetched anew on each
 * call, and when it is null the command is dropped without any error.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.daoutil.UploadedPictureDaoUtil;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageCollectOperatePresenter;

import java.util.ArrayList;
import java.util.List;

public class ImageCollectOperatePresenter implements IImageCollectOperatePresenter.IPresenter {

    private static final String Tag = ImageCollectOperatePresenter.class.getSimpleName();

    private IImageCollectOperatePresenter.IView mView;

    public ImageCollectOperatePresenter(IImageCollectOperatePresenter.IView view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Returns whatever helper the connection currently holds, possibly null, which is why each
     * caller tests it before sending.
     */
    private ASendControlImageHelper getSendAction() {
        return TalkWithServer.getInstance().getSendControlImageHelper();
    }

    @Override
    public void toSwitchMode(String fileName) {
        if (getSendAction() != null) {
            getSendAction().sendToSwitchMode(fileName);
        }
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
    public void toMultMode() {
        if (getSendAction() != null) {
            getSendAction().sendToMultMode();
        }
    }

    @Override
    public void resetImage(String fileName) {
        if (getSendAction() != null) {
            getSendAction().sendReset(fileName);
        }
    }

    @Override
    public void deleteImage(String fileName) {
        if (getSendAction() != null) {
            getSendAction().sendDelete(fileName);
        }
    }
    
    @Override
    public List<String> getSendSuccessImageNames(List<String> filePaths) {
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
        // Stamps the record with ServerTimeUtils.getRealTime() as its upload date before inserting
        // it through the DAO helper.
        Picturebean picturebean = new Picturebean();
        picturebean.setUp_path(path);
        picturebean.setUp_uploadDate(ServerTimeUtils.getRealTime());
        UploadedPictureDaoUtil.insertUploadedPicInfo(picturebean);
    }
    
    @Override
    public int getPositionByPcSelect(List<String> sendSuccessImageNames, String fileName) {
        // Returns the index of the first exact match, and 0 when nothing matches, so a missing
        // name gives the same result as a match at the first index.
        for (int i = 0; i < sendSuccessImageNames.size(); i++) {
            if (fileName.equals(sendSuccessImageNames.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
