/*
 * Tracks started update tasks until each delivers its answer, so a page can silence every pending
 * one at once.
 */
package com.jalronix.chuxing.updatelib.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理：start 发起任务；cancelAll（页面销毁时）让尚未返回的任务不再回调。
 */
public class TaskManager {

    private final List<UpdateTask> tasks = new ArrayList<>();

    public void start(UpdateTask task) {
        // Added before execute, so the task is tracked for as long as its request runs.
        tasks.add(task);
        task.execute(this);
    }

    public void cancelAll() {
        for (UpdateTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }

    void remove(UpdateTask task) {
        tasks.remove(task);
    }
}
