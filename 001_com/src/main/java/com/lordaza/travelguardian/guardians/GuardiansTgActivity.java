package com.lordaza.travelguardian.guardians;

import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Patterns;

import com.lordaza.travelguardian.R2;
import com.lordaza.utils.events.Events.ChangeEvent;
import com.lordaza.utils.guardians.GuardianActivity;
import com.lordaza.utils.guardians.GuardianAdapter;
import com.lordaza.utils.model.GuardianModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Travel Guardian's guardians: up to five people with an email address, who get a link to
 * each uploaded recording.
 */
public class GuardiansTgActivity extends GuardianActivity {

    private List<GuardianModel> guardians;

    @Override
    protected GuardianAdapter createAdapter() {
        guardians = GuardianStore.getGuardians(this);
        if (guardians == null) guardians = new ArrayList<>();
        return new GuardianAdapter(this) {
            @Override
            protected int getEmptyLabelRes() {
                return R2.Strings.com_lordaza_utils_email_addr;
            }

            @Override
            protected String getDetailText(GuardianModel guardian) {
                return guardian.getEmail();
            }

            @Override
            public List<GuardianModel> getGuardians() {
                return guardians;
            }

            @Override
            public String getDataKey() {
                return GuardianStore.getServiceName();
            }

            @Override
            public String getPibKey() {
                return GuardianStore.getServiceKey();
            }
        };
    }

    @Override
    protected GuardianModel createGuardian(String name, String detail, String photo, ArrayList<String> phones, ArrayList<String> emails) {
        GuardianModel guardian = new GuardianModel();
        guardian.setName(name);
        guardian.setEmail(detail != null ? detail : emails.isEmpty() ? null : emails.get(0));
        guardian.setPhotoUri(photo);
        return guardian;
    }

    @Override
    protected String getDetailText(GuardianModel guardian) {
        return guardian.getEmail();
    }

    @Override
    protected void setDetail(GuardianModel guardian, String detail) {
        guardian.setEmail(detail);
    }

    @Override
    protected boolean isValidDetail(String detail) {
        return detail != null && Patterns.EMAIL_ADDRESS.matcher(detail).matches();
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    @Override
    protected int getErrorResId() {
        return R2.Strings.com_lordaza_utils_please_enter_valid_email_address;
    }

    @Override
    protected ChangeEvent.ChangeCategory getChangeCategory() {
        return ChangeEvent.ChangeCategory.email;
    }

    @Override
    protected String getMimeType() {
        return ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
    }

    @Override
    protected String getDetailColumn() {
        return ContactsContract.CommonDataKinds.Email.ADDRESS;
    }

    @Override
    protected int getHintResId() {
        return R2.Strings.com_lordaza_utils_email_addr;
    }

    /**
     * Called on leaving for each guardian added in this visit: an earlier guardian with the same
     * email address is removed, so the new entry replaces it.
     */
    @Override
    protected void deleteGuardian(GuardianModel guardian) {
        for (GuardianModel other : new ArrayList<>(getAdapter().getGuardians())) {
            if (other != guardian && other.getEmail() != null && other.getEmail().equalsIgnoreCase(guardian.getEmail())) {
                getAdapter().getGuardians().remove(other);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getGuardianType() {
        return "travelGuardian";
    }
}
