/*
 * Lazily created singleton that picks a clipboard handler by module type. COURSEWARE gets the
 * courseware handler, and every other type, including null, gets the do-nothing handler.
 */
package com.nd.pptshell.clipboard;

import android.content.Context;

import com.nd.pptshell.schema.FuncType;

/**
 * 剪帖板处理器的工厂类，根据不同的模块实例化不同的剪帖板处理器
 */
public class ClipBoardFactory {
    private ClipBoardFactory() {
    }

    /**
     * Volatile so the double-checked locking in getInstance does not publish a half-built
     * instance.
     */
    private volatile static ClipBoardFactory instance = null;

    public static ClipBoardFactory getInstance() {
        if (instance == null) {
            synchronized (ClipBoardFactory.class) {
                if (instance == null) {
                    instance = new ClipBoardFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new handler on each call, so each handler reads the clipboard afresh in its
     * constructor.
     */
    public ClipBoardHandler getHandler(Context context, FuncType type) {
        ClipBoardHandler handler;
        if (type == null) {
            handler = new ClipBoardNullHandler(context);
        } else if (type.equals(FuncType.COURSEWARE)) {
            handler = new ClipBoardCoursewareHandler(context);
            // 此处增加其他模块处理器
        } else {
            handler = new ClipBoardNullHandler(context);
        }

        return handler;
    }

}
