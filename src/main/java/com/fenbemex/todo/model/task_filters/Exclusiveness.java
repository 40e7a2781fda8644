/*
 * Groups filters that switch each other off: turning one on turns every other exclusive filter in
 * FilterManager off.
 */
package com.fenbemex.todo.model.task_filters;

public interface Exclusiveness extends TaskFilter {

    /** decides to extinguish the neighbour filters that like this one */
    static void setExclusiveFilter(Exclusiveness filter, boolean on) {

       if(on) {
           for (TaskFilter flt : FilterManager.filters()) {
               // Others are switched off through their own setFilter, so their notification and
               // persistence steps still run; turning a filter off touches no other filter.
               if (flt != filter && flt instanceof Exclusiveness)
                   flt.setFilter(false);
           }
       }
    }

    static Exclusiveness getExclusiveFilter() {

        for(TaskFilter filter : FilterManager.filters()) {
            // The first set exclusive filter in FilterManager order is returned, or null when none
            // is set.
            if(filter instanceof Exclusiveness && filter.isFilterSet())
                return (Exclusiveness)filter;
        }
        return null;
    }

    String toString();


    /** common realization of {@link Exclusiveness } */
    abstract class ExclusivenessImp extends AbstractFilter implements Exclusiveness {

        @Override
        public void setFilter(boolean apply) {
            super.setFilter(apply);
            Exclusiveness.setExclusiveFilter(this, apply);
        }
    }
}
