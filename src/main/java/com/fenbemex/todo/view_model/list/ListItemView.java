/*
 * Binds a Task to a list row and routes taps on that row. onBind sets the title and a status icon:
 * completed, deferred or repeated, otherwise a priority level with an order indicator. It then
 * fills up to three secondary text slots in this order: nearest event date, executor, project, and
 * the actual comment only when none of those appeared. Unused slots are cleared, and completed
 * tasks are dimmed. onClick opens a popup menu for the menu button and otherwise asks the
 * ItemHandler to edit the task.
 */
package com.fenbemex.todo.view_model.list;

import android.annotation.SuppressLint;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Constants;
import com.fenbemex.todo.view.LayoutWrapper;
import com.fenbemex.todo.view.ViewCommon;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.Calendar;

/**
 * Описание вида элемента списка
 */
class ListItemView implements RecyclerViewWidget.EventsListener<Task> {

    /**
     * Callbacks supplied by the owner: getMenuHandler builds the listener for the freshly inflated
     * task menu, and editTask handles a click on any view other than the menu button.
     */
    interface ItemHandler {
        PopupMenu.OnMenuItemClickListener getMenuHandler(Task item, Menu menu);
        void editTask(Task item);
    }

    private ItemHandler mItemHandler;

    ListItemView(ItemHandler itemHandler) {
        super();
        mItemHandler = itemHandler;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBind(View view, Task item, final RecyclerViewWidget<Task>.ViewHolder holder) {
        // Three secondary slots are filled left to right, and curPos below is the index of the
        // next free slot.
        TextView[] text = new TextView[] {view.findViewById(R.id.taskListItem_pos1),
                view.findViewById(R.id.taskListItem_pos2),
                view.findViewById(R.id.taskListItem_pos3)
        };
        TextView textView = view.findViewById(R.id.taskListItem_title);
        ImageView iconView = view.findViewById(R.id.taskListItem_priority);
        ImageView orderView = view.findViewById(R.id.taskListItem_Order);
        ImageView menuButton = view.findViewById(R.id.taskListItem_menuButton);
        // The holder receives the menu button's clicks, which are told apart from other clicks by
        // view id in onClick.
        menuButton.setOnClickListener(holder);

        textView.setText(item.toString());
        if (item.isStateCompleted()) {
            iconView.setImageResource(R.drawable.ic_checkbox_marked_circle_outline_grey600_24dp);
            orderView.setVisibility(View.INVISIBLE);
        } else if (item.isStateDeferred()) {
            iconView.setImageResource(R.drawable.ic_alarm_grey600_24dp);
            orderView.setVisibility(View.INVISIBLE);
        } else if (item.isStateRepeated()) {
            iconView.setImageResource(R.drawable.ic_restore_grey600_24dp);
            orderView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setImageResource(R.drawable.ic_numeric_big);
            // The priority ordinal selects the image level of ic_numeric_big, and the order
            // ordinal selects the level of the order indicator, which is visible only in this
            // branch.
            iconView.setImageLevel(item.getPriority().ordinal());
            orderView.setVisibility(View.VISIBLE);
            orderView.setImageLevel(item.getOrder().ordinal());
        }

        int curPos = 0;
        // The color is reset on every bind because rows are reused, so a row that was shown as
        // overdue would otherwise keep the error color. Only slot 0 is reset because the date can
        // only land there.
        text[0].setTextColor(ViewCommon.color(R.color.colorSecondaryText));
        if (item.getNearestEvent().isDateSet()) {    // дата
            TCalendar calendar = item.getNearestEvent().getCalendar();
            if (item.getNearestEvent().isTimeSet())
                text[curPos].setText(calendar.getSpeakingString());
            else
                text[curPos].setText(calendar.getSpeakingDate());

            // A negative interval in days between the event and now marks the date as past, so it
            // is drawn in the error color.
            if (calendar.intervalFrom(Calendar.DATE, TCalendar.now()) < 0)
                text[curPos].setTextColor(ViewCommon.color(R.color.colorErroneousText));
            curPos++;
        }

        // Tags are compared by reference with EMPTY_TAG. Each following item appends a period to
        // the previous slot. For example, with a date and a project set, slot 0 gets the date plus
        // ".", slot 1 gets the project, and slot 2 is cleared.
        if (item.getExecutor() != Tags.EMPTY_TAG) { //исполнитель
            if (curPos > 0)
                text[curPos - 1].setText(text[curPos - 1].getText() + ".");
            text[curPos++].setText(item.getExecutor().toString());
        }

        if (item.getProject() != Tags.EMPTY_TAG) { //проект
            if (curPos > 0)
                text[curPos - 1].setText(text[curPos - 1].getText() + ".");
            text[curPos++].setText(item.getProject().toString());
        }

        // The comment is shown only when no date, executor or project took slot 0.
        if (curPos == 0 && item.getComments().getActual() != null) { // комментарии
            text[curPos++].setText(item.getComments().getActual().toString());
        }

        // Clears any slots left unfilled, so text from a reused row does not remain.
        for (; curPos < text.length; curPos++) { //остальное
            text[curPos].setText(null);
        }

        //дизейблинг
        for (View v : LayoutWrapper.createLayoutIterator(view)) {
            // Both branches set the alpha, so a reused row that was dimmed for a completed task
            // returns to full opacity.
            v.setAlpha(item.isStateCompleted() ? Constants.OPAQUE_MID : Constants.OPAQUE_FULL);
        }
    }

    /** Клик */
    public void onClick(View view, final RecyclerViewWidget<Task>.ViewHolder holder) {
        final Task task = holder.getItem();

        if (view.getId() == R.id.taskListItem_menuButton) { // меню
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            popupMenu.inflate(R.menu.task_menu);
            // The menu handler is built for each click from this task and the menu just inflated.
            popupMenu.setOnMenuItemClickListener(mItemHandler.getMenuHandler(task,popupMenu.getMenu()) );
            popupMenu.show();
        } else { // редактирование
            mItemHandler.editTask(task);
        }
    }
}
