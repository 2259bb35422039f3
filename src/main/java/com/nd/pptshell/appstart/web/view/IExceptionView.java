/*
 * Contract for a view that shows a load error code and offers a retry click.
 */
package com.nd.pptshell.appstart.web.view;

import android.view.View;

public interface IExceptionView {
    void setOnRetryListener(View.OnClickListener listener);
    View getView();
    void showException(int errorCode);
}
