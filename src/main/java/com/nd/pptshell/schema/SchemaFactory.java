/*
 * Lazily built singleton that returns a new command for a FuncType on each call.
 */
package com.nd.pptshell.schema;

/**
 * 工厂模式创建 {@link SchemaBaseCommand}对象
 */
public class SchemaFactory {

    /**
     * volatile lets the double-checked locking publish a fully built instance to other threads.
     */
    private volatile static SchemaFactory instance;

    private SchemaFactory(){}
    public static SchemaFactory getInstance() {
        if (instance == null) {
            synchronized (SchemaFactory.class) {
                if (instance == null) {
                    instance = new SchemaFactory();
                }
            }
        }
        return instance;
    }

    /**
     * @param funcType 功能type 传过来的功能标识值 {@link FuncType}
     * @return {@link SchemaBaseCommand}
     */
    public SchemaBaseCommand getSchemaCommand(FuncType funcType) {

        if (funcType == null) {
            return new SchemaNullCommand();
        }
        // Only COURSEWARE gets the courseware command, so callers never receive null.
        return funcType.equals(FuncType.COURSEWARE) ? new SchemaCoursewareCommand() : new SchemaNullCommand();
    }

}
