/*
 * Pairs one service kind, encryption or compression, with a mode, manual or auto. Both fields
 * start null until their setters run, and nothing here checks the pair.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class AutoActivationService {
    /**
     * No default is given, so the getter returns null for an object that was never set.
     */
    private AutoActivationServiceType autoActivationServiceType;
    private AutoActivationServiceMode autoActivationServiceMode;

    public enum AutoActivationServiceType {
        ENCRYPTION,
        COMPRESSION
    }

    /**
     * The mode is held apart from the type, so any kind can be combined with either mode.
     */
    public enum AutoActivationServiceMode {
        MANUAL,
        AUTO
    }

    public AutoActivationServiceType getAutoActivationServiceType() {
        return autoActivationServiceType;
    }

    public void setAutoActivationServiceType(AutoActivationServiceType autoActivationServiceType) {
        this.autoActivationServiceType = autoActivationServiceType;
    }

    public AutoActivationServiceMode getAutoActivationServiceMode() {
        return autoActivationServiceMode;
    }

    public void setAutoActivationServiceMode(AutoActivationServiceMode autoActivationServiceMode) {
        this.autoActivationServiceMode = autoActivationServiceMode;
    }
}
