package com.amazonaws.regions;

/** Stand-in for the AWS SDK's region names (the one the app names). */
public enum Regions {
    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
