// Stand-in for the maker's content service (CS, not served): a content session (the local store needs no server).
package com.nd.smartcan.content.utils;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.UUID;

public class Session {
    public static UUID requestSession(String serviceUrl, String path) throws DaoException {
        return UUID.randomUUID();
    }
}
