package com.nortatia.englearner.Activity.ConnectionHandler;

/**
 * Callbacks from ServerRequest, called on its worker thread with the key the request was made with.
 */
public interface ServerRequestDelegate {
    void onServerRequestFailed(String requestKey);

    void onServerRequestSuccess(String result, String requestKey);
}
