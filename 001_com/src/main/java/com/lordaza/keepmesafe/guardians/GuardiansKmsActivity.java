package com.lordaza.keepmesafe.guardians;

import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Patterns;

import com.lordaza.keepmesafe.R;
import com.lordaza.utils.events.Events.ChangeEvent;
import com.lordaza.utils.guardians.GuardianActivity;
import com.lordaza.utils.guardians.GuardianAdapter;
import com.lordaza.utils.model.GuardianModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep Me Safe's guardians: up to five people with a phone number, who get the SOS alerts and
 * the messages by SMS.
 */
public class GuardiansKmsActivity extends GuardianActivity {

    private List<GuardianModel> guardians;

    @Override
    protected GuardianAdapter createAdapter() {
        guardians = GuardiansStore.getGuardians(this);
        if (guardians == null) guardians = new ArrayList<>();
        return new GuardianAdapter(this) {
            @Override
            protected int getEmptyLabelRes() {
                return R.string.com_lordaza_utils_guardians_tel;
            }

            @Override
            protected String getDetailText(GuardianModel guardian) {
                return guardian.getTel();
            }

            @Override
            public List<GuardianModel> getGuardians() {
                return guardians;
            }

            @Override
            public String getDataKey() {
                return GuardiansStore.getGuardiansEndpoint();
            }

            @Override
            public String getPibKey() {
                return GuardiansStore.getGuardiansKey();
            }
        };
    }

    @Override
    protected GuardianModel createGuardian(String name, String detail, String photo, ArrayList<String> phones, ArrayList<String> emails) {
        GuardianModel guardian = new GuardianModel();
        guardian.setName(name);
        guardian.setTel(detail != null ? detail : phones.isEmpty() ? null : phones.get(0));
        guardian.setPhotoUri(photo);
        return guardian;
    }

    @Override
    protected String getDetailText(GuardianModel guardian) {
        return guardian.getTel();
    }

    @Override
    protected void setDetail(GuardianModel guardian, String detail) {
        guardian.setTel(detail);
    }

    @Override
    protected boolean isValidDetail(String detail) {
        return detail != null && Patterns.PHONE.matcher(detail).matches();
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    @Override
    protected int getErrorResId() {
        return R.string.com_lordaza_utils_guardians_error_invalid_phone_number;
    }

    @Override
    protected ChangeEvent.ChangeCategory getChangeCategory() {
        return ChangeEvent.ChangeCategory.phone;
    }

    @Override
    protected String getMimeType() {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    }

    @Override
    protected String getDetailColumn() {
        return ContactsContract.CommonDataKinds.Phone.NUMBER;
    }

    @Override
    protected int getHintResId() {
        return R.string.com_lordaza_utils_guardians_tel;
    }

    /**
     * Called on leaving for each guardian added in this visit: an earlier guardian with the same
     * phone number is removed, so the new entry replaces it.
     */
    @Override
    protected void deleteGuardian(GuardianModel guardian) {
        for (GuardianModel other : new ArrayList<>(getAdapter().getGuardians())) {
            if (other != guardian && other.getTel() != null && other.getTel().equals(guardian.getTel())) {
                getAdapter().getGuardians().remove(other);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getGuardianType() {
        return "keepMeSafe";
    }
}
