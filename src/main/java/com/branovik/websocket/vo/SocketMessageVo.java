/*
 * Holds a push target's user id and message text as a plain mutable bean with getters and setters.
 * toString prints both fields, and any null one appears as the word null.
 */
package com.branovik.websocket.vo;

/**
 * 推送socket消息对象
 */
public class SocketMessageVo {

    private String userId;

    private String message;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SocketMessageVo{userId='" + userId + "', message='" + message + "'}";
    }
}
