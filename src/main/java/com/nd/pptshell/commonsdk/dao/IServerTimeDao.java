package com.nd.pptshell.commonsdk.dao;

/**
 * Handed out by HttpDaoFactory; no caller uses a member of it yet.
 */
public interface IServerTimeDao {
}
