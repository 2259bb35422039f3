/*
 * Builds and shows the app's net-disk and local-document dialogs. They cover name entry for
 * creating or renaming, bottom-sheet action lists, delete confirmations followed by a progress
 * ring, and a series of confirm prompts about transfers, storage, connection and login. Each
 * dialog is assembled with DialogBuilder and IButton pairs, and most confirm buttons dismiss first
 * and only then call the caller's listener. Remote create, rename and delete go through a new
 * NetDiskOperatePresenter on each confirm, and their RequestCallback results drive tip text,
 * toasts or the progress ring. Static state is shared by all calls: the last name dialog and the
 * last delete dialog are kept for the hide methods, and sDeleteProgress counts finished deletes,
 * so showDeletingFileDialog must open before a delete request starts in order to reset it.
 */
package com.nd.sdp.android.netdisk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.common.view.CircleProgressBar;
import com.nd.pptshell.ui.dialog.CustomDialog;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ProgressDialog;
import com.nd.pptshell.ui.dialog.content.CheckText;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.enums.TransferType;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.interfaces.SimpleTextWatcher;
import com.nd.sdp.android.netdisk.ui.adapter.LocalDocListAdapter;
import com.nd.sdp.android.netdisk.ui.adapter.OperateFileListAdapter;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;
import com.nd.sdp.android.netdisk.ui.bean.OperateFileFuncBean;
import com.nd.sdp.android.netdisk.ui.presenter.ILocalDocContract;
import com.nd.sdp.android.netdisk.ui.presenter.impl.NetDiskOperatePresenter;

import java.io.File;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * All members are static; the dialog fields and progress counters below persist from one call to
 * the next.
 */
public class NetDiskDialogUtil {

    private static final String TAG = NetDiskDialogUtil.class.getSimpleName();
    /**
     * Last dialog shown by showCreateFileNameDialog. Opening a second one replaces this reference,
     * so hideCreateFileNameDialog can only close the newest.
     */
    private static       Dialog createFileNameDialog;
    /**
     * Last delete confirmation built by buildDeleteFileDialog, kept for hideDeleteFileDialog. The
     * local-file delete dialogs are built through the same method, so they end up here as well.
     */
    private static       Dialog deleteFileDialog;

    /**
     * Actions for a remote file, in list order. showOperateDialog reports only the tapped
     * position, so position 0 is move, 1 download, 2 rename and 3 delete; reordering this array
     * changes what every position means to the listener.
     */
    private static final OperateFileFuncBean[] NET_DISK_OPERATE_FILE_FUNCS = {
            new OperateFileFuncBean(R.string.netdisk_move_to, R.drawable.selector_net_disk_move, false),
            new OperateFileFuncBean(R.string.global_download, R.drawable.selector_net_disk_download, false),
            new OperateFileFuncBean(R.string.netdisk_rename, R.drawable.selector_net_disk_rename, true),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false)
    };

    /**
     * Actions for a remote folder, where position 0 is rename and 1 is delete. The same position
     * therefore means a different action than in the file list, and the listener has to tell them
     * apart by the item's resType.
     */
    private static final OperateFileFuncBean[] NET_DISK_OPERATE_DIR_FUNCS = {
            new OperateFileFuncBean(R.string.netdisk_rename, R.drawable.selector_net_disk_rename, true),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false)
    };

    /**
     * Actions for a local document. showLocalOperateDialog hands back the element itself, so the
     * listener can switch on its OperateType rather than on its position or label.
     */
    private static final OperateFileFuncBean[] LOCAL_OPERATE_FILE_FUNCS = {
            new OperateFileFuncBean(R.string.netdisk_upload_mine_netdisk, R.drawable.selector_net_disk_upload_in_video_transfer, false, OperateFileFuncBean.OperateType.UPLOAD_NETDISK),
            new OperateFileFuncBean(R.string.global_download, R.drawable.selector_net_disk_send_to_pc, true, OperateFileFuncBean.OperateType.SEND_PC),
            new OperateFileFuncBean(R.string.netdisk_rename, R.drawable.selector_net_disk_rename, false, OperateFileFuncBean.OperateType.RENAME),
            new OperateFileFuncBean(R.string.global_share, R.drawable.selector_net_disk_open_ppt, true, OperateFileFuncBean.OperateType.OPEN),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false, OperateFileFuncBean.OperateType.DEL)
    };

    /**
     * Video-transfer actions chosen when isUpload is false: upload to the net disk, quick
     * transfer, delete.
     */
    private static final OperateFileFuncBean[] VIDEO_TRANSFER_FILE_FUNCS = {
            new OperateFileFuncBean(R.string.netdisk_upload_mine_netdisk, R.drawable.selector_net_disk_upload_in_video_transfer, false, OperateFileFuncBean.OperateType.UPLOAD_NETDISK),
            new OperateFileFuncBean(R.string.tool_quick_transfer_video, R.drawable.selector_net_disk_video_transfer_play, true, OperateFileFuncBean.OperateType.UPLOAD_VIDEO),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false, OperateFileFuncBean.OperateType.DEL)
    };

    /**
     * Video-transfer actions chosen when isUpload is true: upload to the net disk, play, delete.
     */
    private static final OperateFileFuncBean[] VIDEO_TRANSFER_FILE_FUNCS2 = {
            new OperateFileFuncBean(R.string.netdisk_upload_mine_netdisk, R.drawable.selector_net_disk_upload_in_video_transfer, false, OperateFileFuncBean.OperateType.UPLOAD_NETDISK),
            new OperateFileFuncBean(R.string.local_ppt_play, R.drawable.selector_net_disk_upload_video, true, OperateFileFuncBean.OperateType.PLAY),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false, OperateFileFuncBean.OperateType.DEL)
    };

    /**
     * VIDEO_TRANSFER_FILE_FUNCS without the net-disk upload entry, used when isSupportDetDist is
     * false; every remaining entry moves up one position.
     */
    private static final OperateFileFuncBean[] VIDEO_TRANSFER_FILE_FUNCS_WITHOUT_DETDISK = {
            new OperateFileFuncBean(R.string.tool_quick_transfer_video, R.drawable.selector_net_disk_video_transfer_play, true, OperateFileFuncBean.OperateType
                    .UPLOAD_VIDEO),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false, OperateFileFuncBean.OperateType.DEL)
    };

    /**
     * VIDEO_TRANSFER_FILE_FUNCS2 without the net-disk upload entry, used when isSupportDetDist is
     * false.
     */
    private static final OperateFileFuncBean[] VIDEO_TRANSFER_FILE_FUNCS2_WITHOUT_DETDISK = {
            new OperateFileFuncBean(R.string.local_ppt_play, R.drawable.selector_net_disk_upload_video, true, OperateFileFuncBean.OperateType.PLAY),
            new OperateFileFuncBean(R.string.global_delete, R.drawable.selector_net_disk_delete, false, OperateFileFuncBean.OperateType.DEL)
    };

    /**
     * Result callback whose arguments depend on the dialog. Plain confirms pass none and the name
     * dialogs pass the new name. showOperateDialog passes (position, FileItem), the local and
     * newer video sheets an OperateFileFuncBean, and the deprecated video sheet (position, name,
     * path).
     */
    public interface OnClickListener {
        void onClick(Object... result);
    }

    /**
     * Called once an operation has finished; every caller in this file passes null, so the
     * argument carries no data here.
     */
    public interface OnDialogCallBack {
        void onComplete(Object result);
    }

    /**
     * Count of finished deletes shown by the delete progress ring. It is static and shared, and
     * showDeletingFileDialog resets it to 0. The delete callbacks raise it only while it is below
     * the ring's max, so it never exceeds the number of items being deleted.
     */
    private static int sDeleteProgress = 0;
    /**
     * Counterpart for the move progress dialog, reset to 0 whenever showMovingFileDialog opens
     * one.
     */
    public static int sMoveProgress = 0;

    /**
     * Name dialog for the remote disk. With an empty fileName it creates a folder under id;
     * otherwise it renames item id as a folder or a file according to resType. Validation and
     * server errors keep the dialog open and show the reason in tvTips. cancelListener gets no
     * arguments, and confirmListener gets the trimmed new name only after the server accepted it.
     */
    public static void showCreateFileNameDialog(final Activity activity, final String id, final String fileName, final int resType,
                                                final OnClickListener cancelListener, final OnClickListener confirmListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        final View view = View.inflate(activity, R.layout.layout_net_disk_create_name, null);
        final EditText etName = (EditText) view.findViewById(R.id.et_net_disk_dialog_name);
        final ImageView ivClear = (ImageView) view.findViewById(R.id.iv_net_disk_dialog_clear);
        final View viewLine = view.findViewById(R.id.v_net_disk_dialog_line);
        final TextView tvTips = (TextView) view.findViewById(R.id.tv_net_disk_dialog_tip);
        // The clear button empties the field; the text watcher below then hides the button again.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        // Folder names are capped at 12 characters and everything else at 255. The LengthFilter
        // also applies to setText, so a prefilled folder name of 20 characters shows only its
        // first 12.
        int MAX_LENGTH = resType == FileItem.ResType.DIR.ordinal() ? 12 : 255;

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(MAX_LENGTH);
        etName.setFilters(filters);

        com.nd.pptshell.common.util.CommonUtils.setCursorDrawable(etName, R.drawable.bg_net_disk_cursor);
        // A given fileName means rename mode. The field is prefilled with the cursor at the end,
        // the hint is dropped and the clear button is shown at once, because the watcher added
        // below never sees this text.
        if (!TextUtils.isEmpty(fileName)) {
            etName.setText(fileName);
            etName.setSelection(etName.getText().length());
            etName.setHint("");
            ivClear.setVisibility(View.VISIBLE);
        }
        // Keeps the clear button visible only while the field holds text.
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The underline view follows focus through its selected state, which its drawable can
        // style.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewLine.setSelected(hasFocus);
            }
        });

        // The title reads "create" when there is no existing name and "edit name" otherwise,
        // matching the create/rename choice made on confirm.
        builder.setTitle(activity.getString(TextUtils.isEmpty(fileName) ? R.string.netdisk_create_file : R.string.edit_name));
        builder.setContentView(view);
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Cancel clears the field before notifying; the builder's cancel callback below
                // clears it the same way.
                dialog.dismiss();
                etName.setText("");
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(final Dialog dialog) {
                // Checks run in order: empty name, then special characters, then unchanged name;
                // only a new, valid name sends a request. The text is trimmed, so "  abc " is
                // checked and sent as "abc".
                final String newFileName = etName.getText().toString().trim();
                if (TextUtils.isEmpty(newFileName)) {
                    // The empty-name wording depends on whether a folder or a file is being named.
                    if (resType == FileItem.ResType.DIR.ordinal()) {
                        tvTips.setText(R.string.netdisk_error_empty_dir_name);
                    } else {
                        tvTips.setText(R.string.netdisk_error_empty_file_name);
                    }
                    tvTips.setVisibility(View.VISIBLE);
                } else if (FileUtils.isExistsSpecialChar(newFileName)) {
                    tvTips.setText(R.string.netdisk_error_tips_exist_special_characters);
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    tvTips.setVisibility(View.GONE);
                    // An unchanged name closes the dialog without a request and without calling
                    // confirmListener, so a no-op rename produces no callback.
                    if (newFileName.equals(fileName)) {
                        dialog.dismiss();
                    } else {
                        // One callback serves the create request and both rename requests. Success
                        // closes and clears the dialog and passes the new name on, while errors
                        // leave it open so the user can correct the name.
                        RequestCallback callback = new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                dialog.dismiss();
                                etName.setText("");
                                if (confirmListener != null) {
                                    confirmListener.onClick(newFileName);
                                }
                            }

                            @Override
                            public void onError(ErrorMessage e) {
                                // A null error becomes an empty code and so falls through to the
                                // generic failure tip. Both name-exists codes map to the same-name
                                // tip, and RESOURCE_NOT_FOUND maps to the not-found tip.
                                String code = e == null ? "" : e.getCode();
                                if ("NETWORK_DISK/FOLDER_NAME_EXIST".equals(code) || "NETWORK_DISK/FILE_NAME_EXIST".equals(code)) {
                                    tvTips.setText(R.string.netdisk_error_tips_same_name);
                                } else if ("NETWORK_DISK/RESOURCE_NOT_FOUND".equals(code)) {
                                    tvTips.setText(R.string.netdisk_error_delete_res_not_found);
                                } else {
                                    tvTips.setText(R.string.netdisk_error_create_file_failed);
                                }
                                tvTips.setVisibility(View.VISIBLE);
                            }
                        };
                        // A new presenter is created for each confirm. The request depends on
                        // whether a name was given and, for renames, on resType.
                        NetDiskOperatePresenter presenter = new NetDiskOperatePresenter();
                        if (TextUtils.isEmpty(fileName)) {
                            // 新建
                            presenter.createFolderName(id, newFileName, callback);
                        } else {
                            if (resType == FileItem.ResType.DIR.ordinal()) {
                                // 重命名Folder
                                presenter.renameFolderName(id, newFileName, callback);
                            } else {
                                // 重命名文件
                                presenter.renameFileName(id, newFileName, callback);
                            }
                        }
                    }
                }
            }
        });
        // The builder's cancel callback also clears the field, as the Cancel button does.
        builder.setOnClickCancel(new DialogBuilder.OnClickCancel() {
            @Override
            public void OnCancelListener(Dialog dialog) {
                etName.setText("");
            }
        });
        // Stored for hideCreateFileNameDialog before it is shown.
        createFileNameDialog = builder.build();
        createFileNameDialog.show();
    }

    /**
     * Dismisses the most recent name dialog and drops the reference; does nothing when none is
     * stored.
     */
    public static void hideCreateFileNameDialog() {
        if (createFileNameDialog != null) {
            createFileNameDialog.dismiss();
            createFileNameDialog = null;
        }
    }

    /**
     * Bottom sheet of remote actions for fileItem, with different lists for folders and files. A
     * tap dismisses the sheet and then passes (position, fileItem). The sheet is also returned so
     * the caller can dismiss it.
     */
    public static Dialog showOperateDialog(final Activity activity, final FileItem fileItem, final OnClickListener onClickListener) {
        View operateFileLayout = LayoutInflater.from(activity).inflate(R.layout.layout_net_disk_operate_list, null);
        ListView lvOperateListView = (ListView) operateFileLayout.findViewById(R.id.lv_netdisk_operate_listview);
        ImageView ivIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_title_ic);
        TextView tvName = (TextView) operateFileLayout.findViewById(R.id.iv_net_disk_operate_title);
        ImageView ivVideoIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_video_ic);

        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContentView(operateFileLayout);
        dialogBuilder.setContentViewPadding(0, 0, 0, 0);
        dialogBuilder.showAtBottom(true);

        final Dialog operateFileDialog = dialogBuilder.build();
        OperateFileListAdapter operateFileListAdapter = new OperateFileListAdapter(activity, R.layout.item_net_disk_operate);
        // Folder check by resType ordinal: a DIR item gets the two folder actions, and any other
        // type gets the four file actions.
        OperateFileFuncBean[] operateFileFuncBeans = fileItem.getResType() == FileItem.ResType.DIR.ordinal() ? NET_DISK_OPERATE_DIR_FUNCS : NET_DISK_OPERATE_FILE_FUNCS;
        operateFileListAdapter.loadData(Arrays.asList(operateFileFuncBeans));
        lvOperateListView.setAdapter(operateFileListAdapter);
        lvOperateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                operateFileDialog.dismiss();
                if (onClickListener != null) {
                    // Only the position is passed, not the action bean, so its meaning depends on
                    // which array was loaded above.
                    onClickListener.onClick(position, fileItem);
                }
            }
        });

        UiHelper.setFileIcon(activity, ivIcon, ivVideoIcon, fileItem);

        tvName.setText(fileItem.getDisplayName());
        operateFileDialog.show();
        return operateFileDialog;
    }

    /**
     * Bottom sheet of the actions on a local document; the listener gets the chosen
     * OperateFileFuncBean.
     */
    public static Dialog showLocalOperateDialog(final Activity activity, final FileItem fileItem, final OnClickListener onClickListener) {
        // Same sheet layout as showOperateDialog, but the local action list is always shown
        // whatever the item type.
        View operateFileLayout = LayoutInflater.from(activity).inflate(R.layout.layout_net_disk_operate_list, null);
        ListView lvOperateListView = (ListView) operateFileLayout.findViewById(R.id.lv_netdisk_operate_listview);
        ImageView ivIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_title_ic);
        TextView tvName = (TextView) operateFileLayout.findViewById(R.id.iv_net_disk_operate_title);
        ImageView ivVideoIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_video_ic);

        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContentView(operateFileLayout);
        dialogBuilder.setContentViewPadding(0, 0, 0, 0);
        dialogBuilder.showAtBottom(true);
        final Dialog operateFileDialog = dialogBuilder.build();
        OperateFileListAdapter operateFileListAdapter = new OperateFileListAdapter(activity, R.layout.item_net_disk_operate);
        operateFileListAdapter.loadData(Arrays.asList(LOCAL_OPERATE_FILE_FUNCS));
        lvOperateListView.setAdapter(operateFileListAdapter);
        lvOperateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                operateFileDialog.dismiss();
                if (onClickListener != null) {
                    // Indexes the same array the adapter was loaded from, so the element matches
                    // the tapped row; for example, position 1 yields the SEND_PC entry.
                    onClickListener.onClick(LOCAL_OPERATE_FILE_FUNCS[position]);
                }
            }
        });
        UiHelper.setFileIcon(activity, ivIcon, ivVideoIcon, fileItem);
        tvName.setText(fileItem.getDisplayName());
        operateFileDialog.show();
        return operateFileDialog;
    }

    /**
     * Asks for a new name of a local document; the listener gets the name with the file's
     * extension. A name with special characters, or an existing file's name, is refused in the
     * dialog.
     */
    public static void showLocalFileRenameDialog(final Activity activity, final String path, final OnClickListener cancelListener,
                                                 final OnClickListener confirmListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        final View view = View.inflate(activity, R.layout.layout_net_disk_create_name, null);
        final EditText etName = (EditText) view.findViewById(R.id.et_net_disk_dialog_name);
        final TextView tvTips = (TextView) view.findViewById(R.id.tv_net_disk_dialog_tip);
        // Only the base name is edited. The extension is split off here and attached again on
        // confirm, so the user cannot change or drop it.
        final String extension = FileUtils.getFileExtension(path);
        final String oldName = FileUtils.getFileNameWithoutExtension(path);
        // Prefilled with the old base name and the cursor at its end. Unlike the remote name
        // dialog, there is no length filter or clear button here.
        etName.setText(oldName);
        etName.setSelection(etName.getText().length());
        builder.setTitle(activity.getString(R.string.edit_name));
        builder.setContentView(view);
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                String newName = etName.getText().toString().trim();
                // Builds the full candidate name. When getFileExtension gives "ppt" and the user
                // types "draft", fileName becomes "draft.ppt"; with no extension it is just
                // "draft".
                String fileName = TextUtils.isEmpty(extension) ? newName : newName + "." + extension;
                if (TextUtils.isEmpty(newName)) {
                    tvTips.setText(R.string.netdisk_error_empty_file_name);
                    tvTips.setVisibility(View.VISIBLE);
                } else if (FileUtils.isExistsSpecialChar(newName)) {
                    tvTips.setText(R.string.netdisk_error_tips_exist_special_characters);
                    tvTips.setVisibility(View.VISIBLE);
                } else if (newName.equals(oldName)) {
                    dialog.dismiss();
                } else if (new File(new File(path).getParentFile(), fileName).exists()) {
                    tvTips.setText(R.string.netdisk_error_tips_same_name);
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    // confirmListener is called only here, with the full new name; this method
                    // itself does not rename anything on disk.
                    dialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(fileName);
                    }
                }
            }
        });
        builder.build().show();
    }

    /**
     * Confirms, then deletes the local document at path; the callback hears of it once the file
     * is gone.
     */
    public static void showDeleteLocalFileDialog(final Activity activity, final String path, final OnDialogCallBack onDialogCallBack) {
        // Built with the FILE type so the confirmation uses the file wording.
        Dialog dialog = buildDeleteFileDialog(activity, FileItem.ResType.FILE.ordinal(), new OnClickListener() {
            @Override
            public void onClick(Object... result) {
                File file = new File(path);
                // A file that is already missing counts as deleted and still reaches the callback.
                // Only a failed delete of an existing file shows a toast, and then onComplete is
                // not called.
                if (file.exists() && !file.delete()) {
                    CommonToast.showShortToast(activity, R.string.netdisk_error_delete_failed);
                } else if (onDialogCallBack != null) {
                    onDialogCallBack.onComplete(null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirms, then deletes every checked local document: the file, its row and its entry in
     * the presenter's cache (when a presenter is given).
     */
    public static void showDeleteLocalFilesDialog(final Activity activity, final LocalDocListAdapter adapter,
                                                  final ILocalDocContract.ILocalDocPresenter presenter,
                                                  final OnDialogCallBack onDialogCallBack) {
        Dialog dialog = buildDeleteFileDialog(activity, FileItem.ResType.FILE.ordinal(), new OnClickListener() {
            @Override
            public void onClick(Object... result) {
                // Set when an existing file could not be deleted; such items are skipped and keep
                // both their row and their cache entry.
                boolean failed = false;
                for (FileItem item : adapter.getCheckedFileList()) {
                    File file = new File(item.getPath());
                    if (file.exists() && !file.delete()) {
                        failed = true;
                        continue;
                    }
                    // The row and the presenter cache entry are dropped only once the file is gone
                    // or was already missing.
                    adapter.deleteFileItem(item);
                    if (presenter != null) {
                        presenter.deleteFileCache(item);
                    }
                }
                // The checked positions are cleared after the loop whatever the outcome, so failed
                // items stay in the list but unchecked.
                adapter.getCheckedIndexList().clear();
                if (failed) {
                    CommonToast.showShortToast(activity, R.string.netdisk_error_delete_failed);
                }
                // onComplete runs even when some deletes failed, after the single failure toast.
                if (onDialogCallBack != null) {
                    onDialogCallBack.onComplete(null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Tells that no PC is connected; confirming goes on to connect (the listener).
     */
    public static void showUnConnectedPCDialog(final Activity activity, final OnClickListener onConfirmListener) {
        // Two-button prompt: Cancel only closes, while the connect button closes and then calls
        // onConfirmListener with no arguments.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContent(activity.getString(R.string.ocr_dlg_not_connect));
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.ocr_dlg_scan_connect);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        builder.build().show();
    }

    /**
     * Deletes one remote item after confirmation. An empty id shows the not-found toast and opens
     * no dialog. After confirming, a one-step progress ring opens and the delete request runs;
     * onDialogCallBack fires only if the ring stands at 1 when it is dismissed.
     */
    public static void showDeleteFileDialog(final Activity activity, final String id, final int resType, final OnDialogCallBack onDialogCallBack) {
        if (TextUtils.isEmpty(id)) {
            CommonToast.showShortToast(activity, R.string.netdisk_error_delete_res_not_found);
        } else {
            final Dialog dialog = buildDeleteFileDialog(activity, resType, new OnClickListener() {
                @Override
                public void onClick(Object... result) {
                    // Max is 1, so a single success fills the ring. onComplete is reached through
                    // showProgressDialog's dismiss check, not called from onSuccess directly.
                    final ProgressDialog deletingDialog = showDeletingFileDialog(activity, 1, new Callback0() {
                        @Override
                        public void call() {
                            if (onDialogCallBack != null) {
                                onDialogCallBack.onComplete(null);
                            }
                        }
                    });
                    // Started after showDeletingFileDialog, so sDeleteProgress has already been
                    // reset when results arrive.
                    NetDiskOperatePresenter operatePresenter = new NetDiskOperatePresenter();
                    operatePresenter.deleteFile(id, resType, new RequestCallback() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // Raises the shared counter to at most max; with max 1, the first
                            // success sets progress to 1 and any later one is ignored.
                            if (deletingDialog.getProgressBar().getMax() > sDeleteProgress) {
                                deletingDialog.getProgressBar().setProgress(++sDeleteProgress);
                            }
                        }

                        @Override
                        public void onError(ErrorMessage e) {
                            // On error the ring is dismissed at progress 0, below max 1, so
                            // onComplete is not called and only the toast is chosen.
                            deletingDialog.dismiss();
                            if (e == null || TextUtils.isEmpty(e.getCode())) {
                                CommonToast.showShortToast(activity, R.string.netdisk_error_delete_failed);
                            } else {
                                String code = e.getCode();
                                // INVALID_ARGUMENT gets the "uninitialized" message,
                                // RESOURCE_NOT_FOUND gets no message, and any other non-empty code
                                // gets the generic failure message.
                                if ("NETWORK_DISK/INVALID_ARGUMENT".equals(code)) {
                                    CommonToast.showShortToast(activity, R.string.netdisk_error_uninitialized);
                                } else if ("NETWORK_DISK/RESOURCE_NOT_FOUND".equals(code)) {
                                    // resource is already gone, nothing to report
                                } else {
                                    CommonToast.showShortToast(activity, R.string.netdisk_error_delete_failed);
                                }
                            }
                        }
                    });
                }
            });
            // Kept in deleteFileDialog, which buildDeleteFileDialog has already set, so that
            // hideDeleteFileDialog can close it.
            if (dialog != null) {
                dialog.show();
                deleteFileDialog = dialog;
            }
        }
    }

    /**
     * Deletes several remote items in one request after a single confirmation. onConfirmListener
     * is told first, before the progress ring opens. The ring's max is the number of items, and
     * each success or error moves it by one.
     */
    public static void showDeleteFilesDialog(final Activity activity, final List<FileOperateBean> fileOperateBeans,
                                             final OnClickListener onConfirmListener, final OnDialogCallBack onDialogCallBack) {
        // An empty list, as CollectionUtils judges it, shows the not-found toast instead of a
        // dialog.
        if (CollectionUtils.isEmpty(fileOperateBeans)) {
            CommonToast.showShortToast(activity, R.string.netdisk_error_delete_res_not_found);
        } else {
            final Dialog dialog = buildDeleteFileDialog(activity, FileItem.ResType.FILE.ordinal(), new OnClickListener() {
                @Override
                public void onClick(Object... result) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onClick();
                    }
                    // The item count becomes the ring's max: 3 beans give a ring of 3 steps.
                    int fileSize = fileOperateBeans.size();
                    final ProgressDialog deletingDialog = showDeletingFileDialog(activity, fileSize, new Callback0() {
                        @Override
                        public void call() {
                            if (onDialogCallBack != null) {
                                onDialogCallBack.onComplete(null);
                            }
                        }
                    });
                    final NetDiskOperatePresenter operatePresenter = new NetDiskOperatePresenter();
                    RequestCallback<FileItem> requestCallback = new RequestCallback<FileItem>() {

                        // Records whether an error has already been reported. It is set after the
                        // first error that carries a code, so later coded errors from this
                        // callback stay silent.
                        private boolean isError;

                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "showDeleteFilesDialog onCompleted~");
                        }

                        @Override
                        public void onSuccess(FileItem responseBody) {
                            Log.d(TAG, "showDeleteFilesDialog onSuccess result: " + responseBody);
                            // Capped at max: with 3 items, five results leave the counter and the
                            // ring at 3.
                            if (deletingDialog.getProgressBar().getMax() > sDeleteProgress) {
                                deletingDialog.getProgressBar().setProgress(++sDeleteProgress);
                            }
                        }

                        @Override
                        public void onError(ErrorMessage e) {
                            // An error also counts as a finished item, so the ring can reach max
                            // even when items fail, which showProgressDialog's dismiss check needs
                            // before onComplete.
                            if (deletingDialog.getProgressBar().getMax() > sDeleteProgress) {
                                deletingDialog.getProgressBar().setProgress(++sDeleteProgress);
                            }
                            // Issues deleteFiles again for the whole list and reuses this same
                            // callback, so its isError flag carries over.
                            operatePresenter.deleteFiles(fileOperateBeans, this);

                            // Only the first coded error is reported. RESOURCE_NOT_FOUND shows
                            // nothing but still sets isError, so if it arrives first, a later
                            // INVALID_ARGUMENT is not shown either. Errors without a code never
                            // show a toast.
                            if (!isError && e != null && !TextUtils.isEmpty(e.getCode())) {
                                String code = e.getCode();
                                if (!code.equals("NETWORK_DISK/RESOURCE_NOT_FOUND")) { // 删除远程不存在的文件时不弹框
                                    if (code.equals("NETWORK_DISK/INVALID_ARGUMENT")) {
                                        CommonToast.showShortToast(activity, R.string.netdisk_error_uninitialized);
                                    } else {
                                        // Returning here skips setting isError, so a later error
                                        // can still show a toast.
                                        if (e.getThrowable() instanceof ConcurrentModificationException) { // 忽略该异常，避免弹出整个错误弹窗
                                            return;
                                        }
                                        CommonToast.showShortToast(activity, R.string.netdisk_error_delete_failed);
                                    }
                                }
                                isError = true;
                            }
                        }
                    };
                    // First request; its results come back through requestCallback above.
                    operatePresenter.deleteFiles(fileOperateBeans, requestCallback);
                }
            });
            if (dialog != null) {
                dialog.show();
                deleteFileDialog = dialog;
            }
        }
    }

    /**
     * Opens a delete ring for max items with the delete icons and texts. It resets the shared
     * sDeleteProgress, so it has to be called before any delete result can arrive.
     */
    public static ProgressDialog showDeletingFileDialog(Activity activity, int max, final Callback0 completeCallback) {
        sDeleteProgress = 0;
        final ProgressDialog dialog = showProgressDialog(activity, max, completeCallback);

        // Icons and strings for the in-progress state and the complete state, handed to
        // ProgressDialog's default listener.
        CircleProgressBar.OnProgressChangeListener listener = new ProgressDialog.DefaultProgressChangeListener(dialog, R.drawable.ic_net_disk_delete_file,
                R.drawable.ic_net_disk_oprate_complete, R.string.netdisk_deleting_file, R.string.netdisk_delete_complete);
        dialog.getProgressBar().setOnProgressChangeListener(listener);
        return dialog;
    }

    /**
     * Same as showDeletingFileDialog but for moves: it resets sMoveProgress and uses the move icon
     * and texts.
     */
    public static ProgressDialog showMovingFileDialog(Activity activity, int max, final Callback0 completeCallback) {
        sMoveProgress = 0;
        final ProgressDialog dialog = showProgressDialog(activity, max, completeCallback);

        CircleProgressBar.OnProgressChangeListener listener = new ProgressDialog.DefaultProgressChangeListener(dialog, R.drawable.ic_net_disk_move_file, R
                .drawable.ic_net_disk_oprate_complete, R.string.netdisk_moving_file, R.string.netdisk_move_complete);
        dialog.getProgressBar().setOnProgressChangeListener(listener);
        return dialog;
    }

    /**
     * Shared base for the delete and move rings. completeCallback runs only if the ring's target
     * progress equals max when the dialog is dismissed; dismissing it earlier, as the
     * single-delete error path does, skips it.
     */
    public static ProgressDialog showProgressDialog(Activity activity, final int max, final Callback0 completeCallback) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        Dialog wrappedDialog = dialog.getWrappedDialog();
        // Not cancelable, so the back key cannot close it and skip the dismiss check.
        wrappedDialog.setCancelable(false);
        wrappedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // Example: with max 3, three recorded results give a target of 3 and the callback
                // runs; two results give 2 and it does not.
                if (dialog.getProgressBar().getTargetProgress() == max && completeCallback != null) {
                    completeCallback.call();
                }
            }
        });
        // Each animation cycle lasts 1000 ms, and the ring starts at 0 of max.
        dialog.getProgressBar().setAnimDurationOfCycle(1000L);
        dialog.getProgressBar().setMax(max);
        dialog.getProgressBar().setProgress(0.0F);
        dialog.show();
        return dialog;
    }

    /**
     * Builds the confirmation used by every delete path here without showing it. DIR gets the
     * folder wording and any other resType the file wording. Confirm dismisses and then calls
     * onClickListener with no arguments; Cancel only dismisses.
     */
    private static Dialog buildDeleteFileDialog(final Activity activity, int resType, final OnClickListener onClickListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        if (resType == FileItem.ResType.DIR.ordinal()) {
            builder.setContent(activity.getString(R.string.netdisk_confirm_deletion_dir));
        } else {
            builder.setContent(activity.getString(R.string.netdisk_confirm_deletion_files));
        }

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        // Recorded as deleteFileDialog as soon as it is built, so hideDeleteFileDialog can close
        // even the local delete dialogs, which do not store it themselves.
        deleteFileDialog = builder.build();
        return deleteFileDialog;
    }

    /**
     * Asks whether to transfer again, with download or upload wording chosen by isDownloadMode;
     * only the confirm button reaches onConfirmListener.
     */
    public static void showReTransferDialog(final Activity activity, boolean isDownloadMode, final OnClickListener onConfirmListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        String content = activity.getString(isDownloadMode ? R.string.file_transfer_re_download :
                R.string.file_transfer_re_upload);
        builder.setContent(content);

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        builder.build().show();
    }

    /**
     * Confirm prompt for resuming a transfer task; the shown dialog is returned so the caller can
     * dismiss it.
     */
    public static Dialog showResumeTaskDialog(final Activity activity, final OnClickListener onConfirmListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        String content = activity.getString(R.string.file_transfer_resume_task);
        builder.setContent(content);

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        Dialog dialog = builder.build();
        dialog.show();

        return dialog;
    }

    /**
     * Resume prompt with a data-usage warning; size is formatted by FileSizeUtil.formatFileSize
     * into the message.
     */
    public static Dialog showResumeTaskWithTrafficTipsDialog(final Activity activity, long size, final OnClickListener onConfirmListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        String content = activity.getString(R.string.file_transfer_traffic_tips, FileSizeUtil.formatFileSize(size));
        builder.setContent(content);

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        Dialog dialog = builder.build();
        dialog.show();

        return dialog;
    }

    /**
     * 展示删除缓存文件提示框
     *
     * @param activity            actiivty
     * @param isHaveDownloadingTask 是否有下载任务
     * @param onConfirmListener   listener
     */
    public static void showDeleteTaskDialog(final Activity activity, final Boolean isHaveDownloadingTask, final OnClickListener onConfirmListener) {
        // isHaveDownloadingTask has three states: null keeps the general delete text, true picks
        // the download wording and false the upload wording.
        String title = activity.getString(R.string.file_transfer_delete_file);
        if (isHaveDownloadingTask != null) {
            if (isHaveDownloadingTask) {
                title = activity.getString(R.string.file_transfer_delete_download_file);
            } else {
                title = activity.getString(R.string.file_transfer_delete_upload_file);
            }
        }


        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(title);

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        // Built as a CustomDialog and shown without being returned, so the caller keeps no handle
        // to close it.
        CustomDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Dismisses the last delete confirmation and clears the reference; does nothing when none is
     * stored.
     */
    public static void hideDeleteFileDialog() {
        if (deleteFileDialog != null) {
            deleteFileDialog.dismiss();
            deleteFileDialog = null;
        }
    }

    /**
     * 展示流量提示语
     * @param activity
     * @param size 总共文件大小
     * @param onConfirmListener 下一步回调
     */
    public static void showMonetTransferTipsDialog(final Activity activity, long size, final TransferType transferType, final OnClickListener onConfirmListener) {
        // Data-use warning before a transfer, with a "no longer remind" checkbox; the size is
        // shown through FileSizeUtil.getHumanFileSize.
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        String content = activity.getString(R.string.file_transfer_file_receive_tips, FileSizeUtil.getHumanFileSize(size));

        // CheckText holds both the message and the checkbox, so its state can be read when confirm
        // is pressed.
        final CheckText ct = new CheckText(activity, content, activity.getString(R.string.dlg_no_longer_remind)) {
            @Override
            public String getDefaultValue() {
                return "";
            }
        };
        dialogBuilder.setContent(ct);

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                // DOWNLOAD labels the confirm button "download"; any other TransferType labels it
                // "upload".
                return transferType.equals(TransferType.DOWNLOAD) ? activity.getString(R.string.global_download) :
                        activity.getString(R.string.global_upload);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // The checkbox is saved only on confirm, so ticking it and pressing Cancel stores
                // nothing. Both traffic dialogs write the same "dont_prompt" preference key.
                if (ct.isCheck()) {
                    PreferenceUtil.setValue(activity, "dont_prompt", true);
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        // Build and show exceptions are caught and printed, so a failure leaves no dialog and no
        // listener call instead of being thrown to the caller.
        try {
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示流量提示语2
     * @param activity
     * @param onConfirmListener 下一步回调
     */
    public static void showMonetTransferTipsDialog2(final Activity activity, final OnClickListener onConfirmListener) {
        // Variant of showMonetTransferTipsDialog with a fixed message and a continue button.
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        String content = activity.getString(R.string.file_transfer_traffic_tips2);

        final CheckText ct = new CheckText(activity, content, activity.getString(R.string.dlg_no_longer_remind)) {
            @Override
            public String getDefaultValue() {
                return "";
            }
        };
        dialogBuilder.setContent(ct);

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.userhome_btn_continue);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // The checked state is read at confirm time and stored under "dont_prompt", as in
                // the first traffic dialog.
                if (ct.isCheck()) {
                    PreferenceUtil.setValue(activity, "dont_prompt", true);
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        try {
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示空间不足弹窗
     *
     * @param context           Activity
     * @param onConfirmListener 下一步回调
     */
    public static void showLowSpaceDialog(final Activity context, final OnClickListener onConfirmListener) {
        // Low-storage prompt whose confirm button carries the settings label; what follows is left
        // to onConfirmListener.
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setContent(context.getString(R.string.netdisk_low_space));

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.global_setting);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        // Show errors are printed instead of thrown, as in the traffic dialogs.
        try {
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Older video-transfer sheet. Its listener gets the tapped position with name and path, so the
     * caller must know which array was shown: position 1 is play when isUpload is true and quick
     * transfer when it is false.
     */
    @Deprecated
    public static void showVideoTransferDialog(final Activity activity, boolean isUpload, final String name, final String path,
                                               final OnClickListener onClickListener) {
        View operateFileLayout = LayoutInflater.from(activity).inflate(R.layout.layout_net_disk_operate_list, null);
        ListView lvOperateListView = (ListView) operateFileLayout.findViewById(R.id.lv_netdisk_operate_listview);
        ImageView ivIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_title_ic);
        TextView tvName = (TextView) operateFileLayout.findViewById(R.id.iv_net_disk_operate_title);
        ImageView ivVideoIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_video_ic);

        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContentView(operateFileLayout);
        dialogBuilder.setContentViewPadding(0, 0, 0, 0);
        dialogBuilder.showAtBottom(true);

        final Dialog operateFileDialog = dialogBuilder.build();
        OperateFileListAdapter operateFileListAdapter = new OperateFileListAdapter(activity, R.layout.item_net_disk_operate);
        // isUpload picks the play list, otherwise the quick-transfer list; both start with the
        // net-disk upload entry.
        OperateFileFuncBean[] operateFileFuncBeans = isUpload ? VIDEO_TRANSFER_FILE_FUNCS2 : VIDEO_TRANSFER_FILE_FUNCS;
        operateFileListAdapter.loadData(Arrays.asList(operateFileFuncBeans));
        lvOperateListView.setAdapter(operateFileListAdapter);
        lvOperateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                operateFileDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(position, name, path);
                }
            }
        });

        // The file at path is loaded by Glide as a center-cropped thumbnail, and the video badge
        // is always shown.
        Glide.with(activity).load(path).centerCrop().into(ivIcon);
        tvName.setText(name);
        ivVideoIcon.setVisibility(View.VISIBLE);
        operateFileDialog.show();
    }

    /**
     * Current video-transfer sheet, with the same layout and thumbnail as the deprecated one. It
     * can drop the net-disk upload entry, and it reports the chosen OperateFileFuncBean, so the
     * listener can switch on its type instead of counting positions.
     */
    public static void showVideoTransferDialog(final Activity activity, boolean isSupportDetDist, boolean isUpload, final String name, final String path,
                                               final OnClickListener onClickListener) {
        View operateFileLayout = LayoutInflater.from(activity).inflate(R.layout.layout_net_disk_operate_list, null);
        ListView lvOperateListView = (ListView) operateFileLayout.findViewById(R.id.lv_netdisk_operate_listview);
        ImageView ivIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_title_ic);
        TextView tvName = (TextView) operateFileLayout.findViewById(R.id.iv_net_disk_operate_title);
        ImageView ivVideoIcon = (ImageView) operateFileLayout.findViewById(R.id.iv_netdisk_operate_video_ic);

        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContentView(operateFileLayout);
        dialogBuilder.setContentViewPadding(0, 0, 0, 0);
        dialogBuilder.showAtBottom(true);

        final Dialog operateFileDialog = dialogBuilder.build();
        final OperateFileListAdapter operateFileListAdapter = new OperateFileListAdapter(activity, R.layout.item_net_disk_operate);
        OperateFileFuncBean[] operateFileFuncBeans = isUpload ? VIDEO_TRANSFER_FILE_FUNCS2 : VIDEO_TRANSFER_FILE_FUNCS;

        // Without net-disk support, the upload entry is removed. Example: isSupportDetDist false
        // and isUpload true give [play, delete], so the first row is PLAY rather than
        // UPLOAD_NETDISK.
        if (!isSupportDetDist) {
            operateFileFuncBeans = isUpload ? VIDEO_TRANSFER_FILE_FUNCS2_WITHOUT_DETDISK : VIDEO_TRANSFER_FILE_FUNCS_WITHOUT_DETDISK;
        }

        operateFileListAdapter.loadData(Arrays.asList(operateFileFuncBeans));
        lvOperateListView.setAdapter(operateFileListAdapter);
        lvOperateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                operateFileDialog.dismiss();
                if (onClickListener != null) {
                    // Read back from the adapter, which holds the chosen array, so the bean
                    // matches the tapped row whichever list was loaded.
                    OperateFileFuncBean operateFileFuncBean = operateFileListAdapter.getItem(position);
                    onClickListener.onClick(operateFileFuncBean);
                }
            }
        });

        Glide.with(activity).load(path).centerCrop().into(ivIcon);
        tvName.setText(name);
        ivVideoIcon.setVisibility(View.VISIBLE);
        operateFileDialog.show();
    }

    public static void showNetDiskSpaceNotEnoughDialog(final Activity activity, final OnClickListener onConfirmListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.netdisk_space_not_enough));

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.common_iknow);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });

        dialogBuilder.build().show();
    }

    /**
     * Prompt with the logout-while-transmitting text; Cancel only closes, and confirm closes and
     * then calls onConfirmListener.
     */
    public static void showTransmittingTipDialog(final Activity activity, final OnClickListener onConfirmListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.file_transfer_logout_transmitting_tip));

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });

        dialogBuilder.build().show();
    }

    /**
     * Login prompt: the cancel-login button only closes, while the login button closes and then
     * calls onConfirmListener.
     */
    public static void showLoginTipDialog(final Activity activity, final OnClickListener onConfirmListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.courseware_dialog_tips_no_login));

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.courseware_cancel_login);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.courseware_login);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });

        dialogBuilder.build().show();
    }
}
