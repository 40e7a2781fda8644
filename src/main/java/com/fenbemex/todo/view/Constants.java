/*
 * Alpha levels for views, from fully opaque to faint.
 */
package com.fenbemex.todo.view;

/**
 * Константы для view
 */
public interface Constants {
    float OPAQUE_FULL = 1f;
    float OPAQUE_MID = 0.5f;
    float OPAQUE_FAINT = 0.26f;
}
