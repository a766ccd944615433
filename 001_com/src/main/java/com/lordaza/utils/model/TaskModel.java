/*
 * Maps string keys to lists of TasksActivity.Task; the no-argument form starts empty, the other
 * keeps the given map, null included, and getTaskMap returns it live.
 */
package com.lordaza.utils.model;

import com.lordaza.utils.tasks.TasksActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskModel {
    private Map<String, ArrayList<TasksActivity.Task>> taskMap = new HashMap<>();

    public TaskModel() {}

    public TaskModel(Map<String, ArrayList<TasksActivity.Task>> taskMap) {
        this.taskMap = taskMap;
    }

    public Map<String, ArrayList<TasksActivity.Task>> getTaskMap() {
        return taskMap;
    }
}
