// Stand-in for the maker's content service (CS, not served): a stored file entry; upload() stores a local file in
// the content store, download() copies a stored entry to a local path.
package com.nd.smartcan.content.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.content.ContentStore;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Dentry {
    @JsonProperty("dentry_id")
    private UUID mDentryId;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("path")
    private String mPath;
    @JsonProperty("scope")
    private int mScope;

    public UUID getDentryId() {
        return mDentryId;
    }

    public void setDentryId(UUID id) {
        mDentryId = id;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public void setScope(int scope) {
        mScope = scope;
    }

    public String upload(String localPath, ExtendUploadData data, final Context context, UUID session,
                         IDataProcessListener listener, boolean isForce) throws DaoException {
        File src = new File(localPath);
        if (!src.isFile()) {
            throw new DaoException(404, "file not found: " + localPath);
        }
        final String id = ContentStore.newId();
        final File dst = ContentStore.dataFile(context, id);
        return DataTransfer.getInstance().copy(mPath, src, dst, false, listener, new DataTransfer.Finisher() {
            @Override
            public Object finish() throws IOException {
                return ContentStore.writeMeta(context, id, mName, mPath, mScope);
            }
        });
    }

    public static String download(final String savePath, Dentry dentry, int size, boolean isExt, UUID session,
                                  IDataProcessListener listener, boolean isForce) throws DaoException {
        final File src = dentry.getDentryId() == null ? null : ContentStore.dataFile(null, dentry.getDentryId().toString());
        if (src == null || !src.isFile()) {
            throw new DaoException(404, "dentry not found: " + dentry.getDentryId());
        }
        return DataTransfer.getInstance().copy(dentry.getDentryId().toString(), src, new File(savePath), true, listener,
                new DataTransfer.Finisher() {
                    @Override
                    public Object finish() {
                        return savePath;
                    }
                });
    }

    public static class DentryBuilder {
        private final Dentry mDentry = new Dentry();

        public DentryBuilder setName(String name) {
            mDentry.mName = name;
            return this;
        }

        public DentryBuilder setPath(String path) {
            mDentry.mPath = path;
            return this;
        }

        public DentryBuilder setScope(int scope) {
            mDentry.mScope = scope;
            return this;
        }

        public Dentry build() {
            return mDentry;
        }
    }
}
