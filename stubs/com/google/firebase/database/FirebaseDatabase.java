// Stand-in for the Firebase Realtime Database client: one in-process database, a JSON tree kept
// through Gson, with no server behind it.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * Held in memory only, with no server or disk.
     */
    private final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.segments(path));
    }

    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    synchronized void write(List<String> path, JsonElement value) {
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            JsonElement next = node.get(path.get(i));
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(path.get(i), next);
            }
            node = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull()) {
            // Removing leaves emptied parent objects behind; Firebase deletes parents left with no
            // children.
            node.remove(last);
        } else {
            node.add(last, value);
        }
    }
}
