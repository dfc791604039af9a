package com.ss.berris.saas;

import java.util.HashMap;
import java.util.Map;

import indi.shinado.piping.saas.ISucceedCallback;
import standin.CloudStore;

/**
 * A record of the cloud object store, in the table given by its name.
 */
public class LCObject {
    private final Map<String, Object> fields = new HashMap<>();
    private String name;
    private String objectId;

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /**
     * Creates the record, or updates it when the object id is set; an unknown object id fails.
     */
    public void save(ISucceedCallback callback) {
        String id = CloudStore.save(name, objectId, fields);
        if (id == null) {
            callback.onFail("unknown object id: " + objectId);
        } else {
            objectId = id;
            callback.onSucceed(id);
        }
    }
}
