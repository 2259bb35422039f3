package com.nd.pptshell.ai.semantic.baidu;

/**
 * What a recognition session gave: the texts (best first) or the error.
 */
public class RecogResult {

    public String[] resultsRecognition = new String[0];
    public int error;
    public String desc;

    public RecogResult() {
    }

    public RecogResult(String[] results) {
        resultsRecognition = results == null ? new String[0] : results;
    }

    public boolean hasError() {
        return error != 0;
    }

    public String getBestResult() {
        return resultsRecognition.length == 0 ? "" : resultsRecognition[0];
    }
}
