/*
 * Stand-in for the Race Time game server, which cannot be had here: a plain Java program on the JDK's
 * com.sun.net.httpserver that keeps every player in memory and answers the endpoints the game sends
 * (ldst, svst, upcl, adfr, geex, gtpl, kgpi) and the analytics collect path (<base>/<appKey>/), from
 * what it was sent. It ignores the request digest. Tournament slots run on the tracks of
 * src/main/assets/monkey/data/tracks.json and the spin prizes are the cars of data/cars.json.
 * XP (item 1) is the server's own: each completed race the game counts in item 3 earns raceXp.
 *
 *   java com.solvelix.racetime.server.GameServer [port [assetsDataDir [revision [tournamentSeconds]]]]
 *   (port 8999, revision REVISION and 24 h tournaments by default)
 *
 * From tests: GameServer s = GameServer.start(port); ... s.stop();
 */
package com.solvelix.racetime.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class GameServer {
    /** Highest client revision the game accepts without asking for an update is 270. */
    public static final int REVISION = 270;
    /** The revision reported (rv); above REVISION the game asks for an update. */
    public int revision = REVISION;
    /**
     * Account item types as the game defines them (GarageStats.initialize): 0 adjusted by deltas,
     * 1 set, 2 set but only upwards, 3 kept by the server.
     */
    static final int[] ITEM_TYPES = {3, 3, 2, 0, 1, 3, 3, 3, 1, 3, 3, 1, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1,
            0, 1, 0, 3, 1, 1, 1, 2, 0, 0, 0, 1};
    // Item ids the server's rules use.
    static final int COINS = 0;
    static final int XP = 1;
    static final int RACES = 3;
    static final int GIFT_CLAIM = 4;
    static final int GIFT_TIME = 5;
    static final int GIFT_LEVEL = 6;
    static final int GIFT_COINS = 7;
    static final int SPIN_REQUEST = 8;
    static final int SPIN_DONE = 9;
    static final int SPIN_CAR = 10;
    static final int OWNED_CARS = 21;
    static final int TOURNAMENT_START = 12;
    static final int TOURNAMENT_COINS = 13;
    static final int EARNED_COINS = 43;

    // Rules, open to tests.
    public int giftInterval = 4 * 3600;
    public int[] giftCoins = {50, 100, 150};
    public int spinCost = 100;
    public int raceXp = 50;
    public int tournamentLength = 24 * 3600;
    /** Tier time limits in ms (gold, silver, bronze) sent with every tournament. */
    public int[] tierTimes = {45000, 60000, 90000};
    /** Prize tiers: up to rank prizeRanks[i], prizeCoins[i] coins. */
    public int[] prizeRanks = {1, 3, 10};
    public int[] prizeCoins = {500, 250, 100};
    /** Seconds added to the clock (tests move time on with advanceTime). */
    volatile long timeShift;

    final List<String> tracks = new ArrayList<String>();
    final List<Integer> carIds = new ArrayList<Integer>();
    final Map<String, Player> players = new LinkedHashMap<String, Player>();
    final List<String> events = new ArrayList<String>();
    final Random random = new Random();
    int nextPlayer = 1;
    Tournament current;
    Tournament last;
    HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8999;
        GameServer server = new GameServer(args.length > 1 ? new File(args[1]) : defaultDataDir());
        server.revision = args.length > 2 ? Integer.parseInt(args[2]) : REVISION;
        server.tournamentLength = args.length > 3 ? Integer.parseInt(args[3]) : server.tournamentLength;
        server.listen(port);
        log("listening on http://127.0.0.1:" + port + "/");
    }

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(defaultDataDir());
        server.listen(port);
        return server;
    }

    static File defaultDataDir() {
        return new File("src/main/assets/monkey/data");
    }

    public GameServer(File dataDir) {
        readCatalogue(dataDir);
    }

    void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized void advanceTime(int seconds) {
        timeShift += seconds;
    }

    /** The analytics events received so far, as posted (JSON text). */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public synchronized int getItem(String userId, int item) {
        Player p = players.get(userId);
        return p == null ? 0 : p.items[item];
    }

    public synchronized Set<String> getUserIds() {
        return new LinkedHashSet<String>(players.keySet());
    }

    int now() {
        return (int) (System.currentTimeMillis() / 1000L + timeShift);
    }

    static void log(String text) {
        System.out.println("[game server] " + text);
    }

    // ----- catalogue -----

    void readCatalogue(File dir) {
        Map<String, Object> trackData = readJson(new File(dir, "tracks.json"));
        if (trackData != null) {
            tracks.addAll(trackData.keySet());
        }
        Map<String, Object> carData = readJson(new File(dir, "cars.json"));
        if (carData != null) {
            for (String name : carData.keySet()) {
                Map<String, Object> car = Json.getObject(carData, name);
                if (car != null) {
                    carIds.add(Json.getInt(car, "id", 0));
                }
            }
        }
        log(tracks.size() + " tracks, " + carIds.size() + " cars from " + dir);
    }

    static Map<String, Object> readJson(File f) {
        try {
            return Json.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("cannot read " + f + ": " + e.getMessage());
            return null;
        }
    }

    // ----- HTTP -----

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String body = readBody(ex.getRequestBody());
        if (body.equals("x")) {
            body = "";
        }
        String endpoint = path.startsWith("/") ? path.substring(1) : path;
        int status = 200;
        String reply;
        synchronized (this) {
            switch (endpoint) {
                case "upcl": reply = upcall(query, body); break;
                case "ldst": reply = loadState(query); break;
                case "svst": reply = saveState(query, body); break;
                case "adfr": reply = addFriends(query, body); break;
                case "geex": reply = exchange(query); break;
                case "gtpl": reply = getPlayer(query); break;
                case "kgpi": reply = kongregateUsers(query); break;
                default:
                    if (ex.getRequestMethod().equals("POST") && path.endsWith("/")) {
                        reply = collect(path, body);
                    } else {
                        reply = null;
                    }
            }
        }
        if (reply == null) {
            status = 404;
            reply = "error";
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // keep it as sent
            }
            q.put(k, v);
        }
        return q;
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }

    // ----- players -----

    static final class Player {
        final String id;
        String fb = "";
        String kg = "";
        String gc = "";
        String gp = "";
        String nm = "";
        String pn = "";
        String email = "";
        final int[] items = new int[ITEM_TYPES.length];
        final Set<Long> applied = new LinkedHashSet<Long>();
        final Set<String> friends = new LinkedHashSet<String>();
        final Map<String, String> runs = new LinkedHashMap<String, String>();
        String save;
        int lastSpinRequest;

        Player(String id) {
            this.id = id;
        }

        Map<String, Object> racer(boolean me) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("us", id);
            if (me) {
                r.put("me", Boolean.TRUE);
            }
            r.put("fb", fb);
            r.put("kg", kg);
            r.put("gc", gc);
            r.put("gp", gp);
            r.put("nm", nm);
            r.put("pn", pn);
            r.put("it", items.clone());
            if (me) {
                List<Object> ac = new ArrayList<Object>(applied);
                r.put("ac", ac.subList(Math.max(0, ac.size() - 50), ac.size()));
            }
            return r;
        }
    }

    /** The caller: by user id, else by a platform id, else a new player (only when create). */
    Player caller(Map<String, String> q, boolean create) {
        Player p = players.get(q.getOrDefault("us", ""));
        if (p == null) {
            p = byPlatform("fb", q.getOrDefault("fbi", ""));
        }
        if (p == null) {
            p = byPlatform("kg", q.getOrDefault("kgi", ""));
        }
        if (p == null) {
            p = byPlatform("gp", q.getOrDefault("gpi", ""));
        }
        if (p == null && create) {
            p = new Player("u" + (100000 + nextPlayer++));
            players.put(p.id, p);
            log("new player " + p.id);
        }
        if (p != null) {
            if (q.containsKey("fbi")) {
                p.fb = q.get("fbi");
            }
            if (q.containsKey("kgi")) {
                p.kg = q.get("kgi");
            }
            if (q.containsKey("gpi")) {
                p.gp = q.get("gpi");
            }
            if (q.containsKey("fbe")) {
                p.email = q.get("fbe");
            }
        }
        return p;
    }

    Player byPlatform(String platform, String id) {
        if (id.isEmpty()) {
            return null;
        }
        for (Player p : players.values()) {
            String pid = platform.equals("fb") ? p.fb : platform.equals("kg") ? p.kg : p.gp;
            if (pid.equals(id)) {
                return p;
            }
        }
        return null;
    }

    // ----- endpoints -----

    String loadState(Map<String, String> q) {
        Player p = caller(q, false);
        return p == null ? null : p.save;
    }

    String saveState(Map<String, String> q, String body) {
        Player p = caller(q, false);
        if (p == null) {
            return null;
        }
        p.save = body;
        return "ok";
    }

    String upcall(Map<String, String> q, String body) {
        Player p = caller(q, true);
        Map<String, Object> data = body.startsWith("{") ? Json.parseObject(body) : null;
        if (data != null) {
            merge(p, data);
        }
        rollTournaments();
        giftRule(p);
        spinRule(p);

        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("tm", now());
        reply.put("rv", revision);
        if (!p.pn.isEmpty()) {
            reply.put("pn", p.pn);
        }
        List<Object> racers = new ArrayList<Object>();
        racers.add(p.racer(true));
        for (String f : p.friends) {
            Player friend = players.get(f);
            if (friend != null) {
                racers.add(friend.racer(false));
            }
        }
        reply.put("pl", racers);
        if (current != null) {
            reply.put("tn", Collections.singletonList(slot(p)));
        }
        return Json.write(reply);
    }

    /** Takes in what an upcall carries: names, item changes, the last race and tournament scores. */
    void merge(Player p, Map<String, Object> data) {
        p.nm = firstNonEmpty(Json.getString(data, "fbn", ""), Json.getString(data, "gpn", ""),
                Json.getString(data, "kgn", ""), p.nm);
        if (data.containsKey("pn")) {
            p.pn = Json.getString(data, "pn", p.pn);
        }
        Map<String, Object> pl = Json.getObject(data, "pl");
        // Batch ids (seconds) the game lists in "ac" it has seen applied; forgotten, so a new batch may reuse one.
        List<Object> seen = Json.getArray(pl, "ac");
        for (int i = 0; seen != null && i < seen.size(); i++) {
            p.applied.remove(((Number) seen.get(i)).longValue());
        }
        List<Object> completions = Json.getArray(pl, "co");
        if (completions != null) {
            for (Object o : completions) {
                applyCompletion(p, asObject(o));
            }
        }
        rollTournaments();
        Map<String, Object> race = Json.getObject(data, "ex");
        if (race != null) {
            String trackId = Json.getString(race, "ti", "");
            String run = Json.getString(race, "ex", "");
            if (!trackId.isEmpty() && !run.isEmpty()) {
                p.runs.put(trackId, run);
            }
            if (current != null && (trackId.equals(current.track) || trackId.equals(current.id))) {
                current.enter(p, Json.getInt(race, "sc", 0), Json.getInt(race, "cr", 0), run);
            }
        }
        List<Object> slots = Json.getArray(data, "tn");
        if (slots != null && !slots.isEmpty() && current != null) {
            Map<String, Object> ct = Json.getObject(asObject(slots.get(0)), "ct");
            if (ct != null && Json.getString(ct, "id", "").equals(current.id)) {
                current.enter(p, Json.getInt(ct, "sc", 0), -1, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asObject(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** One batch of item changes, applied once: deltas for type-0 items, values for the others. */
    void applyCompletion(Player p, Map<String, Object> c) {
        if (c == null) {
            return;
        }
        long id = Json.getInt(c, "sp", 0);
        if (!p.applied.add(id)) {
            return;
        }
        List<Object> pairs = Json.getArray(c, "de");
        for (int i = 0; pairs != null && i + 1 < pairs.size(); i += 2) {
            int item = ((Number) pairs.get(i)).intValue();
            int value = ((Number) pairs.get(i + 1)).intValue();
            if (item < 0 || item >= p.items.length) {
                continue;
            }
            int type = ITEM_TYPES[item];
            if (type == 0) {
                p.items[item] += value;
                if (item == RACES) {
                    p.items[XP] += value * raceXp;
                }
            } else if (type == 1 || (type == 2 && value >= p.items[item])) {
                p.items[item] = value;
            }
        }
    }

    /** The free gift: ready at item 5's time; claimed by setting item 4 to it; then the next is set. */
    void giftRule(Player p) {
        int t = now();
        if (p.items[GIFT_TIME] == 0) {
            p.items[GIFT_TIME] = t;
        } else if (p.items[GIFT_CLAIM] == p.items[GIFT_TIME] && t >= p.items[GIFT_TIME]) {
            int coins = giftCoins[random.nextInt(giftCoins.length)];
            p.items[GIFT_LEVEL] = coins;
            p.items[GIFT_COINS] = coins;
            p.items[COINS] += coins;
            p.items[GIFT_TIME] = t + giftInterval;
            log(p.id + " opened the free gift: " + coins + " coins");
        }
    }

    /** The garage spin: asked by raising item 8 to item 9 or past it; paid with spinCost coins; wins a
     * car; item 9 then passes item 8 (the game's coin spend counts a spin by item 9 passing item 8). */
    void spinRule(Player p) {
        int request = p.items[SPIN_REQUEST];
        if (request < p.items[SPIN_DONE] || request == p.lastSpinRequest) {
            return;
        }
        p.lastSpinRequest = request;
        if (p.items[COINS] + p.items[EARNED_COINS] < spinCost || carIds.isEmpty()) {
            log(p.id + " spin refused");
            return;
        }
        p.items[COINS] -= spinCost;
        p.items[SPIN_CAR] = carIds.get(random.nextInt(carIds.size()));
        // The won car is owned: bit n % 32 of item 21 + n / 32 (the game's isFlagSet).
        p.items[OWNED_CARS + p.items[SPIN_CAR] / 32] |= 1 << (p.items[SPIN_CAR] % 32);
        p.items[SPIN_DONE] = request + 1;
        log(p.id + " spun car " + p.items[SPIN_CAR]);
    }

    String addFriends(Map<String, String> q, String body) {
        Player p = caller(q, false);
        Map<String, Object> data = Json.parseObject(body);
        if (p == null || data == null) {
            return null;
        }
        List<Object> added = new ArrayList<Object>();
        for (String platform : new String[] {"fb", "kg"}) {
            List<Object> ids = Json.getArray(data, platform);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                Player friend = byPlatform(platform, String.valueOf(ids.get(i)));
                if (friend != null && friend != p) {
                    p.friends.add(friend.id);
                    friend.friends.add(p.id);
                    added.add(friend.racer(false));
                }
            }
        }
        return Json.write(added);
    }

    String exchange(Map<String, String> q) {
        String raceId = q.getOrDefault("tn", "");
        Player op = players.get(q.getOrDefault("op", ""));
        if (op == null) {
            return null;
        }
        for (Tournament t : new Tournament[] {current, last}) {
            if (t != null && t.id.equals(raceId)) {
                Entry e = t.entries.get(op.id);
                if (e != null && e.run != null && !e.run.isEmpty()) {
                    return e.run;
                }
                String run = op.runs.get(t.track);
                return run != null ? run : null;
            }
        }
        String run = op.runs.get(raceId);
        return run;
    }

    String getPlayer(Map<String, String> q) {
        Player p = players.get(q.getOrDefault("pl", ""));
        return p == null ? null : Json.write(p.racer(false));
    }

    String kongregateUsers(Map<String, String> q) {
        List<Object> users = new ArrayList<Object>();
        for (String id : q.getOrDefault("ids", "").split(",")) {
            Player p = byPlatform("kg", id);
            if (p != null) {
                Map<String, Object> vars = new LinkedHashMap<String, Object>();
                vars.put("avatar_url", "");
                Map<String, Object> u = new LinkedHashMap<String, Object>();
                u.put("user_id", id);
                u.put("user_vars", vars);
                users.add(u);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("users", users);
        return Json.write(reply);
    }

    String collect(String path, String body) {
        events.add(body);
        Map<String, Object> event = Json.parseObject(body);
        log("analytics " + path + " " + (event != null ? Json.getString(event, "eventName", "?") + " " + Json.write(Json.getObject(event, "eventParams")) : body));
        return "";
    }

    // ----- tournaments -----

    static final class Entry {
        final Player player;
        int score;
        int car;
        String run = "";

        Entry(Player player) {
            this.player = player;
        }
    }

    final class Tournament {
        final String id;
        final int start;
        final int end;
        final String track;
        final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

        Tournament(int start, int index) {
            this.start = start;
            this.end = start + tournamentLength;
            this.id = "t" + start;
            this.track = tracks.isEmpty() ? "" : tracks.get(index % tracks.size());
        }

        void enter(Player p, int score, int car, String run) {
            if (score <= 0) {
                return;
            }
            Entry e = entries.get(p.id);
            if (e == null) {
                e = new Entry(p);
                entries.put(p.id, e);
            }
            if (score > e.score) {
                e.score = score;
                if (car >= 0) {
                    e.car = car;
                }
                if (run != null) {
                    e.run = run;
                }
            }
        }

        List<Entry> ranked() {
            List<Entry> list = new ArrayList<Entry>(entries.values());
            list.sort((a, b) -> Integer.compare(b.score, a.score));
            return list;
        }

        int rankOf(Player p) {
            List<Entry> list = ranked();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).player == p) {
                    return i + 1;
                }
            }
            return 0;
        }

        /** The prize coins for a rank (0 past the last prize tier). */
        int prize(int rank) {
            for (int i = 0; i < prizeRanks.length; i++) {
                if (rank > 0 && rank <= prizeRanks[i]) {
                    return prizeCoins[i];
                }
            }
            return 0;
        }

        /** Pays the prizes; a player claims them by setting item 11 to the start time. */
        void settle() {
            List<Entry> list = ranked();
            for (int i = 0; i < list.size(); i++) {
                int coins = prize(i + 1);
                if (coins > 0) {
                    Player p = list.get(i).player;
                    p.items[TOURNAMENT_START] = start;
                    p.items[TOURNAMENT_COINS] = coins;
                    p.items[COINS] += coins;
                    log(p.id + " won " + coins + " coins in " + id);
                }
            }
        }

        Map<String, Object> json(Player p, boolean active) {
            Map<String, Object> tn = new LinkedHashMap<String, Object>();
            tn.put("id", id);
            tn.put("st", start);
            tn.put("et", end);
            tn.put("ac", active);
            tn.put("tk", track);
            tn.put("tm", tierTimes.clone());
            List<Object> tiers = new ArrayList<Object>();
            for (int i = 0; i < prizeRanks.length; i++) {
                Map<String, Object> prize = new LinkedHashMap<String, Object>();
                prize.put("it", COINS);
                prize.put("cn", prizeCoins[i]);
                Map<String, Object> tier = new LinkedHashMap<String, Object>();
                tier.put("tp", prizeRanks[i]);
                tier.put("sc", 0);
                tier.put("pz", Collections.singletonList(prize));
                tiers.add(tier);
            }
            tn.put("tp", tiers);
            List<Entry> list = ranked();
            int listed = 100;
            List<Object> users = new ArrayList<Object>();
            for (int i = 0; i < list.size() && i < listed; i++) {
                Entry e = list.get(i);
                Map<String, Object> u = new LinkedHashMap<String, Object>();
                u.put("us", e.player.id);
                u.put("fb", e.player.fb);
                u.put("kg", e.player.kg);
                u.put("gc", e.player.gc);
                u.put("gp", e.player.gp);
                u.put("nm", e.player.pn.isEmpty() ? e.player.nm : e.player.pn);
                u.put("sc", e.score);
                u.put("rk", i + 1);
                u.put("cr", e.car);
                u.put("ex", "");
                users.add(u);
            }
            tn.put("us", users);
            tn.put("uc", list.size());
            tn.put("tc", listed);
            tn.put("ts", list.isEmpty() ? 0 : list.get(0).score);
            tn.put("bs", 0);
            buckets(tn, list);
            Map<String, Object> slot = new LinkedHashMap<String, Object>();
            slot.put("tn", tn);
            Entry mine = entries.get(p.id);
            if (mine != null) {
                Map<String, Object> tu = new LinkedHashMap<String, Object>();
                tu.put("sc", mine.score);
                tu.put("rk", rankOf(p));
                tu.put("nm", p.pn.isEmpty() ? p.nm : p.pn);
                tu.put("cr", mine.car);
                tu.put("ex", "");
                slot.put("tu", tu);
            }
            return slot;
        }

        /** Score buckets for the client's rank estimate beyond the listed users. */
        void buckets(Map<String, Object> tn, List<Entry> list) {
            int count = 10;
            int min = list.isEmpty() ? 0 : list.get(list.size() - 1).score;
            int max = list.isEmpty() ? 0 : list.get(0).score;
            int size = Math.max(1, (max - min) / count + 1);
            int[] counts = new int[count];
            int[] ranks = new int[count];
            for (Entry e : list) {
                counts[Math.min(count - 1, (e.score - min) / size)]++;
            }
            int above = 0;
            for (int b = count - 1; b >= 0; b--) {
                ranks[b] = above + 1;
                above += counts[b];
            }
            tn.put("ss", min);
            tn.put("bz", size);
            tn.put("bc", counts);
            tn.put("br", ranks);
        }
    }

    /** Ends the running tournament when its time is up and starts the one for now. */
    void rollTournaments() {
        if (tracks.isEmpty()) {
            return;
        }
        int t = now();
        if (current != null && t < current.end) {
            return;
        }
        if (current != null) {
            current.settle();
            last = current;
        }
        int start = t - Math.floorMod(t, tournamentLength);
        current = new Tournament(start, start / tournamentLength);
        log("tournament " + current.id + " on " + current.track);
    }

    /** Slot 1: the running (ct), next (nt) and last (lt) tournaments. */
    Map<String, Object> slot(Player p) {
        Map<String, Object> slot = new LinkedHashMap<String, Object>();
        slot.put("ct", current.json(p, true));
        Tournament next = new Tournament(current.end, current.end / tournamentLength);
        Map<String, Object> nt = next.json(p, true);
        nt.remove("tu");
        slot.put("nt", nt);
        if (last != null) {
            slot.put("lt", last.json(p, false));
        }
        return slot;
    }
}
