/*
 * Tracks one slide page's hyperlink info and forwards open, close, draw and clear actions to a
 * pluggable HyperlinkController. Toggling an index flips that entry's openAble flag and calls the
 * controller's open or close for it, so the flag records whether the link is currently open. Both
 * the info and the controller must be set before toggling. Drawing always clears existing
 * controller buttons first and keeps the newly drawn views for getControllerView.
 */
package com.nd.pptshell.common.util;

import android.view.View;

import com.nd.pptshell.common.bean.HyperlinkCoordinateInfo;
import com.nd.pptshell.common.bean.PPTPageHyperlinkInfo;

import java.util.List;

/**
 * 封装hyperlinkClose和hyperlinkOpen调用
 */
public class HyperlinkOpenUtil {
    private HyperlinkController hyperlinkController;
    /**
     * Starts non-null so drawing works before setHyperlinkInfo is called; passing null later makes
     * draw do nothing and toggle throw.
     */
    private PPTPageHyperlinkInfo hyperlinkInfo = new PPTPageHyperlinkInfo();
    /**
     * Views from the last draw; null until the first draw and not reset by
     * cleanHyperlinkController.
     */
    private List<View> controllerView;

    public HyperlinkOpenUtil(){
    }

    /**
     * 设置超链接信息
     */
    public void setHyperlinkInfo(PPTPageHyperlinkInfo hyperlinkInfo){
        this.hyperlinkInfo = hyperlinkInfo;
    }

    /**
     * 设置超链接控制器
     */
    public void setHyperlinkController(HyperlinkController hyperlinkController) {
        this.hyperlinkController = hyperlinkController;
    }


    /**
     * 超链接的点击处理
     *
     * @param idx  索引值
     * @param view 点击的视图
     */
    public void toggleControllHyperlinkPlay(int idx, View view) {
        checkParams();
        // An idx equal to or past the list size is ignored without touching the controller.
        if (hyperlinkInfo.coordinateList.size() > idx) {
            HyperlinkCoordinateInfo coordinateInfo = hyperlinkInfo.coordinateList.get(idx);
            // openAble true means a previous toggle opened this link, so this call closes it.
            if (coordinateInfo.openAble) {
                closeHyperlink(idx);
                coordinateInfo.openAble = false;
            } else {
                openHyperlink(idx, view);
                coordinateInfo.openAble = true;
            }
        }
    }

    /**
     * 绘制超链接控制器
     */
    public void drawHyperLinkController() {
        // Runs even when hyperlinkInfo is null, so the buttons are removed in that case too; this
        // needs a controller already set.
        cleanHyperlinkController();
        if (hyperlinkInfo != null) {
            controllerView = hyperlinkController.drawHyperLinkControllerBtn(hyperlinkInfo);
        }
    }

    /**
     * 清空超链接控制器
     */
    public void cleanHyperlinkController() {
        hyperlinkController.removeAllControllerBtn();
    }

    /**
     * 获取控制视图
     *
     * @return 绘制出来的超链接控制器
     */
    public List<View> getControllerView() {
        return controllerView;
    }

    /**
     * 获取页面超链接信息，包括坐标
     */
    public PPTPageHyperlinkInfo getPPTPageHyperlinkInfo() {
        return hyperlinkInfo;
    }

    private void checkParams() {
        if (hyperlinkInfo == null) {
            throw new NullPointerException("超链接信息为空");
        }
        if (hyperlinkController == null) {
            throw new NullPointerException("超链接控制器为空");
        }
    }

    private void openHyperlink(int idx, View view) {
        hyperlinkController.openHyperlink(idx, view);
    }

    private void closeHyperlink(int idx) {
        hyperlinkController.closeHyperlink(idx);
    }


    /**
     * 超链接的显示和隐藏控制器
     */
    public interface HyperlinkController {
        /**
         * 绘制超链接控制按钮
         *
         * @param hyperlinkPPTInfo 页面超链接信息
         * @return 绘制出来的控制按钮
         */
        List<View> drawHyperLinkControllerBtn(PPTPageHyperlinkInfo hyperlinkPPTInfo);

        /**
         * 删除所有的超链接控制按钮
         */
        void removeAllControllerBtn();

        /**
         * 打开超链接
         *
         * @param index  索引位置
         * @param button 相应按钮View
         */
        void openHyperlink(int index, View button);

        /**
         * 关闭超链接
         *
         * @param index 索引位置
         */
        void closeHyperlink(int index);
    }
}
