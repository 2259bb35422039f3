/*
 * Forwards each timer operation unchanged to the timer-order sender of the shared TalkWithServer
 * instance. Every method looks up the singleton and its sender on each call and holds no state of
 * its own. No arguments are checked or converted here, so any limits on timer types, times or
 * positions come from the sender.
 */
package com.nd.pptshell.tools.timer;

import com.nd.pptshell.clock.ITalkService;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.sdp.imapp.fix.Hack;

public class TalkServiceImpl implements ITalkService {
    public TalkServiceImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void openTimer() {
        TalkWithServer.getInstance().getSendControlTimerOrder().openTimer();
    }

    @Override
    public void setUpTimer(int timerType, long time) {
        // timerType and time are passed through as given; this layer does no range checks.
        TalkWithServer.getInstance().getSendControlTimerOrder().setUpTimer(timerType, time);
    }

    @Override
    public void startTimer(int timerType) {
        TalkWithServer.getInstance().getSendControlTimerOrder().startTimer(timerType);
    }

    @Override
    public void pauseTimer(int timerType) {
        TalkWithServer.getInstance().getSendControlTimerOrder().pauseTimer(timerType);
    }

    @Override
    public void resumeTimer(int timerType) {
        TalkWithServer.getInstance().getSendControlTimerOrder().resumeTimer(timerType);
    }

    @Override
    public void resetTimer(int timerType) {
        TalkWithServer.getInstance().getSendControlTimerOrder().resetTimer(timerType);
    }

    @Override
    public void closeTimer() {
        TalkWithServer.getInstance().getSendControlTimerOrder().closeTimer();
    }

    @Override
    public void setTimerMinimize() {
        TalkWithServer.getInstance().getSendControlTimerOrder().setTimerMinimize();
    }

    @Override
    public void restoreTimer() {
        TalkWithServer.getInstance().getSendControlTimerOrder().restoreTimer();
    }

    /**
     * The coordinates are forwarded as raw floats, with no scaling or clamping.
     */
    @Override
    public void moveTimer(float x, float y){
        TalkWithServer.getInstance().getSendControlTimerOrder().moveTimer(x, y);
    }

    @Override
    public void switchTimer(int timerType){
        TalkWithServer.getInstance().getSendControlTimerOrder().switchTimer(timerType);
    }
}
