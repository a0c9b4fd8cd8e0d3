package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the stand-in for the app's own server (see MomServer), held in memory: tables of
 * JSON rows named as in seed.json ("users", "cities", ...), each row an object with the fields the
 * app's beans read, and the files uploaded through the Qiniu stand-in, by key. MomServer.start()
 * loads a fresh one from seed.json; tests read it to check what the app stored.
 */
public final class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    static Store load(File seed) throws IOException {
        Store store = new Store();
        try (Reader in = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : json.entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue; // the file's "_comment"
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                store.tables.put(table.getKey(), rows);
            }
        }
        return store;
    }

    /** The rows of a table (the live list: changes to it are the store's). */
    public synchronized List<JsonObject> table(String name) {
        return tables.get(name);
    }

    /** The first row of the table whose field, as text, equals value; null if none. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : tables.get(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The user with this phone number, or null. */
    public JsonObject user(String phone) {
        return find("users", "phone", phone);
    }

    JsonObject userByToken(String token) {
        return find("users", "token", token);
    }

    /** The provinces for parentId "0", else the cities of the province with that id. */
    List<JsonObject> cities(String parentId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject city : tables.get("cities")) {
            if (city.get("parentId").getAsString().equals(parentId)) {
                result.add(city);
            }
        }
        return result;
    }

    /** The rows from offset, at most limit of them, as the app's lists page ("offset", "limit"). */
    static List<JsonObject> page(List<JsonObject> rows, String offset, String limit) {
        int from = Math.min(Integer.parseInt(offset), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + Integer.parseInt(limit), rows.size())));
    }

    /** An id one above the highest "id" of the table. */
    synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject row : tables.get(table)) {
            max = Math.max(max, row.get("id").getAsInt());
        }
        return max + 1;
    }

    /** The bytes uploaded under this key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized void putFile(String key, byte[] data) {
        files.put(key, data);
    }
}
