package magpie.com.magpie.menuFragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;

import magpie.com.magpie.R;
import magpie.com.magpie.signup.LoginActivity;
import magpie.com.magpie.signup.LoginDevFragment;

/**
 * Developer options (debug builds only; the drawer row is removed otherwise). An environment
 * button logs out and logs in again on that backend with a picked test account; "clear data"
 * removes every stored setting and session and returns to login.
 */
public class DevOptionsFragment extends Fragment implements View.OnClickListener {

    private static final int[] ENVIRONMENT_BUTTONS = {R.id.devOptionsProduction, R.id.devOptionsStaging,
        R.id.devOptionsDev, R.id.devOptionsQa};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_dev_options, container, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.magpie_com_magpie_developer_options), true, false, false);

        for (int i = 0; i < ENVIRONMENT_BUTTONS.length; i++) {
            View button = view.findViewById(ENVIRONMENT_BUTTONS[i]);
            button.setOnClickListener(this);
            button.setActivated(AppConfig.environment == i);
            CmsThemeHelper.tintAppCompatButton(button);
        }
        View clear = view.findViewById(R.id.devOptionsClearData);
        clear.setOnClickListener(this);
        CmsThemeHelper.tintAppCompatButton(clear);
        ((TextView) view.findViewById(R.id.devOptionsEnvironment)).setText(
            getString(R.string.magpie_com_magpie_current_environment, AppConfig.environment));
        return view;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ENVIRONMENT_BUTTONS.length; i++) {
            if (v.getId() == ENVIRONMENT_BUTTONS[i]) {
                LoginDevFragment.showAccountPicker(getActivity(), i, false, true);
                return;
            }
        }
        if (v.getId() == R.id.devOptionsClearData) {
            new PreferenceStore(getActivity()).clear();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().clear().apply();
            CmsThemeHelper.clearBranding();
            UserDetailsModel.set(getActivity(), null);
            startActivity(new Intent(getActivity(), LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
