package standins;

/*
 * Stand-in for the app's servers, which can't be reached from here: one JDK-only program that
 * answers on one port of 127.0.0.1, in plain HTTP or in TLS, and in TLS on port 443 for the
 * Baidu SDK's host.
 * - experiments host (AbApi): POST v2/apps/{appId}/configs answers the business configs read
 *   from configs.json beside this file, GET v1/info/ip/country the country it is set to;
 * - metrics host (StatsApi): v1/behaviors, v2/behaviors, v2/ads, v2/extension keep what they get
 *   (received()) and answer success with the server time;
 * - face-reading API (ApiService): v1/scan, v1/older, v1/baby, v1/baby/step1, v1/baby/step2.
 *   Face analysis can't be had, so the answers are plain but made from the sent photos: the face
 *   is the largest region that differs from the photo's border colour, the eyes and mouth its
 *   darkest spots, the score its left-right likeness; the aged face is the photo greyed, with the
 *   hair whitened and lines on the forehead; the baby face the parents' faces blended;
 * - Baidu AIP gesture API, as the real SDK calls it: its OAuth token endpoint and
 *   rest/2.0/image-classify/v1/gesture, which counts the hands (regions that differ from the
 *   border colour) and names each by its raised fingers.
 * Replies to the experiments host and the face-reading API are RSA-encrypted with the private key
 * in standins.p12 (the app holds the public half in res/raw/key) and carry X-APP-TIMESTAMP and
 * X-APP-SIGNATURE ("timestamp=..&contentMd5=.." encrypted the same way); signed requests are
 * checked against that key. TLS uses the certificate in standins.p12 (SAN localhost, 127.0.0.1
 * and the SDK's host), the one that res/raw/ab and res/raw/statistics hold.
 *
 * Run: java [-Dstandins.country=DE] stubs/server/StandIns.java [port]   (default port 8480)
 * The app's JVM then needs -Dsigns.api.url=http://127.0.0.1:PORT/ (the same for
 * signs.experiments.url, signs.metrics.url, signs.metrics.eu.url), -Dsigns.api.key=<res/raw/key>,
 * and for the SDK -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=
 * stubs/server/standins.p12 -Djavax.net.ssl.trustStorePassword=standins.
 * Settings: standins.country (default US), standins.configs (default stubs/server/configs.json),
 * standins.keystore (default stubs/server/standins.p12), standins.aip.port (default 443).
 */

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class StandIns {

    private static final Pattern CONFIGS = Pattern.compile(".*/v2/apps/([^/]+)/configs");
    private static final Pattern METRICS = Pattern.compile(".*/(v1/behaviors|v2/behaviors|v2/ads|v2/extension)");
    private static final Pattern FACES = Pattern.compile(".*/v1/(scan|older|baby|baby/step1|baby/step2)");

    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> babies = new ConcurrentHashMap<>();
    private static volatile String country = System.getProperty("standins.country", "US");
    private static volatile long clockOffset;
    private static boolean verbose;
    private static PrivateKey privateKey;
    private static SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        verbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("StandIns on 127.0.0.1:" + port + ", country " + country);
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) and returns its port. */
    public static synchronized int start(int port) throws Exception {
        if (privateKey == null) {
            char[] password = "standins".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            String file = System.getProperty("standins.keystore", "stubs/server/standins.p12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            tls = context.getSocketFactory();
            privateKey = (PrivateKey) store.getKey("standins", password);
            // The SDK's host, which the hosts file beside this one maps to 127.0.0.1, on its HTTPS port:
            // TLS only, from a TLS server socket, as the providers that Android lists first (e.g.
            // Conscrypt) can't take over a socket whose first byte was read (see open).
            int aipPort = Integer.getInteger("standins.aip.port", 443);
            try {
                listen(context.getServerSocketFactory().createServerSocket(aipPort, 50, InetAddress.getLoopbackAddress()));
            } catch (IOException e) {
                System.err.println("StandIns: no gesture API on port " + aipPort + ": " + e);
            }
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listen(server);
        return server.getLocalPort();
    }

    private static void listen(ServerSocket server) {
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> open(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Every request received, one "METHOD path" line each, with the body for the metrics and experiments hosts. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The country that v1/info/ip/country answers, e.g. "DE". */
    public static void setCountry(String value) {
        country = value;
    }

    /** Moves the server time that replies carry, e.g. hours ahead of the device's clock. */
    public static void setClockOffset(long millis) {
        clockOffset = millis;
    }

    /** While on, requests whose path contains pathPart get HTTP 500. */
    public static void setFailing(String pathPart, boolean on) {
        if (on) {
            failing.add(pathPart);
        } else {
            failing.remove(pathPart);
        }
    }

    /** Encrypts with the stand-in's private key, in 117-byte blocks, as Base64. */
    public static String encrypt(String plain) {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, data, 117));
    }

    private static byte[] rsa(int mode, byte[] data, int block) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, privateKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.writeBytes(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job, "StandIns");
        thread.setDaemon(true);
        thread.start();
    }

    // ---------------------------------------------------------------- HTTP and TLS

    private static void open(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            int first = in.read();
            if (first == 0x16) {
                // A TLS handshake starts with 0x16; a plain request with a letter.
                Socket secure = tls.createSocket(s, new ByteArrayInputStream(new byte[]{(byte) first}), true);
                serve(secure, secure.getInputStream());
            } else if (first >= 0) {
                serve(s, new SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), in));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void serve(Socket socket, InputStream in) throws IOException {
        OutputStream out = socket.getOutputStream();
        while (true) {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] request = line.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        header.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = request[1].replaceFirst("^https?://[^/]+", "");
            int mark = target.indexOf('?');
            Reply reply = handle(request[0], mark < 0 ? target : target.substring(0, mark),
                    mark < 0 ? "" : target.substring(mark + 1), headers, body);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status)
                    .append(reply.status == 200 ? " OK" : " Error")
                    .append("\r\nContent-Type: ").append(reply.type)
                    .append("\r\nContent-Length: ").append(reply.body.length);
            reply.headers.forEach((name, value) -> head.append("\r\n").append(name).append(": ").append(value));
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
            if ("close".equalsIgnoreCase(headers.get("connection"))) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static Reply handle(String method, String path, String query, Map<String, String> headers, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        boolean logged = METRICS.matcher(path).matches() || CONFIGS.matcher(path).matches()
                || path.endsWith("/v1/info/ip/country");
        String entry = method + " " + path + (logged ? " " + text : "");
        received.add(entry);
        if (verbose) {
            System.out.println(entry.length() > 2000 ? entry.substring(0, 2000) + "..." : entry);
        }
        for (String part : failing) {
            if (path.contains(part)) {
                return new Reply(500, "text/plain", "failing on request");
            }
        }
        try {
            if (path.endsWith("/oauth/2.0/token")) {
                return token(form(query + "&" + text));
            }
            if (path.endsWith("/rest/2.0/image-classify/v1/gesture")) {
                return gesture(form(query + "&" + text));
            }
            if (METRICS.matcher(path).matches()) {
                return new Reply(200, "application/json", apiResponse(true, "ok", null));
            }
            Matcher configs = CONFIGS.matcher(path);
            if (configs.matches() && signed(headers, form(query).get("token"))) {
                return sealed(configs(headers.get("x-app-feature")));
            }
            if (path.endsWith("/v1/info/ip/country") && signed(headers, form(query).get("token"))) {
                return sealed(apiResponse(true, "ok", quote(country)));
            }
            Matcher faces = FACES.matcher(path);
            if (faces.matches()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> request = (Map<String, Object>) new Json(text).value();
                if (signed(headers, (String) request.get("token"))) {
                    return sealed(faceReading(faces.group(1), request));
                }
            }
            if (configs.matches() || faces.matches() || path.endsWith("/v1/info/ip/country")) {
                return new Reply(401, "application/json", apiResponse(false, "bad signature", null));
            }
            return new Reply(404, "text/plain", "no such path");
        } catch (RuntimeException | IOException e) {
            return new Reply(400, "text/plain", "bad request: " + e);
        }
    }

    // ---------------------------------------------------------------- the app's protocol

    /** The request header X-APP-SIGNATURE must decrypt to the signed content built from the headers. */
    private static boolean signed(Map<String, String> headers, String token) {
        try {
            byte[] signature = Base64.getMimeDecoder().decode(headers.getOrDefault("x-app-signature", ""));
            String content = new String(rsa(Cipher.DECRYPT_MODE, signature, 128), StandardCharsets.UTF_8);
            return content.equals(String.format("appId=%s&timestamp=%s&token=%s&version=%s", headers.get("x-app-id"),
                    headers.get("x-app-timestamp"), token, headers.get("x-app-version")));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The body encrypted, and the signature header over the reply's timestamp and MD5. */
    private static Reply sealed(String json) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Reply reply = new Reply(200, "text/plain", encrypt(json));
        reply.headers.put("X-APP-TIMESTAMP", timestamp);
        reply.headers.put("X-APP-SIGNATURE", encrypt("timestamp=" + timestamp + "&contentMd5=" + md5(json)));
        return reply;
    }

    private static String apiResponse(boolean success, String message, String data) {
        return "{\"success\":" + success + ",\"message\":" + quote(message)
                + ",\"timestamp\":" + (System.currentTimeMillis() + clockOffset)
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /** The configs file, or an empty list with "same" when the client already holds its signature. */
    private static String configs(String feature) throws IOException {
        String file = System.getProperty("standins.configs", "stubs/server/configs.json");
        String data = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
        String signature = md5(data);
        boolean same = signature.equals(feature);
        String json = apiResponse(true, "ok", same ? "[]" : data);
        return json.substring(0, json.length() - 1) + ",\"same\":" + same
                + ",\"dataSignature\":" + quote(signature) + "}";
    }

    private static String faceReading(String call, Map<String, Object> request) throws IOException {
        String faceList;
        String result;
        String babyFileName = null;
        if (call.equals("scan")) {
            List<?> images = (List<?>) request.get("imageBase64List");
            List<String> faces = new ArrayList<>();
            for (int i = 0; images != null && i < images.size(); i++) {
                Face face = Face.find(image(images.get(i)));
                if (face == null) {
                    return apiResponse(false, "No face found in photo " + (i + 1), null);
                }
                faces.add(face.json());
            }
            if (faces.isEmpty()) {
                return apiResponse(false, "No photo sent", null);
            }
            return apiResponse(true, "ok", "{\"faceList\":" + faces + "}");
        }
        if (call.equals("older")) {
            BufferedImage photo = image(request.get("imageBase64"));
            Face face = Face.find(photo);
            if (face == null) {
                return apiResponse(false, "No face found in the photo", null);
            }
            faceList = "[" + face.json() + "]";
            result = Base64.getEncoder().encodeToString(jpeg(face.aged()));
        } else {
            String name = (String) request.get("babyFileName");
            byte[] kept = name == null ? null : babies.get(name);
            Face dadFace = Face.find(image(request.get("templateImageBase64")));
            Face momFace = Face.find(image(request.get("mergeImageBase64")));
            boolean again = kept == null || !call.equals("baby/step2");
            if (again && (dadFace == null || momFace == null)) {
                String which = dadFace == null ? "first" : "second";
                return apiResponse(false, "No face found in the " + which + " photo", null);
            }
            faceList = dadFace == null || momFace == null ? "[]" : "[" + dadFace.json() + "," + momFace.json() + "]";
            if (again) {
                kept = jpeg(baby(dadFace, momFace, (Number) request.get("sex"), (Number) request.get("color")));
                name = "baby_" + request.get("token") + ".jpg";
                babies.put(name, kept);
            }
            babyFileName = name;
            result = Base64.getEncoder().encodeToString(kept);
        }
        return apiResponse(true, "ok", "{\"faceList\":" + faceList + ",\"result\":" + quote(result)
                + (babyFileName == null ? "" : ",\"babyFileName\":" + quote(babyFileName)) + "}");
    }

    // ---------------------------------------------------------------- Baidu AIP

    private static Reply token(Map<String, String> form) {
        String id = form.getOrDefault("client_id", "");
        // Any grant of client_credentials with a non-empty client_id and client_secret gets a
        // token here. The public Baidu AIP OAuth endpoint checks the key pair against a registered
        // application and refuses unknown ones.
        if (!"client_credentials".equals(form.get("grant_type")) || id.isEmpty()
                || form.getOrDefault("client_secret", "").isEmpty()) {
            return new Reply(401, "application/json",
                    "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
        }
        // The token is kept in accessTokens for as long as the server runs, so it never expires
        // here, although the reply announces expires_in of 2592000 seconds. A real AIP token stops
        // working once that period has passed, after which the SDK must fetch a new one.
        String token = "24." + md5(id + System.nanoTime());
        accessTokens.add(token);
        return new Reply(200, "application/json", "{\"access_token\":" + quote(token)
                + ",\"expires_in\":2592000,\"scope\":\"brain_all_scope\",\"session_key\":\"\",\"refresh_token\":\"\"}");
    }

    private static Reply gesture(Map<String, String> form) {
        // This is the only check on the caller. A token from the token call above is accepted
        // however old it is, and no quota or rate limit applies, unlike the public gesture
        // service.
        if (!accessTokens.contains(form.get("access_token"))) {
            return aipError(110, "Access token invalid or no longer valid");
        }
        if (form.getOrDefault("image", "").isEmpty()) {
            return aipError(216100, "invalid param");
        }
        BufferedImage photo;
        try {
            photo = image(form.get("image"));
        } catch (IOException | IllegalArgumentException e) {
            photo = null;
        }
        if (photo == null) {
            return aipError(216201, "image format error");
        }
        Grid grid = new Grid(photo);
        List<String> hands = new ArrayList<>();
        for (int[] part : grid.parts(Math.max(6, grid.width * grid.height / 60))) {
            // part: cells, left, top, right, bottom, id. Fingers are the separate runs of the part
            // across the rows of its upper part.
            int fingers = 0;
            for (int y = part[2]; y <= part[2] + (part[4] - part[2]) * 45 / 100; y++) {
                int runs = 0;
                for (int x = part[1]; x <= part[3]; x++) {
                    if (grid.label[y][x] == part[5] && (x == part[1] || grid.label[y][x - 1] != part[5])) {
                        runs++;
                    }
                }
                fingers = Math.max(fingers, runs);
            }
            // Four or more raised fingers make an open hand: the thumb mostly lies lower.
            String name = fingers >= 4 ? "Five" : new String[]{"Fist", "Fist", "Two", "Three"}[fingers];
            int width = part[3] - part[1] + 1;
            int height = part[4] - part[2] + 1;
            // "probability" is the share of the region's bounding box that its cells fill, not a
            // recognition confidence. For example, 30 cells in a box 6 wide and 8 high give 30 /
            // 48 = 0.625. Left, top, width and height are cell counts times grid.cell, so they are
            // rounded to whole cells.
            hands.add(String.format(Locale.ROOT, "{\"classname\":\"%s\",\"probability\":%.3f,\"left\":%d,"
                    + "\"top\":%d,\"width\":%d,\"height\":%d}", name, (double) part[0] / (width * height),
                    part[1] * grid.cell, part[2] * grid.cell, width * grid.cell, height * grid.cell));
        }
        return new Reply(200, "application/json", "{\"log_id\":" + System.nanoTime() + ",\"result_num\":" + hands.size()
                + ",\"result\":" + hands + "}");
    }

    private static Reply aipError(int code, String message) {
        return new Reply(200, "application/json", "{\"error_code\":" + code + ",\"error_msg\":" + quote(message)
                + ",\"error_message\":" + quote(message) + "}");
    }

    // ---------------------------------------------------------------- pictures

    private static BufferedImage image(Object base64) throws IOException {
        if (base64 == null) {
            return null;
        }
        return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode((String) base64)));
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The image drawn at the given size, in RGB. */
    private static BufferedImage copy(BufferedImage image, int width, int height) {
        BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        out.createGraphics().drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
        return out;
    }

    private static int luma(int rgb) {
        return ((rgb >> 16 & 255) * 30 + (rgb >> 8 & 255) * 59 + (rgb & 255) * 11) / 100;
    }

    private static int pixel(double r, double g, double b) {
        return channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static int channel(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    /** The parents' faces cut out at one size and blended, lightened, softened and tinted by sex and colour. */
    private static BufferedImage baby(Face dad, Face mom, Number sex, Number color) {
        BufferedImage one = dad.cut(360, 0);
        BufferedImage two = mom.cut(one.getWidth(), one.getHeight());
        int width = one.getWidth();
        int height = one.getHeight();
        double shade = 1 - 0.06 * Math.min(5, color == null ? 0 : color.intValue());
        int boy = sex != null && sex.intValue() == 0 ? 14 : 0;
        int girl = sex != null && sex.intValue() == 1 ? 14 : 0;
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // a 5 x 5 mean of both photos
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        int px = Math.max(0, Math.min(width - 1, x + dx));
                        int py = Math.max(0, Math.min(height - 1, y + dy));
                        for (int rgb : new int[]{one.getRGB(px, py), two.getRGB(px, py)}) {
                            r += rgb >> 16 & 255;
                            g += rgb >> 8 & 255;
                            b += rgb & 255;
                            n++;
                        }
                    }
                }
                out.setRGB(x, y, pixel((r / (double) n * 0.85 + 38) * shade + girl,
                        (g / (double) n * 0.85 + 38) * shade, (b / (double) n * 0.85 + 38) * shade + boy));
            }
        }
        return out;
    }

    /** Cells of about 1/64 of the photo's long side, and which of them differ from the border colour. */
    private static final class Grid {
        final int cell;
        final int width;
        final int height;
        final int[][] rgb;
        final int[][] label;

        Grid(BufferedImage image) {
            cell = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 64);
            width = Math.max(1, image.getWidth() / cell);
            height = Math.max(1, image.getHeight() / cell);
            rgb = new int[height][width];
            label = new int[height][width];
            long[] border = new long[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int r = 0;
                    int g = 0;
                    int b = 0;
                    for (int i = 0; i < 4; i++) {
                        int c = image.getRGB(Math.min(image.getWidth() - 1, x * cell + cell * (i % 2 * 2 + 1) / 4),
                                Math.min(image.getHeight() - 1, y * cell + cell * (i / 2 * 2 + 1) / 4));
                        r += c >> 16 & 255;
                        g += c >> 8 & 255;
                        b += c & 255;
                    }
                    rgb[y][x] = pixel(r / 4.0, g / 4.0, b / 4.0);
                    if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                        border[0] += r / 4;
                        border[1] += g / 4;
                        border[2] += b / 4;
                        border[3]++;
                    }
                }
            }
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = rgb[y][x];
                    long distance = Math.abs((c >> 16 & 255) - border[0] / border[3])
                            + Math.abs((c >> 8 & 255) - border[1] / border[3])
                            + Math.abs((c & 255) - border[2] / border[3]);
                    label[y][x] = distance > 96 ? -1 : 0;
                }
            }
        }

        /** The connected regions of at least min cells, largest first: {cells, left, top, right, bottom, id}. */
        List<int[]> parts(int min) {
            List<int[]> parts = new ArrayList<>();
            int id = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (label[y][x] != -1) {
                        continue;
                    }
                    int[] part = {0, x, y, x, y, ++id};
                    List<int[]> open = new ArrayList<>(List.of(new int[]{x, y}));
                    label[y][x] = id;
                    while (!open.isEmpty()) {
                        int[] at = open.remove(open.size() - 1);
                        part[0]++;
                        part[1] = Math.min(part[1], at[0]);
                        part[2] = Math.min(part[2], at[1]);
                        part[3] = Math.max(part[3], at[0]);
                        part[4] = Math.max(part[4], at[1]);
                        for (int[] step : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                            int nx = at[0] + step[0];
                            int ny = at[1] + step[1];
                            if (nx >= 0 && ny >= 0 && nx < width && ny < height && label[ny][nx] == -1) {
                                label[ny][nx] = id;
                                open.add(new int[]{nx, ny});
                            }
                        }
                    }
                    if (part[0] >= min) {
                        parts.add(part);
                    }
                }
            }
            parts.sort((a, b) -> b[0] - a[0]);
            return parts;
        }
    }

    /** The largest region that differs from the border colour, taken for the face. */
    private static final class Face {
        final BufferedImage image;
        final Grid grid;
        final int id;
        final int left;
        final int top;
        final int width;
        final int height;

        private Face(BufferedImage image, Grid grid, int[] part) {
            this.image = image;
            this.grid = grid;
            id = part[5];
            left = part[1] * grid.cell;
            top = part[2] * grid.cell;
            width = (part[3] - part[1] + 1) * grid.cell;
            height = (part[4] - part[2] + 1) * grid.cell;
        }

        static Face find(BufferedImage image) {
            if (image == null) {
                return null;
            }
            Grid grid = new Grid(image);
            List<int[]> parts = grid.parts(Math.max(4, grid.width * grid.height / 100));
            return parts.isEmpty() ? null : new Face(image, grid, parts.get(0));
        }

        /** 55 to 99, higher the more the face's left half mirrors its right half. */
        float score() {
            double difference = 0;
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 8; j++) {
                    int y = top + height * i / 16;
                    int mirrored = image.getRGB(left + width - 1 - width * j / 16, y);
                    difference += Math.abs(luma(image.getRGB(left + width * j / 16, y)) - luma(mirrored));
                }
            }
            return Math.round(550 + 440 * (1 - Math.min(1, difference / 128 / 64))) / 10f;
        }

        /** The darkest point of the box around (x, y) given in parts of the face. */
        int[] darkest(double x, double y, double radiusX, double radiusY) {
            int[] best = {atX(x), atY(y)};
            int lowest = 256;
            for (int i = 0; i <= 8; i++) {
                for (int j = 0; j <= 8; j++) {
                    int px = atX(x - radiusX + 2 * radiusX * i / 8);
                    int py = atY(y - radiusY + 2 * radiusY * j / 8);
                    if (luma(image.getRGB(px, py)) < lowest) {
                        lowest = luma(image.getRGB(px, py));
                        best = new int[]{px, py};
                    }
                }
            }
            return best;
        }

        private int atX(double part) {
            return Math.max(0, Math.min(image.getWidth() - 1, left + (int) (width * part)));
        }

        private int atY(double part) {
            return Math.max(0, Math.min(image.getHeight() - 1, top + (int) (height * part)));
        }

        private String node(int x, int y, String... children) {
            return "{\"x\":" + x + ",\"y\":" + y + ",\"nodeList\":[" + String.join(",", children) + "]}";
        }

        private String node(double x, double y, String... children) {
            return node(atX(x), atY(y), children);
        }

        /** Score and landmark tree in photo pixels: forehead to brows to eyes, nose to mouth to chin. */
        String json() {
            int[] leftEye = darkest(0.3, 0.42, 0.1, 0.06);
            int[] rightEye = darkest(0.7, 0.42, 0.1, 0.06);
            int[] mouth = darkest(0.5, 0.77, 0.12, 0.05);
            String mouthTree = node(mouth[0], mouth[1], node(0.35, (mouth[1] - top) / (double) height),
                    node(0.65, (mouth[1] - top) / (double) height), node(0.5, 0.97));
            String tree = node(0.5, 0.15, node(0.3, 0.3, node(leftEye[0], leftEye[1])),
                    node(0.7, 0.3, node(rightEye[0], rightEye[1])),
                    node(0.5, 0.42, node(0.5, 0.62, mouthTree)));
            return "{\"score\":" + score() + ",\"nodeList\":[" + tree + "]}";
        }

        /** The face with a sixth of its size around it, drawn width wide (and height high, or in proportion when 0). */
        BufferedImage cut(int outWidth, int outHeight) {
            int x = Math.max(0, left - width / 6);
            int y = Math.max(0, top - height / 6);
            int w = Math.min(image.getWidth(), left + width * 7 / 6) - x;
            int h = Math.min(image.getHeight(), top + height * 7 / 6) - y;
            return copy(image.getSubimage(x, y, w, h), outWidth, outHeight > 0 ? outHeight : outWidth * h / w);
        }

        /**
         * The photo greyed and warmed, with the hair (the face's darker part at its top) whitened
         * and lines on the forehead.
         */
        BufferedImage aged() {
            BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            int line = Math.max(1, height / 120);
            int skin = luma(image.getRGB(atX(0.5), atY(0.55)));
            for (int y = 0; y < out.getHeight(); y++) {
                for (int x = 0; x < out.getWidth(); x++) {
                    int c = image.getRGB(x, y);
                    int l = luma(c);
                    double r = (c >> 16 & 255) * 0.4 + l * 0.6 + 16;
                    double g = (c >> 8 & 255) * 0.4 + l * 0.6 + 4;
                    double b = (c & 255) * 0.4 + l * 0.6 - 12;
                    int cell = grid.label[Math.min(grid.height - 1, y / grid.cell)]
                            [Math.min(grid.width - 1, x / grid.cell)];
                    if (y < top + height / 3 && l < skin - 30 && cell == id) {
                        r = g = b = l * 0.3 + 170;
                    }
                    int forehead = y - top - height / 5;
                    if (x > left + width * 3 / 10 && x < left + width * 7 / 10 && forehead >= 0 && forehead < height / 8
                            && forehead % (height / 24 + 1) < line) {
                        r -= 50;
                        g -= 50;
                        b -= 50;
                    }
                    out.setRGB(x, y, pixel(r, g, b));
                }
            }
            double scale = Math.min(1, 480.0 / Math.max(out.getWidth(), out.getHeight()));
            return copy(out, (int) (out.getWidth() * scale), (int) (out.getHeight() * scale));
        }
    }

    // ---------------------------------------------------------------- text

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON string in ASCII alone, so that its MD5 is the same in any default charset. */
    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Reads the request bodies: objects, arrays, strings, numbers, true, false and null. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new HashMap<>();
                at++;
                skip();
                if (text.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    object.put(key, value());
                    skip();
                } while (text.charAt(at++) == ',');
                check(text.charAt(at - 1) == '}');
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                skip();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                do {
                    array.add(value());
                    skip();
                } while (text.charAt(at++) == ',');
                check(text.charAt(at - 1) == ']');
                return array;
            }
            if (c == '"') {
                return string();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            if (word.equals("null")) {
                return null;
            }
            return word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : Double.valueOf(word);
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                        at += 4;
                    } else {
                        int escape = "nrtbf".indexOf(c);
                        c = escape < 0 ? c : "\n\r\t\b\f".charAt(escape);
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private void expect(char c) {
            check(text.charAt(at++) == c);
        }

        private static void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("malformed JSON");
            }
        }
    }
}
