/*
 * Holds one message string for a failed update task, set once at construction.
 */
package com.jalronix.chuxing.updatelib.component;

/**
 * 任务错误：msg 是给用户看的说明（如“已是最新版本”“检查更新失败”）
 */
public class TaskError {

    public String msg;

    public TaskError(String msg) {
        this.msg = msg;
    }
}
