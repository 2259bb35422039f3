/*
 * Static helpers for null checks, null-to-empty conversion, taking file names from local or server
 * paths, comparing a file's MD5, and expanding a path placeholder into a download URL.
 */
package com.nd.pptshell.courseware.pptcousesdk.common;

import com.nd.sdp.android.netdisk.util.Md5CompactUtil;
import com.nd.pptshell.util.FileUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class VerificationLegalFromFiled {

    /**
     * Returns true when the value is null, so true means "missing", not "valid"; checkJsonObject
     * follows the same rule.
     */
    public static boolean checkJsonString(String value){
        if(value == null){
            return true;
        }
        return false;
    }

    public  static boolean checkJsonObject(Object value){
        if(value == null){
            return true;
        }
        return false;
    }
    /**
     * Throws NullPointerException with the given name in its message instead of returning false,
     * so callers see only true or an exception; checkStringFiled works the same way.
     */
    public static boolean checkObjectFiled(Object object,String name){
        if(object == null)
            throw new NullPointerException(String.format("%s 没有初始化",name));
        return true;

    }

    public  static void checkObjectLive(Object object){
    }

    public static boolean checkStringFiled(String name,String filed){
        if(name == null )
            throw new NullPointerException(String.format("%s 不能为空",filed));
        return true;
    }
    /**
     * null转换成空字符串
     * @param name
     * @return
     */
    public static String converSpaceString(String name){
        if(name == null )
            return "";
        else
            return name;
    }

    public static String fileFilterFromLocal(String filePath){
        return FileUtils.getFileNameWithoutExtension(filePath);
    }
    /**
     * Compares with equals, so goalMd5 must match the exact string getHash returns; a null goalMd5
     * throws, and I/O or algorithm errors pass to the caller.
     */
    public static boolean isMD5Exists(String cacPath,String goalMd5) throws IOException, NoSuchAlgorithmException {


        if(goalMd5.equals(Md5CompactUtil.getHash(cacPath)))
            return true;
        else
            return false;

    }
    /**
     * Returns the last segment after the final slash, e.g. "a/b/c.ppt" gives "c.ppt"; split drops
     * trailing empty parts, so "a/b/" gives "b". Null or empty input returns null.
     */
    public static String fileFilterFromServer(String filePath){
        String outPath = null;
        if(filePath == null || filePath.equals("")){


        }else
        {
            String[] fliterArray = filePath.split("/");
            if(fliterArray.length>0 && !VerificationLegalFromFiled.checkJsonString(fliterArray[fliterArray.length-1]))
                outPath=fliterArray[fliterArray.length-1];

        }
        return  outPath;
    }
    /**
     * Replaces every "${ref-path}" with the fixed download prefix, e.g. "${ref-path}/x.zip"
     * becomes the prefix followed by "/x.zip". Null or empty input gives null.
     */
    public static String convertPPTCourseDownloadPath(String filterPath){
        String result = "";
        if(filterPath == null || filterPath.equals(""))
            result = null;
        else
            result = filterPath.replace("${ref-path}",
                    "http://cdn.example/v0.1/download?path=");
        return  result;


    }
    /**
     * Runs fileFilterFromServer on an empty path, which takes the null branch.
     */
    public static void  main(String args[]){

        fileFilterFromServer("");

    }
}
