/*
 * Shows seven yes/no questions as switches, saving each answer to preferences the moment it
 * changes and restoring the answers on open. Question 1b is revealed only while 1a is on, and
 * turning 1a off clears 1b. Saving judges the answers and shows a non-cancelable result dialog. On
 * confirm it records QUESTIONNAIRE_COMPLETED and QUESTIONNAIRE_OK, moving to the details screen
 * only on first completion. FTMainActivity reads the completed flag to decide whether to show this
 * screen.
 */
package com.lordaza.fitnesstracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.animation.ViewAnimations;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;

/**
 * Activity is used to get the questionnaire results.
 */
public class QuestionnaireActivity extends CommonActivity {
    /**
     * Preference keys, one per switch; the shared listener maps each switch id to one of these.
     */
    private final String keyQ1A = "FT_Q1A";
    private final String keyQ1B = "FT_Q1B";
    private final String keyQ2 = "FT_Q2";
    private final String keyQ3 = "FT_Q3";
    private final String keyQ4 = "FT_Q4";
    private final String keyQ5 = "FT_Q5";
    private final String keyQ6 = "FT_Q6";

    /**
     * All seven switches share a single change listener.
     */
    private SwitchCompat q1aSwitch, q1bSwitch, q2Switch, q3Switch, q4Switch, q5Switch, q6Switch;

    private LinearLayout q1bLayout;
    /**
     * Created in onCreate before setupQuestionSwitches runs, which relies on it for the restore
     * and for the listener's writes.
     */
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_lordaza_fitnesstracker_questionnaire_layout);

        setupActionBar(getString(R.string.com_lordaza_fitnesstracker_questionnaire), true, false, false);

        prefs = new PreferenceStore(QuestionnaireActivity.this);

        setupQuestionSwitches();
    }

    /**
     * Setup the questionnaire switches
     */
    private void setupQuestionSwitches() {
        q1bLayout = (LinearLayout) findViewById(R.id.ft_q1bLayout);
        // The listener picks the preference key from the view id and writes the new state straight
        // away, so answers need no separate save step.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // This stays null only for an unknown id, but the listener is registered on just
                // the seven switches below, so a key is always chosen.
                String key = null;
                if (compoundButton.getId() == R.id.ft_q1aSwitch) {
                    if (checked) {
                        // Expands the 1b row with 3.f and a 36dp target height, converted to
                        // pixels for this screen's density.
                        ViewAnimations.expand(q1bLayout, 3.f, CommonUtils.dpToPx(QuestionnaireActivity.this, 36.f));
                    } else {
                        // Clearing 1b fires this listener again for q1bSwitch, which stores FT_Q1B
                        // as false before the row is hidden.
                        q1bSwitch.setChecked(false);
                        ViewAnimations.collapse(q1bLayout, 3.f);
                    }
                    key = keyQ1A;
                } else if (compoundButton.getId() == R.id.ft_q1bSwitch) {
                    key = keyQ1B;
                } else if (compoundButton.getId() == R.id.ft_q2Switch) {
                    key = keyQ2;
                } else if (compoundButton.getId() == R.id.ft_q3Switch) {
                    key = keyQ3;
                } else if (compoundButton.getId() == R.id.ft_q4Switch) {
                    key = keyQ4;
                } else if (compoundButton.getId() == R.id.ft_q5Switch) {
                    key = keyQ5;
                } else if (compoundButton.getId() == R.id.ft_q6Switch) {
                    key = keyQ6;
                }

                // Save to Shared Prefrence
                prefs.putBoolean(key, checked);
            }
        };

        // Initialize UI components
        q1aSwitch = (SwitchCompat) findViewById(R.id.ft_q1aSwitch);
        q1bSwitch = (SwitchCompat) findViewById(R.id.ft_q1bSwitch);
        q2Switch = (SwitchCompat) findViewById(R.id.ft_q2Switch);
        q3Switch = (SwitchCompat) findViewById(R.id.ft_q3Switch);
        q4Switch = (SwitchCompat) findViewById(R.id.ft_q4Switch);
        q5Switch = (SwitchCompat) findViewById(R.id.ft_q5Switch);
        q6Switch = (SwitchCompat) findViewById(R.id.ft_q6Switch);

        // Listeners are attached before the stored states are restored, so restoring fires them
        // whenever a state changes. A saved FT_Q1A of true expands the 1b row, and each restored
        // value is written back unchanged.
        q1aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        q1bSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        q2Switch.setOnCheckedChangeListener(onCheckedChangeListener);
        q3Switch.setOnCheckedChangeListener(onCheckedChangeListener);
        q4Switch.setOnCheckedChangeListener(onCheckedChangeListener);
        q5Switch.setOnCheckedChangeListener(onCheckedChangeListener);
        q6Switch.setOnCheckedChangeListener(onCheckedChangeListener);

        // q1a is restored before q1b, so the 1b row is already expanded when its switch is set.
        q1aSwitch.setChecked(prefs.getBoolean(keyQ1A));
        q1bSwitch.setChecked(prefs.getBoolean(keyQ1B));
        q2Switch.setChecked(prefs.getBoolean(keyQ2));
        q3Switch.setChecked(prefs.getBoolean(keyQ3));
        q4Switch.setChecked(prefs.getBoolean(keyQ4));
        q5Switch.setChecked(prefs.getBoolean(keyQ5));
        q6Switch.setChecked(prefs.getBoolean(keyQ6));

        CmsThemeHelper.tintSwitch(q1aSwitch, 1);
        CmsThemeHelper.tintSwitch(q1bSwitch, 1);
        CmsThemeHelper.tintSwitch(q2Switch, 1);
        CmsThemeHelper.tintSwitch(q3Switch, 1);
        CmsThemeHelper.tintSwitch(q4Switch, 1);
        CmsThemeHelper.tintSwitch(q5Switch, 1);
        CmsThemeHelper.tintSwitch(q6Switch, 1);

    }

    @Override
    public void onClick(final View view) {
        // Base handling runs first; only the save button id is handled here.
        super.onClick(view);
        if (view.getId() == R.id.ft_questionnaireSave) {
            // The condition below reduces to: 1a on with 1b off, or any of 2 to 6 on. For example,
            // 1a on, 1b on and the rest off gives ok; 1a on with 1b off gives not ok; all off
            // gives ok.
            boolean questionnaireOk;

            // Questionnaire is not ok if question 1a is answered yes without 1b, or any of questions 2 to 6 is answered yes
            if ((q1aSwitch.isChecked() && (!q1aSwitch.isChecked() || !q1bSwitch.isChecked())) || q2Switch.isChecked()
                    || q3Switch.isChecked() || q4Switch.isChecked() || q5Switch.isChecked() || q6Switch.isChecked()) {
                questionnaireOk = false;
            } else {
                questionnaireOk = true;
            }

            // The message depends on questionnaireOk, and the flags are saved only in the
            // positive-button handler.
            new DialogBuilder(QuestionnaireActivity.this)
                    .setCancelable(false)
                    .setTitle(R.string.com_lordaza_fitnesstracker_questionnaire_please_note)
                    .setMessage(questionnaireOk ? R.string.com_lordaza_fitnesstracker_questionnaire_ok : R.string.com_lordaza_fitnesstracker_questionnaire_not_ok)
                    .setPositiveButton(R.string.com_lordaza_utils_done)
                    .show(new CustomDialogInterface() {
                        @Override
                        public void onPositiveClick() {
                            // The completed flag must be read before it is written below. On first
                            // completion it is false, so the details screen opens next; when the
                            // questionnaire is reopened later from the menu, the flag is already
                            // true and the activity just finishes.
                            PreferenceStore prefs = new PreferenceStore(QuestionnaireActivity.this);

                            // Only move to personal details if not already completed
                            if (!prefs.getBoolean("QUESTIONNAIRE_COMPLETED")) {
                                startActivity(new Intent(QuestionnaireActivity.this, DetailsActivity.class));
                            }

                            // Save that questionnaire has been completed
                            prefs.putBoolean("QUESTIONNAIRE_COMPLETED", true);

                            // Save that questionnaire is ok/not-ok
                            prefs.putBoolean("QUESTIONNAIRE_OK", questionnaireOk);

                            // Closes the questionnaire; on a first run, the details screen started
                            // above is shown next.
                            finish();
                        }

                        // Only a positive button is set, so the negative and neutral callbacks are
                        // empty.
                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onNeutralClick() {
                        }
                    });
        }
    }
}
