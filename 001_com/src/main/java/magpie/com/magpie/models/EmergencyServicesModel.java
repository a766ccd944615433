package magpie.com.magpie.models;

import java.util.List;

/**
 * The bundled emergency numbers (asset magpie_com_magpie_emergency_services.json): per country its
 * names in English, Spanish and Chinese, its ISO 3166 alpha-2 code in lower case (as the
 * telephony network reports it) and the ambulance, fire and police numbers.
 */
public class EmergencyServicesModel {

    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    public static class Country {
        private String name;
        private String esName;
        private String cnName;
        private String iso;
        private String ambulance;
        private String fire;
        private String police;

        public String getName() {
            return name;
        }

        public String getEsName() {
            return esName;
        }

        public String getCnName() {
            return cnName;
        }

        public String getIso() {
            return iso;
        }

        public String getAmbulance() {
            return ambulance;
        }

        public String getFire() {
            return fire;
        }

        public String getPolice() {
            return police;
        }
    }
}
