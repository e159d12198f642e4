// Stand-in for the Bmob SDK (local replacement of the Bmob backend): the tables the server holds.
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import cn.bmob.v3.exception.BmobException;

/**
 * In-memory tables of the local backend. A table is named by the class's simple name (_User for
 * users), a column by a field of the class. Rows keep their insertion order.
 */
final class BmobStore {

    static final String USER_TABLE = "_User";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    /** A stored reference to a row of another table. */
    static final class Pointer {
        final String className;
        final String objectId;

        Pointer(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }
    }

    static final class Row {
        final String objectId;
        final long createdAt;
        long updatedAt;
        final Map<String, Object> values = new HashMap<>();

        Row(String objectId, long createdAt) {
            this.objectId = objectId;
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
        }
    }

    /**
     * These in-memory tables take the place of the Bmob cloud database that the real SDK talks to.
     * They are filled from the seed file at initialize and live only as long as the process, so no
     * save, update or delete here reaches a server.
     */
    private final Map<String, LinkedHashMap<String, Row>> tables = new HashMap<>();
    private final Random random = new Random();
    /** objectId of the user of the last signUp or login. */
    String currentUserId;

    static String tableName(Class<?> cls) {
        return BmobUser.class.isAssignableFrom(cls) ? USER_TABLE : cls.getSimpleName();
    }

    /** Fields stored as columns: declared and inherited below BmobObject, neither static nor transient. */
    static List<Field> columns(Class<?> cls) {
        List<Field> list = COLUMNS.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != BmobObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || names.contains(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    names.add(field.getName());
                    list.add(field);
                }
            }
            COLUMNS.put(cls, list);
        }
        return list;
    }

    /** The non-null fields of an object as column values; another BmobObject becomes a pointer. */
    static Map<String, Object> valuesOf(BmobObject object) throws BmobException {
        Map<String, Object> values = new HashMap<>();
        for (Field field : columns(object.getClass())) {
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                throw new BmobException(9015, e.toString());
            }
            if (value instanceof BmobObject) {
                String objectId = ((BmobObject) value).getObjectId();
                if (objectId == null || objectId.isEmpty()) {
                    throw new BmobException(106, "pointer " + field.getName() + " has no objectId.");
                }
                value = new Pointer(tableName(value.getClass()), objectId);
            }
            if (value != null) {
                values.put(field.getName(), value);
            }
        }
        return values;
    }

    synchronized Row insert(String table, Map<String, Object> values) {
        return insert(table, null, values, now());
    }

    private Row insert(String table, String objectId, Map<String, Object> values, long createdAt) {
        LinkedHashMap<String, Row> rows = table(table);
        while (objectId == null || rows.containsKey(objectId)) {
            objectId = String.format(Locale.US, "%010x", random.nextLong() & 0xffffffffffL);
        }
        Row row = new Row(objectId, createdAt);
        row.values.putAll(values);
        rows.put(objectId, row);
        return row;
    }

    synchronized Row get(String table, String objectId) {
        return objectId == null ? null : table(table).get(objectId);
    }

    synchronized void update(Row row, Map<String, Object> values) {
        row.values.putAll(values);
        row.updatedAt = now();
    }

    synchronized boolean remove(String table, String objectId) {
        return table(table).remove(objectId) != null;
    }

    /** A copy of the table's rows in insertion order. */
    synchronized List<Row> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    private LinkedHashMap<String, Row> table(String table) {
        LinkedHashMap<String, Row> rows = tables.get(table);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The value of a column for query conditions and ordering; createdAt/updatedAt as Date. */
    static Object columnValue(Row row, String key) {
        if ("objectId".equals(key)) {
            return row.objectId;
        } else if ("createdAt".equals(key)) {
            return new Date(row.createdAt);
        } else if ("updatedAt".equals(key)) {
            return new Date(row.updatedAt);
        }
        return row.values.get(key);
    }

    /**
     * A fresh object of the class filled from the row. Columns the row lacks keep the class's
     * defaults; a user's password is never returned. Pointers named in include come back as the
     * full target object (null when it is gone), other pointers as an object holding only its id.
     */
    <T> T toObject(Class<T> cls, Row row, Collection<String> include) throws BmobException {
        T object = newInstance(cls);
        BmobObject bmobObject = (BmobObject) object;
        bmobObject.setObjectId(row.objectId);
        bmobObject.setCreatedAt(format(row.createdAt));
        boolean user = USER_TABLE.equals(tableName(cls));
        for (Field field : columns(cls)) {
            String name = field.getName();
            if ((user && "password".equals(name)) || !row.values.containsKey(name)) {
                continue;
            }
            Object value = row.values.get(name);
            Class<?> type = field.getType();
            if (BmobObject.class.isAssignableFrom(type)) {
                if (!(value instanceof Pointer)) {
                    continue;
                }
                Pointer pointer = (Pointer) value;
                if (include.contains(name)) {
                    Row target = get(pointer.className, pointer.objectId);
                    value = target == null ? null : toObject(type, target, new ArrayList<String>());
                } else {
                    BmobObject target = (BmobObject) newInstance(type);
                    target.setObjectId(pointer.objectId);
                    value = target;
                }
            } else {
                value = convert(value, type);
                if (value == null) {
                    continue;
                }
            }
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new BmobException(9015, e.toString());
            }
        }
        return object;
    }

    private static <T> T newInstance(Class<T> cls) throws BmobException {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new BmobException(9015, "cannot create " + cls.getName() + ": " + e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == short.class || type == Short.class) {
                return number.shortValue();
            } else if (type == String.class) {
                return String.valueOf(value);
            }
            return null;
        }
        if (type.isPrimitive()) {
            return type == boolean.class && value instanceof Boolean ? value : null;
        }
        return type.isInstance(value) ? value : null;
    }

    static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(time));
    }

    static long parse(String time) throws ParseException {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
    }

    /** Now, at the server's resolution of one second. */
    private static long now() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    /**
     * The store holding the seed rows: a JSON object of tables, each an array of rows (other keys
     * are notes). A row may
     * give objectId, and createdAt/updatedAt as "yyyy-MM-dd HH:mm:ss" or relative to the load time
     * as "NOW", "NOW-3d", "NOW-5h" or "NOW-30m"; the other keys are columns.
     */
    static BmobStore load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        BmobStore store = new BmobStore();
        long now = now();
        try {
            JSONObject seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> tables = seed.keys(); tables.hasNext(); ) {
                String table = tables.next();
                JSONArray rows = seed.optJSONArray(table);
                if (rows == null) {
                    continue;
                }
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    long createdAt = json.has("createdAt") ? seedTime(json.getString("createdAt"), now) : now;
                    Map<String, Object> values = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = json.get(key);
                        if (!"objectId".equals(key) && !"createdAt".equals(key) && !"updatedAt".equals(key)
                                && value != JSONObject.NULL) {
                            values.put(key, value);
                        }
                    }
                    Row row = store.insert(table, json.optString("objectId", null), values, createdAt);
                    row.updatedAt = json.has("updatedAt") ? seedTime(json.getString("updatedAt"), now) : createdAt;
                }
            }
        } catch (JSONException | ParseException e) {
            throw new IOException("bad seed data: " + e.getMessage(), e);
        }
        return store;
    }

    private static long seedTime(String text, long now) throws ParseException {
        if (!text.startsWith("NOW")) {
            return parse(text);
        }
        if (text.length() == 3) {
            return now;
        }
        long amount = Long.parseLong(text.substring(4, text.length() - 1));
        char unit = text.charAt(text.length() - 1);
        long step = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L;
        return text.charAt(3) == '-' ? now - amount * step : now + amount * step;
    }
}
