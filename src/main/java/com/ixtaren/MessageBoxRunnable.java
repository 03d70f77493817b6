/*
 * Shows a titled alert over GameActivity.app and reports the pressed button with the caller's tag,
 * first to GameActivity and then to every non-null registered listener. The cancel button is added
 * only when btnCount is above 1, so a count of 1 or less gives an OK button alone. Building and
 * showing the dialog needs the UI thread, so run must execute there.
 */
package com.ixtaren;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MessageBoxRunnable implements Runnable {
    private final String title;
    private final String text;
    private final int btnCount;
    private final int tag;

    MessageBoxRunnable(String title, String text, int btnCount, int tag) {
        this.title = title;
        this.text = text;
        this.btnCount = btnCount;
        this.tag = tag;
    }

    public void run() {
        AlertDialog.Builder alert = new AlertDialog.Builder(GameActivity.app)
                .setTitle(title).setMessage(text);
        if (btnCount > 1) {
            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GameActivity.cancelPressed(tag);
                    if (GameActivity.msgBoxListeners != null) {
                        MessageBoxListener l;
                        // The list is read by index at click time, so listeners added after the
                        // dialog appeared are notified too.
                        for (int i = 0; i < GameActivity.msgBoxListeners.size(); i++) {
                            l = GameActivity.msgBoxListeners.get(i);
                            if (l != null) {
                                l.cancelPressed(tag);
                            }
                        }
                    }
                }
            });
        }
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                GameActivity.okPressed(tag);
                if (GameActivity.msgBoxListeners != null) {
                    MessageBoxListener l;
                    for (int i = 0; i < GameActivity.msgBoxListeners.size(); i++) {
                        l = GameActivity.msgBoxListeners.get(i);
                        if (l != null) {
                            l.okPressed(tag);
                        }
                    }
                }
            }
        });
        alert.show();
    }
}
