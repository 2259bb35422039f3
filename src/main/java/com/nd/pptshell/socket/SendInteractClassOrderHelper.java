/*
 * Sends interactive-class orders to the PC, each as one ACTION_CONTROL packet with the
 * INTERACTCLASS subtype. Every packet starts with the tool ordinal and the step ordinal. The
 * private send covers the two-value case, openOrClose maps a boolean to the OPEN or CLOSE step,
 * and the remaining methods append one or two ints, or a text, after the step. Some public methods
 * send identical packets, such as SendInteractAnswerOpen and SendInteractAnswer(true).
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

import java.nio.charset.Charset;

/**
 * Interactive-class tools on the PC: padding is the tool (PPTShellInteractClassTypeOrder), the
 * step (Operate), then the step's parameters.
 */
public class SendInteractClassOrderHelper extends BaseSendOrderHelper {
    /**
     * Tool and step are both enum ordinals, so reordering PPTShellInteractClassTypeOrder or its
     * Operate changes the codes the PC receives.
     */
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_INTERACTCLASS.ordinal();

    public SendInteractClassOrderHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    private void send(PPTShellInteractClassTypeOrder tool, PPTShellInteractClassTypeOrder.Operate step) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, tool.ordinal(), step.ordinal()));
    }

    /**
     * true picks INTERACTCLASS_OPEN and false picks INTERACTCLASS_CLOSE; no other step can come
     * from here.
     */
    private static PPTShellInteractClassTypeOrder.Operate openOrClose(boolean open) {
        return open ? PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_OPEN : PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_CLOSE;
    }

    public void SendInteractPushScreen(boolean open) {
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_PUSHSCREEN, openOrClose(open));
    }

    public void SendInteractAnswer(boolean open) {
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER, openOrClose(open));
    }

    public void SendInteractAnswerOpen() {
        SendInteractAnswer(true);
    }

    public void SendInteractCourseTraining(boolean open) {
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING, openOrClose(open));
    }

    public void SendInteractCourseTrainingExit() {
        // Uses the EXIT step, which openOrClose never yields.
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING, PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_EXIT);
    }

    /**
     * Shows (true) or hides the answer rate of the course training.
     */
    public void SendInteractCourseTrainingRate(boolean show) {
        // The flag follows the tool and the step as a third int, 1 or 0.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING.ordinal(),
                PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_RATE.ordinal(), show ? 1 : 0));
    }

    public void SendInteractCourseTrainingStudentsAnswerFile(String path) {
        // The path goes as UTF-8 ending in a 0 byte; null becomes an empty string, sent as that
        // single 0 byte.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING.ordinal(),
                PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_STUDENTS_CONTENT.ordinal(),
                ((path == null ? "" : path) + "\0").getBytes(Charset.forName("UTF-8"))));
    }

    public void SendInteractRandom(boolean open) {
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT, openOrClose(open));
    }

    public void SendInteractRandomEnd() {
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT, PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_END);
    }

    public void SendInteractRandomRestart() {
        // Restarting sends the BEGIN step rather than OPEN, so its packet differs from
        // SendInteractRandom(true).
        send(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT, PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_BEGIN);
    }

    /**
     * Picks num students; range 0 is the whole class, 1 those online.
     */
    public void SendInteractRandomSelect(int num, int range) {
        // Sends four ints: tool, RANDOM_RESULT step, num and range. num is not checked here.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT.ordinal(),
                PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_RANDOM_RESULT.ordinal(), num, range));
    }

    public void SendInteractRandomSelectOld(int num) {
        // Same as SendInteractRandomSelect but without the range, three ints in all.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT.ordinal(),
                PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_RANDOM_RESULT.ordinal(), num));
    }
}
