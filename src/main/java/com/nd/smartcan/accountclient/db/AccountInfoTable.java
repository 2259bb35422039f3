/*
 * Defines the account_info table and its column names, with static helpers that drop and create
 * it. The create statement has six text columns, with account_id as the primary key; the
 * server_time and tp_ columns are named here but are not part of that statement. Instances cannot
 * be made.
 */
package com.nd.smartcan.accountclient.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 帐号表
 *
 */
public final class AccountInfoTable {
	public static final String TABLE_NAME = "account_info";
	/**
	 * TEXT_TYPE ends with the comma between columns, and END_TEXT_TYPE is used for the last column
	 * so that no comma comes before the closing parenthesis.
	 */
	private static final String TEXT_TYPE = " text,";
	private static final String END_TEXT_TYPE = " text";
	public static final String COL_ACCOUNT_ID = "account_id";                        // 帐号ID
    public static final String COL_ACCOUNT_ACCESS_TOKEN = "access_token";            // 帐号ACCESS TOKEN
    public static final String COL_ACCOUNT_TOKEN_EXPIRES_AT = "access_token_expires_at"; // ACCESS TOKEN过期时间
    public static final String COL_ACCOUNT_REFRESH_TOKEN = "refresh_token";         // 帐号刷新TOKEN
    public static final String COL_ACCOUNT_MAC_KEY = "mac_key";                      // MAC加密KEY
    public static final String COL_ACCOUNT_MAC_ALGORITHM = "mac_algorithm";          // MAC算法
    public static final String COL_ACCOUNT_SERVER_TIME = "server_time";         // 服务器时间
    // 第三方登录用该字段进行flag确定
    public static final String COL_ACCOUNT_TP_FLAG = "tp_flag";
    // 第三方登录
    public static final String COL_ACCOUNT_TP_ACCESS_TOKEN = "tp_access_token";
    public static final String COL_ACCOUNT_TP_OPEN_ID = "tp_open_id";
    public static final String COL_ACCOUNT_TP_NICK_NAME = "tp_nick_name";
    public static final String COL_ACCOUNT_TP_EXPIRE_IN = "tp_expire_in";
	
	private AccountInfoTable(){
	    
	}
	
    /**
     * 删除账户表
     * @param db
     */
    public static void dropTable(SQLiteDatabase db) {
        // "if exists" makes dropping a missing table a no-op.
        String sSql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sSql);
    }	
	
    /**
     * 创建账户表
     * @param db
     * @return 建表语句
     */
    public static String onCreate(SQLiteDatabase db){
        StringBuilder oBuilder = new StringBuilder();
        // IF NOT EXISTS means a call on a database that already has the table does nothing and
        // leaves its columns unchanged.
        oBuilder.append("create table IF NOT EXISTS  ");
        oBuilder.append( TABLE_NAME );
        oBuilder.append( "(");
        // The not null primary key means account_id cannot be null and each id can occupy only one
        // row.
        oBuilder.append( COL_ACCOUNT_ID).append(" text not null primary key,");
        oBuilder.append( COL_ACCOUNT_ACCESS_TOKEN).append(TEXT_TYPE);        
        oBuilder.append( COL_ACCOUNT_TOKEN_EXPIRES_AT).append(TEXT_TYPE);
        oBuilder.append( COL_ACCOUNT_REFRESH_TOKEN).append(TEXT_TYPE);         
        oBuilder.append( COL_ACCOUNT_MAC_KEY).append(TEXT_TYPE);
        oBuilder.append( COL_ACCOUNT_MAC_ALGORITHM).append(END_TEXT_TYPE);
        oBuilder.append(");");
        db.execSQL( oBuilder.toString() );
        // Returns the same SQL that was run, for example "create table IF NOT EXISTS
        // account_info(account_id text not null primary key,access_token text,...,mac_algorithm
        // text);".
        return oBuilder.toString();
    }
}
