// Stand-in for Realm's io.realm.annotations.RealmClass: the table name of a model class and its
// field naming policy (kept for the callers; the stand-in stores rows per Java class name).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
    String name();

    RealmNamingPolicy fieldNamingPolicy();
}
