// Stand-in for the maker's content service (CS, not served): an object upload: local file and remote path.
package com.nd.smartcan.content.obj.bean;

import com.nd.smartcan.content.base.authorize.IGetToken;

public class UploadRequest {
    public String localPath;
    public String remotePath;
    public String serviceName;
    public boolean cover;
    public int scope;
    public IGetToken getToken;

    public static class UploadRequestBuilder {
        private final UploadRequest mRequest = new UploadRequest();

        public static UploadRequestBuilder anUploadRequestBuilder() {
            return new UploadRequestBuilder();
        }

        public UploadRequestBuilder withLocalPath(String path) {
            mRequest.localPath = path;
            return this;
        }

        public UploadRequestBuilder withRemotePath(String path) {
            mRequest.remotePath = path;
            return this;
        }

        public UploadRequestBuilder withServiceName(String name) {
            mRequest.serviceName = name;
            return this;
        }

        public UploadRequestBuilder withCover(boolean cover) {
            mRequest.cover = cover;
            return this;
        }

        public UploadRequestBuilder withScope(int scope) {
            mRequest.scope = scope;
            return this;
        }

        public UploadRequestBuilder withIGetToken(IGetToken token) {
            mRequest.getToken = token;
            return this;
        }

        public UploadRequest build() {
            return mRequest;
        }
    }
}
