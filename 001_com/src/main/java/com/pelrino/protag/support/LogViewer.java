package com.pelrino.protag.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

/**
 * Shows the app's log, with buttons to read it again and to clear it.
 */
public class LogViewer extends Activity {
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_log_viewer);

        int padding = ProtagUiHelper.dpToPx(8);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(this);
        Button update = new Button(this);
        update.setText(R.string.log_update_log);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog();
                Toast.makeText(LogViewer.this, R.string.log_toast_update, Toast.LENGTH_SHORT).show();
            }
        });
        buttons.addView(update);
        Button clear = new Button(this);
        clear.setText(R.string.log_clear_log);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLog();
            }
        });
        buttons.addView(clear);
        layout.addView(buttons);

        ScrollView scrollView = new ScrollView(this);
        logView = new TextView(this);
        logView.setId(R.id.textview_log);
        logView.setPadding(padding, padding, padding, padding);
        logView.setTextIsSelectable(true);
        scrollView.addView(logView);
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        showLog();
    }

    private void showLog() {
        logView.setText(new DeviceInfoCollector(this).getLogInfo());
    }

    private void clearLog() {
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"}).waitFor();
        } catch (Exception e) {
            ProtagLog.logError(this, "could not clear the log: " + e);
        }
        logView.setText("");
        Toast.makeText(this, R.string.log_toast_clear, Toast.LENGTH_SHORT).show();
    }
}
