// Stand-in for the app's backend (part of StandInServer): the plain record store. Collections of JSON records,
// newest first, and sets of user ids (likes, follows, favourites, bans) whose counts and flags the records show.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Store {

    /** The flags a collection's records show: collection, set name, the record field that keys the set, flag, count. */
    private static final String[][] FLAGS = {
            {"moments", "like", "id", "liked", "likeCount"},
            {"moments", "favourite", "id", "favorited", "favoritesCount"},
            {"comments", "like", "id", "liked", "likeCount"},
            {"answers", "like", "id", "liked", "likeCount"},
            {"questions", "favourite", "id", "favorited", "favoritesCount"},
            {"lessons", "favourite", "id", "favourite", null},
            {"users", "ban", "userId", "ban", null},
    };
    /** Counts of other records that point at a collection's records: collection, the pointing one, its field, the count. */
    private static final String[][] COUNTS = {
            {"moments", "comments", "momentId", "commentCount"},
            {"questions", "answers", "questionId", "answersCount"},
    };

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, Set<String>> sets = new HashMap<>();
    private long nextId = 1000;

    Store(JsonObject data) {
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> records = all(entry.getKey());
            for (JsonElement record : entry.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject());
                nextId = Math.max(nextId, number(record.getAsJsonObject()) + 1);
            }
        }
    }

    /** The records of a collection, oldest first (new ones are appended). */
    List<JsonObject> all(String collection) {
        return collections.computeIfAbsent(collection, c -> new ArrayList<>());
    }

    /** Adds a record with a new id and the time. */
    JsonObject add(String collection, JsonObject record) {
        String id = String.valueOf(nextId++);
        record.addProperty("id", id);
        record.addProperty("_id", id);
        record.addProperty("createTime", now());
        all(collection).add(record);
        return record;
    }

    JsonObject find(String collection, String field, String value) {
        for (JsonObject record : all(collection)) {
            if (value != null && matches(record.get(field), value)) {
                return record;
            }
        }
        return null;
    }

    JsonObject find(String collection, String id) {
        JsonObject record = find(collection, "id", id);
        return record != null ? record : find(collection, "_id", id);
    }

    Set<String> set(String name, String key) {
        return sets.computeIfAbsent(name + ":" + key, k -> new HashSet<>());
    }

    /** The keys of a set name that hold this user: the records a user liked, favoured, follows... */
    Set<String> keysHolding(String name, String user) {
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, Set<String>> entry : sets.entrySet()) {
            if (entry.getKey().startsWith(name + ":") && entry.getValue().contains(user)) {
                keys.add(entry.getKey().substring(name.length() + 1));
            }
        }
        return keys;
    }

    /**
     * A copy of a collection's record as this user sees it: without secrets, with self (and, for moments and
     * comments, canDeleted), the follow state between the user and its author (users and moments), set flags and counts.
     */
    JsonObject shown(String collection, JsonObject record, String me) {
        JsonObject copy = record.deepCopy();
        for (String secret : new String[]{"pwd", "phone", "sns", "device"}) {
            copy.remove(secret);
        }
        String userId = text(record, "userId");
        if (userId != null) {
            copy.addProperty("self", userId.equals(me));
            if (collection.equals("moments") || collection.equals("comments")) {
                copy.addProperty("canDeleted", userId.equals(me));
            }
            if (collection.equals("users") || collection.equals("moments")) {
                boolean following = set("follow", userId).contains(me);
                boolean fan = set("follow", me).contains(userId);
                copy.addProperty("followStatus", following || fan ? (following ? 2 : 0) + (fan ? 4 : 0) : 1);
            }
            if (collection.equals("users")) {
                copy.addProperty("fan", set("follow", userId).size());
                copy.addProperty("follow", keysHolding("follow", userId).size());
            }
        }
        for (String[] flag : FLAGS) {
            String key = text(record, flag[2]);
            if (flag[0].equals(collection) && key != null) {
                copy.addProperty(flag[3], set(flag[1], key).contains(me));
                if (flag[4] != null) {
                    copy.addProperty(flag[4], set(flag[1], key).size());
                }
            }
        }
        String id = text(record, "id");
        for (String[] count : COUNTS) {
            if (count[0].equals(collection) && id != null) {
                int n = 0;
                for (JsonObject other : all(count[1])) {
                    n += matches(other.get(count[2]), id) ? 1 : 0;
                }
                copy.addProperty(count[3], n);
            }
        }
        return copy;
    }

    /**
     * A field equals the value (or one of its comma-separated values), or is a list that holds it (itself, or as the
     * id or user id of an item).
     */
    static boolean matches(JsonElement field, String value) {
        if (field == null || field.isJsonNull() || value == null) {
            return false;
        }
        if (field.isJsonArray()) {
            for (JsonElement item : field.getAsJsonArray()) {
                JsonObject object = item.isJsonObject() ? item.getAsJsonObject() : null;
                if (object != null ? matches(object.get("id"), value) || matches(object.get("userId"), value) : matches(item, value)) {
                    return true;
                }
            }
            return false;
        }
        for (String one : value.split(",")) {
            if (field.isJsonPrimitive() && field.getAsString().equals(one)) {
                return true;
            }
        }
        return false;
    }

    static String text(JsonObject record, String field) {
        JsonElement value = record == null ? null : record.get(field);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    static long number(JsonObject record) {
        try {
            return Long.parseLong(text(record, "id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
