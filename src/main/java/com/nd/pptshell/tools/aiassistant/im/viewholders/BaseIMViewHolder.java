/*
 * Base row holder of the chat list; IMAdapter calls updateData with each row's message on bind.
 */
package com.nd.pptshell.tools.aiassistant.im.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.pptshell.tools.aiassistant.im.IMMessage;

/**
 * A row of the assistant's chat.
 */
public abstract class BaseIMViewHolder extends RecyclerView.ViewHolder {

    public BaseIMViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void updateData(IMMessage message);
}
