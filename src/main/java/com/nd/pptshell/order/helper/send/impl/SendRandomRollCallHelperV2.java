/*
 * Sends random roll-call commands over the socket. Each public method builds one
 * RandomRollCallOrder nested order, passes in its argument where it takes one, and hands the order
 * straight to the inherited mSocketHelper. No state is kept between calls and nothing is validated
 * here, so call order and argument checks rest with the caller and the order classes.
 */
package com.nd.pptshell.order.helper.send.impl;

import com.nd.pptshell.order.bean.send.RandomRollCallOrder;
import com.nd.pptshell.socket.BaseSendOrderHelper;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.RollCallInfo;

public class SendRandomRollCallHelperV2 extends BaseSendOrderHelper {

    private final String Tag = this.getClass().getSimpleName();

    public SendRandomRollCallHelperV2(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * 发送开启随机点名的命令
     */
    public void sendOpenOrder() {
        mSocketHelper.sendOrder(new RandomRollCallOrder.RollCallOpenOrder());
    }

    /**
     * 发送关闭随机点名的命令
     */
    public void sendCloseOrder() {
        mSocketHelper.sendOrder(new RandomRollCallOrder.RollCallCloseOrder());
    }

    /**
     * 发送开始随机点名的命令
     */
    public void sendStartOrder(RollCallInfo rollCallInfo) {
        // rollCallInfo is passed to the order unchecked, including when it is null.
        mSocketHelper.sendOrder(new RandomRollCallOrder.RollCallStartOrder(rollCallInfo));
    }


    /**
     * 发送随即点名范围大小切换的命令
     *
     * @param isAll 是否是全部
     */
    public void sendChangeRangeOrder(boolean isAll) {
        // The flag is forwarded as-is; true asks for the whole range instead of a subset.
        mSocketHelper.sendOrder(new RandomRollCallOrder.RollCallRangeOrder(isAll));
    }

    /**
     * 发送随机点名名额切换的命令
     *
     * @param number 名额
     */
    public void sendChangeNumberOrder(int number) {
        // The number of names to draw is sent unchecked, so zero or negative values reach the
        // order as given.
        mSocketHelper.sendOrder(new RandomRollCallOrder.RollCallNumberOrder(number));
    }

    /**
     * 发送重新开始点名的命令
     */
    public void sendRestartOrder() {
        mSocketHelper.sendOrder(new RandomRollCallOrder.RollCallRestartOrder());
    }
}
