package com.nd.pptshell.ocr.service;

import android.content.Context;

import rx.Observable;

/**
 * How many text recognitions the user has left.
 */
public interface OcrTimesLimitService {

    Observable<Integer> getTimes();

    void showHaveNoTimesTips(Context context);
}
