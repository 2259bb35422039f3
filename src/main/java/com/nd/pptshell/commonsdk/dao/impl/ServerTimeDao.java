package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.dao.IServerTimeDao;

/**
 * Handed out by HttpDaoFactory; no caller uses a member of it yet.
 */
public class ServerTimeDao implements IServerTimeDao {
}
