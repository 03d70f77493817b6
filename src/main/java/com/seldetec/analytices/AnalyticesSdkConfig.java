package com.seldetec.analytices;

public class AnalyticesSdkConfig {
    public static final String ANALYTICES_VERSION = "1.0";
    public static boolean DEV_FLAG = false;
}
