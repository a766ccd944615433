/*
 * Full-screen passcode lock shown over the keyguard, which stays up until the stored lock passcode
 * is typed. On creation it validates the stored passcode, starts LockService, shows the stored
 * message and triggers an alarm. The keypad methods build up the entered code in a text view, and
 * the unlock button compares it with the passcode. A correct code clears the passcode and message,
 * finishes the screen and cancels the alarm. Back is ignored, leaving through onUserLeaveHint
 * reopens the screen, and a receiver registered between onResume and onPause reacts to the
 * UE_ACTION broadcast.
 */
package com.pelrino.protag.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.backgroundService.LockService;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.ProtagLog;

public class UnlockDialog extends Activity {
  /**
   * The action string is this class's fully qualified name, so senders only need the class to
   * build the broadcast.
   */
  public static final String UE_ACTION = UnlockDialog.class.getName();

  private Intent lockServiceIntent;
  private IntentFilter unlockFilter;
  private TextView codeView;
  private TextView messageView;

  /**
   * Sets the screen to show even when it's locked and turn on the screen.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // These flags keep the screen on, wake it, show this window above the keyguard and dismiss the
    // keyguard, so the keypad can be reached on a locked device.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An empty passcode means no lock is set, so the screen closes at once without starting the
    // service or the alarm.
    if (AppPreferences.getInstance().getLockScreenPasscode().length() == 0) {
      ProtagLog.logError(this, "Passcode is empty");
      finish();
    } else {
      try {
        // The parse only checks that the passcode is numeric, since the keypad enters nothing but
        // digits. A passcode that fails it, including a digit string too large for an int, clears
        // the lock state and closes the screen.
        Integer.parseInt(AppPreferences.getInstance().getLockScreenPasscode());
      } catch (Exception exception) {
        ProtagLog.logError(this, "Passcode contains non-numeric");
        AppPreferences.getInstance().setLockScreenPasscode("");
        AppPreferences.getInstance().setLockScreenMessage("");
        finish();
        return;
      }

      setContentView(R.layout.unlock_dialog);

      unlockFilter = new IntentFilter();
      unlockFilter.addAction(UE_ACTION);

      lockServiceIntent = new Intent(this, LockService.class);
      getApplicationContext().startService(lockServiceIntent);

      codeView = (TextView) findViewById(R.id.lock_screen_code);
      messageView = (TextView) findViewById(R.id.lock_screen_message);
      messageView.setText(AppPreferences.getInstance().getLockScreenMessage());

      AlertManager.getInstance().triggerAlarm(100, true, false, getClass());

      ImageButton unlockButton = (ImageButton) findViewById(R.id.lock_screen_unlock);
      unlockButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The entered text is trimmed, and the comparison is exact string equality, so leading
          // zeros matter.
          if (codeView.getText().toString().trim().equals(AppPreferences.getInstance().getLockScreenPasscode())) {
            // The preferences are cleared before finishing, so any later reopen finds an empty
            // passcode in onCreate and closes at once.
            AppPreferences.getInstance().setLockScreenPasscode("");
            AppPreferences.getInstance().setLockScreenMessage("");
            finish();
            AlertManager.getInstance().cancelAlarm(UnlockDialog.this.getClass());
          } else {
            codeView.setText("");
            Toast.makeText(UnlockDialog.this, R.string.toast_wrong_unlock_code, Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
  }

  public void backspaceEnteredCode(View view) {
    // Removes the last character and does nothing on empty input.
    if (codeView.getText().toString().length() > 0)
      codeView.setText(codeView.getText().toString().substring(0, codeView.getText().toString().length() - 1));
  }

  public void digitPush(View view) {
    // The digit is chosen by the pressed view's id, and any other id appends 0.
    String digit = "0";
    if (view.getId() == R.id.lock_screen_0)
      digit = "0";
    else if (view.getId() == R.id.lock_screen_1)
      digit = "1";
    else if (view.getId() == R.id.lock_screen_2)
      digit = "2";
    else if (view.getId() == R.id.lock_screen_3)
      digit = "3";
    else if (view.getId() == R.id.lock_screen_4)
      digit = "4";
    else if (view.getId() == R.id.lock_screen_5)
      digit = "5";
    else if (view.getId() == R.id.lock_screen_6)
      digit = "6";
    else if (view.getId() == R.id.lock_screen_7)
      digit = "7";
    else if (view.getId() == R.id.lock_screen_8)
      digit = "8";
    else if (view.getId() == R.id.lock_screen_9)
      digit = "9";

    codeView.setText(codeView.getText().toString() + digit);
  }


  private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(UE_ACTION)) {
        AlertManager.getInstance().refreshVolume();
        // setResultCode only has an effect when the broadcast is ordered.
        setResultCode(Activity.RESULT_OK);
      }
    }
  };

  /**
   * The empty body swallows Back, so the screen cannot be dismissed with it.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Reopens the dialog when the user leaves it, e.g. with the Home button.
   */
  @Override
  public void onUserLeaveHint() {
    ProtagLog.logDebug(this, "onUserLeaveHint");

    // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
    Intent intent = new Intent(AppContext.appContext, UnlockDialog.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContext.appContext.startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int i, @NonNull KeyEvent keyEvent) {
    boolean result;

    // Only Menu is reported as handled. Every other key returns false without going through the
    // default Activity handling in onKeyDown.
    switch (i) {
      case KeyEvent.KEYCODE_MENU:
        result = true;
        break;
      default:
        result = false;
    }

    return result;
  }

  @Override
  public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
    boolean result;

    Rect dialogBounds = new Rect();
    getWindow().getDecorView().getHitRect(dialogBounds);

    // Touches outside the window's hit rectangle are reported as handled without being dispatched
    // to any view.
    if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()))
      result = true;
    else
      result = super.dispatchTouchEvent(ev);

    return result;
  }

  @Override
  protected void onResume() {
    super.onResume();

    try {
      // From API 33 a runtime receiver must state whether it is exported, and
      // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
      if (Build.VERSION.SDK_INT >= 33) {
        registerReceiver(unlockReceiver, unlockFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        registerReceiver(unlockReceiver, unlockFilter);
      }
    } catch (Exception exception) {
      ProtagLog.logError(this, "onResume error: " + exception);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    try {
      // Registering in onResume and unregistering here keeps the receiver active only while the
      // screen is in the foreground. The catch covers unregistering a receiver whose registration
      // failed.
      unregisterReceiver(unlockReceiver);
    } catch (Exception exception) {
      ProtagLog.logError(this, "onPause error: " + exception);
    }
  }
}
