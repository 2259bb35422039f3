/*
 * Hosts a NetDiskListFragment for browsing net disk folders and, in every mode except DEFAULT,
 * shows a bottom bar for acting on the folder the fragment has selected. On confirm it either
 * moves the files passed in the intent into that folder, returns the folder to the caller, or
 * uploads local files into it, depending on the mode. initData must run first because initView and
 * the fragment setup both read mode. The fragment reports folder changes and refresh requests back
 * through the listener methods, which retitle the bar or schedule a pull-to-refresh.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.dialog.ProgressDialog;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.PreviewMode;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;
import com.nd.sdp.android.netdisk.ui.presenter.impl.NetDiskOperatePresenter;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class NetDiskFileListActivity extends BaseActivity implements View.OnClickListener,
		NetDiskListFragment.OnNetDiskListFragmentListener {
	private LinearLayout llBottomLayout;
	// title bar
	private TitleBar titleBar;
	private ImageView ivShadow;
	private Button btNewFile;
	private Button btConfirm;
	/**
	 * Parsed from modeIndex; it decides the title, whether the bottom bar shows, the confirm
	 * label, the fragment's second flag and what confirm does.
	 */
	private PreviewMode mode;
	/**
	 * Starting folder id from the intent; in DEFAULT mode a back press at this folder leaves the
	 * activity.
	 */
	private String dirId;
	private String dirName;
	private String filePath;
	/** Every file to upload in SELECT_DIR_AND_UPLOAD mode (filePath alone when one was given). */
	private String[] filePaths;
	private NetDiskListFragment netDiskListFragment;
	private NetDiskDependency netDiskDependency;
	private ArrayList<FileOperateBean> operateFiles;
	/**
	 * Raw mode ordinal, echoed back in every result intent so the caller can tell which flow
	 * finished.
	 */
	private int modeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_disk_file_list);
		netDiskDependency = NetDiskDependency.getInstance();
		// Order matters: initView and initNetDiakFragment both dereference mode, which is only set
		// here.
		initData();
		initView();
		initNetDiakFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		netDiskListFragment.refreshPageStatus(false);
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.tb_netdisk_list_titleBar);
		btNewFile = (Button) findViewById(R.id.bt_netdisk_list_new_file);
		btConfirm = (Button) findViewById(R.id.bt_netdisk_list_comfirm);
		llBottomLayout = (LinearLayout) findViewById(R.id.ll_netdisk_list_bottom_layout);
		ivShadow = (ImageView) findViewById(R.id.iv_netdisk_shadow);


		// MOVING_DIR and both select modes replace the dir_name extra with a fixed label; DEFAULT
		// keeps the name from the intent.
		if (mode.equals(PreviewMode.MOVING_DIR)) {
			dirName = getString(R.string.netdisk_mine_netdisk);
		} else if (mode.equals(PreviewMode.SELECT_DIR) || mode.equals(PreviewMode.SELECT_DIR_AND_UPLOAD)) {
			dirName = getString(R.string.netdisk_change_storage_path);
		}
		titleBar.setTitle(dirName);
		titleBar.showInlineStatusBar(true);
		titleBar.showBackButton(true);
		titleBar.showRightButton(false);
		titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});


		llBottomLayout.setVisibility(mode.equals(PreviewMode.DEFAULT) ? View.GONE : View.VISIBLE);
		ivShadow.setVisibility(mode.equals(PreviewMode.DEFAULT) ? View.GONE : View.VISIBLE);
		// SELECT_DIR shows the selected label, SELECT_DIR_AND_UPLOAD shows upload, and any other
		// mode, MOVING_DIR included, falls through to move.
		btConfirm.setText(mode.equals(PreviewMode.SELECT_DIR) ? R.string.netdisk_selected :
				mode.equals(PreviewMode.SELECT_DIR_AND_UPLOAD) ? R.string.global_upload : R.string.netdisk_move);
		btConfirm.setOnClickListener(this);
		btNewFile.setOnClickListener(this);
	}

	private void initData() {
		modeIndex = getIntent().getIntExtra("preview_mode_index", PreviewMode.DEFAULT.ordinal());
		dirId = getIntent().getStringExtra("dir_id");
		dirName = getIntent().getStringExtra("dir_name");
		filePath = getIntent().getStringExtra("dir_path");
		filePaths = getIntent().getStringArrayExtra("dir_paths");
		// Without a dir_paths array the single dir_path is wrapped, so the upload loops always see
		// an array; if dir_path is also missing the array holds one null.
		if (filePaths == null) {
			filePaths = new String[]{filePath};
		}
		operateFiles = getIntent().getParcelableArrayListExtra("selected_files");
		mode = PreviewMode.parse(modeIndex);
	}

	private void initNetDiakFragment() {
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		// The second argument is true in every mode but DEFAULT, and only DEFAULT seeds the
		// fragment with the folder name from the intent.
		netDiskListFragment = NetDiskListFragment.newInstance(false, !mode.equals(PreviewMode.DEFAULT), dirId);
		mTransaction.replace(R.id.fl_netdisk_list_container,
				netDiskListFragment, NetDiskListFragment.class.getSimpleName()).commit();
		if (mode == PreviewMode.DEFAULT) {
			netDiskListFragment.pushDirName(dirName);
		}
	}

	@Override
	public void onBackPressed() {
		// Leave the activity when DEFAULT mode is back at its start folder, or at the root in any
		// mode; otherwise go up one folder, skipping the press while a folder request is still
		// running.
		if ((PreviewMode.DEFAULT.equals(mode) && netDiskListFragment.getCurFolderId().equals(dirId))
				|| netDiskListFragment.isRootFolder()) {
			super.onBackPressed();
		} else {
			if (!netDiskListFragment.isRequestingDir()) {
				netDiskListFragment.refreshParentDirList();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 243 refreshes the current list; other results are
		// ignored.
		if (requestCode == 243 && resultCode == RESULT_OK) {
			netDiskListFragment.refreshCurrentFileList(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.bt_netdisk_list_new_file) {
			// Creates a folder inside the folder now shown, then refreshes after a 1000 ms delay.
			NetDiskDialogUtil.showCreateFileNameDialog(this, netDiskListFragment.getCurFolderId(), "",
					FileItem.ResType.DIR.ordinal(), null, new NetDiskDialogUtil.OnClickListener() {
						@Override
						public void onClick(Object... values) {
							onAutoRefreshList(1000);
						}
					});
		} else if (id == R.id.bt_netdisk_list_comfirm) {
			if (mode.equals(PreviewMode.MOVING_DIR)) {
				moveFiles(operateFiles);
			} else if (mode.equals(PreviewMode.SELECT_DIR)) {
				// Returns the selected folder id and path plus the mode ordinal, then closes.
				Intent intent = new Intent();
				intent.putExtra("dir_id", netDiskListFragment.getSelectedId());
				intent.putExtra("dir_path", netDiskListFragment.getSelectedDirPath());
				intent.putExtra("preview_mode_index", modeIndex);
				setResult(RESULT_OK, intent);
				finish();
			} else if (mode.equals(PreviewMode.SELECT_DIR_AND_UPLOAD)) {
				// One missing local file blocks the whole batch and shows a toast instead of
				// uploading.
				if (!allFilesAvailable()) {
					CommonToast.showShortToast(this, R.string.file_transfer_not_exist);
				} else {
					uploadFile();
				}
			}
		}
	}

	@Override
	public void onRefreshDir(String fileId, String fileName) {
		// An empty name is treated as the root, so the title falls back to the mode's label, with
		// the document label for DEFAULT.
		if (TextUtils.isEmpty(fileName)) {
			if (mode.equals(PreviewMode.MOVING_DIR)) {
				titleBar.setTitle(getString(R.string.netdisk_mine_netdisk));
			} else if (mode.equals(PreviewMode.SELECT_DIR) || mode.equals(PreviewMode.SELECT_DIR_AND_UPLOAD)) {
				titleBar.setTitle(getString(R.string.netdisk_change_storage_path));
			} else {
				titleBar.setTitle(getString(R.string.netdisk_document));
			}
		} else {
			titleBar.setTitle(fileName);
		}
	}

	@Override
	public void onRefreshNetDiskSize(long usedSize, long totalSize) {

	}


	@Override
	public void onAutoRefreshList() {
		onAutoRefreshList(300);
	}

	@Override
	public void onAutoRefreshList(long delayTime) {
		// Refresh mode opens at once; the pull runs after the delay on the title bar's handler,
		// 300 ms when called without a delay.
		netDiskListFragment.openRefreshMode();
		titleBar.postDelayed(new Runnable(){

			@Override
			public void run() {
				netDiskListFragment.autoPullToRefresh();
			}
		}, delayTime);
	}

	@Override
	public void onScrollChanged(int scrollY) {

	}

	@Override
	public void onShowLoading(boolean isLoading) {

	}


	private void moveFiles(final ArrayList<FileOperateBean> moveFileList) {
		final int fileSize = moveFileList.size();
		// The dialog gets a max of at least 1, so an empty list still shows a dialog; its callback
		// finishes with RESULT_OK.
		final ProgressDialog movingDialog = NetDiskDialogUtil.showMovingFileDialog(this,
				fileSize <= 0 ? 1 : fileSize, new Callback0() {

					@Override
					public void call() {
						finishAfterMoveFile();
					}
				});

		final NetDiskOperatePresenter operatePresenter = new NetDiskOperatePresenter();
		RequestCallback<FileItem> callback = new RequestCallback<FileItem>() {
			// After the first shown error, later errors skip the toast; a
			// ConcurrentModificationException returns before this is set, so it does not count.
			boolean isError;

			@Override
			public void onCompleted() {
				Log.d(TAG, "moveFiles onCompleted~");
			}

			@Override
			public void onError(ErrorMessage e) {
				if(e != null) {
					Log.e(TAG, "moveFiles onError!!! error msg" + e.getMsg(), e.getThrowable());
				}
				// With more than one file, an error still advances the shared progress counter and
				// calls moveFiles again with the same list and this callback; a single file just
				// closes the dialog.
				if (fileSize > 1) {
					if (movingDialog.getProgressBar().getMax() > NetDiskDialogUtil.sMoveProgress) {
						NetDiskDialogUtil.sMoveProgress++;
						movingDialog.getProgressBar().setProgress(NetDiskDialogUtil.sMoveProgress);
					}
					operatePresenter.moveFiles(moveFileList, netDiskListFragment.getSelectedId(), this);
				} else {
					movingDialog.dismiss();
				}

				if (!isError) {
					String code;
					// A null error gives an empty code, which matches no branch and ends in the
					// generic move-failed toast.
					if (e == null) {
						code = "";
					} else {
						code = e.getCode();
					}
					if ("NETWORK_DISK/RESOURCE_NOT_FOUND".equals(code)) {
						CommonToast.showShortToast(NetDiskFileListActivity.this,
								R.string.netdisk_error_resource_not_found);
					} else if ("NETWORK_DISK/FOLDER_NAME_EXIST".equals(code)
							|| "NETWORK_DISK/FILE_NAME_EXIST".equals(code)) {
						CommonToast.showShortToast(NetDiskFileListActivity.this,
								R.string.netdisk_error_file_exist_in_dir);
					} else if ("NETWORK_DISK/INVALID_ARGUMENT".equals(code)) {
						CommonToast.showShortToast(NetDiskFileListActivity.this,
								R.string.netdisk_error_files_cannot_be_moved_to_subfolders);
					} else if (e!= null && e.getThrowable() instanceof ConcurrentModificationException) {
						// 并发修改异常，不展示错误信息
						return;
					} else {
						CommonToast.showShortToast(NetDiskFileListActivity.this, R.string.netdisk_error_move_failed);
					}
					isError = true;
					// A single-file move finishes here after its toast; multi-file moves finish
					// through the dialog callback.
					if (fileSize <= 1) {
						finishAfterMoveFile();
					}
				}
			}

			@Override
			public void onSuccess(FileItem result) {
				Log.d(TAG, "moveFiles onSuccess result" + result);
				// The shared counter is capped at the bar's max; with 3 files it goes 1, 2, 3, and
				// a fourth call leaves it at 3.
				if (movingDialog.getProgressBar().getMax() > NetDiskDialogUtil.sMoveProgress) {
					NetDiskDialogUtil.sMoveProgress++;
					movingDialog.getProgressBar().setProgress(NetDiskDialogUtil.sMoveProgress);
				}
			}
		};
		// The target is the folder selected in the fragment at the moment confirm is pressed.
		operatePresenter.moveFiles(moveFileList, netDiskListFragment.getSelectedId(), callback);
	}

	private void finishAfterMoveFile() {
		Intent intent = new Intent();
		intent.putExtra("preview_mode_index", modeIndex);
		setResult(RESULT_OK, intent);
		finish();
	}


	/**
	 * 上传文件
	 */
	private void uploadFile() {
		// The local copy shadows the field; when it is null the login check is skipped and the
		// upload starts at once.
		NetDiskDependency netDiskDependency = NetDiskDependency.getInstance();
		if (netDiskDependency != null && !netDiskDependency.isLogin()) {
			NetDiskDialogUtil.showLoginTipDialog(this, new NetDiskDialogUtil.OnClickListener() {
				@Override
				public void onClick(Object... objects) {
					// After login the same legality check and upload run, using the paths captured
					// when the activity started.
					netDiskDependency.startLoginActivity(NetDiskFileListActivity.this, new Callback0() {
						@Override
						public void call() {
							checkLegalityAndUpload();
						}
					});
				}
			});
		} else {
			checkLegalityAndUpload();
		}
	}

	private boolean allFilesAvailable() {
		// Stops at the first unavailable path; an empty array counts as all available.
		for (String path : filePaths) {
			if (!FileUtils.isFileAvailable(path)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 校验合法性并开始上传
	 */
	private void checkLegalityAndUpload() {
		long totalSize = 0;
		// The files are checked together as one total, so sizes 200 and 300 are checked as 500.
		for (String path : filePaths) {
			totalSize += FileUtils.getFileSize(path);
		}
		NetDiskFileUploadImpl.checkUploadLegality(this, totalSize, netDiskListFragment.getSelectedId(),
				new Callback0() {
					@Override
					public void call() {
						// Once the check passes, each path gets its own FileItem under the
						// selected folder with the ASSETS type and is handed to the uploader; then
						// the transfer list opens and this screen closes with RESULT_OK.
						for (String path : filePaths) {
							FileItem fileItem = new FileItem();
							fileItem.setParentId(netDiskListFragment.getSelectedId());
							fileItem.setUploadResType(ResourceType.ASSETS.value);
							FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).
									transfer(TransferCategory.NET_DISK, fileItem, "", path, new SimpleTransferListener());
						}
						TransferListActivity.start(NetDiskFileListActivity.this, 1);
						Intent intent = new Intent();
						intent.putExtra("preview_mode_index", modeIndex);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}
}
