package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of licMobile init: the server clusters (locations) with their servers, and where the
 * client connects from.
 */
public class InitResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Cluster> clusters;
        private Location location;

        public List<Cluster> getClusters() {
            return clusters;
        }

        public Location getLocation() {
            return location;
        }
    }

    public static class Cluster {
        private String name;
        private List<String> servers = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<String> getServers() {
            return servers;
        }
    }

    public static class Location {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
