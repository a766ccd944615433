package magpie.com.magpie.models;

import java.util.List;

/**
 * The corporate card's personal assistant services, from the bundled assets
 * magpie_com_magpie_personal_assistance*.json: each service has a name, a description and, for the
 * gold card's phone list, its helplines.
 */
public class PersonalAssistantModel {

    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }

    public static class Service {
        private String name;
        private String description;
        private List<Helpline> helplines;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public List<Helpline> getHelplines() {
            return helplines;
        }

        public static class Helpline {
            private String name;
            private String number;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
