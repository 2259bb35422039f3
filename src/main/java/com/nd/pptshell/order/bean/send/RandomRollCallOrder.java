/*
 * Builds the outgoing random roll-call orders sent from the mobile side to the PC. Every nested
 * class passes major order ACTION_CONTROL and sub-order CONTROL_M2P_RAND_PICK to Order, and picks
 * the third-level code that says which roll-call action it is. Subclasses that need data add a
 * @ByteField payload field, filled in the constructor; the open, close and restart orders carry
 * only the code.
 */
package com.nd.pptshell.order.bean.send;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nd.byteparser.annotation.ByteField;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellRandomRollCallOrder;
import com.nd.pptshell.order.bean.Order;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.RollCallInfo;

/**
 * 随机点名的指令父类，向PC端的发送点名指令
 */
public abstract class RandomRollCallOrder extends Order {

    /**
     * Third-level code, kept as a plain Enum so each subclass can pass its
     * PPTShellRandomRollCallOrder constant.
     */
    @ByteField(order = 0)
    public Enum threeLevelOrder;

    public RandomRollCallOrder(PPTShellControlOrder subOrder, Enum threeLevelOrder) {
        super(PPTShellMajorOrder.ACTION_CONTROL, subOrder);
        this.threeLevelOrder = threeLevelOrder;
    }

    public static class RollCallNumberOrder extends RandomRollCallOrder {

        @ByteField(order = 0)
        public int number;

        /**
         * Sends the requested pick count as an int exactly as given, with no range check here.
         */
        public RollCallNumberOrder(int number) {
            super(PPTShellControlOrder.CONTROL_M2P_RAND_PICK, PPTShellRandomRollCallOrder.RANDOM_PICKER_NUMBER);
            this.number = number;
        }
    }

    public static class RollCallStartOrder extends RandomRollCallOrder {

        @ByteField(order = 0)
        public String rollCallStr;

        public RollCallStartOrder(RollCallInfo rollCallInfo) {
            super(PPTShellControlOrder.CONTROL_M2P_RAND_PICK, PPTShellRandomRollCallOrder.RANDOM_BEGIN);
            // The roll-call settings travel as Gson JSON of the whole RollCallInfo object, built
            // once at construction, so later changes to that object are not reflected in this
            // order.
            Gson gson = new Gson();
            rollCallStr = gson.toJson(rollCallInfo);
        }
    }

    public static class RollCallRangeOrder extends RandomRollCallOrder {

        @ByteField(order = 0)
        public String scopeStatus;

        public RollCallRangeOrder(boolean isAll) {
            super(PPTShellControlOrder.CONTROL_M2P_RAND_PICK, PPTShellRandomRollCallOrder.RANDOM_PICKER_RANGE);
            JsonObject jsonObject = new JsonObject();
            // isAll true yields {"scope_button_status":"all"}; false yields
            // {"scope_button_status":"online"}.
            jsonObject.addProperty("scope_button_status", isAll ? "all" : "online");
            Gson gson = new Gson();
            scopeStatus = gson.toJson(jsonObject);
        }
    }

    public static class RollCallCloseOrder extends RandomRollCallOrder {
        public RollCallCloseOrder() {
            super(PPTShellControlOrder.CONTROL_M2P_RAND_PICK, PPTShellRandomRollCallOrder.RANDOM_CLOSE);
        }
    }

    public static class RollCallOpenOrder extends RandomRollCallOrder {
        public RollCallOpenOrder() {
            super(PPTShellControlOrder.CONTROL_M2P_RAND_PICK, PPTShellRandomRollCallOrder.RANDOM_OPEN);
        }
    }

    public static class RollCallRestartOrder extends RandomRollCallOrder {
        public RollCallRestartOrder() {
            super(PPTShellControlOrder.CONTROL_M2P_RAND_PICK, PPTShellRandomRollCallOrder.RANDOM_PICKER_RESTART);
        }
    }

}
