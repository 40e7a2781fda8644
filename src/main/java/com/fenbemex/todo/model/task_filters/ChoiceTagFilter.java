package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.tags_collections.Tags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** common implementation for filters based on {@link Tags} instances */
public abstract class ChoiceTagFilter<S> extends ChoiceFilter<S, StringContainer> {

    @Override
    public Collection<Item<StringContainer>> getItems() {

        // One item per tag, in the order the tag collection yields them.
        List<Item<StringContainer>> items = new ArrayList<>(getTagCollection().getTags().size());
        for(StringContainer item : getTagCollection().getTags())
            items.add(createItem(item));

        return items;
    }

    /** returns a memory object that contains tags */
    public abstract Tags getTagCollection();

    /** creates instance of items based on class implementation
     * @param item item of new filter item */
    public abstract TagItem createItem(StringContainer item);

    @Override
    public boolean canBeChosen(S selector) {
        // Matches by the selector's string form, so the selector must not be null.
        return getTagCollection().contains(selector.toString());
    }

    abstract static class TagItem extends ChoiceItem<StringContainer> {

        TagItem(StringContainer item) {
            super(item);
        }

        @Override
        public boolean isMissingItem() {
            // Identity check: only the shared Tags.EMPTY_TAG instance counts as the missing item,
            // not an equal copy.
            return mItem == Tags.EMPTY_TAG;
        }
        @Override
        public boolean equals(Object item) {
            // Items are equal when their wrapped tags are equal, whatever anonymous subclass
            // created them.
            return item instanceof TagItem && ((TagItem)item).mItem.equals(mItem);
        }
    }
}
