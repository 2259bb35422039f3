/*
 * Holds one process-wide map from key to OcrDependency, filled by the host app and read by the OCR
 * code.
 */
package com.nd.pptshell.ocr.dependency;

import com.nd.pptshell.ocr.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of what the OCR screens need from the host app.
 */
public class DependencyMgr {

    private static final DependencyMgr INSTANCE = new DependencyMgr();
    private final Map<String, OcrDependency> mDependencyMap = new HashMap<>();

    public static DependencyMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, OcrDependency dependency) {
        // A null dependency is ignored, which keeps any earlier registration under that key.
        if (dependency != null) {
            mDependencyMap.put(key, dependency);
        }
    }

    public synchronized OcrDependency getOcrDependency() {
        // Only the entry under Constant.OCR_DEPENDENCY is read; null until the host registers one.
        return mDependencyMap.get(Constant.OCR_DEPENDENCY);
    }
}
