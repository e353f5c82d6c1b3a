/*
 * Stands in for the Google Photos Library API (photoslibrary.googleapis.com) and its media
 * host: an HTTP server on loopback whose library is the files of one folder, sorted by name.
 * GET /v1/mediaItems?pageSize=&pageToken= answers in the shape of MediaItemsResponse when the
 * request carries "Authorization: Bearer <token>" and 401 otherwise; each item's baseUrl is
 * /media/<file name> here, which answers "=d" / "=dv" (downloads) and "=w..." (thumbnails)
 * with the file's bytes.
 */
package com.t440.gallery.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Serves one folder's files, sorted by name, over loopback HTTP: listMediaItems checks the bearer
 * token and answers one page from the offset in pageToken, and media returns a file's bytes for
 * its baseUrl.
 */
public class PhotosApiServer {

    /** The folder whose files are the library. */
    public File folder;
    private final String token;
    private final HttpServer server;
    /** The most items one page holds (the real API caps pageSize at 100); lower it to page with few files. */
    public int maxPageSize = 100;

    public PhotosApiServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/mediaItems", this::listMediaItems);
        server.createContext("/media/", this::media);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    private File[] files() {
        File[] files = folder.listFiles(File::isFile);
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private void listMediaItems(HttpExchange exchange) throws IOException {
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "application/json", new byte[0]);
            return;
        }
        int pageSize = maxPageSize;
        int start = 0;
        String query = exchange.getRequestURI().getRawQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            String[] pair = param.split("=", 2);
            if (pair[0].equals("pageSize")) {
                pageSize = Math.min(pageSize, Integer.parseInt(pair[1]));
            } else if (pair[0].equals("pageToken")) {
                // The page token is the plain index of the page's first file, where the real API
                // gives opaque tokens.
                start = Integer.parseInt(pair[1]);
            }
        }
        File[] files = files();
        int end = Math.min(files.length, start + pageSize);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = start; i < end; i++) {
            String name = files[i].getName();
            BufferedImage image = ImageIO.read(files[i]);
            Map<String, Object> metadata = new LinkedHashMap<>();
            metadata.put("creationTime", format.format(files[i].lastModified()));
            metadata.put("width", image == null ? 0 : image.getWidth());
            metadata.put("height", image == null ? 0 : image.getHeight());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", name);
            item.put("productUrl", host + "/photo/" + name);
            item.put("baseUrl", host + "/media/" + name);
            item.put("mimeType", MediaStoreProvider.mimeType(name));
            item.put("mediaMetadata", metadata);
            item.put("filename", name);
            items.add(item);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("mediaItems", items);
        if (end < files.length) {
            response.put("nextPageToken", String.valueOf(end));
        }
        send(exchange, 200, "application/json", new Gson().toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    // /media/<name>=d, =dv or =w160-h160-c
    private void media(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/media/".length());
        // Everything after the last '=' is dropped, so thumbnail sizes are ignored and every
        // request gets the original bytes, unlike the real service, which scales images for
        // "=w..." sizes.
        File file = new File(folder, id.contains("=") ? id.substring(0, id.lastIndexOf('=')) : id);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, MediaStoreProvider.mimeType(file.getName()), Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
