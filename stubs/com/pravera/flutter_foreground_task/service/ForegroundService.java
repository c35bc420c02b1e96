// Stand-in for the flutter_foreground_task plugin's service: counts the (re)starts of its foreground task.
package com.pravera.flutter_foreground_task.service;

public final class ForegroundService {
    public int taskStarts;

    /** (Re)starts the foreground task. */
    public void g() {
        taskStarts++;
    }
}
