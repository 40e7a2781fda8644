package com.fenbemex.todo.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Утлиты для работы с любыми объектами
 *
 */

public class TObjects {
    /** tests objects equality
     *
     * @param obj1 object 1
     * @param obj2 object 2
     * @return (obj1 == obj2)
     */
    public static boolean eq(Object obj1, Object obj2) {
        // Null-safe: two nulls are equal, and null never equals a non-null object.
        if(obj1 == null) return obj2 == null;
        else return obj1.equals(obj2);
    }

    /** индикатор нахождения объекта в последовательности
     *
     * @param obj объект, который проверяется на вхождение в последовательность
     * @param objNext перечисление последовательности
     * @param <T> тип объекта
     * @return найден?
     */
    @SafeVarargs @SuppressWarnings("SameParameterValue")
    public static <T> boolean in(T obj, T... objNext) {
        // Calls equals on each element, so a null element in objNext throws NullPointerException.
        // A null obj with non-null elements gives false.
        for(T t : objNext){
            if(t.equals(obj)) return true;
        }
        return false;
    }

    /** вызывает клонирование для заданного класса
     *
     * @param source то что надо склонировать
     * @return клон, если не примитив
     */
    @SuppressWarnings("unchecked")
	public static<T> T clone(T source) {

        final Class<?> clazz = source.getClass();
        // These types are immutable and are returned as is, as are enums. Class matching is exact,
        // so subclasses go through reflection.
        final Class<?> primTypes[] = { String.class, Integer.class, Long.class, Boolean.class, Class.class } ;

        if(in(clazz, primTypes) || Enum.class.isAssignableFrom(clazz)){

            // неизменяемые объекты возвращаем как есть
            return source;
        }

        // всё остальное клонируем рефлексией

        try {
            Method meth;
            // getMethod sees only public methods. Object.clone is protected, so a class must
            // declare a public clone or this throws AssertionError.
            meth = clazz.getMethod("clone", (Class<?>[]) null);
            meth.setAccessible(true);

            return (T) meth.invoke(source, (Object[]) null);
        } catch (NoSuchMethodException e) {
            throw new AssertionError("method clone for class " +  clazz.toString() + " not defined or declared as a public");
        } catch (Exception ex) {
            throw new Error(ex);
        }

    }

    /** производит восстановление (копию) объекта через его сериализацию
     *
     * @param source объект
     * @return копия объекта
     */
    @SuppressWarnings("unchecked")
    public static<T extends Serializable> T copy(T source){
        // Deep copy by serializing and reading back. Every object in the graph must be
        // Serializable, otherwise the IOException ends up wrapped in an Error.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(source);
            oos.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                    ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            ois.close();

            return (T) object;

        } catch (IOException | ClassNotFoundException e) {
            TSystem.debug(null, "TObjects.copy(): Exception while object coping");
            throw new Error(e);
        }

    }

    /** create an instance of class via its default constructor
     *
     * @param clazz class
     */
    public static <T> T createInstance(Class<T> clazz){
        T t;

        try {
            // getDeclaredConstructor also finds non-public no-argument constructors, and
            // setAccessible lets them be invoked, for example private ones.
            final Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            t = c.newInstance();
        } catch(NoSuchMethodException ex){
            throw new Error("The class '" + clazz.getName() + "' doesn't have a default constructor\n" + ex.toString());
        } catch(InvocationTargetException ex){
            // Unwraps the exception thrown by the constructor itself so its trace and message are
            // reported.
            ex.getTargetException().printStackTrace();
            throw new Error("Error while instantiate of object of " + clazz.getName() + "\n" +
                    ex.getTargetException().getMessage());
        } catch(Exception ex){
            throw new Error("Can't create object of " + clazz.getName() + "\n" + ex.toString());
        }
        return t;
    }

}
