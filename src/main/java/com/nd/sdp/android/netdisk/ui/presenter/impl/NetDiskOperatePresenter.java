/*
 * Turns each disk operation from the view into a NetdiskFileBody or an id, gets a matching
 * observable from the DAO that NetDiskDaoFactory supplies, and passes it with the caller's
 * callback to request from BasePresenter. The batch move and delete stream a copy of the list
 * through flatMap with at most one inner observable active at a time. They send a request only for
 * file entries and emit an empty FileItem for anything else. As each file request is created, that
 * entry is removed from the caller's own list, so the list changes in place while the batch runs.
 */
package com.nd.sdp.android.netdisk.ui.presenter.impl;

import android.util.Log;

import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.NetdiskFileBody;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskOperateContract;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class NetDiskOperatePresenter extends BasePresenter<INetDiskOperateContract.INetDiskOperateView> implements
		INetDiskOperateContract.INetDiskOperatePresenter {
	/**
	 * Holds the simple name of the runtime class, so a subclass logs under its own name.
	 */
	private String	TAG	= this.getClass().getSimpleName();

	public NetDiskOperatePresenter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Only the parent id and the name are set on the body. The DAO is fetched from the factory
	 * again on each call, as in every method here.
	 */
	@Override
	public void createFolderName(String parentId, String folderName, RequestCallback callback) {
		NetdiskFileBody fileBody = new NetdiskFileBody();
		fileBody.setParent_id(parentId);
		fileBody.setName(folderName);
		INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
		Observable<FileItem> ob = netDiskDao.createFolderName(fileBody);
		request(ob, callback);
	}

	@Override
	public void renameFolderName(String id, String newName, RequestCallback callback) {
		NetdiskFileBody fileBody = new NetdiskFileBody();
		fileBody.setId(id);
		fileBody.setName(newName);
		INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
		Observable<FileItem> ob = netDiskDao.renameFolderName(fileBody);
		request(ob, callback);
	}

	@Override
	public void renameFileName(String id, String newName, RequestCallback callback) {
		NetdiskFileBody fileBody = new NetdiskFileBody();
		fileBody.setId(id);
		fileBody.setName(newName);
		INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
		Observable<FileItem> ob = netDiskDao.renameFileName(fileBody);
		request(ob, callback);
	}

	/**
	 * Folders are moved with a single DAO call, unlike files, which go through the batch path in
	 * moveFiles.
	 */
	@Override
	public void moveFolder(String id, String parentId, RequestCallback callback) {
		NetdiskFileBody fileBody = new NetdiskFileBody();
		fileBody.setId(id);
		fileBody.setParent_id(parentId);
		INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
		Observable<FileItem> ob = netDiskDao.moveFolder(fileBody);
		request(ob, callback);
	}

	/**
	 * Wraps the id in a one-item list and reuses moveFiles. Only the id is set, so whatever
	 * getResType returns by default decides whether a move request is sent or an empty FileItem is
	 * emitted instead.
	 */
	@Override
	public void moveFile(String id, String parentId, RequestCallback callback) {
		ArrayList<FileOperateBean> list = new ArrayList<>();
		FileOperateBean bean = new FileOperateBean();
		bean.setId(id);
		list.add(bean);
		moveFiles(list, parentId, callback);
	}

	@Override
	public void moveFiles(final ArrayList<FileOperateBean> fileList, final String parentId, RequestCallback callback) {
		// The iterator walks the caller's list while the observable walks a copy. Removing entries
		// through it therefore never disturbs the stream. Because it is the only thing that
		// changes the list, the iterator never sees a concurrent modification.
		final Iterator<FileOperateBean> it = fileList.iterator();
		//移动多个文件，文件夹项不发请求
		Observable ob = Observable.from(new ArrayList<>(fileList))
				.flatMap(new Func1<FileOperateBean, Observable<FileItem>>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public Observable<FileItem> call(FileOperateBean fileOperateBean) {
						Observable observable;
						// Only entries whose resType equals the FILE ordinal are sent. Folder
						// entries are skipped here and stay in fileList.
						if (fileOperateBean.getResType() == FileItem.ResType.FILE.ordinal()) {
							Log.d(TAG, "moveFiles file moveFile size: " + fileList.size() + " id: " + fileOperateBean.getId());

							NetdiskFileBody fileBody = new NetdiskFileBody();
							fileBody.setId(fileOperateBean.getId());
							fileBody.setParent_id(parentId);
							//从列表中移除一项已发起请求的文件
							while (it.hasNext()){
								if (it.next() == fileOperateBean) {
									it.remove();
									break;
								}
							}
							INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
							observable = netDiskDao.moveFile(fileBody);
						} else {
							observable = Observable.just(new FileItem());
						}

						return observable;


					}
				}, 1);
		// The flatMap concurrency of 1 makes the moves run one after another, not in parallel.
		request(ob, callback);
	}

	/**
	 * A resType equal to the DIR ordinal selects deleteFolder. Every other value, including
	 * unknown ones, goes to deleteFile.
	 */
	@Override
	public void deleteFile(String id, int resType, RequestCallback callback) {
		Observable ob;
		INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
		if (resType == FileItem.ResType.DIR.ordinal()) {
			ob = netDiskDao.deleteFolder(id);
		} else {
			ob = netDiskDao.deleteFile(id);
		}
		request(ob, callback);
	}

	@Override
	public void deleteFiles(List<FileOperateBean> fileList, RequestCallback callback) {
		// Works like moveFiles: the copy feeds the stream, and the iterator removes each file
		// entry from the caller's list once its delete is created.
		final Iterator<FileOperateBean> it = fileList.iterator();
		//删除多个文件
		Observable ob = Observable.from(new ArrayList<>(fileList))
				.flatMap(new Func1<FileOperateBean, Observable<FileItem>>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public Observable<FileItem> call(FileOperateBean operateBean) {
						Observable observable;
						if (operateBean.getResType() == FileItem.ResType.FILE.ordinal()) {

							//从列表中移除一项已发起请求的文件
							while (it.hasNext()){
								if (it.next() == operateBean) {
									it.remove();
									break;
								}
							}
							//删除单个文件
							observable = NetDiskDaoFactory.getInstance().getNetDiskDao().deleteFile(operateBean.getId());

						} else {
							// Non-file entries get no delete request and produce an empty
							// FileItem, which keeps one result per entry.
							observable = Observable.just(new FileItem());
						}

						return observable;
					}
				}, 1);

		request(ob, callback);
	}

	@Override
	public void subscribe() {

	}

	@Override
	public void unsubscribe() {

	}

}
