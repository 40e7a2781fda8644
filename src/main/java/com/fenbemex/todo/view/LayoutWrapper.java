package com.fenbemex.todo.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Оболочка для layout
 */
public class LayoutWrapper {

    /**
     * Итератор для обхода всех дочерних view в layout
     * @param layout - контейнер
     * @return - итератор
     */
    public static Iterable<View> createLayoutIterator(final View layout) {
        // Each iterator() call starts a fresh walk, so the result can be iterated more than once.
        return new Iterable<View>() {
            @NonNull
            @Override
            public Iterator<View> iterator() {
                return new LayoutWrapper.LayoutIterator(layout);
            }
        };
    }

    /** Определяет является ли один view потомком другого
     * @param layout проверяемый потомок
     * @param parent заведомый предок для layout
     */
    public static boolean isParent (ViewGroup parent, View layout) {
        // Walks up the parent chain and returns false at the first parent that is not a ViewGroup.
        // A view is not its own ancestor. Note that the ancestor comes first in the arguments.
        ViewParent p = layout.getParent();
        if(!(p instanceof ViewGroup)) return false;

        View pView = (View) p;
        if(pView == parent) return true; // найден нужный предок

        return isParent(parent, pView);
    }



    /**
     * Depth-first walk that returns only leaf views in layout order, never containers or the root.
     * Example: root LinearLayout{TextView, FrameLayout{Button}, Spinner} yields TextView, Button,
     * Spinner.
     */
    private static class LayoutIterator implements Iterator<View> {
        // класс элемента стэка, хранящий информацию об обработанных дочерних  View для каждого уровня вложенности
        private static class LayoutElement {
            int mPosition;
            ViewGroup mLayout;

            LayoutElement (ViewGroup layout) {
                mLayout = layout;
                mPosition = 0;
            }

            // возвращает следующий дочерний view или null если все дочерние view закончились
            View getChild () {
                // Advances mPosition, so each child is handed out once per level.
                return (mPosition == mLayout.getChildCount())? null : mLayout.getChildAt(mPosition++);
            }
        }

        /**
         * The top of the stack is the deepest container being walked.
         */
        private Deque<LayoutElement> mStack = new LinkedList<>();
        private boolean mReadAhead;
        private View mNext;

        // если layout не ViewGroup, обходить нечего
        private LayoutIterator (View layout) {
            mReadAhead = false;

            if(layout instanceof ViewGroup) {
                mStack.push(new LayoutElement((ViewGroup) layout));
            }
        }


        /**
         * Returns null when exhausted; no exception is thrown.
         */
        @Override
        public View next() {
            // A view pre-read by hasNext is handed out first, so hasNext followed by next never
            // skips a view.
            if(mReadAhead) {
                mReadAhead = false;
                return mNext;
            }

            while(!mStack.isEmpty()) {
                View child = mStack.peek().getChild();
                // Spinner, DatePicker и TimePicker считаются конечными view, внутрь них не спускаемся
                boolean arrayContainer = child instanceof ViewGroup &&
                        !(child instanceof Spinner) &&
                        !(child instanceof DatePicker) &&
                        !(child instanceof TimePicker);

                // When child is null, arrayContainer is also false, so only the pop happens.
                if(child == null) { //текущий уровень стека исчерпан
                    mStack.pop();
                }

                if(child != null) {
                    if (arrayContainer) { // спускаемся на следующий уровень вложенности
                        // The container is pushed but not returned, and the loop continues into
                        // its first child. An empty container yields nothing.
                        mStack.push(new LayoutElement((ViewGroup) child));
                    }

                    if(!arrayContainer) {
                        return child;
                    }
                }
            }

            return null; // null сигнализирует, что все элементы обработаны
        }

        @Override
        public boolean hasNext() {
            // Repeated hasNext calls read ahead only once.
            if(!mReadAhead) { // читаем наперед, чтобы проверить, вернет ли next() null
                mNext = next();
                mReadAhead = true;
            }

            return mNext != null;
        }
    }
}
