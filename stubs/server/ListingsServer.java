/*
 * Stand-in replacement for the listings SOAP web service (ImmoMobile.asmx) and for the logo host,
 * written for this project (ch.lorrerio). It serves its own made-up data, read from
 * stubs/server/annonces.tsv (or -Dlistings.data=PATH), and draws its own PNG photos and logos.
 *
 *   java stubs/server/ListingsServer.java 8080       (from the repo root; serves until killed)
 *   ListingsServer.start(0)                          (in-process, on a free loopback port)
 *
 * Clients reach it as an HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so the
 * request line holds an absolute URI; routing is by the URI's path only:
 *   POST .../ImmoMobile.asmx   SOAP 1.2 operations getAdvancedSearchList, getPromixityList,
 *                              GetImagesForAnnonce, GetImagesCountForAnnonce
 *   GET  /photos/<id>/<k>.png  photo k of listing id (160+20k x 120+20k pixels)
 *   anything else              a 32x32 logo PNG, colour from the path's hash
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ListingsServer {

    static final String SERVICE_NS = "http://ws.listings-api.example/";
    static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";
    static final String[] FIELDS = {"Id", "Adresse", "TransactionType", "CategoryObjectId",
        "TypeObjectId", "NombrePieces", "Prix", "Surface", "DateDisponibilite", "ShortDescription",
        "SearchDescription", "LongDescription", "Url", "IsMeuble", "ClientId",
        "LocationLogoPictureName", "VenteLogoPictureName", "ClientImportFolderName",
        "ClientPictureFolderName", "CommuneName", "NPA", "PublicationStartDate",
        "CategoryObjectName", "TypeObjectName", "GivenPrice", "Latitude", "Longitude", "Charges",
        "Etage", "ForcedEtage"};
    static final Map<String, String> CATEGORY_NAMES = names("1", "Appartement", "2", "Parking",
        "3", "Commercial", "4", "Maison/Villa", "5", "Immeuble", "6", "Terrain", "7", "Grand Standing");
    static final Map<String, String> TYPE_NAMES = names("1", "Appartement", "2", "Parking",
        "3", "Autre local commercial", "4", "Autre maison/villa", "5", "Immeuble", "6", "Terrain",
        "7", "Autre grand standing", "8", "Maison individuelle", "9", "Villa contigüe",
        "10", "Maison villageoise", "11", "Villa jumelle", "12", "Ferme", "13", "Bureau",
        "14", "Arcade", "15", "Atelier", "16", "Dépôt", "17", "Box", "18", "Box double",
        "19", "Parking couvert", "20", "Parking extérieur", "21", "Parking moto",
        "22", "Appartement", "23", "Maison");
    static final Pattern PHOTO = Pattern.compile("/photos/(\\d+)/(\\d+)\\.png");

    /** Paths that the tests make fail (503, no body), and a delay in ms before each photo. */
    public static final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public static volatile long photoDelay;

    /** The parameters of the last call of each operation, as received, for the tests to read. */
    public static final Map<String, Map<String, String>> received = new java.util.concurrent.ConcurrentHashMap<>();

    private final List<Map<String, String>> rows;

    private ListingsServer(List<Map<String, String>> rows) {
        this.rows = rows;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("Listings server on http://127.0.0.1:" + server.getAddress().getPort()
            + "/ (use it as HTTP proxy); Ctrl-C to stop");
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) and returns it, already serving. */
    public static HttpServer start(int port) throws IOException {
        ListingsServer service = new ListingsServer(load(System.getProperty("listings.data",
            "stubs/server/annonces.tsv")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "listings-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** Reads the tab-separated data: '#' lines are comments, the first other line names the columns. */
    static List<Map<String, String>> load(String path) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        String[] header = null;
        if (!Files.isRegularFile(Paths.get(path))) {
            throw new IOException("Listings data file not found: " + Paths.get(path).toAbsolutePath()
                + " (run from the repo root or set -Dlistings.data=PATH)");
        }
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (header == null) { header = cells; continue; }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            list.add(row);
        }
        list.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("Id"))));
        return list;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path == null) path = "/";
            Matcher m = PHOTO.matcher(path);
            if (m.matches()) Thread.sleep(photoDelay);
            if (failing.contains(path)) {
                ex.sendResponseHeaders(503, -1);
            } else if (path.endsWith("ImmoMobile.asmx") && "POST".equals(ex.getRequestMethod())) {
                soap(ex, body);
            } else if (m.matches()) {
                Map<String, String> row = byId(m.group(1));
                int k = Integer.parseInt(m.group(2));
                if (row == null || k < 1 || k > photos(row)) {
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    int id = Integer.parseInt(row.get("Id"));
                    int rgb = Color.HSBtoRGB(((id * 37 + k * 53) % 100) / 100f, 0.55f, 0.85f);
                    send(ex, 200, "image/png", png(160 + 20 * k, 120 + 20 * k, rgb));
                }
            } else {
                send(ex, 200, "image/png", png(32, 32, path.hashCode() | 0xFF000000));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    void soap(HttpExchange ex, byte[] body) throws IOException {
        String op;
        Map<String, String> p = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // no "[Fatal Error]" on stderr
            Element env = db.parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
            Element bodyEl = first(env, "Body");
            Element opEl = bodyEl == null ? null : first(bodyEl, null);
            if (opEl == null) throw new IllegalArgumentException("no operation in the SOAP Body");
            op = opEl.getLocalName();
            for (Node n = opEl.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent().trim());
            }
        } catch (Exception e) {
            fault(ex, "soap:Sender", "Bad SOAP request: " + e.getMessage());
            return;
        }
        received.put(op, p);
        StringBuilder result = new StringBuilder();
        try {
            switch (op) {
                case "getAdvancedSearchList": {
                    List<Map<String, String>> found = new ArrayList<>();
                    for (Map<String, String> r : rows) if (matches(r, p)) found.add(r);
                    for (Map<String, String> r : page(found, p)) annonce(result, r, null);
                    break;
                }
                case "getPromixityList": {
                    double lat = num(p.getOrDefault("latitude", ""), 46.185680);
                    double lon = num(p.getOrDefault("longitude", ""), 6.143778);
                    double max = num(p.getOrDefault("distance", ""), Double.MAX_VALUE);
                    List<Object[]> found = new ArrayList<>();
                    for (Map<String, String> r : rows) {
                        if (!matches(r, p) || r.get("Latitude").isEmpty() || r.get("Longitude").isEmpty()) continue;
                        double d = haversine(lat, lon, Double.parseDouble(r.get("Latitude")), Double.parseDouble(r.get("Longitude")));
                        if (d <= max) found.add(new Object[] {r, d});
                    }
                    found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
                    for (Object[] o : page(found, p)) {
                        @SuppressWarnings("unchecked") Map<String, String> r = (Map<String, String>) o[0];
                        annonce(result, r, String.format(java.util.Locale.ROOT, "%.2f", (Double) o[1] / 1000));
                    }
                    break;
                }
                case "GetImagesForAnnonce": {
                    Map<String, String> r = byId(p.getOrDefault("id", ""));
                    int port = ex.getLocalAddress().getPort();
                    for (int k = 1; r != null && k <= photos(r); k++) {
                        result.append("<string>http://localhost:").append(port).append("/photos/")
                            .append(r.get("Id")).append('/').append(k).append(".png</string>");
                    }
                    break;
                }
                case "GetImagesCountForAnnonce": {
                    Map<String, String> r = byId(p.getOrDefault("id", ""));
                    result.append(r == null ? 0 : photos(r));
                    break;
                }
                default:
                    fault(ex, "soap:Sender", "Unknown operation: " + op);
                    return;
            }
        } catch (RuntimeException e) {
            fault(ex, "soap:Receiver", "Server error: " + e);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12_NS
            + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<soap:Body><" + op + "Response xmlns=\"" + SERVICE_NS + "\"><" + op + "Result>" + result
            + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** True when the row passes every search criterion that was sent (empty ones are ignored). */
    static boolean matches(Map<String, String> r, Map<String, String> p) {
        return same(p, "transactionType", r, "TransactionType") && same(p, "region", r, "Region")
            && same(p, "categorie", r, "CategoryObjectId") && same(p, "type", r, "TypeObjectId")
            && within(p, "nbPiecesMin", "nbPiecesMax", r, "NombrePieces")
            && within(p, "surfaceMin", "surfaceMax", r, "Surface")
            && within(p, "prixMin", "prixMax", r, "Prix")
            && (p.getOrDefault("isMeuble", "").isEmpty() || p.get("isMeuble").equalsIgnoreCase(r.get("IsMeuble")))
            && (p.getOrDefault("cp", "").isEmpty() || sameText(p.get("cp"), r.get("NPA")));
    }

    static boolean same(Map<String, String> p, String param, Map<String, String> r, String column) {
        String v = p.getOrDefault(param, "");
        return v.isEmpty() || sameText(v, r.get(column));
    }

    static boolean sameText(String a, String b) {
        if (a.equalsIgnoreCase(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean within(Map<String, String> p, String min, String max, Map<String, String> r, String column) {
        double v = num(r.get(column), 0);
        return v >= num(p.getOrDefault(min, ""), Double.NEGATIVE_INFINITY)
            && v <= num(p.getOrDefault(max, ""), Double.POSITIVE_INFINITY);
    }

    static double num(String s, double fallback) {
        try {
            return s == null || s.isBlank() ? fallback : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The page start (an offset) .. start + nbItems of the list. */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int start = (int) Math.max(0, num(p.get("start"), 0));
        int count = (int) num(p.get("nbItems"), 10);
        if (count <= 0) count = 10;
        return start >= list.size() ? List.of() : list.subList(start, Math.min(list.size(), start + count));
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Appends one <Annonce> element; fields not in the data file are derived from the row. */
    static void annonce(StringBuilder sb, Map<String, String> r, String distanceKm) {
        String id = r.get("Id"), client = r.get("ClientId");
        Map<String, String> v = new LinkedHashMap<>(r);
        v.put("DateDisponibilite", r.get("DateDisponibilite") + "T00:00:00");
        v.put("PublicationStartDate", r.get("PublicationStartDate") + "T00:00:00");
        v.put("SearchDescription", r.get("ShortDescription"));
        v.put("Url", "http://www.realestate.example/annonces/" + id);
        v.put("LocationLogoPictureName", "logo_" + client + ".png");
        v.put("VenteLogoPictureName", "logo_" + client + "_vente.png");
        v.put("ClientImportFolderName", "import_" + client);
        v.put("ClientPictureFolderName", "photos_" + client);
        v.put("CategoryObjectName", CATEGORY_NAMES.getOrDefault(r.get("CategoryObjectId"), ""));
        v.put("TypeObjectName", TYPE_NAMES.getOrDefault(r.get("TypeObjectId"), ""));
        v.put("GivenPrice", num(r.get("Prix"), 0) == 0 ? "" : r.get("Prix"));
        sb.append("<Annonce>");
        for (String f : FIELDS) sb.append('<').append(f).append('>').append(esc(v.getOrDefault(f, ""))).append("</").append(f).append('>');
        if (distanceKm != null) sb.append("<DistanceFromOrigin>").append(distanceKm).append("</DistanceFromOrigin>");
        sb.append("</Annonce>");
    }

    Map<String, String> byId(String id) {
        for (Map<String, String> r : rows) if (sameText(id.trim(), r.get("Id"))) return r;
        return null;
    }

    static int photos(Map<String, String> r) {
        return (int) num(r.get("Photos"), 0);
    }

    static void fault(HttpExchange ex, String code, String reason) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12_NS + "\">"
            + "<soap:Body><soap:Fault><soap:Code><soap:Value>" + code + "</soap:Value></soap:Code>"
            + "<soap:Reason><soap:Text xml:lang=\"en\">" + esc(reason) + "</soap:Text></soap:Reason>"
            + "</soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static byte[] png(int w, int h, int argb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Element first(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> names(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
