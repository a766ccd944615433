package com.amazonaws.services.sns.model;

/** Stand-in for the SNS answer holding the new endpoint's ARN. */
public class CreatePlatformEndpointResult {
    private final String endpointArn;

    public CreatePlatformEndpointResult(String endpointArn) {
        this.endpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return endpointArn;
    }
}
