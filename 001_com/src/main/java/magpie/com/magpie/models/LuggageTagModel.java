package magpie.com.magpie.models;

import java.util.List;

/**
 * The tag service's answer to a tag list request: the number of tags, a result code and the tags,
 * each with its serial number, expiry ("yyyy-MM-dd HH:mm:ss") and contact details.
 */
public class LuggageTagModel {

    private int tagcount;
    private int code;
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    public static class Tag {
        private String serial_number;
        private String tag_expiry;
        private String contact_first_name;
        private String contact_surname;
        private List<Address> address;
        private String contact_email;
        private String contact_mobile;

        public String getSerial_number() {
            return serial_number;
        }

        public String getTag_expiry() {
            return tag_expiry;
        }

        public String getContact_first_name() {
            return contact_first_name;
        }

        public String getContact_surname() {
            return contact_surname;
        }

        public List<Address> getAddress() {
            return address;
        }

        public String getContact_email() {
            return contact_email;
        }

        public String getContact_mobile() {
            return contact_mobile;
        }
    }

    public static class Address {
        private String line1;
        private String city;
        private String province;

        public String getLine1() {
            return line1;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }
    }
}
