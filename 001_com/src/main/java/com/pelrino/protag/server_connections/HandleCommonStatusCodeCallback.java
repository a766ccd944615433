package com.pelrino.protag.server_connections;

/**
 * Called by ServerManager.handleCommonStatusCode when the reply should go on to the request's own
 * handling.
 */
public interface HandleCommonStatusCodeCallback {
    void proceed();
}
