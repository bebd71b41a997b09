// Stand-in for the Firebase Realtime Database client: a path of the in-process database that can
// be written.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    public DatabaseReference child(String pathString) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(segments(pathString));
        return new DatabaseReference(database, keys);
    }

    /** Stores the object as a JSON tree at this path; null removes what is there. */
    public void setValue(Object value) {
        database.write(path, new Gson().toJsonTree(value));
    }
}
