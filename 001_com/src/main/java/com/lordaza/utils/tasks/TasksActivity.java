package com.lordaza.utils.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lordaza.utils.R;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.callbacks.AsyncResultCallback;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ServiceDataStore;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.TaskModel;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's onboarding tasks: for the own profile (key LM_TASK_KEY) and for some subscribed
 * services. Services mark a task done by key and number; the task list is kept as a service data
 * record on the backend and cached locally. The screen lists the tasks; tapping an open task
 * returns its service key (extra "serviceKey") to the caller, which opens that service.
 */
public class TasksActivity extends CommonActivity {
    public static final String PROFILE_KEY = "LM_TASK_KEY";
    private static final String STORE_KEY = "com.lordaza.utils.tasks";

    /** The tasks each key can have: number and title. */
    private static final Object[][] TASKS = {
            {PROFILE_KEY, 11, R.string.com_lordaza_utils_task_lm_1},
            {"serviceMedicalManagerKey", 0, R.string.com_lordaza_utils_task_mm_1},
            {"serviceMedicalManagerKey", 5, R.string.com_lordaza_utils_task_mm_2},
            {"serviceMedicalManagerKey", 6, R.string.com_lordaza_utils_task_mm_3},
            {"serviceMedicalManagerKey", 7, R.string.com_lordaza_utils_task_mm_4},
            {"serviceAccountTrackerKey", 0, R.string.com_lordaza_utils_task_at_1},
            {"serviceAccountTrackerKey", 1, R.string.com_lordaza_utils_task_at_2},
            {"serviceCardsAndDocsKey", 3, R.string.com_lordaza_utils_task_cd_1},
            {"serviceCardsAndDocsKey", 4, R.string.com_lordaza_utils_task_cd_2},
    };

    /** One task of a key. */
    public static class Task {
        private int number;
        private boolean done;

        public Task(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public boolean isDone() {
            return done;
        }
    }

    /** The task list as a service data record; a user with none gets the tasks of their services. */
    private static class TasksStore extends ServiceDataStore<TaskModel> {
        private final Context context;

        TasksStore(Context context) {
            this.context = context;
        }

        @Override
        protected Type getType() {
            return new TypeToken<TaskModel>() {}.getType();
        }

        @Override
        protected String getPibKey() {
            return STORE_KEY;
        }

        @Override
        protected String getDataKey() {
            return "tasks";
        }

        @Override
        protected TaskModel getNew() {
            Map<String, ArrayList<Task>> map = new LinkedHashMap<>();
            for (Object[] row : TASKS) {
                String key = (String) row[0];
                if (!key.equals(PROFILE_KEY) && !UserDetailsModel.hasService(context, key)) continue;
                if (!map.containsKey(key)) map.put(key, new ArrayList<Task>());
                map.get(key).add(new Task((Integer) row[1]));
            }
            return new TaskModel(map);
        }

        void retrieve(ResponseCallback callback) {
            retrieve(context, STORE_KEY, serviceUuid(), false, true, callback);
        }

        void store(TaskModel model) {
            storeData(context, serviceUuid(), STORE_KEY, model, false);
        }

        private static String serviceUuid() {
            return ServiceKeys.getInstance().getServiceUuid("servicePersonalDetailsKey");
        }
    }

    private static TaskModel getTasks(Context context) {
        return new TasksStore(context).getData(context, STORE_KEY);
    }

    /** Fetches the task list from the backend into the cache. */
    public static void loadTasks(Context context, ResponseCallback callback) {
        new TasksStore(context).retrieve(callback);
    }

    /** Delivers the number of open tasks, loading the list first when none is cached. */
    public static void loadTaskCount(final Context context, final AsyncResultCallback<Integer> callback) {
        if (getTasks(context) != null) {
            int[] progress = getTaskProgress(context);
            callback.deliver(progress[0] - progress[1]);
            return;
        }
        loadTasks(context, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                int[] progress = getTaskProgress(context);
                callback.deliver(progress[0] - progress[1]);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                super.onError(error);
                callback.deliver(0);
            }
        });
    }

    /** {total, done} over all tasks. */
    public static int[] getTaskProgress(Context context) {
        int total = 0, done = 0;
        TaskModel model = getTasks(context);
        if (model != null && model.getTaskMap() != null) {
            for (ArrayList<Task> tasks : model.getTaskMap().values()) {
                for (Task task : tasks) {
                    total++;
                    if (task.done) done++;
                }
            }
        }
        return new int[]{total, done};
    }

    public static String getTaskSummary(Context context) {
        int[] progress = getTaskProgress(context);
        if (progress[0] > 0 && progress[0] == progress[1])
            return context.getString(R.string.com_lordaza_utils_tasks_complete);
        return context.getString(R.string.com_lordaza_utils_tasks_summary)
                .replace("{done}", String.valueOf(progress[1])).replace("{total}", String.valueOf(progress[0]));
    }

    public static boolean isTasksAvailable(Context context) {
        return getTaskProgress(context)[0] > 0;
    }

    /** Marks a key's task done and stores the list; a task the user does not have is ignored. */
    public static void updateTask(Context context, String key, int number) {
        TasksStore store = new TasksStore(context);
        TaskModel model = store.getData(context, STORE_KEY);
        if (model == null || model.getTaskMap() == null || model.getTaskMap().get(key) == null) return;
        for (Task task : model.getTaskMap().get(key)) {
            if (task.number == number && !task.done) {
                task.done = true;
                store.store(model);
                return;
            }
        }
    }

    public static void startTask(Context context, String key, int number) {
        updateTask(context, key, number);
    }

    public static void completeTask(Context context, String key, int number) {
        updateTask(context, key, number);
    }

    public static void updateTaskStatus(Context context, String key, int number) {
        updateTask(context, key, number);
    }

    private static int titleOf(String key, int number) {
        for (Object[] row : TASKS)
            if (row[0].equals(key) && (Integer) row[1] == number) return (Integer) row[2];
        return R.string.com_lordaza_utils_task_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_utils_tasks_screen);
        setupActionBar(getString(R.string.com_lordaza_utils_tasks), true, false, false);
        showTasks();
    }

    private void showTasks() {
        TableLayout table = (TableLayout) findViewById(R.id.tasksTableLayout);
        table.removeAllViews();
        TaskModel model = getTasks(this);
        if (model == null || model.getTaskMap() == null) return;
        for (Map.Entry<String, ArrayList<Task>> entry : model.getTaskMap().entrySet()) {
            final String key = entry.getKey();
            String serviceName = key.equals(PROFILE_KEY) ? getString(R.string.com_lordaza_utils_my_account)
                    : getString(ServiceKeys.getInstance().getServiceName(key));
            for (Task task : entry.getValue()) {
                View row = getLayoutInflater().inflate(R.layout.com_lordaza_utils_tasks_entry, table, false);
                ((TextView) row.findViewById(R.id.taskTextView1)).setText(titleOf(key, task.number));
                ((TextView) row.findViewById(R.id.taskTextView2)).setText(serviceName);
                ((CheckBox) row.findViewById(R.id.taskCheckBox)).setChecked(task.done);
                if (!task.done) {
                    row.findViewById(R.id.taskLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK, new Intent().putExtra("serviceKey", key));
                            finish();
                        }
                    });
                }
                table.addView(row);
            }
        }
    }
}
