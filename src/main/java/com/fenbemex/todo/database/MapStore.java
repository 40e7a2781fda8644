package com.fenbemex.todo.database;

import com.fenbemex.todo.database.aggregators.DBHashMap;

/**
 * Хранит в БД ассоциативный массив, который может хранить любые DBObject.
 * При этом массив сам является DBObject
 */
public class MapStore extends DBObject {

    /** Singleton */
    private static MapStore sInstance = new MapStore();

    private DBHashMap<String, DBObject> mMap;

    /**
     * mMap must be set before loadAsSingleton, because create and read walk the fields.
     */
    private MapStore() {
        mMap =  new DBHashMap<>();
        loadAsSingleton();
    }

    public static MapStore getInstance() {
        return sInstance;
    }

    /**
     * Если пары с ключом {@code {class}.{namespace}} нет, сохраняет и возвращает объект по умолчанию
     *
     * @param aClass представитель пары
     * @param namespace уникальное пространство имен для aClass
     * @param defObject объект по умолчанию
     * @return значение по ключу
     * @param <T> тип значения
     */
    public <T extends DBObject> T get(Class<?> aClass, String namespace, T defObject) {
        // Only the first call for a key stores defObject. Later calls return the stored value and
        // ignore defObject.
        String key = makeKey(aClass, namespace);
        if(mMap.containsKey(key))
            return (T)mMap.get(key);

        // сохраняем дефолт и отпускаем наверх
        mMap.put(key, defObject);
        return defObject;
    }

    public void remove(Class<?> aClass, String namespace) {
        mMap.remove(makeKey(aClass, namespace));
    }

    private String makeKey(Class<?> aClass, String namespace) {
        // Example: class com.a.Foo with namespace "list" gives the key "com.a.Foo.list".
        return  aClass.getName() + "." + namespace;
    }
}
