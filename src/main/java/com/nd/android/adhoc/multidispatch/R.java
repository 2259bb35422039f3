package com.nd.android.adhoc.multidispatch;

public final class R {
}
