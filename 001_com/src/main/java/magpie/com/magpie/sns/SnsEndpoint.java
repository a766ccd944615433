/*
 * Holds an SNS ARN together with a short name derived from it, which toString returns.
 */
package magpie.com.magpie.sns;

final class SnsEndpoint {
    private final String arn;
    private final String shortName;
    private String label;

    SnsEndpoint(String arn, String label) {
        this.arn = arn;
        this.label = label;
        // Takes the text after the last colon, e.g. "a:b:topic" gives "topic"; an ARN with no
        // colon gives the whole string.
        this.shortName = arn.substring(arn.lastIndexOf(':') + 1);
    }

    String getArn() {
        return arn;
    }

    String getShortName() {
        return shortName;
    }

    void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return shortName;
    }
}
