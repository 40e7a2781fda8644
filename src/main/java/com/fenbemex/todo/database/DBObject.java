package com.fenbemex.todo.database;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.common.TSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Любой класс, который может быть записан в БД, должен быть наследником этого класса.
 * Поля должны быть переопределены классами DBField.<br />
 *  Возможные ошибки:
 * <li>в классе есть поле-объект, но его класс не наследует DBObject
 * <li>не переопределен метод Clone
 *
 */
public abstract class DBObject implements Cloneable {
    /*
    -> Поля объекта
     */

    // все поля объекта
    private HashMap<String/*имя*/, DBField/*поле*/> mFields = new HashMap<>();

    /** _id записи, которая соответствует этому объекту */
    private long mRecordId;
    /** имя служебного поля счетчика ссылок */
    private static final String REF_COUNTER_FIELD = "REFERENCE_COUNT";
    /**
     * сколько раз на этот объект есть ссылки в объектах, которые записаны в БД
     */
    private Integer mRefCounter = 0;
    /** признак рекурсивного удаления объекта */
    private boolean isDeleteInProgress = false;
    private static final DBCache sCache = DBCache.getInstance();

    /** SQL таблица */
    SQLTable mSQLTable;


    /**
     * The table must exist before bind, because bind hands getSQLTable() to every DBField. bind
     * must run before getColumns, because the columns are built from mFields. A null name falls
     * back to the simple class name, so a subclass called Task uses table "Task".
     */
    protected DBObject(String tableName) {
        if (tableName == null)
            tableName = getClass().getSimpleName();

        mSQLTable = new SQLTable(tableName);
        bind(getClass(), DBObject.class, this);
        mSQLTable.setColumns(getColumns());
    }

    protected DBObject() {
        this(null);
    }

    /**
     * Формирует набор полей mFields, относящихся к объекту object. Суперклассы до sup также попадают в набор полей
     * Особенности:
     * <li> статические и transient поля игнорируются
     * <li> если переопределено поле родительского класса, ассерт
     *
     * @param object объект-владелец полей
     */
    <T>void bind(Class<?> clazz, Class<? super T> sup, T object) {
        // The recursion stops at sup and adds the counter field once. The counter field is always
        // tied to this object's own mRefCounter, even when object is a different instance.
        if(clazz == sup) {  // дошли до базового класса: добавляем служебное поле счетчика ссылок
            mFields.put(REF_COUNTER_FIELD, new DBField(DBObject.class, this, "mRefCounter"));
            return;
        }

        // Recursing first puts superclass fields in the map before subclass fields. A subclass
        // field with the same name then finds the existing entry and triggers the assertion.
        bind(clazz.getSuperclass(), sup, object);

        for (Field f : clazz.getDeclaredFields()) {
            if(Modifier.isTransient(f.getModifiers()) || Modifier.isStatic(f.getModifiers()))
                continue;
            DBField old = mFields.put(f.getName(), new DBField(object, f, getSQLTable()));
            if (old != null)
                throw new AssertionError("field '" + f.getName() + "' in super class is overrided by " + clazz.getSimpleName());
        }
    }

    /**
     * Each field gives one column, plus a TEXT column for its type name when one is needed. The
     * order of the returned array is not fixed.
     */
    protected SQLTable.Column[] getColumns() {
        Set<SQLTable.Column> cols = new HashSet<>();
        for (DBField field : mFields.values()) {
            cols.add(new SQLTable.Column(field.getColumnName(), field.getDBColumnType(), false));
            if (field.getColumnTypeName() != null) {
                // для хранения имени типа объекта
                cols.add(new SQLTable.Column(field.getColumnTypeName(), SQLTable.ColumnType.TEXT, false));
            }
        }
        return cols.toArray(new SQLTable.Column[cols.size()]);
    }

    /**
     * Every call adds one reference. For an object that already has a record, only the counter is
     * written and the same id comes back, so a second create() on id 5 makes the counter 2 and
     * returns 5.
     */
    public long create() {
        ++mRefCounter;
        if(mRecordId != 0) {
            updateRefCounter();
            return mRecordId;
        }

        // An empty row is inserted first to get the _id that the fields are then written to.
        setRecordID(mSQLTable.insertEmpty());

        for(DBField f : mFields.values()) {
            // Child objects get or share their own records before this field is put.
            if(f.isDBObject() && f.getValue() != null)
                ((DBObject)f.getValue()).create();
            f.put();
        }

        updateRecord();
        onUpdate();
        return mRecordId;
    }

    /**
     * Throws AssertionError when id is 0 or no row has that id. The cursor is released after all
     * fields are read.
     */
    public void read(long id) {
        readRecord(id);
        for(DBField f : mFields.values())
            readField(f);
        releaseCursor();
    }

    protected void readField(DBField f) {   // возможно переопределение для считывания каких-то кастомных полей
        f.setValue(f.get());
    }

    public final void reload() {
        // This marks this object and every reachable child as not valid in the cache before
        // rereading.
        invalidateCache();
        read(mRecordId);
    }

    private void readRecord(long id){
        if(id == 0)
            throw new AssertionError("trying to read object with zero id");
        // This must come before queryRecord, which queries by mRecordId. It fails on an object
        // that already holds a different non-zero id.
        setRecordID(id);    // обновляем _ID
        if(!queryRecord()) {
            releaseCursor();
            throw new AssertionError("Read error: object with id " + mRecordId + " not found in " + mSQLTable.getTableName());
        }
    }

    /** сохраняет поля в БД */
    public void update() {
        // An object that was never created has nothing to update.
        if(mRecordId == 0)
            return;

        for(DBField f : mFields.values()) {
            // Сначала проверяем, нужно ли писать используя кэш
            // Если этого не сделать, то для полей-объектов они все считаются обновленными,
            // что приведет лишним операциям удаления\создания и усложнению транзакций
            if(prepareFieldUpdate(f.getCachedValue(), f.getValue()))
                f.put();
        }

        // When no field was put, nothing is written and transactions are not notified.
        if (mSQLTable.getCV().size() != 0) {
            updateRecord();
            onUpdate();
        }
    }

    /**
     *  Проверяет, изменилось ли значение поля. Для полей-объектов удаляет старый объект и создает новый.
     *
     * @return true, если поле нужно записать в БД
     */
    protected static boolean prepareFieldUpdate(Object current, Object newValue) {

        // Two plain values are compared with TObjects.eq. Two DBObjects count as unchanged only
        // when they have the same class and the same record id, so two unsaved objects of one
        // class, both with id 0, count as unchanged. In every other case the old object loses one
        // reference, the new one gains one, and true is returned. Replacing an object with null
        // only deletes the old one.
        boolean isCurrentDBObject = DBField.isDBObject(current);
        boolean isNewValueDBObject = DBField.isDBObject(newValue);

        if(!isCurrentDBObject && ! isNewValueDBObject) {
            return !TObjects.eq(current, newValue);
        }

        if(isCurrentDBObject && isNewValueDBObject
                && ((DBObject)current).getRecordID() == ((DBObject)newValue).getRecordID()
                && current.getClass().equals(newValue.getClass()))
            return false;

        if(isCurrentDBObject) ((DBObject)current).delete();
        if(isNewValueDBObject) ((DBObject)newValue).create();
        return true;    // нужно обновлять поле
    }

    void updateRecord() {
        if(mRecordId == 0)
            throw new AssertionError("trying to update record with zero _ID");
        long count = mSQLTable.update(mRecordId);
        if(count == 0)
            throw new AssertionError("id " + mRecordId + " not found in " + mSQLTable.getTableName());
    }

    public void delete() {
        // возможна рекурсия: удаляем объект рекурсивно -> счетчик ссылок уменьшается, но удаление еще не исполнено
        if( isDeleteInProgress )
            return;

        TSystem.approveThat(mRecordId != 0, toString() + ": trying to delete the record with zero _ID");
        TSystem.approveThat(mRefCounter >= 1, "An object " + toString() + " has " + mRefCounter + " references");

        // если по ссылкам в полях этот объект все равно еще числится полноправным владельцем
        // "лишние" ссылки порождают только циклические связи удаляемого объекта
        // посчитаем их и сравним с общим числом ссылок, в том числе и на вышестоящий объект
        if(--mRefCounter - countLoopRefs() > 0 ) {
            updateRefCounter();
            return;
        }

        // The flag is set before the children are deleted. A child that points back to this object
        // then returns at once instead of recursing again.
        isDeleteInProgress = true;

        for(DBObject obj : getChildren())
            obj.delete();

        deleteRecord();
        // The object leaves the cache and has id 0 again, so a later create() inserts a new row.
        setRecordID(0);
        mRefCounter = 0;
        isDeleteInProgress = false;
        onUpdate();
    }

    private void deleteRecord() {
        if(mRecordId == 0)
            throw new AssertionError("trying to delete record with zero _ID");

        long count = mSQLTable.delete(mRecordId);
        if(count == 0)
            throw new AssertionError("id " + mRecordId + " not found in " + mSQLTable.getTableName());
    }

    public final long getRecordID() {
        return mRecordId;
    }

    /**
     * The same id only marks the cache entry as valid again. Otherwise only a change between zero
     * and non-zero is allowed: 0 -> 7 or 7 -> 0 passes, 5 -> 7 fails. Clearing the id needs no
     * references beyond loops. The cache entry is moved with the id.
     */
    private void setRecordID(long id) {
        if (mRecordId == id) {
            sCache.validate(this, true);
            return;
        }

        TSystem.approveThat(mRecordId * id == 0);
        TSystem.approveThat(!(id == 0 && mRefCounter - countLoopRefs() > 0), "trying to delete the object that has a references");

        if(mRecordId != 0) sCache.remove(this);
        mRecordId = id;
        if(mRecordId != 0) sCache.put(this);
    }

    public Integer getRefCounter() {
        return mRefCounter;
    }

    /**
     * Обновляет счетчик ссылок.
     */
    private void updateRefCounter() {
        // Only the counter column is put before the row update.
        mFields.get(REF_COUNTER_FIELD).put();
        updateRecord();
        onUpdate();
    }

    /**
     * Возвращает кол-во замкнутых циклов вида:
     * -> object1.field1 = object2.field2
     * -> object2.field2 = object1.field1
     * Не учитываем ссылку на объект из вышестоящих объектов, по нему связь односторонняя
     *
     * @return кол-во простых обратных циклических ссылок
     */
    private int countLoopRefs() {
        // This is a depth-first walk from this object. Each edge into an already visited object
        // adds one to that object's count. The result is how many edges lead back into this
        // object, so references from outside this object's graph are never counted.
        class LoopCounter {
            /** объекты, на которые есть ссылка с кол-вом входящих ссылок */
            private HashMap<DBObject, Integer> mVisited = new HashMap<>();

            /**
             * @return кол-во обратных ссылок на {@code this}
             */
            private int loopsCount() {
                doCount(DBObject.this);
                return mVisited.get(DBObject.this);
            }

            private void doCount(DBObject obj) {
                mVisited.put(obj, 0);

                for(DBObject child : obj.getChildren()) {
                    if(mVisited.containsKey(child)) {
                        // только для встреченных объектов аккумулируем инфу по циклам
                        mVisited.put(child, mVisited.get(child) + 1);

                    } else {
                        doCount(child);
                    }
                }
            }
        }
        return new LoopCounter().loopsCount();
    }

    final void releaseCursor() {
        if(mSQLTable.getCursor() != null) mSQLTable.getCursor().close();
    }

    /**
     * This is true only when exactly one row matches mRecordId.
     */
    final boolean queryRecord() {
        return mSQLTable.queryById(mRecordId).getCount() == 1;
    }

    /**
     * Returns 0 when the table does not exist or has no rows. Column 0 of the single row is taken
     * as the id. The cursor is released before the assertion, so a table with two rows does not
     * leave it open.
     */
    private long getSingleTonId()  {
        if(!mSQLTable.doesTableExist())
            return 0;
        mSQLTable.query();
        int count = mSQLTable.getCursor().getCount();
        long res = count == 1 ? mSQLTable.getCursor().getLong(0) : 0;

        releaseCursor();
        if(count > 1)
            throw new AssertionError("Singleton query found more then one result in the " + mSQLTable.getTableName());

        return res;
    }

    /**
     * Есть таблица, которая будет содержать всегда одну запись.<br/>
     * Если не найдена запись, создаем новую со значениями по умолчанию. Иначе читаем имеющуюся запись
     */
    public final void loadAsSingleton() {
        long id = getSingleTonId();
        if(id == 0)
            create();
        else
            read(id);
    }

    public final SQLTable getSQLTable() {
        return mSQLTable;
    }

    /** Копия не связана с записью в БД: id и счетчик ссылок сбрасываются */
    @Override
    public DBObject clone() throws CloneNotSupportedException {
        // super.clone copies references, so a new map and a new table are needed to avoid sharing
        // them with the original. The copy is not put into the cache.
        DBObject res = (DBObject) super.clone();
        res.mFields = new HashMap<>();
        res.mSQLTable = new SQLTable(mSQLTable.getTableName());
        res.bind(getClass(), DBObject.class, res);
        res.mSQLTable.setColumns(res.getColumns());
        res.mRecordId = 0;
        res.mRefCounter = 0;
        return res;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + mRecordId;
    }

    /**
     * Сообщает транзакциям об изменении объекта
     */
    protected void onUpdate() {
        Transactions.getInstance().onChange(this);
    }

    void reset() {
        // The counter is zeroed first so that the reference check inside setRecordID(0) passes.
        mRefCounter = 0;
        if(mRecordId != 0)
            setRecordID(0);
    }

    public void invalidateCache() {
        // Stopping at objects that are already invalid also ends the walk on cyclic references.
        if(!sCache.isValid(this))
            return;
        sCache.validate(this, false);
        for(DBObject o : getChildren())
            o.invalidateCache();
    }

    /**
     * Добавляет в кэш и выдает ранее созданный {@code DBObject} в кэше, либо создает новый
     *
     * @param objClass  возвращаемый класс
     * @param id        id объекта в БД
     * @param <T>       возвращаемый тип фабрики
     *
     * @return экземпляр класса, соответствующий id
     */
    public static <T extends DBObject> T load(Class<T> objClass, long id) {
        return sCache.load(objClass, id, new DBCache.DBObjectFactory<T>() {
            @Override
            public T create() {
                return TObjects.createInstance(objClass);
            }
        });
    }

    /**
     * Возвращает закэшированный объект или null, если не найден
     * @param objClass  возвращаемый класс
     * @param id        id объекта в БД
     * @return нужный объект либо null
     */
    protected static DBObject getCached(Class<? extends DBObject> objClass, long id)  {
        return sCache.get(objClass, id);
    }

    /**
     * Возвращает objectClass, для которого объект записан в БД
     * @return нужный класс
     */
    Class<?> getStoredObjectType() {
        // DBProxy returns the class of the object it stores instead.
        return getClass();
    }

    /**
     * Ищет {@code child}, начав из {@code this}
     */
    boolean isParentOf(final DBObject child) {
        // The visited set keeps cyclic references from looping forever.
        class Trackman {
            private Set<DBObject> visited = new HashSet<>();
            private boolean traverse(DBObject node) {
                for(DBObject o : node.getChildren()) {
                    if(o.equals(child))
                        return true;
                    if(!visited.contains(o)) {
                        visited.add(o);
                        if(traverse(o))
                            return true;
                    }
                }
                return false;
            }
        }

        return new Trackman().traverse(this);
    }

    /** возвращает дочерние объекты */
    private Iterable<DBObject> getChildren() {
        // hasNext looks ahead by calling next and keeps the result until next is really called.
        // The end is signalled by null rather than an exception. Only non-null DBObject field
        // values are returned. An object held in two fields is returned twice.
        return new Iterable<DBObject>() {
            @NonNull @Override public Iterator<DBObject> iterator() {
                return new Iterator<DBObject>() {

                    private DBObject nextElement = null;
                    private boolean nextRead = false;
                    private Iterator<DBField> mFieldIterator = mFields.values().iterator();

                    @Override public boolean hasNext() {
                        return (nextRead ? nextElement : next()) != null;
                    }

                    @Override public DBObject next() {
                        if(nextRead) {
                            nextRead = false;
                            return nextElement;
                        }
                        nextRead = true;
                        nextElement = null;

                        while(mFieldIterator.hasNext()) {
                            DBField next = mFieldIterator.next();
                            if(next.isDBObject() && next.getValue() != null) {
                                nextElement = (DBObject) next.getValue();
                                break;
                            }
                        }

                        return nextElement;
                    }
                };
            }
        };
    }

}
