/*
 * Contract for a view that shows a list of PC link records and the presentation being played. It
 * reports delete, connect and rename requests back through its listener.
 */
package com.nd.pptshell.connectlist.ui;

import com.nd.pptshell.connectlist.ImageLoadDelegate;
import com.nd.pptshell.dao.LinkInfo;

import java.util.List;

public interface ILinkListView {
    void setOnActionListener(ActionListener listener);

    void setPlayPptInfo(String fileName, int pageCount, int curPage, ImageLoadDelegate delegate);

    void setLinkList(List<LinkInfo> list);

    void setLinkConnectable(int pcId, boolean connectable);

    void setIsShowOnlyTopOneItem(boolean isShowOnlyTopOneItem);

    void notifyDataSetChanged();

    void setConnectedPcId(String pcId);


    /**
     * Callbacks the view raises for a user action, each carrying the link record it concerns.
     */
    interface ActionListener {
        void onDelete(LinkInfo linkInfo);

        void onConnect(LinkInfo linkInfo);

        void onShowRenameDialog(LinkInfo linkInfo);
    }
}
