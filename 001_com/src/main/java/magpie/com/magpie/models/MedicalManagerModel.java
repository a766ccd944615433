package magpie.com.magpie.models;

import java.util.List;

/**
 * The user's health profile as the medical manager keeps it (whole, as JSON, in pref
 * "medical_info"): personal details plus the lists of doctors, medicines and insurance policies.
 */
public class MedicalManagerModel {

    private String dateOfBirth;
    private String weight;
    private String height;
    private String allergies;
    private String notes;
    private String bloodType;
    private String organDonor;
    private List<DoctorInfoModel> lstDoctorInfoModel;
    private List<MedicalInfoModel> lstMedicalInfoModel;
    private List<InsuranceInfoModel> lstInsuranceInfoModel;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getOrganDonor() {
        return organDonor;
    }

    public void setOrganDonor(String organDonor) {
        this.organDonor = organDonor;
    }

    public List<DoctorInfoModel> getLstDoctorInfoModel() {
        return lstDoctorInfoModel;
    }

    public void setLstDoctorInfoModel(List<DoctorInfoModel> lstDoctorInfoModel) {
        this.lstDoctorInfoModel = lstDoctorInfoModel;
    }

    public List<MedicalInfoModel> getLstMedicalInfoModel() {
        return lstMedicalInfoModel;
    }

    public void setLstMedicalInfoModel(List<MedicalInfoModel> lstMedicalInfoModel) {
        this.lstMedicalInfoModel = lstMedicalInfoModel;
    }

    public List<InsuranceInfoModel> getLstInsuranceInfoModel() {
        return lstInsuranceInfoModel;
    }

    public void setLstInsuranceInfoModel(List<InsuranceInfoModel> lstInsuranceInfoModel) {
        this.lstInsuranceInfoModel = lstInsuranceInfoModel;
    }

    /** One medicine: what is taken, how often, and notes. */
    public class MedicalInfoModel {
        private String prescription;
        private String frequency;
        private String notes;

        public String getPrescription() {
            return prescription;
        }

        public void setPrescription(String prescription) {
            this.prescription = prescription;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }
    }

    /** One doctor: name, speciality and phone number. */
    public class DoctorInfoModel {
        private String name;
        private String speciality;
        private String phoneNumber;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSpeciality() {
            return speciality;
        }

        public void setSpeciality(String speciality) {
            this.speciality = speciality;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    /** One insurance policy: insurer, policy number and the insurer's phone number. */
    public class InsuranceInfoModel {
        private String company;
        private String policyNumber;
        private String phoneNumber;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getPolicyNumber() {
            return policyNumber;
        }

        public void setPolicyNumber(String policyNumber) {
            this.policyNumber = policyNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
