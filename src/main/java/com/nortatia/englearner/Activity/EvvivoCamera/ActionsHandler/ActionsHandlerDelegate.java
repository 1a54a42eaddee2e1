/*
 * Callbacks through which ActionsHandler reports a fetched action or a failure key.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler;

public interface ActionsHandlerDelegate {
    void onHandleActionFailed(String error);

    void onHandleActionSuccess(String HttpResult,String targetID,String actionID, String Tag);
}
