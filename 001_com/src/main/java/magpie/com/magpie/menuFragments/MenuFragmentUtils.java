package magpie.com.magpie.menuFragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lordaza.speech.SpeechCommandsFragment;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.permissions.PermissionHelper;

import magpie.com.magpie.R;

/**
 * Settings from the drawer. Holds the voice command switch and the option that lists the voice
 * commands (both shown to users with the speech service); the dashboard starts or stops the
 * speech service from the stored choice.
 */
public class MenuFragmentUtils extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String KEY_SPEECH_ENABLED = "speechEnabled";

    private SwitchCompat speechSwitch;

    public static boolean isSpeechEnabled(Context context) {
        return new PreferenceStore(context).getBoolean(KEY_SPEECH_ENABLED);
    }

    /**
     * Voice commands cannot listen without the microphone, so they are switched off.
     */
    public static void onSpeechPermissionDenied(Activity activity) {
        new PreferenceStore(activity).putBoolean(KEY_SPEECH_ENABLED, false);
        ToastUtils.showToast(activity, activity.getString(R.string.magpie_com_magpie_speech_permission_denied));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_settings, container, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.magpie_com_magpie_settings), true, false, false);

        speechSwitch = (SwitchCompat) view.findViewById(R.id.settingsSpeechSwitch);
        int speechVisibility = UserDetailsModel.hasService(getActivity(), "serviceSpeechKey") ? View.VISIBLE : View.GONE;
        speechSwitch.setVisibility(speechVisibility);
        speechSwitch.setChecked(isSpeechEnabled(getActivity()));
        CmsThemeHelper.tintSwitch(speechSwitch, CmsThemeHelper.CMS_PRIMARY_APP_COLOR);
        speechSwitch.setOnCheckedChangeListener(this);

        View voiceCommands = view.findViewById(R.id.settingsVoiceCommandsOption);
        voiceCommands.setVisibility(speechVisibility);
        voiceCommands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommonActivity) getActivity()).changeActivity(SpeechCommandsFragment.class, null);
            }
        });
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new PreferenceStore(getActivity()).putBoolean(KEY_SPEECH_ENABLED, isChecked);
        if (isChecked && !PermissionHelper.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101 && !PermissionHelper.isGranted(grantResults)) {
            onSpeechPermissionDenied(getActivity());
            speechSwitch.setChecked(false);
        }
    }
}
