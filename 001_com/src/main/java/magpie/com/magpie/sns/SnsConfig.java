package magpie.com.magpie.sns;

import com.amazonaws.regions.Regions;

/**
 * Configuration for AWS push notifications.
 */
class SnsConfig {

    /** AWS region to use. E.g. {@link Regions#US_EAST_1} */
    static final Regions region = Regions.US_EAST_1;

    /**
     * Array of topic Amazon resource names (ARN) to subscribe to
     */
    static final String[] emptyArray = {};

}
