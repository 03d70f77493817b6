/*
 * Holds only four public int constants, the tags 1 through 4, and nothing else.
 */
package com.ixtaren;

public class KzkfJni {
    public static final int TAG_INPUT_CREATER_NAME = 1;
    public static final int TAG_INPUT_NO_RESOURCE_TO_EXIT = 2;
    public static final int TAG_INPUT_NEED_RESOURCE_TO_START = 3;
    public static final int TAG_INPUT_NEED_RESOURCE_TO_START_FORCE = 4;
}
