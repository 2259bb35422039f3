package com.nd.pptshell.ocr.service;

import android.content.Context;

import com.nd.pptshell.R;
import com.nd.pptshell.ocr.dependency.DependencyMgr;

import rx.Observable;

/**
 * Asks the recognition service for the user's remaining recognitions.
 */
public class OcrTimesLimitServiceImpl implements OcrTimesLimitService {

    private final OcrService mService = new OcrService();

    @Override
    public Observable<Integer> getTimes() {
        return mService.getTimes(DependencyMgr.getInstance().getOcrDependency().getUserId());
    }

    @Override
    public void showHaveNoTimesTips(Context context) {
        DependencyMgr.getInstance().getOcrDependency().showToast(context, context.getString(R.string.ocr_no_times_tips));
    }
}
