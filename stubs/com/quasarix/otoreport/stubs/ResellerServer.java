/*
 * Stand-in for the reseller server, which cannot be had here: a small working replacement of the part the
 * schedule screen uses (list, save, pause / resume / delete), as the client code speaks to it. It keeps one seeded
 * reseller and its schedules in memory and computes every answer from the request. Not the real server.
 */
package com.quasarix.otoreport.stubs;

import com.quasarix.otoreport.library.CryptoHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class ResellerServer implements HttpHandler {
    static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

    public String idmem = "R0001", kunci = "kunci-R0001", pengirim = "081200000001", nama = "Toko Contoh",
            saldo = "150000", level = "1", komisi = "2500", poin = "10", flashnews = "Selamat datang";
    public final List<JSONObject> schedules = new ArrayList<>();
    private final long minVersion;
    private int nextId = 1;
    private final HttpServer http;
    private final CryptoHelper crypto = new CryptoHelper();

    // port 0 takes any free one; minVersion "a.b.c" refuses older apps with 05 ("" for none)
    public ResellerServer(int port, String minVersion) throws Exception {
        this.minVersion = minVersion.equals("") ? 0 : version(minVersion.split("\\."));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        ResellerServer server = new ResellerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "");
        System.out.println("reseller server stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // a stored monthly schedule, for runs and tests that start with data
    public synchronized void add(String pesan, String status) throws Exception {
        schedules.add(new JSONObject().put("id", String.valueOf(nextId++)).put("kode_reseller", idmem).put("pesan", pesan)
                .put("jenistxt", "Berulang").put("infowaktu", "Setiap tanggal 15 12:30").put("jenis", "2").put("frekuensi", "3")
                .put("tanggal", "2026-12-20 12:30:00").put("tgl", "15").put("hari", "4").put("status", status));
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            Map<String, String> request = new HashMap<>();
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] answer = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    synchronized JSONObject answer(Map<String, String> request) throws Exception {
        JSONObject answer = new JSONObject();
        String cmd = request.get("D0001");
        if (version(new String[]{request.get("V1001"), request.get("V1002"), request.get("V1003")}) < minVersion) {
            return answer.put("0001", "05").put("0101", enc("Versi lama")).put("0102", enc("Perbarui aplikasi Anda"))
                    .put("0103", enc("Perbarui"));
        }
        if (!idmem.equals(dec(request.get("1001"), "")) || (!cmd.equals("jdwl") && !idmem.equals(dec(request.get("1011"), kunci)))) {
            return answer.put("0001", "04").put("0101", enc("Sesi berakhir")).put("0102", enc("Silakan masuk kembali"));
        }
        answer.put("0001", "00").put("level", level).put("saldo", saldo).put("komisi", komisi).put("poin", poin)
                .put("nama", nama).put("flashnews", flashnews);
        if (cmd.equals("jdwl")) {
            return list(answer, Integer.parseInt(request.get("s001")), request.get("p001"));
        }
        JSONObject schedule = find(dec(request.get("k001"), kunci));
        if (cmd.equals("1001s")) {
            String action = dec(request.get("0101"), kunci);
            if (schedule == null) return refuse(answer, "Jadwal tidak ditemukan");
            if (action.equals("D")) schedules.remove(schedule);
            else schedule.put("status", action.equals("A") ? "1" : "9");
            return done(answer, action.equals("D") ? "Jadwal dihapus" : action.equals("A") ? "Jadwal diaktifkan" : "Jadwal dinonaktifkan");
        }
        String pesan = dec(request.get("p101"), kunci);
        if (pesan.equals("")) return refuse(answer, "Pesan wajib diisi");
        if (request.get("j101").equals("B")) {
            schedules.add(schedule = new JSONObject().put("id", String.valueOf(nextId++)).put("kode_reseller", idmem).put("status", "1"));
        } else if (schedule == null) {
            return refuse(answer, "Jadwal tidak ditemukan");
        }
        String jenis = dec(request.get("3010"), kunci), frekuensi = dec(request.get("3101"), kunci);
        String hari = dec(request.get("3001"), kunci), tgl = dec(request.get("3111"), kunci);
        String[] hm = dec(request.get("3011"), kunci).split(":");
        String jam = String.format(Locale.US, "%02d:%02d", Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        String tanggal = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new SimpleDateFormat("d MMM yyyy", Locale.US).parse(dec(request.get("3110"), kunci))) + " " + jam + ":00";
        String waktu = !jenis.equals("2") ? tanggal.substring(0, 16) : frekuensi.equals("1") ? "Setiap hari " + jam
                : frekuensi.equals("2") ? "Setiap " + DAYS[Integer.parseInt(hari) - 1] + " " + jam : "Setiap tanggal " + tgl + " " + jam;
        schedule.put("pesan", pesan).put("jenis", jenis).put("jenistxt", jenis.equals("2") ? "Berulang" : "Sekali")
                .put("frekuensi", frekuensi).put("tanggal", tanggal).put("tgl", tgl).put("hari", hari).put("infowaktu", waktu);
        return done(answer, "Jadwal disimpan");
    }

    private JSONObject list(JSONObject answer, int start, String product) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject schedule : schedules) {
            if (!product.startsWith("tujuan=") || schedule.getString("pesan").contains(product.substring(7))) found.add(schedule);
        }
        int end = Math.min(start + 20, found.size());
        return answer.put("0101", new JSONArray(found.subList(Math.min(start, end), end))).put("1001", found.size())
                .put("0110", end).put("0111", String.valueOf(found.size())).put("1110", String.valueOf(end));
    }

    private JSONObject find(String id) throws Exception {
        for (JSONObject schedule : schedules) {
            if (schedule.getString("id").equals(id)) return schedule;
        }
        return null;
    }

    private JSONObject done(JSONObject answer, String text) throws Exception {
        return answer.put("1001", enc("Berhasil")).put("0101", enc(text));
    }

    private JSONObject refuse(JSONObject answer, String reason) throws Exception {
        return answer.put("0001", "01").put("0101", enc(reason));
    }

    private String enc(String text) throws Exception {
        return CryptoHelper.bytesToString(crypto.encrypt(text, ""));
    }

    // "" for an empty or missing field, null when it does not decode under that key
    private String dec(String hex, String key) {
        try {
            return hex == null || hex.equals("") ? "" : new String(crypto.decrypt(hex, key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static long version(String[] parts) {
        long version = 0;
        for (String part : parts) version = version * 1000 + Long.parseLong(part);
        return version;
    }
}
