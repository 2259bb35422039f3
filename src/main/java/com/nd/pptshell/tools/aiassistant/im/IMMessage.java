/*
 * Messages are created only through Builder, which starts from SUCCESS and empty texts; the
 * private constructor copies its values into final fields, so a message cannot change after
 * build().
 */
package com.nd.pptshell.tools.aiassistant.im;

import com.nd.pptshell.App;

/**
 * A message of the assistant's chat. Texts given as resource ids are read when the message is
 * built.
 */
public class IMMessage {

    /**
     * An IMMessageUIType value; IMAdapter returns it as the row's view type.
     */
    public final int uiType;
    public final int sendState;
    public final String contentTxt;
    public final String subTxt;

    private IMMessage(Builder builder) {
        uiType = builder.uiType;
        sendState = builder.sendState;
        contentTxt = builder.contentTxt;
        subTxt = builder.subTxt;
    }

    public static class Builder {
        private final int uiType;
        private int sendState = IMStatesManager.IMMessageState.SUCCESS.getValue();
        private String contentTxt = "";
        private String subTxt = "";

        public Builder(int uiType) {
            this.uiType = uiType;
        }

        public Builder setSendState(int sendState) {
            this.sendState = sendState;
            return this;
        }

        public Builder setContentTxt(String contentTxt) {
            // Null becomes empty so readers can use the text without a null check.
            this.contentTxt = contentTxt == null ? "" : contentTxt;
            return this;
        }

        public Builder setContentTxt(int resId) {
            return setContentTxt(text(resId));
        }

        public Builder setSubTxt(String subTxt) {
            this.subTxt = subTxt == null ? "" : subTxt;
            return this;
        }

        public Builder setSubTxt(int resId) {
            return setSubTxt(text(resId));
        }

        private static String text(int resId) {
            // Without an application context the text is empty rather than an exception.
            return App.context() == null ? "" : App.context().getString(resId);
        }

        public IMMessage build() {
            return new IMMessage(this);
        }
    }
}
