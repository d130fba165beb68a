/*
 * Exit outcomes: confirmed, cancelled, or the channel has no exit dialog.
 */
package com.tellerel.gamesdk.listener;

public interface ExitCallBackLister {

    void onExitDialogSuccess();

    void onExitDialogCancel();

    void onNotExitDialog();
}
