/*
 * Toggles the ranking overlay of the image contrast tool, with the static flag
 * Variable.rankingStatus recording whether it is shown. execute flips the flag, and
 * execute(boolean) sets it, calling openRankingView or onExit on the ranking view only when the
 * flag changes. The ranking views and medal reload are passed straight through to that view, and
 * destroy forces the overlay off.
 */
package com.nd.pptshell.tools.picturecontrast.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.newtoolsview.ImageContrastRankingView;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

@SubscriberTag(tags = "tag_image_contrast")
public class ImageContrastRankingCommand extends BaseCommand {
    private final String TAG = getClass().getSimpleName();

    private ImageContrastRankingView rrlrankingView;

    public ImageContrastRankingCommand(Activity srcActivity, View fragmentHostView) {
        super(srcActivity, fragmentHostView);
        this.fragmentHostView = fragmentHostView;
        // Found once in the host layout; openRanking and closeRanking check it for null.
        rrlrankingView = (ImageContrastRankingView) fragmentHostView.findViewById(R.id.rrl_image_contrast_ranking_view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void execute () {
        // Toggle: with rankingStatus true this becomes execute(false) and closes the ranking view.
        execute(!Variable.rankingStatus);
    }

    @Override
    public void execute (boolean execute) {
        // A repeated request for the current state does nothing, so open and close are never sent
        // twice in a row from here.
        if (Variable.rankingStatus != execute) {
            Variable.rankingStatus = execute;

            if (execute) {
                openRanking();
            } else {
                closeRanking();
            }
        }
    }

    @Override
    public void destroy () {
        // Closes the view only if ranking was on, because execute ignores an unchanged state.
        execute(false);
    }

    public void setRankingViews(List<View> viewList) {
        // Hands the list to the ranking view without going through rankingStatus, so it can be set
        // whether or not ranking is open.
        rrlrankingView.setRankingViews(viewList);
    }

    public void reLoadRankingMedal() {
        rrlrankingView.reLoadRankingMedal();
    }

    private void openRanking () {
        Log.d(TAG, "openRanking");
        if (rrlrankingView != null) {
            rrlrankingView.openRankingView();
        }
    }

    private void closeRanking () {
        Log.d(TAG, "closeRanking");
        if (rrlrankingView != null) {
            rrlrankingView.onExit();
        }
    }
}
