package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the cloud object store, which can't be had here: in-memory tables of records by
 * object id.
 */
public final class CloudStore {
    private static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();

    private CloudStore() {
    }

    /**
     * Saves the fields into a record: with no object id a new record is created. Returns the
     * record's object id, or null when the given object id is unknown.
     */
    public static String save(String table, String objectId, Map<String, Object> fields) {
        Map<String, Map<String, Object>> records = table(table);
        if (objectId == null) {
            objectId = UUID.randomUUID().toString();
            records.put(objectId, new HashMap<>());
        }
        Map<String, Object> record = records.get(objectId);
        if (record == null) {
            return null;
        }
        record.putAll(fields);
        return objectId;
    }

    /** The records of a table by object id. */
    public static Map<String, Map<String, Object>> table(String name) {
        return TABLES.computeIfAbsent(name, key -> new LinkedHashMap<>());
    }
}
