package com.amazonaws.services.sns;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AWS SNS client: it talks to no network. A platform endpoint is made locally for
 * each (application, device token) pair, the same pair giving the same endpoint ARN as SNS does,
 * and subscriptions are kept; both can be read back from {@link #endpoints} and
 * {@link #subscriptions}.
 */
public class AmazonSNSClient {

    /** Endpoint ARN to the device token it was made for. */
    public static final Map<String, String> endpoints = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Each subscription as "topicArn protocol endpointArn". */
    public static final List<String> subscriptions = Collections.synchronizedList(new ArrayList<String>());

    public AmazonSNSClient(CognitoCachingCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String application = request.getPlatformApplicationArn();
        String arn = application.replace(":app/", ":endpoint/") + "/"
                + UUID.nameUUIDFromBytes((application + request.getToken()).getBytes());
        endpoints.put(arn, request.getToken());
        return new CreatePlatformEndpointResult(arn);
    }

    public void subscribe(SubscribeRequest request) {
        if (!endpoints.containsKey(request.getEndpoint())) {
            throw new IllegalArgumentException("No such endpoint: " + request.getEndpoint());
        }
        subscriptions.add(request.getTopicArn() + " " + request.getProtocol() + " " + request.getEndpoint());
    }
}
