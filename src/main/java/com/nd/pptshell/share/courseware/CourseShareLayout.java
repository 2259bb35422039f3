/*
 * Builds the bottom-sheet panel that shows a courseware thumbnail and title and offers sync,
 * download, delete and share buttons. The constructor inflates the layout and rearranges the QQ
 * and WeChat buttons according to which of those apps are installed. It then wires a ShareHelper
 * whose callback logs results and shows a toast on error. setShareParams must be called after
 * construction; it fills the id, name, path and thumbnail and switches the buttons between
 * personal-courseware and library modes. onClick passes through the click gate, runs the dismiss
 * hook, then routes to the caller's listeners or to onShare/onShareSystem, which feed ShareHelper
 * through an IShareRequest.
 */
package com.nd.pptshell.share.courseware;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.commons.ui.RoundedImageView;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.share.IShareCallback;
import com.nd.pptshell.thirdLogin.share.IShareRequest;
import com.nd.pptshell.thirdLogin.share.ShareHelper;
import com.nd.pptshell.thirdLogin.share.bean.WeChatMinaParam;
import com.nd.pptshell.thirdLogin.share.enums.SystemShareType;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.UCUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CourseShareLayout extends RelativeLayout implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    private ThirdConstants.ShareType shareType;
    /**
     * Written by onShare and onShareSystem and read back by their IShareRequest.setShareTitle, so
     * it holds whatever the latest call set; clearShareData resets it to an empty string.
     */
    public String title;
    /**
     * Set only in the QQ branch of onShare and returned by setShareDescription there; other media
     * read whatever value it last held.
     */
    private String shareContent;
    private ShareHelper shareHelper;

    private TextDrawable tvSyncNetdisk;
    private TextDrawable tvDownload;
    private TextDrawable tvSystemShare;
    private TextDrawable tvWeixin;
    private TextDrawable tvWeixinCircle;
    private TextDrawable tvQQ;
    private TextDrawable tvMore;
    private TextDrawable tvDelete;
    private TextView tvShareLabel;
    private Space space;
    private View vLine;
    private ConstraintLayout clChannels;
    private RoundedImageView ivCoursewareThumb;
    private TextView tvCoursewareTitle;
    /**
     * Built only for WEIXIN_MINA shares, with the cover taken from imageUrl and the page path from
     * getWeChatMinaPath.
     */
    private WeChatMinaParam minaParam;

    /**
     * Thumbnail URL after formatThumbUrl; an empty string when the bean gave none, so Glide falls
     * back to the error drawable.
     */
    private String imageUrl;
    private String name;
    private String resType;
    private String id; // 课件ID
    private String filePath;
    private boolean isLocalCourseware;
    private boolean isPreview;
    private boolean isList;
    /**
     * True by default, which makes the WeChat button share as WEIXIN_MINA; false makes it share as
     * WEIXIN.
     */
    private boolean shareByWechatMina = true;

    private Context context;
    private View.OnClickListener onSyncNetdiskListener;
    private View.OnClickListener onDownloadListener;
    /**
     * Runs before any button's own action, so every click that passes the gate closes the dialog
     * first.
     */
    private View.OnClickListener onDialogDismissListener;

    public CourseShareLayout(Context context) {
        this(context, null);
    }

    public CourseShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initShare casts the context to Activity, so building this view with a non-Activity context
     * throws ClassCastException.
     */
    public CourseShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initShare();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout directly to this RelativeLayout.
        View rootView = View.inflate(context, R.layout.layout_dialog_share, this);
        tvSyncNetdisk = (TextDrawable) rootView.findViewById(R.id.tv_share_sync_netdisk);
        tvDownload = (TextDrawable) rootView.findViewById(R.id.tv_share_download);
        tvDelete = (TextDrawable) rootView.findViewById(R.id.tv_share_delete);
        tvSystemShare = (TextDrawable) rootView.findViewById(R.id.tv_share_system_share);
        tvWeixin = (TextDrawable) rootView.findViewById(R.id.tv_share_weixin);
        tvWeixinCircle = (TextDrawable) rootView.findViewById(R.id.tv_share_weixin_circle);
        tvQQ = (TextDrawable) rootView.findViewById(R.id.tv_share_qq);
        tvMore = (TextDrawable) rootView.findViewById(R.id.tv_share_more);
        vLine = rootView.findViewById(R.id.v_share_line);
        tvShareLabel = (TextView) rootView.findViewById(R.id.tv_share_label);
        clChannels = (ConstraintLayout) rootView.findViewById(R.id.ll_share_sharing_channels);
        space =  (Space)rootView.findViewById(R.id.sp_share_empty_view);
        ivCoursewareThumb = (RoundedImageView) rootView.findViewById(R.id.iv_share_courseware_thumb);
        tvCoursewareTitle = (TextView) rootView.findViewById(R.id.tv_share_courseware_title);

        tvSyncNetdisk.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvSystemShare.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvWeixinCircle.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        boolean isQQInstalled = false;
        boolean isWeChatInstalled = false;
        if (UCUtil.isApkInstalled(getContext(), "com.tencent.mobileqq")) {
            isQQInstalled = true;
        }

        if (UCUtil.isApkInstalled(getContext(), "com.tencent.mm")) {
            isWeChatInstalled = true;
        }

        // Neither app installed: the whole channel row goes away and system share becomes the only
        // share route.
        if (!isQQInstalled && !isWeChatInstalled) {
            hideAllShareBtn();

        } else if (isQQInstalled && !isWeChatInstalled) {
            tvWeixin.setVisibility(INVISIBLE);
            tvWeixinCircle.setVisibility(INVISIBLE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvQQ.getLayoutParams();
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            params.horizontalWeight = 1;

            ConstraintLayout.LayoutParams paramsMore = (ConstraintLayout.LayoutParams) tvMore.getLayoutParams();
            paramsMore.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            paramsMore.rightToLeft = R.id.tv_share_weixin;

            ConstraintLayout.LayoutParams paramsWeixin = (ConstraintLayout.LayoutParams) tvWeixin.getLayoutParams();
            paramsWeixin.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            paramsWeixin.leftToRight = R.id.tv_share_more;

            ConstraintLayout.LayoutParams paramsWeixinCircle = (ConstraintLayout.LayoutParams) tvWeixinCircle.getLayoutParams();
            paramsWeixinCircle.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            paramsWeixinCircle.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        } else if (!isQQInstalled && isWeChatInstalled) {
            tvQQ.setVisibility(INVISIBLE);

            ConstraintLayout.LayoutParams paramsWeixinCircle = (ConstraintLayout.LayoutParams) tvWeixinCircle.getLayoutParams();
            paramsWeixinCircle.rightToLeft = R.id.tv_share_more;

            ConstraintLayout.LayoutParams paramsMore = (ConstraintLayout.LayoutParams) tvMore.getLayoutParams();
            paramsMore.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            paramsMore.leftToRight = R.id.tv_share_weixin_circle;
            paramsMore.rightToLeft = R.id.tv_share_qq;

            ConstraintLayout.LayoutParams paramsQQ = (ConstraintLayout.LayoutParams) tvQQ.getLayoutParams();
            paramsQQ.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            paramsQQ.leftToRight = R.id.tv_share_more;
            paramsQQ.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    private void initShare() {
        shareHelper = new ShareHelper((Activity) context);
        shareHelper.setShareCallback(new IShareCallback() {
            @Override
            public void onStart(ThirdConstants.ShareType shareMedia) {

            }

            @Override
            public void onResult(ThirdConstants.ShareType shareMedia) {
                Log.i(TAG, "share onResult: " + shareMedia);
                // Only logs; a successful share has no other effect here.
                if (shareMedia == ThirdConstants.ShareType.WEIXIN ||
                        shareMedia == ThirdConstants.ShareType.QQ ||
                        shareMedia == ThirdConstants.ShareType.WEIXIN_CIRCLE) {
                    Log.i(TAG, "share onResult: share " + shareMedia);
                }
            }

            @Override
            public void onError(ThirdConstants.ShareType shareMedia, Throwable throwable) {
                // A failed share shows a localized toast and logs the throwable.
                ToastHelper.showCustomToast(context, context.getString(R.string.share_failed));
                Log.e(TAG, "share onError: share " + shareMedia, throwable);
            }

            @Override
            public void onCancel(ThirdConstants.ShareType shareMedia) {
                Log.i(TAG, "share onCancel: " + shareMedia);
            }
        });
    }

    /**
     * Called at the end of setShareParams, so it reads fields that have just been set.
     */
    private void initViewState() {
        // Corner radius is 4dp converted to pixels. The same default drawable serves as both
        // placeholder and error image, covering an empty imageUrl.
        Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, ScreenUtils.dip2px(context, 4), 0))
                .centerCrop()
                .error(R.drawable.bg_default_courseware_preview)
                .placeholder(R.drawable.bg_default_courseware_preview)
                .into(ivCoursewareThumb);

        tvCoursewareTitle.setText(name);

        // 个人课件显示操作删除、系统分享，非个人课件显示操作
        if (isLocalCourseware) {
            tvDownload.setVisibility(INVISIBLE);
            hideAllShareBtn();

            // Preview chains sync, system share, download and the Space left to right, so the
            // invisible download button and the Space hold positions and keep the visible buttons
            // spaced.
            if (isPreview) {
                // 预览状态
                ConstraintLayout.LayoutParams systemParams = (ConstraintLayout.LayoutParams) tvSyncNetdisk.getLayoutParams();
                systemParams.rightToLeft = R.id.tv_share_system_share;

                ConstraintLayout.LayoutParams systemShareParams = (ConstraintLayout.LayoutParams) tvSystemShare.getLayoutParams();
                systemShareParams.leftToRight = R.id.tv_share_sync_netdisk;
                systemShareParams.rightToLeft = R.id.tv_share_download;

                ConstraintLayout.LayoutParams downloadParams = (ConstraintLayout.LayoutParams) tvDownload.getLayoutParams();
                downloadParams.leftToRight = R.id.tv_share_system_share;
                downloadParams.rightToLeft = R.id.sp_share_empty_view;

                ConstraintLayout.LayoutParams spaceParams = (ConstraintLayout.LayoutParams) space.getLayoutParams();
                spaceParams.leftToRight = R.id.tv_share_download;

                tvSystemShare.setVisibility(VISIBLE);
            } else {
                // 列表状态
                tvDelete.setVisibility(VISIBLE);
            }

        } else {
            // Library courseware: the download button shows the downloaded icon and text when
            // filePath points to an available file; otherwise it shows the download selector and
            // label.
            boolean isDownload = FileUtils.isFileAvailable(filePath);
            tvDownload.setDrawableTop(isDownload ? R.drawable.ic_share_downloaded : R.drawable.selector_btn_share_download);
            tvDownload.setText(isDownload ? R.string.downloaded : R.string.global_download);
        }
    }

    /**
     * Joins the locale's H5 host with the id, type and env without encoding. For example, host H,
     * id "a1", resType "x" and env "e" give H/#/courseware/detail/a1?res_type=x&e=e. A null id
     * appends the text "null".
     */
    private String getShareH5Url() {
        return new StringBuilder(LocaleAnalysis.getInstance().getCurrentState().COURSEWARE_H5_HOST)
                .append("/#/courseware/detail/").append(id).append("?res_type=").append(resType).append("&e=").append(LocaleAnalysis.getInstance().getCurrentState().env)
                .toString();
    }

    /**
     * 获取小程序路径
     */
    private String getWeChatMinaPath() {
        // Same query values as the H5 URL, but aimed at the mini-program preview page.
        return "pages/courseware/preview/preview?identifier=" + id + "&res_type=" + resType + "&e=" + LocaleAnalysis.getInstance().getCurrentState().env;
    }

    /**
     * Uses GONE, so the row, divider and label give up their space, and it turns system share on
     * as the remaining share route.
     */
    private void hideAllShareBtn() {
        clChannels.setVisibility(GONE);
        vLine.setVisibility(GONE);
        tvShareLabel.setVisibility(GONE);
        tvSystemShare.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Acts only when ClickResponseHelper.onClick returns true; a rejected click does nothing,
        // not even dismiss.
        if (ClickResponseHelper.getInstance(context).onClick()) {
            // This local shadows the courseware id field; inside this method, id means the clicked
            // view's id.
            int id = view.getId();

            // 点击任何一个按钮都消失弹框
            if (onDialogDismissListener != null) {
                onDialogDismissListener.onClick(view);
            }

            if (id == R.id.tv_share_sync_netdisk) {
                if (onSyncNetdiskListener != null) {
                    onSyncNetdiskListener.onClick(view);
                }

            } else if (id == R.id.tv_share_download) {
                if (onDownloadListener != null) {
                    onDownloadListener.onClick(view);
                }

            } else if (id == R.id.tv_share_delete) {
                if (onDownloadListener != null) {
                    onDownloadListener.onClick(view);
                }

            } else if (id == R.id.tv_share_system_share) {
                // Share buttons first check the network. When offline they show a toast and record
                // no analytics event.
                if (NetworkUtils.isNetConnected(context)) {
                    onShareSystem();
                    // isList selects the list or the preview analytics event; system share and
                    // More are both recorded as MORE.
                    if (isList){
                        DataAnalysisHelper.getInstance().eventShareClickOfList(PPTLibraryDataHelper.ShareType.MORE);
                    } else {
                        DataAnalysisHelper.getInstance().eventShareClickOfPreview(PPTLibraryDataHelper.ShareType.MORE);
                    }
                } else {
                    CommonToast.showShortToast(context, R.string.courseware_no_network_tip1);
                }

            } else if (id == R.id.tv_share_weixin) {
                if (NetworkUtils.isNetConnected(context)) {
                    // The WeChat friends button maps to WEIXIN_MINA or WEIXIN depending on
                    // shareByWechatMina, but is recorded as WECHAT_FRIENDS either way.
                    onShare(shareByWechatMina ? ThirdConstants.ShareType.WEIXIN_MINA : ThirdConstants.ShareType.WEIXIN);
                    if (isList){
                        DataAnalysisHelper.getInstance().eventShareClickOfList(PPTLibraryDataHelper.ShareType.WECHAT_FRIENDS);
                    } else {
                        DataAnalysisHelper.getInstance().eventShareClickOfPreview(PPTLibraryDataHelper.ShareType.WECHAT_FRIENDS);
                    }
                } else {
                    CommonToast.showShortToast(context, R.string.courseware_no_network_tip1);
                }

            } else if (id == R.id.tv_share_weixin_circle) {
                if (NetworkUtils.isNetConnected(context)) {
                    onShare(ThirdConstants.ShareType.WEIXIN_CIRCLE);
                    if (isList){
                        DataAnalysisHelper.getInstance().eventShareClickOfList(PPTLibraryDataHelper.ShareType.WECHAT_CIRCLE);
                    } else {
                        DataAnalysisHelper.getInstance().eventShareClickOfPreview(PPTLibraryDataHelper.ShareType.WECHAT_CIRCLE);
                    }
                } else {
                    CommonToast.showShortToast(context, R.string.courseware_no_network_tip1);
                }

            } else if (id == R.id.tv_share_qq) {
                if (NetworkUtils.isNetConnected(context)) {
                    onShare(ThirdConstants.ShareType.QQ);
                    if (isList){
                        DataAnalysisHelper.getInstance().eventShareClickOfList(PPTLibraryDataHelper.ShareType.QQ);
                    } else {
                        DataAnalysisHelper.getInstance().eventShareClickOfPreview(PPTLibraryDataHelper.ShareType.QQ);
                    }
                } else {
                    CommonToast.showShortToast(context, R.string.courseware_no_network_tip1);
                }

            } else if (id == R.id.tv_share_more) {
                // More behaves exactly like the system share button.
                if (NetworkUtils.isNetConnected(context)) {
                    onShareSystem();
                    if (isList){
                        DataAnalysisHelper.getInstance().eventShareClickOfList(PPTLibraryDataHelper.ShareType.MORE);
                    } else {
                        DataAnalysisHelper.getInstance().eventShareClickOfPreview(PPTLibraryDataHelper.ShareType.MORE);
                    }
                } else {
                    CommonToast.showShortToast(context, R.string.courseware_no_network_tip1);
                }
            }
        }
    }

    /** Whether the WeChat entry shares the mini-program card (default) or a plain link. */
    public void setShareByWechatMina(boolean shareByWechatMina) {
        this.shareByWechatMina = shareByWechatMina;
    }

    /** Hides the WeChat, Moments, QQ, system and more share entries. */
    public void hideShareEntries() {
        // Uses GONE, unlike the INVISIBLE in initView, so these entries release their space.
        // Calling it after setShareParams overrides the system-share visibility chosen there.
        tvWeixin.setVisibility(GONE);
        tvWeixinCircle.setVisibility(GONE);
        tvQQ.setVisibility(GONE);
        tvSystemShare.setVisibility(GONE);
        tvMore.setVisibility(GONE);
    }

    public void setOnSyncNetdiskClick(View.OnClickListener onClickListener) {
        this.onSyncNetdiskListener = onClickListener;
    }

    public void setOnDownloadClick(View.OnClickListener onClickListener) {
        this.onDownloadListener = onClickListener;
    }

    // 用来设置点击任何一个按钮都能消失的功能
    public void setOnDialogDismissListener(View.OnClickListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    /**
     * Sets the title, and for QQ the description, for the chosen media. For WEIXIN_MINA it also
     * hands ShareHelper a mini-program parameter. It then starts the share with a request whose
     * getters return the field values current when ShareHelper calls them.
     */
    public void onShare(ThirdConstants.ShareType shareMedia) {
        shareType = shareMedia;
        switch (shareMedia) {
            case QQ:
                title = context.getString(R.string.ppt101_app_name);
                // QQ description: the localized sharing sentence containing the name, a newline,
                // then the H5 URL.
                shareContent = context.getString(R.string.share_link_sharing_title, name) + "\n" + getShareH5Url();
                break;
            case WEIXIN_MINA:
                title = getResources().getString(R.string.share_weixin_mina_course_title, name);
                break;
            case WEIXIN_CIRCLE:
                title = name;
                break;
            // WEIXIN and any other media leave title as the last call set it.
            default:
                break;
        }

        // equals on an enum matches ==; the mini-program parameter must be set on ShareHelper
        // before onShare starts the share.
        if (shareMedia.equals(ThirdConstants.ShareType.WEIXIN_MINA)) {
            minaParam = new WeChatMinaParam();
            minaParam.setCoverUrl(imageUrl);
            minaParam.setPagePath(getWeChatMinaPath());
            shareHelper.setinMaParam(minaParam);
        }

        shareHelper.onShare(shareMedia, new IShareRequest() {

            @Override
            public void onPackageUninstall(ThirdConstants.ShareType shareType) {
                // Missing-app warnings are grouped by family: all three WeChat types share one
                // toast, and QQ and QZONE share another.
                switch (shareType) {
                    case WEIXIN_MINA:
                    case WEIXIN_CIRCLE:
                    case WEIXIN:
                        ToastHelper.showCustomToast(context, context.getString(R.string.share_weixin_uninstalled_warn));
                        break;
                    case QZONE:
                    case QQ:
                        ToastHelper.showCustomToast(context, context.getString(R.string.share_qq_uninstalled_warn));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String setShareTitle() {
                return title;
            }

            @Override
            public String setShareIconUrl() {
                return imageUrl;
            }

            @Override
            public String setShareUrl() {
                return getShareH5Url();
            }

            @Override
            public String setShareDescription() {
                return shareContent;
            }
        });
    }

    public void onShareSystem() {
        // A personal courseware whose file is not yet available gets a "downloading" toast, and
        // nothing is shared.
        if (isLocalCourseware && !FileUtils.isFileAvailable(filePath)) {
            // 判断如果本地课件还未下载成功时，点击系统中分享，告知学员下载中
            CommonToast.showShortToast(context, R.string.courseware_downloading2);
        } else {
            // The title carries both the sharing sentence and the H5 URL, because this request
            // returns null for the description and icon.
            title = context.getString(R.string.share_link_sharing_title, name) + "\n" + getShareH5Url();

            // Personal courseware is shared as COURSE_RES and library courseware as TXT;
            // setShareUrl returns filePath for both.
            shareHelper.onShareSystem(isLocalCourseware ? SystemShareType.COURSE_RES : SystemShareType.TXT, new IShareRequest() {

                @Override
                public void onPackageUninstall(ThirdConstants.ShareType shareType) {

                }

                @Override
                public String setShareTitle() {
                    return title;
                }

                @Override
                public String setShareIconUrl() {
                    return null;
                }

                @Override
                public String setShareUrl() {
                    return filePath;
                }

                @Override
                public String setShareDescription() {
                    return null;
                }
            });
        }
    }

    /**
     * 传入课件数据，isLocalCourseware: 是否是个人课件，isPreview: 是否在预览界面，true-否则在列表中
     *
     * @param shareBean
     * @param isLocalCourseware
     * @param isPreview
     * @param isList
     */
    public void setShareParams(ShareBean shareBean, boolean isLocalCourseware, boolean isPreview, boolean isList) {
        this.id = shareBean.getId();
        this.name = shareBean.getTitle();
        this.resType = shareBean.getResType();
        this.filePath = shareBean.getPath();
        this.imageUrl = formatThumbUrl(shareBean.getThumbUrl());
        this.isLocalCourseware = isLocalCourseware;
        this.isPreview = isPreview;
        this.isList = isList;
        // Refreshes the views last, so thumbnail, title and button visibility match the fields set
        // above.
        initViewState();
    }

    /**
     * Clears only the share text; the courseware fields from setShareParams stay.
     */
    public void clearShareData() {
        title = "";
        shareContent = "";
    }

    private String formatThumbUrl(String thumbUrl) {
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = "";
        } else {
            if (thumbUrl.toLowerCase().startsWith("https:") || thumbUrl.toLowerCase().startsWith("http:")) {
                thumbUrl = thumbUrl + "&size=480";
            }
        }
        return thumbUrl;
    }
}
