/*
 * Stand-in for the three web services the screening app talks to: the metrics service
 * (GET /metrics), the predict service (GET /predict/<key>/<csv>) and the insert service
 * (GET /insert_new_row/<csv> and GET /insert_new_row/WithDiognosis/<id>,<csv>,<asd>,<method>).
 * Rows are kept in memory only; this exists for running the app here, not for production.
 *
 * Start:  java stubs/server/ScreenerServer.java <port> <keystore.p12>
 * The PKCS12 keystore (password "changeit") holds a key and certificate for the app's hosts; the
 * predict and insert services are HTTPS and come as CONNECT tunnels, served here over TLS.
 * Then point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, the
 * same for https.proxyHost and https.proxyPort, and trust the keystore's certificate.
 * It listens on 127.0.0.1 only and routes by path whatever the Host, so request lines may carry
 * absolute URLs and unencoded spaces; that is why it reads raw sockets instead of using
 * com.sun.net.httpserver.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ScreenerServer {
    private static final int ROW_FIELDS = 21;
    private static final Object LOCK = new Object();
    // Stored rows from /insert_new_row; row id is the 1-based position.
    private static final List<String[]> ROWS = new ArrayList<>();
    // Diagnoses by row id: {received, formalyDiognosedWithASD, method, classifier flag}.
    private static final Map<Integer, String[]> DIAGNOSES = new HashMap<>();
    private static SSLContext tls;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(KeyStore.getInstance(new File(args[1]), password), password);
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.err.println("ScreenerServer listening on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> handle(socket)).start();
            }
        }
    }

    private static void handle(Socket socket) {
        try (socket) {
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String header;
            while ((header = in.readLine()) != null && !header.isEmpty()) {
                // Headers are read and ignored.
            }
            if (requestLine.startsWith("CONNECT ")) {
                // An HTTPS request: open the tunnel, then serve the request inside it over TLS.
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                handle(tls.getSocketFactory().createSocket(socket, null, true));
                return;
            }
            String[] response = route(requestLine);
            System.err.println(response[0] + " " + requestLine);
            byte[] body = response[1].getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + response[0] + "\r\n"
                    + "Content-Type: application/json\r\n"
                    + "Content-Length: " + body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            System.err.println("connection error: " + e.getMessage());
        }
    }

    /** Returns {status line, JSON body}. */
    private static String[] route(String requestLine) {
        int start = requestLine.indexOf(' ');
        int end = requestLine.lastIndexOf(" HTTP/");
        if (start < 0 || end <= start) {
            return new String[] {"400 Bad Request", "{\"error\": \"bad request line\"}"};
        }
        String path = decode(stripOrigin(requestLine.substring(start + 1, end)));
        if (path.equals("/metrics")) {
            return metrics();
        } else if (path.startsWith("/predict/")) {
            return predict(path.substring("/predict/".length()));
        } else if (path.startsWith("/insert_new_row/WithDiognosis/")) {
            return insertDiagnosis(path.substring("/insert_new_row/WithDiognosis/".length()).split(",", -1));
        } else if (path.startsWith("/insert_new_row/")) {
            return insert(path.substring("/insert_new_row/".length()).split(",", -1));
        }
        return new String[] {"404 Not Found", "{\"error\": \"not found\"}"};
    }

    private static String[] predict(String keyAndCsv) {
        String[] error = {"500 Internal Server Error", "{\"error\": \"malformed request\"}"};
        int slash = keyAndCsv.indexOf('/');
        String[] f = slash < 0 ? new String[0] : keyAndCsv.substring(slash + 1).split(",", -1);
        if (f.length != 14) {
            return error;
        }
        int age;
        try {
            age = Integer.parseInt(f[10].trim());
        } catch (NumberFormatException e) {
            return error;
        }
        String category = age < 3 ? "Chat" : age <= 11 ? "Child" : age <= 16 ? "Adolescent" : "Adult";
        // Toddler (Chat) answers run from typical to unusual and the typical options store 1,
        // so there a 0 shows the trait; for the other categories a 1 does.
        String traitAnswer = category.equals("Chat") ? "0" : "1";
        int score = 0;
        for (int i = 0; i < 10; i++) {
            if (!f[i].equals("0") && !f[i].equals("1")) {
                return error;
            }
            if (f[i].equals(traitAnswer)) {
                score++;
            }
        }
        double probability = score / 10.0;
        int nextId;
        synchronized (LOCK) {
            nextId = ROWS.size() + 1;
        }
        return new String[] {"200 OK", "{\"prediction\": \"" + (probability >= 0.5 ? "True" : "False")
                + "\", \"score\": \"" + score
                + "\", \"autism_category\": \"" + category
                + "\", \"asd_probability\": \"" + probability
                + "\", \"next_id\": \"" + nextId + "\"}"};
    }

    private static String[] insert(String[] f) {
        if (f.length != ROW_FIELDS) {
            return new String[] {"400 Bad Request", "{\"error\": \"expected 21 fields\"}"};
        }
        int id;
        synchronized (LOCK) {
            ROWS.add(f);
            id = ROWS.size();
        }
        return new String[] {"200 OK", "{\"inserted\": \"" + id + "\"}"};
    }

    private static String[] insertDiagnosis(String[] f) {
        String[] error = {"400 Bad Request", "{\"error\": \"expected id, 21 fields, diagnosis, method\"}"};
        if (f.length < 1 + ROW_FIELDS + 2) {
            return error;
        }
        int id;
        try {
            id = Integer.parseInt(f[0].trim());
        } catch (NumberFormatException e) {
            return error;
        }
        if (id < 1) {
            return error;
        }
        String received = f[ROW_FIELDS];
        String asd = f[ROW_FIELDS + 1];
        String method = String.join(",", Arrays.copyOfRange(f, ROW_FIELDS + 2, f.length));
        String flag = f[20];
        synchronized (LOCK) {
            // Kept by id: the plain insert for this id may not have arrived yet.
            DIAGNOSES.put(id, new String[] {received, asd, method, flag});
        }
        return new String[] {"200 OK", "{\"diagnosis_for\": \"" + id + "\"}"};
    }

    private static String[] metrics() {
        int total, male = 0, female = 0, baby = 0, child = 0, adolescent = 0, adult = 0;
        int tp = 0, tn = 0, fp = 0, fn = 0;
        synchronized (LOCK) {
            total = ROWS.size();
            for (String[] row : ROWS) {
                male += row[11].equals("m") ? 1 : 0;
                female += row[11].equals("f") ? 1 : 0;
                baby += row[16].equals("Chat") ? 1 : 0;
                child += row[16].equals("Child") ? 1 : 0;
                adolescent += row[16].equals("Adolescent") ? 1 : 0;
                adult += row[16].equals("Adult") ? 1 : 0;
            }
            for (Map.Entry<Integer, String[]> e : DIAGNOSES.entrySet()) {
                String asd = e.getValue()[1];
                if (!asd.equals("YES") && !asd.equals("NO")) {
                    continue;
                }
                // Prefer the stored row's classifier flag; fall back to the one sent with the diagnosis.
                int id = e.getKey();
                String flag = id <= ROWS.size() ? ROWS.get(id - 1)[19] : e.getValue()[3];
                boolean predicted = flag.equals("1");
                boolean actual = asd.equals("YES");
                tp += predicted && actual ? 1 : 0;
                fn += !predicted && actual ? 1 : 0;
                fp += predicted && !actual ? 1 : 0;
                tn += !predicted && !actual ? 1 : 0;
            }
        }
        return new String[] {"200 OK", "{\"total_participants\": " + total
                + ", \"no_male_participants\": " + male
                + ", \"no_female_participants\": " + female
                + ", \"no_baby_participants\": " + baby
                + ", \"no_child_participants\": " + child
                + ", \"no_adolescent_participants\": " + adolescent
                + ", \"no_adult_participants\": " + adult
                + ", \"Class_Vs_DNN_Accuracy\": " + ratio(tp + tn, tp + tn + fp + fn)
                + ", \"Class_Vs_DNN_Sensitivity\": " + ratio(tp, tp + fn)
                + ", \"Class_Vs_DNN_Specificity\": " + ratio(tn, tn + fp) + "}"};
    }

    private static String ratio(int numerator, int denominator) {
        double value = denominator == 0 ? 0 : (double) numerator / denominator;
        return String.format(Locale.ROOT, "%.4f", value);
    }

    /** Drops a leading scheme://host[:port] so only the path (and any query) remains. */
    private static String stripOrigin(String target) {
        int scheme = target.indexOf("://");
        if (scheme <= 0 || target.startsWith("/")) {
            return target;
        }
        int slash = target.indexOf('/', scheme + 3);
        return slash < 0 ? "/" : target.substring(slash);
    }

    /** Decodes %XX escapes as UTF-8; unlike URLDecoder it keeps '+' as '+'. */
    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                int codePoint = s.codePointAt(i);
                bytes.writeBytes(new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(codePoint) - 1;
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
