package com.fenbemex.todo.model;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.common.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches tasks by text and orders the hits by how strongly they match.
 */
public class TaskSearcher {
    public enum MatchLevel {TITLE_MATCHES, TITLE_CONTENTS, COMMENT_CONTENTS, TAGS_CONTENTS}

    /*
        An empty request gives an empty result
     */
    public static List<Task> doSearch(final List<Task> source, final String request, final MatchLevel minMatchLevel) {
        if(TextUtils.empty(request))
            return new ArrayList<>();

        // value is the best MatchLevel of the task, which is used in sorting
        Map<Task, MatchLevel> candidatesMap = new HashMap<>();

        // it is important to put into map all matching tasks before sorting.
        for(Task task : source) {
            // levels fall through from the weakest requested one to the exact title match
            switch (minMatchLevel) {
                // Each case falls through to stronger levels, and each hit overwrites the map
                // entry. The stored value is the strongest level reached. For example, with
                // minimum TITLE_CONTENTS, a task named "Buy milk" and request "buy milk" ends as
                // TITLE_MATCHES.
                case TAGS_CONTENTS:
                    // Tags and the exact title check use the request as given, while the comment
                    // and title substring checks use it trimmed.
                    if(TextUtils.isSubString(task.getExecutor(), request) ||
                            TextUtils.isSubString(task.getProject(), request) ||
                            TextUtils.contains(task.getContext(), request))
                        candidatesMap.put(task, MatchLevel.TAGS_CONTENTS);
                case COMMENT_CONTENTS:
                    if(TextUtils.contains(task.getComments().getList(), request.trim())) { // one of the comments contains the request
                        candidatesMap.put(task, MatchLevel.COMMENT_CONTENTS);
                    }
                case TITLE_CONTENTS:
                    if(TextUtils.isSubString(task, request.trim())) {
                        candidatesMap.put(task, MatchLevel.TITLE_CONTENTS);
                    }
                case TITLE_MATCHES:
                    if(task.toString().equalsIgnoreCase(request))
                        candidatesMap.put(task, MatchLevel.TITLE_MATCHES);
            }
        }

        // now when found tasks are known, a result is sorted
        List<Task> res = new ArrayList<>(candidatesMap.keySet());
        // Enum order lists the strongest level first, so TITLE_MATCHES hits come first. Ties keep
        // the HashMap key order.
        Collections.sort(res, new Sorter(candidatesMap));

        return res;
    }

    private static class Sorter implements Comparator<Task> {
        private Map<Task, MatchLevel> mMap;

        Sorter(Map<Task, MatchLevel> outerMap) {
            mMap = outerMap;
        }

        @Override
        public int compare(Task t1, Task t2) {
            // both tasks must be put to outer map
            TSystem.approveThat(mMap.containsKey(t1) && mMap.containsKey(t2));
            // Ordinals range from 0 to 3, so the subtraction cannot overflow.
            return mMap.get(t1).ordinal() - mMap.get(t2).ordinal();
        }
    }
}
