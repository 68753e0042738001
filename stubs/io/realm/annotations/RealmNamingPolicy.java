// Stand-in for Realm's io.realm.annotations.RealmNamingPolicy (only the policy the app uses).
package io.realm.annotations;

public enum RealmNamingPolicy {
    CAMEL_CASE
}
