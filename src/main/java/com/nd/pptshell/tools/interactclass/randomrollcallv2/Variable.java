/*
 * Keeps roll call state in public static fields visible across the process; each starts as null or
 * zero until a caller assigns it.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2;

import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.ClassInfo;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.RandomResult;

public class Variable {
    public static ClassInfo classInfo;
    public static int rollCallNumber;
    public static RandomResult randomResult;
    public static String randomResultJsonStr;
    public static int range;
}
