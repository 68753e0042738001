// Stand-in for Realm's io.realm.RealmObject: base class of the stored model classes. An object
// made by Realm.createObject or read back from the store knows its Realm and can delete itself.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not stored in a Realm");
        }
        realm.remove(this);
    }
}
