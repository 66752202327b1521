import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the portal's servers, which can't be had: the dictionary, classified ads, image search and image
 * site, MP3 search and song files, version check and device agent (m.portal.example, m.imagesite.example), the
 * places service (203.0.113.28:22100) and the news service (203.0.113.28:24100). The app reaches it through the
 * JVM's http.proxyHost/http.proxyPort, so each request carries its absolute URI. Every answer is computed from the
 * request and the data files in dataDir (see the head of each file).
 */
public final class StubServer {
    private static final String NO_CLUE = "there's no clue what you mean";
    private static final int IMAGES_PER_PAGE = 9;
    private static final int TITLES_PER_PAGE = 8;

    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService workers;

    private record Reply(byte[] body, String type) {
        static Reply text(String s) {
            return new Reply(s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
    }

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.start();
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        StubServer server = start(port, dir);
        System.out.println(server.port());
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            int port = uri.getPort();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                h = h == null ? "" : h;
                int colon = h.lastIndexOf(':');
                host = colon > 0 ? h.substring(0, colon) : h;
                port = colon > 0 ? Integer.parseInt(h.substring(colon + 1)) : -1;
            }
            String path = decode(uri.getRawPath() == null ? "" : uri.getRawPath(), false);
            reply = route(host.toLowerCase(Locale.ROOT), port < 0 ? 80 : port, path, query(uri.getRawQuery()),
                    ex.getRequestHeaders());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        try (ex) {
            if (reply == null) {
                byte[] b = "Not Found".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(404, b.length);
                ex.getResponseBody().write(b);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            // as from a server whose output buffer holds 1 KB, a longer answer goes out chunked, without a
            // Content-Length (the server's 0); a zero length must still go out as Content-Length: 0 (its -1)
            int length = reply.body().length;
            ex.sendResponseHeaders(200, length > 1024 ? 0 : length == 0 ? -1 : length);
            ex.getResponseBody().write(reply.body());
        }
    }

    private Reply route(String host, int port, String path, Map<String, String> q, Headers headers) {
        String p = path.toLowerCase(Locale.ROOT);
        try {
            if (host.equals("m.portal.example")) {
                switch (p) {
                    case "/agent/getagent.aspx": return Reply.text(agent(headers));
                    case "/update/checkversion.aspx": return Reply.text(version());
                    case "/tudien/default.aspx": return Reply.text(dictionary(q.getOrDefault("q", ""), toInt(q.get("id"), 1)));
                    case "/raovat2/newsbycat.aspx":
                        return Reply.text(ads(toInt(q.get("id"), 0), null, toInt(q.get("s"), 0), toInt(q.get("n"), 7)));
                    case "/raovat2/search.aspx":
                        return Reply.text(ads(0, q.getOrDefault("q", ""), toInt(q.get("s"), 0), toInt(q.get("n"), 7)));
                    case "/raovat2/details.aspx": return Reply.text(adDetail(q.getOrDefault("id", "")));
                    case "/image/hot.aspx": return Reply.text(imageIds(null, toInt(q.get("order"), 0), toInt(q.get("t"), 0)));
                    case "/image/default.aspx":
                        return Reply.text(imageIds(q.getOrDefault("q", ""), toInt(q.get("order"), 0), toInt(q.get("t"), 0)));
                    case "/mp3/default.aspx":
                        return Reply.text(songs(q.getOrDefault("q", ""), toInt(q.get("s"), 0), toInt(q.get("n"), 7)));
                    default:
                        if (p.startsWith("/mp3/file/")) return songFile(p.substring(10));
                        if (p.startsWith("/update/") && p.endsWith(".jad")) return jad();
                        return null;
                }
            }
            if (host.equals("m.imagesite.example") && p.startsWith("/data/image/")) {
                return picture(p.substring(12));
            }
            if (host.equals("203.0.113.28") && port == 22100) {
                if (p.equals("/service.asmx/search")) {
                    return places(q.getOrDefault("keyword", ""), toInt(q.get("start"), 0), toInt(q.get("length"), 7));
                }
                if (p.equals("/service.asmx/get")) return place(toInt(q.get("id"), -1));
            }
            if (host.equals("203.0.113.28") && port == 24100) {
                if (p.equals("/service.asmx/get_titles")) {
                    return Reply.text(titles(toLong(q.get("category")), toInt(q.get("page"), 0)));
                }
                if (p.equals("/service.asmx/get_news")) return Reply.text(article(toInt(q.get("id"), -1)));
            }
            return null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- request decoding ----

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k, true).toLowerCase(Locale.ROOT), decode(v, true));
        }
        return map;
    }

    /** Percent-decodes (and '+' to space in a query); bytes read as UTF-8, else as ISO-8859-1. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else if (c < 0x100) {
                bytes.write(c);
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        byte[] b = bytes.toByteArray();
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- data ----

    /** The data file's lines, without comments and blank lines. */
    private List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.add(line.strip());
            }
        }
        return out;
    }

    /** The data file's records, each split at '|' into n fields (the last keeps the rest). */
    private List<String[]> records(String name, int n) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : lines(name)) {
            String[] f = line.split("\\|", n);
            if (f.length == n) {
                out.add(f);
            }
        }
        return out;
    }

    /** Lower case, without Vietnamese diacritics (đ -> d). */
    static String plain(String s) {
        String d = Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return d.replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    private static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (String w : plain(s).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    /** True when every word of the query is a word of the text (case and diacritics ignored). */
    private static boolean holdsAll(String text, String query) {
        List<String> have = words(text);
        List<String> want = words(query.replace('_', ' '));
        return !want.isEmpty() && have.containsAll(want);
    }

    /** Whether code belongs to category cat: equal on cat's bytes down to its last non-zero one. */
    private static boolean inCategory(long code, long cat) {
        if (cat <= 0) {
            return false;
        }
        int shift = 0;
        while (shift < 24 && ((cat >> shift) & 0xFF) == 0) {
            shift += 8;
        }
        long mask = (0xFFFFFFFFL << shift) & 0xFFFFFFFFL;
        return (code & mask) == (cat & mask);
    }

    private static <T> List<T> page(List<T> all, int from, int count) {
        int a = Math.max(0, Math.min(from, all.size()));
        int b = Math.max(a, Math.min(all.size(), a + Math.max(0, count)));
        return all.subList(a, b);
    }

    // ---- agent and version ----

    private static String agent(Headers headers) {
        String ua = headers.getFirst("User-Agent");
        if (ua == null || ua.isBlank()) {
            return "unknown";
        }
        String first = ua.trim().split("\\s+")[0];
        return first.length() > 24 ? first.substring(0, 24) : first;
    }

    private Map<String, String> versionData() throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String line : lines("version.txt")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                m.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return m;
    }

    private String version() throws IOException {
        Map<String, String> v = versionData();
        return v.get("updateUrl") + "|" + v.get("version") + "|" + v.get("releaseDate") + "|" + v.get("checkIntervalDays");
    }

    private Reply jad() throws IOException {
        Map<String, String> v = versionData();
        String jad = "MIDlet-Name: SearchApp\nMIDlet-Version: " + v.get("version") + "\nMIDlet-Vendor: portal\n";
        return new Reply(jad.getBytes(StandardCharsets.UTF_8), "text/vnd.sun.j2me.app-descriptor; charset=utf-8");
    }

    // ---- dictionary ----

    private String dictionary(String word, int mode) throws IOException {
        String[] files;
        switch (mode) {
            case 2: files = new String[] {"dict_en_vi.txt"}; break;
            case 3: files = new String[] {"dict_vi_en.txt"}; break;
            case 6: files = new String[] {"dict_en_en.txt"}; break;
            case 7: files = new String[] {"dict_vi_vi.txt"}; break;
            default: files = new String[] {"dict_en_vi.txt", "dict_vi_en.txt"}; break;
        }
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) {
            return NO_CLUE;
        }
        List<String> entries = new ArrayList<>();
        for (String f : files) {
            entries.addAll(lines(f));
        }
        String best = null;
        int bestDistance = 3;
        for (String entry : entries) {
            String head = headword(entry);
            if (head.equals(w)) {
                return entry.replace("\\n", "\n");
            }
            int d = Math.min(distance(w, head), distance(plain(w), plain(head)));
            if (d < bestDistance) {
                best = entry;
                bestDistance = d;
            }
        }
        return best == null ? NO_CLUE : best.replace("\\n", "\n");
    }

    private static String headword(String entry) {
        int i = entry.indexOf(" /");
        return (i < 0 ? entry : entry.substring(0, i)).trim().toLowerCase(Locale.ROOT);
    }

    /** Levenshtein distance. */
    static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    // ---- classified ads: id|category|title|location|date|text ----

    private static long dateKey(String dmy) {
        String[] p = dmy.trim().split("/");
        return Long.parseLong(p[2]) * 10000 + Long.parseLong(p[1]) * 100 + Long.parseLong(p[0]);
    }

    private String ads(long category, String words, int start, int length) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] ad : records("ads.txt", 6)) {
            boolean match = words == null ? inCategory(toLong(ad[1]), category) : holdsAll(ad[2] + " " + ad[5], words);
            if (match) {
                found.add(ad);
            }
        }
        if (found.isEmpty()) {
            return "";
        }
        found.sort(Comparator.comparingLong((String[] ad) -> dateKey(ad[4]))
                .thenComparingLong(ad -> toLong(ad[0])).reversed());
        StringBuilder sb = new StringBuilder().append(found.size()).append('\n');
        for (String[] ad : page(found, start, length)) {
            sb.append(ad[0]).append('|').append(ad[2]).append('\n');
        }
        return sb.toString();
    }

    private String adDetail(String id) throws IOException {
        for (String[] ad : records("ads.txt", 6)) {
            if (ad[0].equals(id.trim())) {
                return ad[0] + "|" + ad[2] + "|" + ad[3] + "|" + ad[4] + "|" + ad[5];
            }
        }
        return "";
    }

    // ---- images: id|name|flags ----

    private String imageIds(String keyword, int order, int start) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] img : records("images.txt", 3)) {
            List<String> flags = Arrays.asList(img[2].trim().split("\\s*,\\s*"));
            if (keyword == null ? flags.contains("hot") : holdsAll(img[1], keyword)) {
                found.add(img);
            }
        }
        if (order != 0) {
            found.sort(Comparator.comparingLong((String[] img) -> -toLong(img[0])));
        }
        StringBuilder sb = new StringBuilder();
        for (String[] img : page(found, start, IMAGES_PER_PAGE)) {
            boolean missing = Arrays.asList(img[2].trim().split("\\s*,\\s*")).contains("missing");
            sb.append(sb.length() > 0 ? "|" : "").append(missing ? "-1" : img[0].trim());
        }
        return sb.toString();
    }

    private static final Pattern HOT_IMAGE = Pattern.compile("hot/(thumb|view|download)/(\\d+)_(\\d+)/sb_hot_(\\d+)\\.jpg");
    private static final Pattern PHOTO = Pattern.compile("photos/[^/]*/(\\d+)_(\\d+)/(\\d+)/sb_([tvb])_\\d+_\\d+_(\\d+)\\.jpg");

    private Reply picture(String rest) throws IOException {
        String kind;
        int w;
        int h;
        int id;
        Matcher hot = HOT_IMAGE.matcher(rest);
        Matcher photo = PHOTO.matcher(rest);
        if (hot.matches()) {
            kind = hot.group(1).substring(0, 1);
            w = Integer.parseInt(hot.group(2));
            h = Integer.parseInt(hot.group(3));
            id = Integer.parseInt(hot.group(4));
        } else if (photo.matches() && photo.group(3).equals(photo.group(5))) {
            kind = photo.group(4).equals("b") ? "d" : photo.group(4);
            w = Integer.parseInt(photo.group(1));
            h = Integer.parseInt(photo.group(2));
            id = Integer.parseInt(photo.group(3));
        } else {
            return null;
        }
        boolean known = false;
        for (String[] img : records("images.txt", 3)) {
            if (toInt(img[0], -1) == id && !img[2].contains("missing") && !img[2].contains("nofile")) {
                known = true;
            }
        }
        if (!known) {
            return null;
        }
        w = Math.min(w, 1024);
        h = Math.min(h, 1024);
        if (kind.equals("t")) {
            w = 60;
            h = 50;
        } else if (kind.equals("v")) {
            w = Math.max(16, w - 40);
            h = Math.max(16, h - 120);
        }
        return new Reply(drawImage(id, Math.max(1, w), Math.max(1, h)), "image/jpeg");
    }

    /** A picture for the id: its colour and its pattern follow from the id. */
    private static byte[] drawImage(int id, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color base = Color.getHSBColor((id * 47 % 360) / 360f, 0.6f, 0.9f);
        g.setColor(base);
        g.fillRect(0, 0, w, h);
        g.setColor(base.darker().darker());
        int step = 6 + id % 7;
        switch (id % 3) {
            case 0:
                for (int x = -h; x < w; x += 2 * step) {
                    g.fillPolygon(new int[] {x, x + step, x + step + h, x + h}, new int[] {0, 0, h, h}, 4);
                }
                break;
            case 1:
                for (int y = 0; y < h; y += step) {
                    for (int x = (y / step) % 2 * step; x < w; x += 2 * step) {
                        g.fillRect(x, y, step, step);
                    }
                }
                break;
            default:
                for (int r = Math.max(w, h); r > 0; r -= 2 * step) {
                    g.setColor(r / (2 * step) % 2 == 0 ? base.darker().darker() : base.brighter());
                    g.fillOval(w / 2 - r / 2, h / 2 - r / 2, r, r);
                }
                break;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- mp3: id|title|KB normal|KB high|hot ----

    private String songs(String words, int start, int count) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] song : records("songs.txt", 5)) {
            boolean match = words.trim().equalsIgnoreCase("mp3hot") ? song[4].trim().equals("1") : holdsAll(song[1], words);
            if (match) {
                found.add(song);
            }
        }
        StringBuilder sb = new StringBuilder("<t>").append(found.size()).append("</t>");
        for (String[] song : page(found, start, count)) {
            String base = "http://m.portal.example/mp3/file/" + song[0].trim();
            sb.append("<s>").append(song[1].trim()).append('|').append(song[2].trim()).append('|')
                    .append(base).append("_low.mp3|").append(base).append("_high.mp3</s>");
        }
        return sb.toString();
    }

    private Reply songFile(String name) throws IOException {
        Matcher m = Pattern.compile("(\\d+)_(low|high)\\.mp3").matcher(name);
        if (!m.matches()) {
            return null;
        }
        for (String[] song : records("songs.txt", 5)) {
            if (song[0].trim().equals(m.group(1))) {
                int kb = toInt(m.group(2).equals("low") ? song[2] : song[3], 0);
                byte[] b = new byte[kb * 1024];
                long x = Long.parseLong(m.group(1)) * 31 + (m.group(2).equals("low") ? 1 : 2);
                for (int i = 0; i < b.length; i++) {
                    x = x * 6364136223846793005L + 1442695040888963407L;
                    b[i] = (byte) (x >>> 56);
                }
                return new Reply(b, "audio/mpeg");
            }
        }
        return null;
    }

    // ---- places: id|name|categories|address|description ----

    private static String xmlString(String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + escaped + "</string>";
    }

    private Reply places(String keyword, int pageNumber, int length) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] place : records("places.txt", 5)) {
            if (holdsAll(place[1] + " " + place[2].replace(',', ' '), keyword)) {
                found.add(place);
            }
        }
        int size = length > 0 ? length : 7;
        StringBuilder sb = new StringBuilder("<total>").append(found.size()).append("</total>");
        int i = 0;
        for (String[] place : page(found, pageNumber * size, size)) {
            sb.append('<').append(i).append('>').append(place[0].trim()).append('|').append(place[1].trim())
                    .append("</").append(i).append('>');
            i++;
        }
        return new Reply(xmlString(sb.toString()).getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    private Reply place(int id) throws IOException {
        for (String[] place : records("places.txt", 5)) {
            if (toInt(place[0], -2) == id) {
                String text = place[1] + "\nĐịa chỉ: " + place[3] + "\n" + place[4];
                return new Reply(xmlString(text).getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
            }
        }
        return new Reply(xmlString("").getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    // ---- news: id|code|title|text ----

    private String titles(long category, int pageNumber) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] a : records("news.txt", 4)) {
            if (inCategory(toLong(a[1]), category)) {
                found.add(a);
            }
        }
        if (found.isEmpty()) {
            return "";
        }
        found.sort(Comparator.comparingLong((String[] a) -> -toLong(a[0])));
        int pages = (found.size() + TITLES_PER_PAGE - 1) / TITLES_PER_PAGE;
        StringBuilder sb = new StringBuilder().append(pages).append('\n');
        for (String[] a : page(found, pageNumber * TITLES_PER_PAGE, TITLES_PER_PAGE)) {
            sb.append(a[0].trim()).append('|').append(a[2].trim()).append('\n');
        }
        return sb.toString();
    }

    private String article(int id) throws IOException {
        for (String[] a : records("news.txt", 4)) {
            if (toInt(a[0], -2) == id) {
                return a[3].trim();
            }
        }
        return "";
    }
}
