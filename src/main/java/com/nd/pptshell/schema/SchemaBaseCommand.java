package com.nd.pptshell.schema;

import android.app.Activity;
import android.net.Uri;

/**
 * Schema命令的抽象类，所有Schema的命令处理类都必须继承于此类,即使没有参数情况
 * 根据实际情况继承，实现接收参数、执行具体操作
 *
 * @param <T> 接收参数，需要自己继承本类的 {@link SchemaBaseParam}
 */
public abstract class SchemaBaseCommand<T extends SchemaBaseParam> {
    /**
     * 解析Schema,得到Schema所带的参数信息
     *
     * @param uri 自定义的Uri类型 {@link Uri}
     * @return 继承自 {@link SchemaBaseParam}
     */
    public abstract T parse(Uri uri);

    /**
     * 继承此类实现具体操作，具体操作执行前需要获取 T 的信息
     *
     * @param activity 可能用到的Activity对象
     * @param t        T继承于 {@link SchemaBaseParam}, 作为参数，为 {@link #parse(Uri)}方法解析出来的内容
     */
    public abstract void execute(Activity activity, T t);
}
