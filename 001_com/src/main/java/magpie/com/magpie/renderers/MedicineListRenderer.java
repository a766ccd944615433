package magpie.com.magpie.renderers;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.AddEditMedicineDetailsActivity;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.models.MedicalManagerModel;

/**
 * Rows of the medical manager's medicine list, each showing a medicine: prescription and frequency.
 */
public class MedicineListRenderer extends ListRenderer<MedicalManagerModel.MedicalInfoModel> {

    public MedicineListRenderer(MedicalManagerActivity activity) {
        super(activity);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.magpie_com_magpie_medicine_icon;
    }

    @Override
    protected String getTitle(MedicalManagerModel.MedicalInfoModel item) {
        return item.getPrescription();
    }

    @Override
    protected String getSubtitle(MedicalManagerModel.MedicalInfoModel item) {
        return item.getFrequency();
    }

    @Override
    protected Class<?> getEditActivity() {
        return AddEditMedicineDetailsActivity.class;
    }

    @Override
    protected List<MedicalManagerModel.MedicalInfoModel> getList(MedicalManagerModel model) {
        return model.getLstMedicalInfoModel();
    }
}
