// Local replacement for the tax bureau's service behind SwjClient, for tests and the start command:
// POST /platform/tax/service.htm?method=NAME answers {"state":0,"data":...} or {"state":N,"msg":"..."};
// GET /files/... serves seeded and uploaded files.
package taxservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * In tests: {@code TaxServiceServer s = TaxServiceServer.start(0); ... s.baseUrl() ...; s.stop();}.
 * Alone: {@code java -cp ... taxservice.TaxServiceServer [port]} (default 8070), until killed.
 * Listens on 127.0.0.1 only; data lives in memory and files in a temporary folder removed by stop().
 */
public class TaxServiceServer {

    public static final String SERVICE_PATH = "/platform/tax/service.htm";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final TaxStore store;
    private final NanoHTTPD http;

    private TaxServiceServer(int port) throws IOException {
        store = new TaxStore(Files.createTempDirectory("taxservice"));
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return TaxServiceServer.this.serve(session);
            }
        };
    }

    /** Starts on that port (0: a free one) with daemon threads, so a test JVM can still exit. */
    public static TaxServiceServer start(int port) {
        try {
            TaxServiceServer server = new TaxServiceServer(port);
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort() + "/";
    }

    public void stop() {
        http.stop();
        store.deleteFiles();
    }

    public static void main(String[] args) throws IOException {
        TaxServiceServer server = new TaxServiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8070);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Tax service replacement at " + server.baseUrl() + SERVICE_PATH.substring(1)
                + " (demo user demo12345678 / demo123456)");
    }

    private Response serve(IHTTPSession session) {
        // the client joins its host and the path, which may give "//platform/..."
        String uri = session.getUri().replaceAll("/+", "/");
        if (uri.startsWith("/files/"))
            return serveFile(uri.substring("/files/".length()));
        if (!uri.equals(SERVICE_PATH))
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not found");

        JsonObject reply = new JsonObject();
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                // text is read in the request's charset (else ASCII); multipart requests name none
                String type = session.getHeaders().get("content-type");
                if (type != null && !type.toLowerCase().contains("charset="))
                    session.getHeaders().put("content-type", type + "; charset=UTF-8");
                session.parseBody(files);
            }
            TaxStore.Req req = request(session.getParameters(), files);
            synchronized (store) {
                JsonElement data = store.call(req.p("method"), req);
                reply.addProperty("state", 0);
                reply.add("data", outward(data));
            }
        } catch (TaxStore.Fail f) {
            reply.addProperty("state", f.state);
            reply.addProperty("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = new JsonObject();
            reply.addProperty("state", 500);
            reply.addProperty("msg", "服务器错误：" + e);
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(reply));
    }

    /**
     * NanoHTTPD keeps every multipart part that has a Content-Type as a temporary file, and the
     * client gives its text fields one ("text/plain; charset=UTF-8"). Parts without a file name are
     * read back here as text; a repeated field ("uid" twice) comes as "uid", "uid2".
     */
    private static TaxStore.Req request(Map<String, List<String>> parsed, Map<String, String> parts) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        for (Map.Entry<String, List<String>> p : parsed.entrySet()) {
            List<String> values = new ArrayList<>(p.getValue());
            values.removeIf(Objects::isNull);
            params.put(p.getKey(), values);
        }
        Map<String, String> files = new HashMap<>();
        for (Map.Entry<String, String> part : parts.entrySet()) {
            String field = parsed.containsKey(part.getKey()) ? part.getKey() : part.getKey().replaceFirst("\\d+$", "");
            if (parsed.containsKey(field) && parsed.get(field).stream().anyMatch(Objects::nonNull))
                files.put(field, part.getValue());
            else
                params.computeIfAbsent(field, k -> new ArrayList<>())
                        .add(new String(Files.readAllBytes(Paths.get(part.getValue())), StandardCharsets.UTF_8));
        }
        return new TaxStore.Req(params, files);
    }

    private Response serveFile(String rel) {
        Path p = store.file(rel);
        if (p == null)
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not found");
        try {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(p.toString()),
                    new FileInputStream(p.toFile()), Files.size(p));
        } catch (IOException e) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.toString());
        }
    }

    /** A copy without the store's "_" keys, with "/files/..." paths made into URLs of this server. */
    private JsonElement outward(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                if (!m.getKey().startsWith("_"))
                    o.add(m.getKey(), outward(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray())
                a.add(outward(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/"))
            return new JsonPrimitive(baseUrl() + e.getAsString().substring(1));
        return e;
    }
}
