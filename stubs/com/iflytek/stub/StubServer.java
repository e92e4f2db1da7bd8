// Stand-in for the vendor's servers that the app talks HTTP to: the operation server (ossp.example:
// run config, feedback, update check and package), the log server (log.example), the translate
// proxy (translate.example) and the speech recognizer (74.125.128.103). The app's JVM points every
// URL here with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so requests arrive with absolute
// URIs and are routed by host and path. Nothing can recognize or translate here, so the text answers
// are plain stand-ins. Run: java stubs/com/iflytek/stub/StubServer.java PORT
package com.iflytek.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Requests are handled one at a time on the server's one thread, so the stored state needs no
 * locks. Test hooks on the operation server: GET /admin?version=N&failpackage=1|0 sets the newest
 * version code (1 at start) and whether the package download fails; GET /admin/feedback returns
 * the stored feedback, one form body a line. GET on the log URL returns every upload so far.
 */
public class StubServer {
    private static final List<String> feedback = new ArrayList<String>();
    private static final StringBuilder logs = new StringBuilder();
    private static int newestVersion = 1;
    private static boolean packageFails;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:" + port);
    }

    private static void route(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = host + uri.getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> query = form(uri.getRawQuery());
        if (path.equals("ossp.example/do")) {
            operation(exchange, form(body), body);
        } else if (path.equals("ossp.example/package")) {
            if (packageFails) {
                reply(exchange, 500, "package download fails (admin setting)");
            } else {
                // Here the package is a line of text that names the version, not an installable
                // package as a real update server would serve.
                reply(exchange, 200, "stub package, version " + query.get("v"));
            }
        } else if (path.equals("ossp.example/admin")) {
            if (query.containsKey("version")) {
                newestVersion = Integer.parseInt(query.get("version"));
            }
            if (query.containsKey("failpackage")) {
                packageFails = query.get("failpackage").equals("1");
            }
            reply(exchange, 200, "version=" + newestVersion + "\nfailpackage=" + (packageFails ? 1 : 0) + "\n");
        } else if (path.equals("ossp.example/admin/feedback")) {
            reply(exchange, 200, String.join("", feedback));
        } else if (path.equals("log.example/uplog")) {
            if (exchange.getRequestMethod().equals("POST")) {
                logs.append(body).append(body.endsWith("\n") ? "" : "\n");
                reply(exchange, 200, "ok=1\n");
            } else {
                reply(exchange, 200, logs.toString());
            }
        } else if (path.equals("translate.example/TranslateProxy/trans.do")) {
            translate(exchange, body);
        } else if (path.equals("74.125.128.103/speech-api/v1/recognize")) {
            recognize(exchange, raw);
        } else {
            reply(exchange, 404, "no such stand-in: " + path);
        }
    }

    /** Answers in key=value lines. */
    private static void operation(HttpExchange exchange, Map<String, String> request, String body) throws IOException {
        String cmd = request.get("cmd");
        if ("runconfig".equals(cmd)) {
            reply(exchange, 200, "uid=" + UUID.randomUUID() + "\nsid=" + UUID.randomUUID() + "\n");
        } else if ("feedback".equals(cmd)) {
            feedback.add(body + "\n");
            reply(exchange, 200, "ok=1\n");
        } else if ("version".equals(cmd)) {
            reply(exchange, 200, "versioncode=" + newestVersion + "\nurl=http://ossp.example/package?v=" + newestVersion + "\n");
        } else {
            reply(exchange, 400, "unknown cmd: " + cmd);
        }
    }

    /** The <content> text comes back marked as untranslated. */
    private static void translate(HttpExchange exchange, String xml) throws IOException {
        int start = xml.indexOf("<content>");
        int end = xml.indexOf("</content>");
        if (start < 0 || end < start) {
            reply(exchange, 400, "no <content>");
            return;
        }
        String text = xml.substring(start + 9, end).replace("<![CDATA[", "").replace("]]>", "");
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        reply(exchange, 200, "<result>[未翻译] " + text + "</result>");
    }

    /** The utterance is the text that the audio's non-zero bytes spell in UTF-8. */
    private static void recognize(HttpExchange exchange, byte[] audio) throws IOException {
        ByteArrayOutputStream spelled = new ByteArrayOutputStream();
        for (byte b : audio) {
            if (b != 0) {
                spelled.write(b);
            }
        }
        StringBuilder json = new StringBuilder();
        for (char c : spelled.toString(StandardCharsets.UTF_8).toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        // Status is always 0 and the single hypothesis always has confidence 1.0 here, whatever
        // the audio, unlike a real recognizer, which scores each hypothesis.
        reply(exchange, 200, "{\"status\":0,\"id\":\"" + UUID.randomUUID()
                + "\",\"hypotheses\":[{\"utterance\":\"" + json + "\",\"confidence\":1.0}]}");
    }

    private static Map<String, String> form(String form) {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
