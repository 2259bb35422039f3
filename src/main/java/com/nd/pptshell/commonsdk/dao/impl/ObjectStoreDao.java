package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.dao.IObjectStoreDao;

/**
 * Handed out by HttpDaoFactory; no caller uses a member of it yet.
 */
public class ObjectStoreDao implements IObjectStoreDao {
}
