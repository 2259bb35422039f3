/*
 * Binds one received chat message to its list row. The constructor inflates the received-message
 * layout once and caches its avatar, text and progress views. updateData refreshes them on every
 * bind, replacing the text with a loading indicator while the message is still in the waiting
 * state.
 */
package com.nd.pptshell.tools.aiassistant.im.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.aiassistant.AIAssistantPresenter;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;
import com.nd.pptshell.tools.aiassistant.im.IMStatesManager;

public class IMReceiveViewHolder extends BaseIMViewHolder {

    private Context context;
    private ImageView iconIm;
    private TextView txtChatContent;
    private RelativeLayout progressLayout;

    public IMReceiveViewHolder(ViewGroup parent) {
        // The parent only supplies layout parameters here; with attachToRoot false, the row is not
        // added to it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_im_received, parent, false));
        context = parent.getContext();
        iconIm = itemView.findViewById(R.id.icon_im);
        txtChatContent = itemView.findViewById(R.id.txt_chat_im);
        progressLayout = itemView.findViewById(R.id.progress_layout);
    }

    @Override
    public void updateData(IMMessage message) {
        // 显示接收者的头像
        AIAssistantPresenter.loadCurrentRoleAvatar(iconIm);
        txtChatContent.setText(message.contentTxt);
        // 如果消息还未处理完，显示加载中动画
        if (message.sendState == IMStatesManager.IMMessageState.WAIT.getValue()) {
            // Text and progress are always toggled as a pair, so exactly one of them shows after
            // each bind, even when a reused row moves from waiting to done.
            txtChatContent.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            txtChatContent.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }
}
