// Stand-in for the Bmob SDK (local replacement of the Bmob backend): a row of a table.
package cn.bmob.v3;

import java.io.Serializable;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Base of every stored class. The table is the class's simple name, the columns its fields; a
 * field holding another BmobObject is stored as a pointer to that object's row. Save and update
 * write every non-null field. Callbacks arrive later on the main thread.
 */
public class BmobObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /** "yyyy-MM-dd HH:mm:ss", or null for an object never saved. */
    public String getCreatedAt() {
        return createdAt;
    }

    /** Lets a JSON copy of the object (fastjson) keep the time. */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /** Adds a row; the callback gets its new objectId, which is also set on this object. */
    public void save(final SaveListener<String> listener) {
        final BmobStore store = Bmob.store();
        final String table = BmobStore.tableName(getClass());
        final Map<String, Object> values;
        try {
            values = BmobStore.valuesOf(this);
        } catch (final BmobException e) {
            Bmob.post(() -> listener.done(null, e));
            return;
        }
        Bmob.post(() -> {
            BmobException unreachable = Bmob.unreachable(store);
            if (unreachable != null) {
                listener.done(null, unreachable);
                return;
            }
            BmobStore.Row row = store.insert(table, values);
            setObjectId(row.objectId);
            setCreatedAt(BmobStore.format(row.createdAt));
            listener.done(row.objectId, null);
        });
    }

    /** Updates the row of this object's objectId. */
    public void update(UpdateListener listener) {
        update(getObjectId(), listener);
    }

    /** Writes this object's non-null fields into the row objectId. */
    public void update(final String objectId, final UpdateListener listener) {
        final BmobStore store = Bmob.store();
        final String table = BmobStore.tableName(getClass());
        final Map<String, Object> values;
        try {
            values = BmobStore.valuesOf(this);
        } catch (final BmobException e) {
            Bmob.post(() -> listener.done(e));
            return;
        }
        Bmob.post(() -> {
            BmobException error = check(store, table, objectId);
            if (error == null) {
                store.update(store.get(table, objectId), values);
            }
            listener.done(error);
        });
    }

    /** Deletes the row of this object's objectId. */
    public void delete(UpdateListener listener) {
        delete(getObjectId(), listener);
    }

    /** Deletes the row objectId of this object's table. */
    public void delete(final String objectId, final UpdateListener listener) {
        final BmobStore store = Bmob.store();
        final String table = BmobStore.tableName(getClass());
        Bmob.post(() -> {
            BmobException error = check(store, table, objectId);
            if (error == null) {
                store.remove(table, objectId);
            }
            listener.done(error);
        });
    }

    /** Why the row objectId can't be changed, or null when it can. Users may change only their own row. */
    private static BmobException check(BmobStore store, String table, String objectId) {
        BmobException unreachable = Bmob.unreachable(store);
        if (unreachable != null) {
            return unreachable;
        }
        if (objectId == null || objectId.isEmpty()) {
            return new BmobException(9006, "objectId为空");
        }
        if (BmobStore.USER_TABLE.equals(table) && !objectId.equals(store.currentUserId)) {
            return new BmobException(206, "User cannot be altered without sessionToken Error.");
        }
        if (store.get(table, objectId) == null) {
            return new BmobException(101, "object not found for " + objectId + ".");
        }
        return null;
    }

    static BmobException notInitialized() {
        return new BmobException(9023, "请调用Bmob.initialize初始化SDK");
    }
}
