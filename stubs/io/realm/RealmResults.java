// Stand-in for Realm's io.realm.RealmResults: the stored objects a query found, as a List.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Deletes every object of these results from the store; the results are empty after. */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.class) {
            if (items.isEmpty()) {
                return false;
            }
            for (E item : items) {
                realm.remove(item);
            }
            items.clear();
            return true;
        }
    }
}
