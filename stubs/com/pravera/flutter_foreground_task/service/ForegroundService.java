// Stand-in for the flutter_foreground_task plugin's service: counts the (re)starts of its foreground task.
package com.pravera.flutter_foreground_task.service;

import x5.r_2;

public final class ForegroundService {
    /** The service's companion object. */
    public static final r_2 O = new r_2();

    public int taskStarts;

    /** (Re)starts the foreground task. */
    public void g() {
        taskStarts++;
    }
}
