package payserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat-pay order server that WX_Pay posts to (…/waterApi/payWithWeixin).
 * It listens on this machine only, takes each order (the JSON body WX_Pay sends) and keeps it,
 * and answers that the order was not placed: a JSON reply with no prepay id, so no payment is
 * ever started and the app shows "下单失败，请稍后再试!".
 * Point the app at it with the system property composition.pay.order.url = url().
 * Run alone: java payserver.OrderServerStandIn [port]
 */
public class OrderServerStandIn {

    private static final String PATH = "/waterApi/payWithWeixin";

    private final ServerSocket serverSocket;
    private final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    private OrderServerStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "OrderServerStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the stand-in on the given port (0: any free port). */
    public static OrderServerStandIn start(int port) throws IOException {
        return new OrderServerStandIn(port);
    }

    /** The order address to give the app. */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + PATH;
    }

    /** The bodies of the orders taken so far, oldest first. */
    public List<String> getOrders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        String requestLine = head.split("\r\n", 2)[0];
        int contentLength = 0;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        int status;
        String reply;
        if (parts.length >= 2 && parts[0].equals("POST") && parts[1].equals(PATH)) {
            orders.add(new String(body, 0, read, StandardCharsets.UTF_8));
            // The order is taken but not placed: no prepay id, nothing to pay.
            status = 200;
            reply = "{\"prepayId\":\"\"}";
        } else {
            status = 404;
            reply = "{}";
        }
        byte[] replyBytes = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        String responseHead = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + replyBytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(responseHead.getBytes(StandardCharsets.US_ASCII));
        out.write(replyBytes);
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            // stop after the blank line that ends the headers
            if ((matched == 0 || matched == 2) && b == '\r') {
                matched++;
            } else if ((matched == 1 || matched == 3) && b == '\n') {
                matched++;
                if (matched == 4) {
                    break;
                }
            } else {
                matched = b == '\r' ? 1 : 0;
            }
        }
        return head.toString("ISO-8859-1");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        OrderServerStandIn server = start(port);
        System.out.println("order server stand-in: " + server.url());
        Thread.currentThread().join();
    }
}
