package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.dao.IRetObjStoreDao;

/**
 * Handed out by HttpDaoFactory; no caller uses a member of it yet.
 */
public class RetObjStoreDao implements IRetObjStoreDao {
}
