/*
 * Reads and rewrites rows of a SQLite table named __sd keyed by its __ii column, using the passed
 * g instance in both directions: its b method turns stored text into something parsed as a JSON
 * array, and its a method turns the serialized JSON into the text written back. Both
 * umengAnalyticsGA overloads follow the same order: read, decode, append, encode, update. If any
 * step throws, the catch ends the call silently, and updates already executed stay in place.
 * umengAnalyticsFA and isTableExist look up a table name in sqlite_master. Every read goes through
 * the private query helper, which calls rawQuery by reflection.
 */
package com.nd.pptshell.appstart.leak;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.umeng.analytics.pro.g;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类用于数据库逆向
 */
public class DataBaseDelegate {

    /**
     * Method name that query looks up by reflection. Renaming it breaks every read in the class,
     * because lookup failure makes query return null.
     */
    private static String QUERY_METHOD = "rawQuery";

    public DataBaseDelegate() {
        // Boolean.FALSE unboxes to false, so this body never runs. The statement only keeps a
        // class reference to Hack, and the same block appears in every constructor below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 将 data 中的 __d、__c、__f 加密后写回 __sd 表中对应的记录
     *
     * @param id   __sd 表记录的 __ii
     * @param data 需要写入的数据
     */
    public static void umengAnalyticsGA(g analyticsInstance, String id, JSONObject data, SQLiteDatabase db) {
        // Declared outside the try so finally can close it whether the read succeeded or threw.
        Cursor cursor = null;
        try {
            String originD = null;
            JSONObject dJsonObject = data.optJSONObject("__d");
            if (dJsonObject != null) {
                String sql = "select __d from __sd where __ii=\"%s\"";
                sql = String.format(sql, StringUtils.escape(id));
                cursor = query(sql, db);
                if (cursor != null) {
                    // If several rows match, only the last row's decoded __d survives. If no row
                    // matches, originD stays null.
                    while (cursor.moveToNext()) {
                        originD = cursor.getString(cursor.getColumnIndex("__d"));
                        originD = analyticsInstance.b(originD);
                    }
                }
            }

            // Example: if stored __d decodes to [{"x":1}] and data.__d is {"y":2}, the array
            // becomes [{"x":1},{"y":2}], which is then encoded with a and written back.
            if (dJsonObject != null) {
                JSONArray dDecrypted = new JSONArray();
                if (!TextUtils.isEmpty(originD)) {
                    dDecrypted = new JSONArray(originD);
                }
                dDecrypted.put(dJsonObject);
                String __dE = analyticsInstance.a(dDecrypted.toString());
                // An empty encoding skips the __d update, but the __c and __f steps still run.
                if (!TextUtils.isEmpty(__dE)) {
                    String sql = "update  __sd set __d=\"%s\" where __ii =\"%s\"";
                    sql = String.format(sql, StringUtils.escape(__dE), id);
                    db.execSQL(sql);
                }
            }


            // Unlike __d, __c is replaced by the encoded object, not appended to earlier values.
            JSONObject cJsonObject = data.optJSONObject("__c");
            if (cJsonObject != null) {
                String __cE = analyticsInstance.a(cJsonObject.toString());
                if (!TextUtils.isEmpty(__cE)) {
                    String sql = "update  __sd set __c=\"" + StringUtils.escape(__cE) + "\" where __ii=\"" + id + "\"";
                    db.execSQL(sql);
                }
            }

            // getLong throws if __f is missing or not numeric. The catch then swallows it, so
            // earlier __d and __c writes remain while __f is unchanged.
            long dLong = data.getLong("__f");
            String sql = "update  __sd set __f=\"" + StringUtils.escape(String.valueOf(dLong)) + "\" where __ii=\"" + id + "\"";
            db.execSQL(sql);
        } catch (Throwable Throwable) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 将 data 追加到 __sd 表中 id 对应记录的指定列
     *
     * @param sql 要追加数据的列名
     */
    public static void umengAnalyticsGA(final g analyticsInstance, final String id, final JSONObject data, SQLiteDatabase db, final String sql) {
        // Same read, append and update flow as the overload above, but applied to whichever __sd
        // column is named by sql.
        Cursor cursor = null;
        try {
            // The column name is concatenated unquoted here and reused as the cursor column name,
            // so it must name an existing __sd column or the call ends in the catch.
            String errSdSql = "select " + sql + " from __sd where __ii=\"" + id + "\"";
            cursor = query(errSdSql, db);
            String originReadable = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    originReadable = cursor.getString(cursor.getColumnIndex(sql));
                    originReadable = analyticsInstance.b(originReadable);
                }
            }

            // A null or empty decoded value starts an empty array, so the first write for a row
            // stores a one-element array.
            JSONArray appKeyArray = new JSONArray();
            if (!TextUtils.isEmpty(originReadable)) {
                appKeyArray = new JSONArray(originReadable);
            }
            appKeyArray.put(data);

            String appKeyData = analyticsInstance.a(appKeyArray.toString());
            if (!TextUtils.isEmpty(appKeyData)) {
                // An UPDATE that matches no __ii changes nothing. No row is inserted, so the data
                // is dropped.
                String errSdSqlOne = "update __sd set " + sql + "=\"" + appKeyData + "\" where __ii=\"" + id + "\"";
                db.execSQL(errSdSqlOne);
            }
        } catch (Throwable throwable) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only if sqlite_master holds a table whose name equals the trimmed appKey. A
     * null key returns false without querying.
     */
    public static boolean umengAnalyticsFA(String appKey, SQLiteDatabase db) {
        if (appKey == null) {
            return false;
        }

        boolean isExist = false;
        Cursor cursor = null;
        try {
            String sql = getAnalyticsASql(appKey);
            cursor = query(sql, db);
            // If query returned null, this throws NullPointerException. The Exception catch
            // absorbs it, and the result stays false.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Example: appKey " abc " yields select count(*) as c from sqlite_master where type ='table'
     * and name ='abc', after trim and escape.
     */
    private static String getAnalyticsASql(String appKey) {
        StringBuffer sb = new StringBuffer();
        sb.append("select count(*) as c ");
        sb.append("from sqlite_master where type ='table' and name ='");
        sb.append(StringUtils.escape(appKey.trim()));
        sb.append("'");
        // 构造sql语句
        return sb.toString();
    }

    /**
     * 查询table
     *
     * @param table 表名
     * @return 返回拼装的sql语句
     */
    public String getSelectSql(String table) {
        // Only builds the text "select * from " plus the escaped name. Nothing is executed here.
        StringBuffer sb = new StringBuffer();
        sb.append("select * from ");
        sb.append(com.nd.smartcan.commons.util.language.StringUtils.escape(table));
        return sb.toString();
    }

    /**
     * 判断Table是否存在
     *
     * @param tableName 表名
     * @return boolean
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        // Without a type filter, any sqlite_master entry whose tbl_name matches counts. In SQLite,
        // index and trigger entries carry their table's name there. DISTINCT collapses them to one
        // row.
        String selectTableNameSql = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '"
                + StringUtils.escape(tableName) + "'";
        Cursor cursor = query(selectTableNameSql, db);
        try {
            // A null cursor, from a reflection failure, counts as no rows, so the method returns
            // false.
            int count = cursor != null ? cursor.getCount() : 0;
            if (count > 0) {
                result = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Finds the public rawQuery(String, String[]) on the runtime class and passes null selection
     * arguments. The three reflection exceptions are printed and give null. Other runtime
     * exceptions propagate to the caller.
     */
    private static Cursor query(String sql, SQLiteDatabase db) {
        try {
            Method doQuery = db.getClass().getMethod(QUERY_METHOD, String.class, String[].class);
            return (Cursor) doQuery.invoke(db, sql, null);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
        return null;
    }

}
