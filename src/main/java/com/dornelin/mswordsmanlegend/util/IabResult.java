package com.dornelin.mswordsmanlegend.util;

public class IabResult {
    public boolean isSuccess() {
        return false;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
