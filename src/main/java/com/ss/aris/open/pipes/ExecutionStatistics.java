/*
 * Keeps two counts in a private preferences file. record adds one to the launch total and adds the
 * pipe's category to a stored set. As a result, launches counts every recorded pipe, while
 * category counts distinct categories only. Each getInstance call builds a new object over the
 * same file.
 */
package com.ss.aris.open.pipes;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Counts the pipes that the console displays, kept on the device.
 */
public class ExecutionStatistics {
    private final SharedPreferences prefs;

    private ExecutionStatistics(Context context) {
        prefs = context.getSharedPreferences("execution_statistics", Context.MODE_PRIVATE);
    }

    public static ExecutionStatistics getInstance(Context context) {
        return new ExecutionStatistics(context);
    }

    public void record(Pipe pipe) {
        // The stored set is copied before it is changed, because a set returned by getStringSet
        // must not be modified.
        Set<String> categories = new HashSet<>(prefs.getStringSet("categories", Collections.emptySet()));
        categories.add(pipe.getCategory());
        prefs.edit().putInt("launches", launches() + 1).putStringSet("categories", categories).apply();
    }

    public int launches() {
        return prefs.getInt("launches", 0);
    }

    /**
     * The number of distinct categories launched.
     */
    public int category() {
        return prefs.getStringSet("categories", Collections.emptySet()).size();
    }
}
