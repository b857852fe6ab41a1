package com.branovik.websocket.impl;

import com.branovik.base.util.AuthenticationUtil;
import com.branovik.base.util.time.TimeUtil;
import com.branovik.websocket.api.WebSocketServer;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@ServerEndpoint("/websocket/todo")
@Component
public class WebSocketServerImpl implements WebSocketServer {

    protected static final Logger log = LoggerFactory.getLogger(WebSocketServerImpl.class);

    /**
     * Static, so every instance sees it; copy-on-write lets senders iterate while connections open
     * and close, without ConcurrentModificationException.
     */
    private static CopyOnWriteArraySet<WebSocketServerImpl> webSocketSet = new CopyOnWriteArraySet<WebSocketServerImpl>();

    private Session session;

    // "<username>_<millis>", so one user can hold several connections
    private String userId="";

    @OnOpen
    public void onOpen(Session session) {
        // If one user opens two connections in the same millisecond, both get the same id; they
        // still stay separate set entries because equals also compares the session.
        this.userId = String.format("%s_%s",AuthenticationUtil.getCurrentUsername(), TimeUtil.getCurrentTimeMillis());
        this.session = session;
        webSocketSet.add(this);
        log.info("建立WebSocket连接，userId：" + this.userId + "，当前连接数：" + webSocketSet.size());
    }

    @OnClose
    public void onClose() {
        // Removal finds the entry through equals and hashCode over session and userId, neither of
        // which changes after onOpen.
        webSocketSet.remove(this);
        log.info("关闭WebSocket连接，userId：" + this.userId + "，当前连接数：" + webSocketSet.size());
    }

    @OnMessage
    public void onMessage(String message, Session session) {
        log.info("收到来[" + this.userId + "]的信息:" + message);
    }


    @OnError
    public void onError(Session session, Throwable error) {
        log.error("websocket发生错误");
        error.printStackTrace();
    }

    /**
     * Synchronized on this instance so that two pushes to the same connection never write at once,
     * which the basic remote endpoint does not support.
     */
    private synchronized void sendMessage(String message) throws IOException {
        this.session.getBasicRemote().sendText(message);
    }

    @Override
    public void sendAll(String message) {
        log.info("推送消息到" + this.userId + "，推送内容:" + message);
        for (WebSocketServerImpl item : webSocketSet) {
            // A failed write to one connection is printed and the loop goes on with the rest.
            try {
                item.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendTo(String message, @PathParam("userId") String userId) {
        boolean isSend = false;
        for (WebSocketServerImpl item : webSocketSet) {
            try {
                // Exact match on the full connection id, so a bare user name without the
                // millisecond suffix matches nothing here.
                if (item.userId.equals(userId)) {
                    log.info(String.format("%s--webSocket推送给用户【%s】客户端消息:%s", TimeUtil.getCurrentTime(), userId, message));
                    item.sendMessage(message);
                    isSend = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!isSend) {
            log.error(String.format("%s--webSocket未推送给用户【%s】客户端消息:%s", TimeUtil.getCurrentTime(), userId, message));
        }
    }

    @Override
    public void sendToUserAll(String message, @PathParam("userId") String userId) {
        boolean isSend = false;
        for (WebSocketServerImpl item : webSocketSet) {
            try {
                // every connection of the user is "<userId>_<millis>"
                if (item.userId.substring(0, item.userId.lastIndexOf("_") + 1).equals(String.format("%s_",userId))) {
                    log.info(String.format("%s--webSocket推送给用户【%s】【%s】客户端消息:%s", TimeUtil.getCurrentTime(), item.userId, userId, message));
                    item.sendMessage(message);
                    isSend = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The caller is not told when no connection matched; the miss is only logged.
        if (!isSend) {
            log.error(String.format("%s--webSocket未推送给用户【%s】客户端消息:%s", TimeUtil.getCurrentTime(), userId, message));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WebSocketServerImpl that = (WebSocketServerImpl) o;
        return Objects.equals(session, that.session) &&
            Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(session, userId);
    }
}
