package com.seldetec.analytices;

import android.content.Context;

public class AnalyticesClickAgent {
    public AnalyticesClickAgent(int userId, String roleId) {
    }

    public void openApp(Context context) {
    }

    public void login(Context context) {
    }

    public void createRole(Context context) {
    }

    public void pay(Context context, float cash, int payChannel, String orderNo) {
    }
}
