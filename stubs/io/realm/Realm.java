// Stand-in for Realm (io.realm.Realm), whose real library is Android native code that cannot run
// on the JVM. It keeps the objects of each model class in memory (the stored instances are what
// queries return, so changes made to them in a transaction are kept), writes the whole store to
// the configuration's file in the app's files folder after each transaction, and reads that file
// back on the first getDefaultInstance after Realm.init or setDefaultConfiguration (a new app
// start). Fields are read and written by reflection; a field's column is its @RealmField name.
// Every access holds the lock on Realm.class, so download threads may call it too.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();

    public static synchronized void init(Context context) {
        Realm.context = context;
        defaultInstance = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            if (context == null || defaultConfiguration == null) {
                throw new IllegalStateException("Call Realm.init(Context) and Realm.setDefaultConfiguration first");
            }
            defaultInstance = new Realm(new File(context.getFilesDir(), defaultConfiguration.name),
                    defaultConfiguration.deleteRealmIfMigrationNeeded);
        }
        return defaultInstance;
    }

    private Realm(File file, boolean deleteIfUnreadable) {
        this.file = file;
        try {
            load();
        } catch (Exception e) {
            if (!deleteIfUnreadable) {
                throw new IllegalStateException("Cannot read the Realm file " + file, e);
            }
            tables.clear();
            file.delete();
        }
    }

    /** Nothing to release: the store stays in memory for the whole process. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction and stores the result; if it throws, the last stored state comes back. */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                tables.clear();
                try {
                    load();
                } catch (Exception ignored) {
                    tables.clear();
                }
                throw e;
            }
            save();
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        synchronized (Realm.class) {
            Field key = null;
            for (Field field : columns(clazz).values()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                }
            }
            if (key == null) {
                throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
            }
            List<RealmObject> rows = table(clazz);
            for (RealmObject row : rows) {
                if (Objects.equals(get(key, row), primaryKeyValue)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue
                            + " (" + clazz.getSimpleName() + ")");
                }
            }
            E object = newObject(clazz);
            set(key, object, primaryKeyValue);
            rows.add(object);
            return object;
        }
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    void remove(RealmObject object) {
        synchronized (Realm.class) {
            table(object.getClass()).removeIf(row -> row == object);
        }
    }

    private <E extends RealmObject> E newObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            object.realm = this;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** The file holds, per model class name, a list of rows mapping column name to value. */
    @SuppressWarnings("unchecked")
    private void load() throws Exception {
        if (!file.exists()) {
            return;
        }
        Map<String, List<Map<String, Object>>> data;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            data = (Map<String, List<Map<String, Object>>>) in.readObject();
        }
        for (Map.Entry<String, List<Map<String, Object>>> entry : data.entrySet()) {
            Class<? extends RealmObject> clazz = Class.forName(entry.getKey(), true, Realm.class.getClassLoader())
                    .asSubclass(RealmObject.class);
            Map<String, Field> columns = columns(clazz);
            List<RealmObject> rows = table(clazz);
            for (Map<String, Object> row : entry.getValue()) {
                if (!row.keySet().equals(columns.keySet())) {
                    throw new IllegalStateException("The fields of " + clazz.getName() + " have changed");
                }
                RealmObject object = newObject(clazz);
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    column.getValue().set(object, row.get(column.getKey()));
                }
                rows.add(object);
            }
        }
    }

    private void save() {
        LinkedHashMap<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            Map<String, Field> columns = columns(table.getKey());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (RealmObject object : table.getValue()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    row.put(column.getKey(), get(column.getValue(), object));
                }
                rows.add(row);
            }
            data.put(table.getKey().getName(), rows);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the Realm file " + file, e);
        }
    }

    /** The stored fields of a model class (its own and its superclasses' up to RealmObject) by column name. */
    static Map<String, Field> columns(Class<?> clazz) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                RealmField column = field.getAnnotation(RealmField.class);
                columns.put(column != null ? column.name() : field.getName(), field);
            }
        }
        return columns;
    }

    /** The stored field with this Java field name, as queries name them. */
    static Field field(Class<?> clazz, String name) {
        for (Field field : columns(clazz).values()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name '" + name + "' for " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
