package com.nd.pptshell.schema;

/**
 * 所有Schema命令需要的参数都继承于此类
 * 由命令的业务功能决定参数
 */
public abstract class SchemaBaseParam {
}
