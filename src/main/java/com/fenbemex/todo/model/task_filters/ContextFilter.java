/*
 * Filters tasks by a set of selected contexts held in a DBTreeSet, where the shared empty tag
 * stands for tasks with no context. isTaskFiltered passes a task that shares any context with the
 * selector. getSelector hands out a copy, so putInTask works on that copy rather than on the live
 * set. Turning the filter off empties the selector before the inherited exclusive switch-off and
 * persistence update run.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.tags_collections.Tags;

/** Filter tasks by a context, which that are included to the list */
public class ContextFilter extends ChoiceTagFilter<DBTreeSet<StringContainer>> {

    /**
     * Guarantees a non-null selector so the contains, isEmpty and clear calls below never meet
     * null.
     */
    ContextFilter() {

        if (mSelector == null) {
            mSelector = new DBTreeSet<StringContainer>();
        }
    }

    @Override
    boolean isTaskFiltered(Task task) {

        if(task.getContext().isEmpty()) {

            // task without context passes only if 'missing context' is selected
            return mSelector.contains(Tags.EMPTY_TAG);
        }
        // One shared context is enough: a task with contexts a and b passes a selector holding
        // only b.
        boolean has = false; // task has at least one context from filter
        for (StringContainer taskContextTags : task.getContext()) {
            if (mSelector.contains(taskContextTags)) {
                has = true;
                break;
            }
        }
        return has;
    }

    @Override
    public boolean canBeChosen(DBTreeSet<StringContainer> selector) {
        // Every selected tag must still exist in the global context collection; an empty selector
        // always passes.
        return ContextsSet.getInstance().getTags().containsAll(selector);
    }

    @Override
    public void setFilter(boolean apply) {

        // Clearing before the inherited call means the change notification and database update
        // already see an empty selector.
        if (!apply && !mSelector.isEmpty())
            mSelector.clear();
        super.setFilter(apply);
    }

    @Override
    public DBTreeSet<StringContainer> getSelector() {
        DBTreeSet<StringContainer> selector = new DBTreeSet<StringContainer>();
        // A new set over a shallow copy, so callers can add or remove tags without altering the
        // filter's own selection.
        selector.setCollection(mSelector.getShallowCopy());
        return selector;
    }

    @Override
    public String toString(DBTreeSet<StringContainer> contexts) {

        // Tags are joined with commas, and the empty-context name is then prefixed with no
        // separator.
        String result = TextUtils.itrToString(contexts.toArray(), ',');
        if(contexts.contains(Tags.EMPTY_TAG))
            result = ResourceConstants.Filters.EMPTY_CONTEXT_NAME + result;   // insert 'missing context filter' to head of string

        return result;
    }

    @Override
    public Tags getTagCollection() {
        return ContextsSet.getInstance();
    }

    /** add tags to task
     * @param task task to apply filter (add tags) */
    @Override
    public void putInTask(Task task) {

        DBTreeSet<StringContainer> selector = getSelector();
        // The empty tag only marks context-less tasks inside the filter and is not written into
        // the task.
        selector.remove(Tags.EMPTY_TAG);
        task.setContext(selector);
    }

    @Override
    public TagItem createItem(StringContainer item) {
        return new TagItem(item) {
            @Override
            public String missingItemName () {
                return ResourceConstants.Filters.EMPTY_CONTEXT_NAME;
            }

            @Override
            public boolean isFiltered (Task task) {
                // The empty-tag item matches by identity with Tags.EMPTY_TAG and also accepts
                // tasks that have no context at all.
                return task.getContext().contains(mItem)  ||
                        (mItem == Tags.EMPTY_TAG && task.getContext().isEmpty());
            }
        };
    }
}
