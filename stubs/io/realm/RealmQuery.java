// Stand-in for Realm's io.realm.RealmQuery: conditions on the named fields (the Java field names
// of the model class), joined by AND; or() joins the condition before it with the one after it.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private boolean orNext;
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final Field field = Realm.field(clazz, fieldName);
        return add(o -> Objects.equals(Realm.get(field, o), value));
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        final Field field = Realm.field(clazz, fieldName);
        return add(o -> empty(Realm.get(field, o)));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        final Field field = Realm.field(clazz, fieldName);
        return add(o -> !empty(Realm.get(field, o)));
    }

    public RealmQuery<E> or() {
        orNext = true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = Realm.field(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        // The store is read under the lock on Realm.class from any thread, unlike Realm, which
        // throws when a query runs on a thread other than the one that opened its instance.
        synchronized (Realm.class) {
            for (RealmObject object : realm.table(clazz)) {
                if (matches(object)) {
                    found.add(clazz.cast(object));
                }
            }
            if (sortField != null) {
                Comparator<E> order = (a, b) -> compare(Realm.get(sortField, a), Realm.get(sortField, b));
                Collections.sort(found, sortOrder == Sort.DESCENDING ? order.reversed() : order);
            }
        }
        // The results are a fixed list of what matched at this moment, unlike Realm, whose results
        // update themselves as the store changes.
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(Condition condition) {
        if (orNext && !conditions.isEmpty()) {
            final Condition before = conditions.remove(conditions.size() - 1);
            conditions.add(o -> before.matches(o) || condition.matches(o));
        } else {
            conditions.add(condition);
        }
        orNext = false;
        return this;
    }

    private boolean matches(Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }

    private static boolean empty(Object value) {
        return value == null || "".equals(value);
    }

    /** Nulls come first in ascending order, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}
