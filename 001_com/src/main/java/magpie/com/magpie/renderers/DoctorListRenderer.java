package magpie.com.magpie.renderers;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.AddEditDoctorDetailsActivity;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.models.MedicalManagerModel;

/**
 * Rows of the medical manager's doctor list, each showing a doctor: name and speciality.
 */
public class DoctorListRenderer extends ListRenderer<MedicalManagerModel.DoctorInfoModel> {

    public DoctorListRenderer(MedicalManagerActivity activity) {
        super(activity);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.magpie_com_magpie_doctor_icon;
    }

    @Override
    protected String getTitle(MedicalManagerModel.DoctorInfoModel item) {
        return item.getName();
    }

    @Override
    protected String getSubtitle(MedicalManagerModel.DoctorInfoModel item) {
        return item.getSpeciality();
    }

    @Override
    protected Class<?> getEditActivity() {
        return AddEditDoctorDetailsActivity.class;
    }

    @Override
    protected List<MedicalManagerModel.DoctorInfoModel> getList(MedicalManagerModel model) {
        return model.getLstDoctorInfoModel();
    }
}
