package com.nd.pptshell.order;

/**
 * No explicit codes here. Each constant's ordinal comes from declaration order, so inserting or
 * reordering shifts every later ordinal.
 */
public enum PPTShellControlImageBrushOrder {
    NONE,                             //错误命令
    OPEN,                             //开启批注
    CLOSE,                            //关闭批注
    MOVE,                            //移动画笔
    CLR,                             //清空批注
    MOVE_V2,                           //宽高比重新计算
    COLOR,                          //画笔颜色
    WIDTH,                          //画笔宽度
    ERASER_MOVE,                    //擦除移动
    ERASER_WIDTH,                   //擦除宽度
    OPEN_RESPONSE,                    //PC端回复是否已开启批注
    OPEN_FAILED                      //开启失败
}
