package com.fenbemex.todo.common;

/**
 * Доступ к одному значению (например, настройке): чтение и запись
 */
public interface Accessor<T> {
    T get();
    void set(T value);
}
