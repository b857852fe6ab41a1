/*
 * Push operations: broadcast to all, send to one connection, or send to every connection of one
 * user.
 */
package com.branovik.websocket.api;

public interface WebSocketServer {
    void sendAll(String message);

    void sendTo(String message, String userId);

    void sendToUserAll(String message, String userId);


}
