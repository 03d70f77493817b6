package com.dornelin.mswordsmanlegend.util;

public class Purchase {
    public String getToken() {
        return null;
    }

    public String getDeveloperPayload() {
        return null;
    }
}
