/*
 * Two callbacks, for the OK and cancel presses, each given the caller's int tag.
 */
package com.ixtaren;

public interface MessageBoxListener {
    void okPressed(int tag);

    void cancelPressed(int tag);
}
