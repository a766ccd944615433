package magpie.com.magpie.renderers;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.AddEditInsuranceDetailsActivity;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.models.MedicalManagerModel;

/**
 * Rows of the medical manager's insurance list, each showing an insurance policy: insurer and policy number.
 */
public class InsuranceListRenderer extends ListRenderer<MedicalManagerModel.InsuranceInfoModel> {

    public InsuranceListRenderer(MedicalManagerActivity activity) {
        super(activity);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.magpie_com_magpie_insurance_icon;
    }

    @Override
    protected String getTitle(MedicalManagerModel.InsuranceInfoModel item) {
        return item.getCompany();
    }

    @Override
    protected String getSubtitle(MedicalManagerModel.InsuranceInfoModel item) {
        return item.getPolicyNumber();
    }

    @Override
    protected Class<?> getEditActivity() {
        return AddEditInsuranceDetailsActivity.class;
    }

    @Override
    protected List<MedicalManagerModel.InsuranceInfoModel> getList(MedicalManagerModel model) {
        return model.getLstInsuranceInfoModel();
    }
}
