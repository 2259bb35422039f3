/*
 * Builds and shows the host screen's modal prompts through DialogBuilder: a landscape-switch tip,
 * a stop-play confirmation, a choice of where to start playback, a save-PPT-changes question and a
 * high-definition-mode tip. Button handlers dismiss their dialog and then send an order to the PC
 * through TalkWithServer, call a caller-supplied callback, or post a ChangeScreenOrientationEvent
 * on the default EventBus, and most of them report to DataAnalysisHelper. The instance field
 * dialog holds one general prompt at a time, and each show method that stores a prompt there calls
 * hideDialog() first, so the old prompt is dismissed before its reference is replaced. The
 * force-landscape tip lives in a static field shared by all instances, while the HD tip has its
 * own field that hideDialog() never touches.
 */
package com.nd.pptshell.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.LinearLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.event.ChangeScreenOrientationEvent;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.ui.dialog.content.CheckText;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.view.dialog.base.DialogLifeCycleManager;

import org.greenrobot.eventbus.EventBus;

public class HostFragmentDialog {

    /**
     * Supplies string resources and the window context for every DialogBuilder; it is set once in
     * the constructor and never changed.
     */
    private Activity activity;
    /**
     * General prompt slot used by the stop-play, play-way and sync prompts; it is only replaced
     * after hideDialog() has dismissed it and set it to null.
     */
    private Dialog dialog;
    /**
     * Static, so a tip opened through one instance is still dismissed when any other instance
     * calls showForceLandscapeDialog or hideForceLandscapeDialog.
     */
    private static Dialog forceLandscapeDialog;
    /**
     * Kept apart from dialog so that the HD tip survives hideDialog() and showHdPPTTipDialog can
     * detect a copy that is already showing.
     */
    private Dialog hdPptDialog;

    public HostFragmentDialog(Activity act) {
        this.activity = act;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * show dialog that will force landscape
     *
     * @param titleId      title id
     * @param contentId    content id
     * @param bKModeTypeId type id, for data analysis
     */
    public void showForceLandscapeDialog(int titleId, int contentId,
                                         final int bKModeTypeId, final Callback callback) {
        // Captured when the tip opens; each button sends it to analytics together with its own
        // click time, so the report covers how long the tip stayed on screen.
        final long beginTime = System.currentTimeMillis();
        // This dismisses the general `dialog` and any force-landscape dialog that is already open
        // before its reference is overwritten.
        hideDialog();
        hideDialog(forceLandscapeDialog);
        DialogBuilder builder = new DialogBuilder(activity);
        // Both buttons request landscape and then run callback; the default "no more hint" button
        // also stores false under tools_first_used before the callback runs.
        forceLandscapeDialog = builder.setTitle(activity.getString(titleId)).setContent(activity.getString(contentId))
                .addButton(new IButton() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.dlg_understand);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new
                                ChangeScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
                        // callback is called without a null check, so callers must always pass
                        // one.
                        callback.callback();
                        long endTime = System.currentTimeMillis();
                        DataAnalysisHelper.getInstance().
                                eventBlackboardTipConfirm(bKModeTypeId, beginTime, endTime);
                    }
                }).addButton(new IButton() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.dlg_no_more_hint);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new
                                ChangeScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
                        setToolsUsed();
                        callback.callback();
                        long endTime = System.currentTimeMillis();
                        DataAnalysisHelper.getInstance().
                                eventBlackboardTipUnPrompt(bKModeTypeId, beginTime, endTime);
                    }
                }).build();
        // Any exception from show() is printed and swallowed, so the cancel listener below is
        // still attached even if the tip never appeared.
        try {
            forceLandscapeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBackKeyOnclickLister(bKModeTypeId);
    }


    /**
     * Cancel listeners fire on cancel(), for example from the back key, and not on the buttons'
     * dismiss(), so only a cancel reports eventCancelGotoBlackboard. The method does nothing while
     * no force-landscape tip is stored.
     */
    public void setBackKeyOnclickLister(final int bKModeTypeId) {
        if (forceLandscapeDialog != null) {
            forceLandscapeDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            long endTime = System.currentTimeMillis();
                            DataAnalysisHelper.getInstance().eventCancelGotoBlackboard();
                        }
                    });
        }
    }

    /**
     * hide the force landscape dialog
     */
    public void hideForceLandscapeDialog() {
        hideDialog(forceLandscapeDialog);
        forceLandscapeDialog = null;
    }

    /**
     * hide the dialog
     *
     * @param dialog dialog
     */
    private void hideDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * hide the current dialog
     */
    public void hideDialog() {
        hideDialog(dialog);
        dialog = null;
    }

    /**
     * mark the tools as already used
     */
    private void setToolsUsed() {
        // Called only by the "no more hint" button of the force-landscape tip.
        PreferenceUtil.setValue(activity, "tools_first_used", false);
    }

    /**
     * show stop dialog
     */
    public void showStopPlayDialog() {
        // With a null listener, the confirm button sends PPTSC_STOP_PPT to the PC itself.
        showStopPlayDialog(null);
    }

    /**
     * A non-null stopListener takes the place of the stop order completely. The statistics and
     * analytics calls after it run on both paths.
     */
    public void showStopPlayDialog(final Callback0 stopListener) {
        hideDialog();
        DialogBuilder builder = new DialogBuilder(activity);
        // Title with no subtitle and with warning styling requested through isWarning.
        builder.setTitle(new ITitle() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.dlg_end_player);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        builder.setButtonOrientation(LinearLayout.HORIZONTAL);
        builder.setContent(activity.getResources().getString(R.string.dlg_end_play_enquire));
        builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getResources().getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Cancel only dismisses the prompt and records the cancellation; it sends no
                // order.
                dialog.dismiss();
                DataAnalysisHelper.getInstance().eventStopPlayCancel();
            }
        });

        dialog = builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getResources().getString(R.string.live_end);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (stopListener == null) {
                    TalkWithServer.getInstance().getSendControlPPTOrderHelper().
                            sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_STOP_PPT);
                } else {
                    stopListener.call();
                }
                StatisticalUtil.getInstance().add(new StatisticaInfo(952));
                DataAnalysisHelper.getInstance().eventStopPlayConfirm();
            }
        }).build();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reported right after the show attempt, even if show() threw.
        DataAnalysisHelper.getInstance().eventStopPlay();
    }


    /**
     * With DISPLAY_OPTIONS_ENABLE on, shows a bottom prompt offering "from head"
     * (sendPlayPPTOrder(1)) and "from current page" (sendPlayPPTOrder(0)) plus a cancel section.
     * With it off, playback starts from the current page at once, with no prompt. A non-null
     * callback takes the place of the matching order.
     */
    public void showPlayWayDialog(final Callback0 fromHeadCallback, final Callback0 fromCurPageCallback) {
        // Both choice buttons send this start time with their click time; it is taken before the
        // option check.
        final long beginTime = System.currentTimeMillis();
        if (ConstantUtils.DISPLAY_OPTIONS_ENABLE) {
            hideDialog();
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            // The "from head" choice is passed as content and "from current page" through
            // addButton; both report themselves as default.
            dialogBuilder.setContent(new IButton() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public String getLabel() {
                    return activity.getString(R.string.dlg_from_head);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    // Unlike the other prompts here, the order or callback runs before dismiss().
                    if (fromHeadCallback == null) {
                        TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(1);
                    } else {
                        fromHeadCallback.call();
                    }
                    dialog.dismiss();
                    long endTime = System.currentTimeMillis();
                    DataAnalysisHelper.getInstance().eventBeginPlayFromFirst(beginTime, endTime);
                }
            });
            dialogBuilder.showCancelButtonSection(activity.getString(R.string.dlg_cancel));
            // The cancel section only reports eventCancelPlay; it sends no order.
            dialogBuilder.setOnClickCancel(new DialogBuilder.OnClickCancel() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void OnCancelListener(Dialog dialog) {
                    DataAnalysisHelper.getInstance().eventCancelPlay();
                }
            });
            dialogBuilder.showAtBottom(true);
            dialogBuilder.setButtonOrientation(LinearLayout.VERTICAL);
            dialogBuilder.addButton(new IButton() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public String getLabel() {
                    return activity.getString(R.string.dlg_from_current_page);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    if (fromCurPageCallback == null) {
                        TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(0);
                    } else {
                        fromCurPageCallback.call();
                    }
                    dialog.dismiss();
                    long endTime = System.currentTimeMillis();
                    DataAnalysisHelper.getInstance().eventBeginPlayFromCurPage(beginTime, endTime);
                }
            });
            try {
                // dialogBuilder.show() builds and shows in one call; if it throws, dialog stays
                // null because hideDialog() cleared it above.
                dialog = dialogBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Options disabled: defaults to the current page, then asks DialogLifeCycleManager to
            // dismiss whatever is registered as TWO_OPTIONS_DIALOG.
            if (fromCurPageCallback == null) {
                TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendPlayPPTOrder(0);
            } else {
                fromCurPageCallback.call();
            }
            DialogLifeCycleManager.getInstance().dismiss("TWO_OPTIONS_DIALOG");
            DataAnalysisHelper.getInstance().eventBeginPlay();
        }
    }

    /**
     * show dialog that will choose play way
     */
    public void showPlayWayDialog() {
        // Passing both callbacks as null makes the buttons send the play orders themselves.
        showPlayWayDialog(null, null);
    }

    /**
     * show synchronized ppt dialog
     */
    public void showSyncPPTDialog() {
        // Both answers send sendSavePPTChangeOrder, false for "no" and true for "yes"; only "yes"
        // also reports to analytics.
        hideDialog();
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setButtonOrientation(LinearLayout.HORIZONTAL);
        builder.setContent(activity.getResources().getString(R.string.dlg_synchronize_ppt_enquire));
        builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getResources().getString(R.string.dlg_no);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                TalkWithServer.getInstance().getSendSyncDataOrder().sendSavePPTChangeOrder(false);
            }
        });

        dialog = builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getResources().getString(R.string.dlg_yes);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                TalkWithServer.getInstance().getSendSyncDataOrder().sendSavePPTChangeOrder(true);
                DataAnalysisHelper.getInstance().eventSyncProgress();
            }
        }).build();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early while the tip is on screen, so repeated triggers never stack copies. A stored
     * tip that is no longer showing gets replaced.
     */
    public void showHdPPTTipDialog() {
        if (hdPptDialog != null && hdPptDialog.isShowing()) {
            return;
        }

        hideDialog(hdPptDialog);
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(new ITitle() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.dlg_hint);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        // Content pairs the non-Wi-Fi HD message with a "no longer remind" checkbox whose state is
        // read when the button is clicked.
        final CheckText ct = new CheckText(activity, activity.getString(R.string.hd_mode_unwifi_tip),
                activity.getString(R.string.dlg_no_longer_remind)) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getDefaultValue() {
                return "";
            }
        };

        builder.setContent(ct);
        hdPptDialog = builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getResources().getString(R.string.wireless_mouse_get_it);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // A checked box stores false under hd_mode_unwifi_tip in the preferences, which
                // persists. The static HD_MODE_UNWIFI_TIP_FOR_APPCATION flag is cleared on every
                // click, and that lasts only for the running process.
                Boolean isCheck = ct.isCheck();
                if (isCheck) {
                    PreferenceUtil.setValue(activity, "hd_mode_unwifi_tip", false);
                }
                ConstantUtils.HD_MODE_UNWIFI_TIP_FOR_APPCATION = false;
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissHDPptDialog(ct.isCheck());
            }
        }).build();

        // eventShowHDPptDialog follows show() inside the try, so it is reported only when show()
        // did not throw.
        try {
            hdPptDialog.show();
            DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowHDPptDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
