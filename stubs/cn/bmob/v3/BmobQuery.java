// Stand-in for the Bmob SDK (local replacement of the Bmob backend): a query on one table.
package cn.bmob.v3;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

/**
 * Conditions on different keys are all required. findObjects takes the table from the type
 * argument of its listener. Without setLimit at most 10 rows come back; rows with equal order keys
 * keep their insertion order.
 */
public class BmobQuery<T> {

    private static final int EQUAL = 0;
    private static final int CONTAINED_IN = 1;
    private static final int GREATER_THAN = 2;
    private static final int EXISTS = 3;

    /** A condition: kind, key and value. */
    private static final class Condition {
        final int kind;
        final String key;
        final Object value;

        Condition(int kind, String key, Object value) {
            this.kind = kind;
            this.key = key;
            this.value = value;
        }
    }

    /** The value of a pointer condition: the objectId the stored pointer must have. */
    private static final class PointerValue {
        final String objectId;

        PointerValue(String objectId) {
            this.objectId = objectId;
        }
    }

    private final List<Condition> conditions = new ArrayList<>();
    private final List<String> include = new ArrayList<>();
    private String order;
    private int limit = 10;
    private int skip = 0;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        conditions.add(new Condition(EQUAL, key, requestValue(value)));
        return this;
    }

    public BmobQuery<T> addWhereContainedIn(String key, Collection<? extends Object> values) {
        List<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(requestValue(value));
        }
        conditions.add(new Condition(CONTAINED_IN, key, list));
        return this;
    }

    public BmobQuery<T> addWhereGreaterThan(String key, Object value) {
        conditions.add(new Condition(GREATER_THAN, key, requestValue(value)));
        return this;
    }

    public BmobQuery<T> addWhereExists(String key) {
        conditions.add(new Condition(EXISTS, key, null));
        return this;
    }

    /** Comma-separated keys; a leading '-' sorts that key descending. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    /** A pointer column whose target comes back as the full object. */
    public BmobQuery<T> include(String key) {
        include.addAll(Arrays.asList(key.split(",")));
        return this;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** Finds the matching rows of the listener's table. */
    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        final BmobStore store = Bmob.store();
        final Class<T> cls = (Class<T>) tableClass(listener.getClass());
        final List<Condition> where = new ArrayList<>(conditions);
        final List<String> includeKeys = new ArrayList<>(include);
        final String orderKeys = order;
        final int first = Math.max(skip, 0);
        final int count = limit;
        // Unlike the Bmob SDK, which sends the query to the Bmob cloud over the network, this stub
        // evaluates it on the main thread against the in-memory rows loaded from bmob_seed.json.
        // Its only reachability check is the device's connectivity.
        Bmob.post(() -> {
            BmobException unreachable = Bmob.unreachable(store);
            if (unreachable != null) {
                listener.done(null, unreachable);
                return;
            }
            if (cls == null) {
                listener.done(null, new BmobException(9013, "table of " + listener.getClass().getName() + " unknown"));
                return;
            }
            List<BmobStore.Row> rows = match(store, BmobStore.tableName(cls), where);
            if (orderKeys != null && !orderKeys.trim().isEmpty()) {
                Collections.sort(rows, comparator(orderKeys));
            }
            List<T> result = new ArrayList<>();
            try {
                for (int i = first; i < rows.size() && result.size() < count; i++) {
                    result.add(store.toObject(cls, rows.get(i), includeKeys));
                }
            } catch (BmobException e) {
                listener.done(null, e);
                return;
            }
            listener.done(result, null);
        });
    }

    /** Counts every matching row of the class's table, whatever the limit and skip. */
    public void count(final Class<T> cls, final CountListener listener) {
        final BmobStore store = Bmob.store();
        final List<Condition> where = new ArrayList<>(conditions);
        Bmob.post(() -> {
            BmobException unreachable = Bmob.unreachable(store);
            if (unreachable != null) {
                listener.done(null, unreachable);
                return;
            }
            // The count comes from matching the local rows here, whereas the Bmob SDK asks the
            // cloud service to count them.
            listener.done(match(store, BmobStore.tableName(cls), where).size(), null);
        });
    }

    /** A BmobObject in a condition stands for a pointer to its row. */
    private static Object requestValue(Object value) {
        return value instanceof BmobObject ? new PointerValue(((BmobObject) value).getObjectId()) : value;
    }

    /** The class given as type argument to FindListener by the listener's class. */
    private static Class<?> tableClass(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null && c != FindListener.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == FindListener.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                return argument instanceof Class ? (Class<?>) argument : null;
            }
        }
        return null;
    }

    private static List<BmobStore.Row> match(BmobStore store, String table, List<Condition> where) {
        List<BmobStore.Row> rows = new ArrayList<>();
        for (BmobStore.Row row : store.rows(table)) {
            boolean matches = true;
            for (Condition condition : where) {
                if (!matches(BmobStore.columnValue(row, condition.key), condition)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean matches(Object stored, Condition condition) {
        switch (condition.kind) {
            case EQUAL:
                return same(stored, condition.value);
            case CONTAINED_IN:
                for (Object value : (List<?>) condition.value) {
                    if (same(stored, value)) {
                        return true;
                    }
                }
                return false;
            case GREATER_THAN:
                Object value = comparable(condition.value);
                return stored != null && value != null && comparableTypes(stored, value) && compare(stored, value) > 0;
            default:
                return stored != null;
        }
    }

    private static boolean same(Object stored, Object value) {
        if (stored == null || value == null) {
            return false;
        }
        if (value instanceof PointerValue) {
            String objectId = ((PointerValue) value).objectId;
            return stored instanceof BmobStore.Pointer && objectId != null
                    && objectId.equals(((BmobStore.Pointer) stored).objectId);
        }
        value = comparable(value);
        if (value != null && comparableTypes(stored, value)) {
            return compare(stored, value) == 0;
        }
        return stored.equals(value);
    }

    /** A condition value as stored values compare with it: a BmobDate becomes a Date. */
    private static Object comparable(Object value) {
        if (value instanceof BmobDate) {
            try {
                return new Date(BmobStore.parse(((BmobDate) value).getDate()));
            } catch (ParseException e) {
                return null;
            }
        }
        return value;
    }

    private static boolean comparableTypes(Object a, Object b) {
        return (a instanceof Number && b instanceof Number) || (a instanceof Date && b instanceof Date)
                || (a instanceof String && b instanceof String) || (a instanceof Boolean && b instanceof Boolean);
    }

    /** Numbers by value, dates by time, text and booleans naturally. */
    private static int compare(Object a, Object b) {
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return ((Boolean) a).compareTo((Boolean) b);
    }

    /** Orders by the keys in turn; a missing value sorts before any other. */
    private static Comparator<BmobStore.Row> comparator(String orderKeys) {
        final List<String> keys = new ArrayList<>();
        for (String key : orderKeys.split(",")) {
            if (!key.trim().isEmpty()) {
                keys.add(key.trim());
            }
        }
        return (left, right) -> {
            for (String key : keys) {
                boolean descending = key.startsWith("-");
                String column = descending ? key.substring(1) : key;
                Object a = BmobStore.columnValue(left, column);
                Object b = BmobStore.columnValue(right, column);
                int result;
                if (a == null || b == null) {
                    result = a == null ? (b == null ? 0 : -1) : 1;
                } else {
                    result = comparableTypes(a, b) ? compare(a, b) : 0;
                }
                if (result != 0) {
                    return descending ? -result : result;
                }
            }
            return 0;
        };
    }
}
