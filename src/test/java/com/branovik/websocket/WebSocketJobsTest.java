package com.branovik.websocket;

import static org.assertj.core.api.Assertions.assertThat;

import com.branovik.websocket.api.WebSocketServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.annotation.Resource;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "server.address=127.0.0.1")
@ExtendWith(OutputCaptureExtension.class)
class WebSocketJobsTest {

    @LocalServerPort
    int port;

    @Resource
    WebSocketServer socketServer;

    @Resource
    TestRestTemplate rest;

    /**
     * Keyed by server-assigned connection id. closeAll closes every session here after each test,
     * so a test that closes one itself removes it first.
     */
    final Map<String, Session> sessions = new HashMap<>();

    /**
     * Each queue is filled by the client's message handler on a container thread, so a blocking
     * queue lets poll wait for it across threads.
     */
    final Map<String, BlockingQueue<String>> received = new HashMap<>();

    @AfterEach
    void closeAll() throws Exception {
        for (Session session : sessions.values()) {
            session.close();
        }
    }

    // opens a connection as the user and returns its id "NAME_<millis>" once the server has logged it
    String connect(CapturedOutput output, String username) throws Exception {
        String opened = "建立WebSocket连接，userId：(" + username + "_\\d+)，";
        // Counting matches first makes the new id the one at index before. With two alice lines
        // already logged, before is 2, and it waits for a third match and takes index 2. The
        // pattern requires digits right after the underscore, so alice_x ids never count as alice.
        int before = find(output, opened, 0).size();
        BlockingQueue<String> texts = new LinkedBlockingQueue<>();
        Session session = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                session.addMessageHandler(String.class, texts::add);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://127.0.0.1:" + port + "/websocket/todo?username=" + username));
        // This relies on log lines appearing in connection order, which holds because connect runs
        // one connection at a time.
        String id = find(output, opened, before + 1).get(before);
        sessions.put(id, session);
        received.put(id, texts);
        return id;
    }

    // waits up to 5 s for the log to hold count lines matching regex, and returns their first groups
    List<String> find(CapturedOutput output, String regex, int count) throws InterruptedException {
        // 100 tries of 50 ms each give about 5 s. The whole output is re-read on each pass because
        // the log keeps growing.
        for (int tries = 0; tries < 100; tries++) {
            List<String> groups = new ArrayList<>();
            Matcher matcher = Pattern.compile(regex).matcher(output.getOut());
            while (matcher.find()) {
                // Returns group 1 when the regex captures, otherwise the whole match, so literal
                // patterns still count lines.
                groups.add(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
            }
            if (groups.size() >= count) {
                return groups;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("fewer than " + count + " log lines match " + regex);
    }

    String poll(String id, long millis) throws InterruptedException {
        // Returns null when nothing arrives within millis. The id must be one returned by connect.
        return received.get(id).poll(millis, TimeUnit.MILLISECONDS);
    }

    Object push(String userId, String message) {
        // TestRestTemplate resolves the relative path against the running server, and the reply's
        // success field is returned.
        return rest.postForObject("/api/todoPush/socket/message", Map.of("userId", userId, "message", message), Map.class).get("success");
    }

    @Test
    void pushReachesEveryConnectionOfTheUserAndNoOther(CapturedOutput output) throws Exception {
        String alice1 = connect(output, "alice");
        String alice2 = connect(output, "alice");
        String bob = connect(output, "bob");
        String aliceX = connect(output, "alice_x");

        assertThat(push("alice", "refresh")).isEqualTo(true);
        assertThat(poll(alice1, 5000)).isEqualTo("refresh");
        assertThat(poll(alice2, 5000)).isEqualTo("refresh");
        // pushes to one user at once all succeed
        Object[] replies = new ForkJoinPool(8).submit(() -> IntStream.range(0, 40).parallel().mapToObj(i -> push("alice", "again")).toArray()).get();
        assertThat(replies).containsOnly(true);
        assertThat(poll(bob, 300)).isNull();
        // alice_x receiving nothing shows that a push matches the whole username, not a prefix.
        assertThat(poll(aliceX, 300)).isNull();
    }

    @Test
    void pushThatReachesNobodyLogsTheErrorAndStillRepliesOk(CapturedOutput output) throws Exception {
        connect(output, "carol");

        assertThat(push("nobody", "lost")).isEqualTo(true);
        // Connection ids end in the current millis, so no connection has the id carol_0.
        socketServer.sendTo("gone", "carol_0");

        find(output, "webSocket未推送给用户【nobody】客户端消息:lost", 1);
        find(output, "webSocket未推送给用户【carol_0】客户端消息:gone", 1);
    }

    @Test
    void sendToReachesOnlyTheConnectionWithThatId(CapturedOutput output) throws Exception {
        String first = connect(output, "dave");
        String second = connect(output, "dave");

        socketServer.sendTo("only you", first);

        assertThat(poll(first, 5000)).isEqualTo("only you");
        assertThat(poll(second, 300)).isNull();
    }

    @Test
    void sendAllReachesEveryOpenConnectionButNotAClosedOne(CapturedOutput output) throws Exception {
        String erin = connect(output, "erin");
        String frank = connect(output, "frank");
        String closed = connect(output, "gina");
        sessions.remove(closed).close();
        // Waiting for the close line ensures the server has dropped the connection before sendAll
        // runs.
        find(output, "关闭WebSocket连接，userId：" + closed + "，", 1);

        socketServer.sendAll("everyone");

        assertThat(poll(erin, 5000)).isEqualTo("everyone");
        assertThat(poll(frank, 5000)).isEqualTo("everyone");
        assertThat(poll(closed, 300)).isNull();
    }

    @Test
    void clientTextIsLoggedWithItsConnectionId(CapturedOutput output) throws Exception {
        String id = connect(output, "hank");

        sessions.get(id).getBasicRemote().sendText("hello server");

        // The brackets are escaped because find treats its argument as a regex.
        find(output, "收到来\\[" + id + "\\]的信息:hello server", 1);
    }
}
