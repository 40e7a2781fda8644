package com.fenbemex.todo.model.task_filters;

/** selective filter with a value */
public interface Selectivity<S> extends TaskFilter {

    S getSelector();

    void setSelector(S selector);

    /**
     * Display text for the given selector, which need not be the current one.
     */
    String toString(S selector);
}
