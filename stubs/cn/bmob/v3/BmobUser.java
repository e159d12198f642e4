// Stand-in for the Bmob SDK (local replacement of the Bmob backend): an account of the _User table.
package cn.bmob.v3;

import java.util.ArrayList;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * A row of the _User table with its username and password. signUp adds an account (202 when the
 * username is taken), login checks username and password; both make it the current user. A user
 * read back never carries the password.
 */
public class BmobUser extends BmobObject {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Adds this account and makes it the current user; the callback gets it as stored. */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        final BmobStore store = Bmob.store();
        final String name = username;
        final String secret = password;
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
            if (name == null || name.isEmpty() || secret == null || secret.isEmpty()) {
                listener.done(null, new BmobException(108, "username and password required."));
                return;
            }
            if (find(store, name, null) != null) {
                listener.done(null, new BmobException(202, "username '" + name + "' already taken."));
                return;
            }
            BmobStore.Row row = store.insert(BmobStore.USER_TABLE, values);
            setObjectId(row.objectId);
            setCreatedAt(BmobStore.format(row.createdAt));
            store.currentUserId = row.objectId;
            try {
                listener.done((T) store.toObject(getClass(), row, new ArrayList<String>()), null);
            } catch (BmobException e) {
                listener.done(null, e);
            }
        });
    }

    /** Logs in with this object's username and password; the account becomes the current user. */
    @SuppressWarnings("unchecked")
    public <T> void login(final SaveListener<T> listener) {
        final BmobStore store = Bmob.store();
        final String name = username;
        final String secret = password;
        Bmob.post(() -> {
            BmobException unreachable = Bmob.unreachable(store);
            if (unreachable != null) {
                listener.done(null, unreachable);
                return;
            }
            BmobStore.Row row = name == null || secret == null ? null : find(store, name, secret);
            if (row == null) {
                listener.done(null, new BmobException(101, "username or password incorrect."));
                return;
            }
            store.currentUserId = row.objectId;
            try {
                listener.done((T) store.toObject(getClass(), row, new ArrayList<String>()), null);
            } catch (BmobException e) {
                listener.done(null, e);
            }
        });
    }

    /** The user of the last signUp or login as now stored, or null when there is none. */
    public static <T> T getCurrentUser(Class<T> cls) {
        BmobStore store = Bmob.store();
        BmobStore.Row row = store == null ? null : store.get(BmobStore.USER_TABLE, store.currentUserId);
        if (row == null) {
            return null;
        }
        try {
            return store.toObject(cls, row, new ArrayList<String>());
        } catch (BmobException e) {
            return null;
        }
    }

    /** The _User row with this username (and password, when given). */
    private static BmobStore.Row find(BmobStore store, String name, String secret) {
        for (BmobStore.Row row : store.rows(BmobStore.USER_TABLE)) {
            if (name.equals(row.values.get("username")) && (secret == null || secret.equals(row.values.get("password")))) {
                return row;
            }
        }
        return null;
    }
}
