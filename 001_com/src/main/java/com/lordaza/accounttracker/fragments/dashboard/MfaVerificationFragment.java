/*
 * Runs one multi-factor verification step for adding a bank account. onCreate decodes a cached
 * JSON response into MfaResponseModel, and onCreateView adds an image-captcha, token or
 * security-question input chosen by its field info type, plus an optional countdown. On submit the
 * answers are written back into that same response object, a login runs through AccountService,
 * and the object is sent with PutMfaRequestTask. A true result starts GetMfaResponseTask polling
 * until an outcome arrives; the outcome is recorded through
 * AddAccountForm.updatePendingAccountStatus as status 12 or 13, and the screen closes with
 * onBackPressed. The finished flag is shared by the timer, the submit path, the poll callbacks and
 * onDestroy, and once it is set onDestroy skips its own status-13 update.
 */
package com.lordaza.accounttracker.fragments.dashboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.adapter.CaptchaGridAdapter;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.model.MfaResponseModel;
import com.lordaza.accounttracker.model.QuestionAnswerModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.search.AddAccountForm;
import com.lordaza.accounttracker.task.GetMfaResponseTask;
import com.lordaza.accounttracker.task.PutMfaRequestTask;
import com.lordaza.accounttracker.util.ActionBarHandler;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfaVerificationFragment extends Fragment implements
        View.OnClickListener, ActionBarHandler.IActionBarClickHandler
{
    private final String TAG = MfaVerificationFragment.class.getName();

    /**
     * Countdown tick period; the counter shows whole seconds, so one tick per second keeps it in
     * step.
     */
    private final int TICK_INTERVAL_MS = 1000;
    /**
     * Joined with one of the three *_RESPONSE_TYPE names in submitResponse to form the object
     * instance type sent back with the answers.
     */
    private final String MFA_PREFIX = "com.yodlee.core.mfarefresh.";
    private final String TOKEN_RESPONSE_TYPE = "MFATokenResponse";
    private final String QA_RESPONSE_TYPE = "MFAQuesAnsResponse";
    private final String IMAGE_RESPONSE_TYPE = "MFAImageResponse";
    /**
     * Answer field type stamped on every security-question answer before sending.
     */
    private final String TEXT_TYPE = "text";

    private TextView messageView;
    private TextView counterView;
    private EditText captchaEdit;
    private EditText tokenEdit;
    private GridView captchaGrid;

    /**
     * Digit label of the tapped grid cell, not its position; it stays null until a numbered cell
     * is tapped, which submitCaptcha checks.
     */
    private Integer selectedCaptcha;

    /**
     * Set in loadMfaResponse from the bank name; it switches image MFA from a typed captcha to the
     * tap grid.
     */
    private boolean isScotiabank;
    /**
     * Set once an outcome has been reported; it stops onDestroy from reporting status 13 again and
     * stops a late login callback from sending answers after the timeout.
     */
    private boolean finished;

    private String mfaType;
    private String bankName;
    private String accountId;

    /**
     * View ids given to the answer fields, which are simply the question indexes 0, 1, 2 ... in
     * question order.
     */
    private List<Integer> answerIds;

    private CountDownTimer countDownTimer;

    /**
     * The single model read from the cache, then filled with the answers and handed to
     * PutMfaRequestTask.
     */
    private MfaResponseModel response;

    /**
     * Server timeout in milliseconds, copied from the response only when it exceeds 1000.
     */
    private long timeoutMillis;

    private FragmentActivity activity;
    private View rootView;

    /**
     * The response is parsed here, before onCreateView, because view creation branches on mfaType
     * and reads response.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        loadMfaResponse();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title uses bankName, which loadMfaResponse set during onCreate.
        new ActionBarHandler((android.support.v7.app.AppCompatActivity) getActivity()).showTitleBar(this, bankName);
    }

    /**
     * If no outcome has been recorded and a timer exists, even one cancelled after submit, leaving
     * the screen reports status 13. When no timer was ever created (timeout not above 1000 ms),
     * nothing is reported here.
     */
    @Override
    public void onDestroy()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            if (!finished)
            {
                new AddAccountForm().updatePendingAccountStatus(getActivity(), accountId, 13);
                finished = true;
            }
        }
        super.onDestroy();
    }

    /**
     * The JSON comes from StringUtils.getCachedValue(), not from the arguments; the arguments only
     * have to exist and supply bankName. A blank cached value leaves response, mfaType and
     * accountId null.
     */
    private void loadMfaResponse()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            String responseJson = StringUtils.getCachedValue();
            if (StringUtils.isNotBlank(responseJson))
            {
                response = new Gson().fromJson(responseJson, MfaResponseModel.class);
                mfaType = response.getFieldInfo().getMfaFieldInfoType();
                accountId = String.valueOf(response.getMemSiteAccId());
                bankName = args.getString("bankName");
                if (bankName != null)
                    if (bankName.contains("Scotiabank")) isScotiabank = true;
            }
        }

    }

    /**
     * Only the toolbar back button is handled; it goes back without reporting and leaves status
     * reporting to onDestroy.
     */
    @Override
    public void onActionClick(int actionId)
    {
        if (actionId == R.id.commonToolbarBackButton)
        {
            activity.onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.com_lordaza_accounttracker_fragment_mfa_verification, container, false);
        // The type-specific input must be in place before setupViews looks up the shared submit
        // button, message and counter.
        rootView = addMfaTypeView(rootView);
        setupViews();
        return rootView;
    }

    /**
     * Image and token layouts are inflated straight into the container, so inflate returns the
     * container, and their setup methods search it. Question rows are inflated detached and added
     * by hand. Each row's own fields must be found before the answer id is replaced, which
     * searching the container, already holding earlier rows, would not allow.
     */
    private View addMfaTypeView(View rootView)
    {

        LinearLayout containerLayout = (LinearLayout) rootView.findViewById(R.id.ac_linearLayoutContainer_ver);

        if (mfaType != null)
            if (mfaType.equalsIgnoreCase("IMAGE"))
            {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.com_lordaza_accounttracker_view_mfa_type_image, containerLayout);
                setupCaptchaView(view);
            }
            else
                if (mfaType.equalsIgnoreCase("TOKEN_ID"))
                {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View tokenView = inflater.inflate(R.layout.com_lordaza_accounttracker_view_mfa_type_token, containerLayout);
                    setupTokenView(tokenView);
                }
                else
                    if (mfaType.equalsIgnoreCase("SECURITY_QUESTION"))
                    {
                        // Rebuilt on each view creation so the ids match the rows just added.
                        answerIds = new ArrayList<>();
                        for (int i = 0; i < response.getFieldInfo().getQuestionAndAnswerValues().size(); i++)
                        {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View questionView = inflater.inflate(R.layout.com_lordaza_accounttracker_view_mfa_type_security_questions, containerLayout, false);
                            setupQuestionView(questionView, i, (QuestionAnswerModel) response.getFieldInfo().getQuestionAndAnswerValues().get(i));
                            containerLayout.addView(questionView);
                        }
                    }

        return rootView;
    }

    private void setupViews()
    {
        Button bSubmit = (Button) rootView.findViewById(R.id.ac_bSubmit);
        bSubmit.setActivated(true);
        bSubmit.setOnClickListener(this);

        CmsThemeHelper.tintCursor(bSubmit, 3);
        CmsThemeHelper.tintAppCompatButton(bSubmit);

        messageView = (TextView) rootView.findViewById(R.id.ac_tvMessage);

        try
        {

            // A null mfaType throws NullPointerException here; the catch below logs it, and the
            // rest of this setup, including the counter, does not run.
            switch (mfaType)
            {
                case "IMAGE":
                    messageView.setText("");
                    break;

                case "TOKEN_ID":
                    messageView.setText("");
                    break;

                case "SECURITY_QUESTION":
                    messageView.setText("");
                    break;

            }

            // The server's display string takes priority over the default question prompt; for the
            // tap-grid captcha it is then replaced by the tap instruction.
            if (response != null && !TextUtils.isEmpty(response.getFieldInfo().getDisplayString()))
                messageView.setText(response.getFieldInfo().getDisplayString());
            else messageView.setText(activity.getString(R.string.com_lordaza_accounttracker_ui_security_question));


            if (isScotiabank && mfaType.equals("IMAGE"))
                messageView.setText(R.string.com_lordaza_accounttracker_tap_captcha);

            counterView = (TextView) rootView.findViewById(R.id.ac_tvCounter);

            CmsThemeHelper.tintCursor(counterView, 1);
            // Only a timeout above one second shows the counter. For example, 90000 ms shows 90
            // and starts the countdown, while 0 hides the counter and creates no timer.
            if (response.getTimeOutTime() > 1000)
            {
                counterView.setVisibility(View.VISIBLE);
                timeoutMillis = response.getTimeOutTime();
                counterView.setText(
                        String.valueOf(String.valueOf((int) (timeoutMillis / 1000))));
                startCountdown();
            }
            else
            {
                counterView.setVisibility(View.GONE);
            }
        }
        catch (NullPointerException e)
        {
            Logger2.logException(TAG, e, true);
        }
    }

    /**
     * Each tick shows whole seconds left, truncated, so 89950 ms shows 89. On expiry the account
     * is marked status 13, finished is set and the screen closes.
     */
    private void startCountdown()
    {
        countDownTimer = new CountDownTimer(timeoutMillis, TICK_INTERVAL_MS)
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
                counterView.setText(String.valueOf((int) (millisUntilFinished / 1000)));

            }

            @Override
            public void onFinish()
            {
                Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_toast_reuest_timed_out), Toast.LENGTH_SHORT).show();
                new AddAccountForm().updatePendingAccountStatus(getActivity(), accountId, 13);
                finished = true;
                activity.onBackPressed();
            }
        }.start();

    }

    /**
     * The captcha bytes are decoded straight into a Bitmap for display. With isScotiabank the text
     * field is hidden and a tap grid is built instead. The grid needs the image's laid-out height,
     * so its setup is posted to run after layout.
     */
    private void setupCaptchaView(View view)
    {
        final ImageView captchaView = (ImageView) view.findViewById(R.id.ac_ivCaptcha);

        captchaEdit = (EditText) view.findViewById(R.id.ac_etEnterCaptcha);
        byte[] encodeByte = response.getFieldInfo().getImage();

        Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        captchaView.setImageBitmap(bmp);

        if (isScotiabank)
        {
            captchaEdit.setVisibility(View.GONE);
            captchaGrid = (GridView) view.findViewById(R.id.ac_ivCaptchaGrid);

            captchaView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Stuff that updates the UI
                    Logger2.logError(TAG, "Captcha ImageView height: " + captchaView.getHeight() + " " + captchaView.getMeasuredHeight(), false);
                    // keypad-style grid of three columns; null cells stay blank
                    final Integer[] integers = {1, 2, 3, 4, 5, 6, 7, 8, 9, null, 10, null};
                    // Cell height is 3 × image height / 12 cells, a quarter of the image, so a 400
                    // px image gives 100 px cells across the four rows.
                    final CaptchaGridAdapter adapter = new CaptchaGridAdapter(
                            captchaView.getHeight() * 3 / integers.length, integers);
                    captchaGrid.setNumColumns(3);
                    captchaGrid.setAdapter(adapter);
                    captchaGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
                        {
                            // Taps on the blank cells are ignored. The previously selected child
                            // is deactivated before the new one is activated, so one cell stays
                            // highlighted; getChildAt is indexed by adapter position.
                            if (integers[position] != null)
                            {
                                Logger2.logError(TAG, String.valueOf(integers[position]), false);
                                if (adapter.getSelected() != null)
                                {
                                    captchaGrid.getChildAt(adapter.getSelected()).setActivated(false);
                                }
                                captchaGrid.getChildAt(position).setActivated(true);
                                adapter.setSelected(position);
                                // The label is stored, not the position: position 10 stores 10,
                                // and position 4 stores 5.
                                selectedCaptcha = integers[position];
                            }
                        }
                    });
                }
            });
        }

    }


    private void setupTokenView(View view)
    {
        tokenEdit = (EditText) view.findViewById(R.id.ac_etToken);
    }

    /**
     * The answer field's id becomes the question index so submitSecurityQuestions can find it
     * again from rootView, which also keeps answers in question order.
     */
    private void setupQuestionView(View view, int id, QuestionAnswerModel question)
    {
        TextView questionView = (TextView) view.findViewById(R.id.ac_tvQuestion);
        questionView.setText(question.getQuestion());

        EditText answerView = (EditText) view.findViewById(R.id.ac_etAnswer);
        answerView.setId(id);
        answerIds.add(id);
    }

    @Override
    public void onClick(View v)
    {
        // Submit is dispatched on mfaType; a type other than the three handled here does nothing.
        if (v.getId() == R.id.ac_bSubmit)
            if (mfaType.equalsIgnoreCase("IMAGE"))
                submitCaptcha();
            else if (mfaType.equalsIgnoreCase("TOKEN_ID"))
                submitToken();
            else if (mfaType.equalsIgnoreCase("SECURITY_QUESTION"))
                submitSecurityQuestions();
    }

    /**
     * Tap-grid mode sends the selected label, and other image mode sends the typed text. Either
     * way an empty answer shows a toast and nothing is sent.
     */
    private void submitCaptcha()
    {
        if (isScotiabank)
            if (selectedCaptcha != null)
            {
                List<String> answerList = new ArrayList<>();
                answerList.add(String.valueOf(selectedCaptcha));
                submitResponse(answerList, IMAGE_RESPONSE_TYPE);
            }
            else
                Toast.makeText(activity, R.string.com_lordaza_accounttracker_tap_captcha_submit,
                        Toast.LENGTH_LONG).show();

        else if (!TextUtils.isEmpty(captchaEdit.getText().toString()))
        {
            List<String> answerList = new ArrayList<>();
            answerList.add(captchaEdit.getText().toString());
            submitResponse(answerList, IMAGE_RESPONSE_TYPE);
        }
        else
            Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_toast_enter_word_shown_in_image),
                    Toast.LENGTH_LONG).show();
    }

    private void submitToken()
    {
        if (!TextUtils.isEmpty(tokenEdit.getText().toString())) {
            List<String> answerList = new ArrayList<>();
            answerList.add(tokenEdit.getText().toString());
            submitResponse(answerList, TOKEN_RESPONSE_TYPE);
        }
        else
            Toast.makeText(activity,
                           activity.getString(R.string.com_lordaza_accounttracker_toast_please_enter_security_key),
                           Toast.LENGTH_LONG).show();
    }

    private void submitSecurityQuestions()
    {
        // Every field is checked first, so nothing is sent unless all answers are filled. The
        // second loop reads them in the index order that submitResponse uses to pair answers with
        // questions.
        boolean validated = true;
        for (int i = 0; i < answerIds.size(); i++)
        {
            EditText field = (EditText) rootView.findViewById(answerIds.get(i));
            if (TextUtils.isEmpty(field.getText().toString()))
                validated = false;
        }

        if (validated)
        {
            List<String> answers = new ArrayList<>();
            for (int i = 0; i < answerIds.size(); i++)
            {
                EditText field = (EditText) rootView.findViewById(answerIds.get(i));
                answers.add(field.getText().toString());
            }

            submitResponse(answers, QA_RESPONSE_TYPE);
        }
        else
            Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_toast_please_enter_security_key),
                    Toast.LENGTH_LONG).show();
    }

    /**
     * The object instance type becomes MFA_PREFIX plus the response type. The first answer fills
     * token or image number, or answer i fills question i. A fresh login through AccountService
     * must succeed before the put is sent; a login failure leaves the screen as it is.
     */
    private void submitResponse(List<String> answers, String responseType)
    {
        String responseInstance = MFA_PREFIX + responseType;
        response.getFieldInfo().setOnjectInstanceType(responseInstance);
        switch (mfaType)
        {
            case "SECURITY_QUESTION":
                for (int i = 0; i < answers.size(); i++)
                {
                    ((QuestionAnswerModel) response.getFieldInfo().getQuestionAndAnswerValues().get(i)).setAnswer(answers.get(i));
                    ((QuestionAnswerModel) response.getFieldInfo().getQuestionAndAnswerValues().get(i)).setAnswerFieldType(TEXT_TYPE);
                }
                break;

            case "TOKEN_ID":
                response.getFieldInfo().setToken(answers.get(0));
                break;

            case "IMAGE":
                response.getFieldInfo().setImageNumber(answers.get(0));
                break;
        }
        new AccountService().login(activity, new OnLoginListener()
        {
            @Override
            public void onLoginSuccess()
            {
                // Skipped when the countdown already expired and reported the account.
                if (!finished)
                    sendPutRequest();
            }

            @Override
            public void onLoginFailure()
            { }
        });
    }

    /**
     * The countdown is cancelled before the request goes out, so it cannot expire during the round
     * trip. Because the timer is not cleared, onDestroy can still report status 13 while finished
     * is unset.
     */
    private void sendPutRequest()
    {

        PutMfaRequestTask task = new PutMfaRequestTask(activity, putListener, response);

        if (response != null)
        {
            if (countDownTimer != null)
                countDownTimer.cancel();
            task.execute();
        }
    }

    /**
     * The userSessionToken argument is parsed as JSON, and its boolean primitiveObj decides the
     * next step. True starts polling with the account id from response; false shows a toast and
     * goes back. A parse error is only logged and the screen stays.
     */
    private PutMfaRequestTask.PutMfaRequestTaskListener putListener = new PutMfaRequestTask.PutMfaRequestTaskListener()
    {
        @Override
        public void onSuccess(String cobSessionToken, String userSessionToken)
        {

            try
            {
                JSONObject res = new JSONObject(userSessionToken);
                if (res.getBoolean("primitiveObj"))
                {
                    fetchMfaResponse(String.valueOf(response.getMemSiteAccId()));
                }
                else
                {
                    Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_toast_unable_to_authenticate), Toast.LENGTH_SHORT).show();
                    activity.onBackPressed();
                }

            }
            catch (JSONException e)
            {
                Logger2.logException(TAG, e, true);
            }
        }

        @Override
        public void onFailure(int errorCode)
        {
            // The dialog's action closes this screen.
            StringUtils.showErrorDialog(activity, errorCode, bankName, new Runnable()
            {
                @Override
                public void run()
                {
                    activity.onBackPressed();
                }
            });
        }
    };

    /**
     * Each call runs one GetMfaResponseTask; getListener calls it again until an outcome arrives.
     */
    private void fetchMfaResponse(String mfaAccountId)
    {
        new GetMfaResponseTask(activity, getListener).execute(mfaAccountId);
    }

    /**
     * A non-null result whose raw text contains ApiConstants.errorCodeKey ends the flow: status 12
     * for error code 0, otherwise status 13. A result with a message available ends with status
     * 13. Anything else, including a null result, fetches again at once with the result's account
     * id or the stored one. Each ending sets finished and goes back.
     */
    private GetMfaResponseTask.GetMfaResponseTaskListener getListener =
            new GetMfaResponseTask.GetMfaResponseTaskListener()
            {
                @Override
                public void onSuccess(MfaResponseModel result, String res)
                {
                    if (result != null && res.contains(ApiConstants.errorCodeKey))
                    {
                        if (result.getErrorCode() == 0)
                        {
                            new AddAccountForm().updatePendingAccountStatus(getActivity(), accountId, 12);
                            finished = true;
                            activity.onBackPressed();
                        }
                        else
                        {
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_lordaza_accounttracker_toast_error_unable_to_add_account),
                                    Toast.LENGTH_SHORT).show();
                            new AddAccountForm().updatePendingAccountStatus(getActivity(), accountId, 13);
                            finished = true;
                            activity.onBackPressed();
                        }
                    }
                    else if (result != null && result.isMessageAvailable())
                    {
                        new AddAccountForm().updatePendingAccountStatus(getActivity(), accountId, 13);
                        finished = true;
                        activity.onBackPressed();
                    }
                    else
                        fetchMfaResponse(result != null ? String.valueOf(result.getMemSiteAccId()) : accountId);
                }

                @Override
                public void onFailure(int errorCode)
                {
                    // This dialog has no action, so polling stops and the screen stays open.
                    StringUtils.showErrorDialog(activity, errorCode, bankName, null);
                }
            };

}
