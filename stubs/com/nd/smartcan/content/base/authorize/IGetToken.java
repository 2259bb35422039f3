// Stand-in for the maker's content service (CS, not served): supplies upload tokens.
package com.nd.smartcan.content.base.authorize;

public interface IGetToken {
    enum TokenType {
        UPLOAD_NORMAL, UPLOAD_DIRECT, DOWNLOAD_ID, DOWNLOAD_PATH
    }

    TokenInfo getToken(TokenType type, String path, String dentryId, String params) throws Exception;
}
