package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Fields every VPN API answer carries, plus the SDK error type the SDK sets on a failed answer.
 * An answer with no SDK error type set counts as a failed server command.
 */
public class BaseResponse {
    private String status;
    private String code;
    private String message;
    private String statusmsg;
    private Object dialog;
    private transient VpnMgrErrorType sdkErrorCode = VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    public Object getDialog() {
        return dialog;
    }

    public void setDialog(Object dialog) {
        this.dialog = dialog;
    }

    public VpnMgrErrorType getSdkErrorCode() {
        return sdkErrorCode;
    }

    public void setSdkErrorCode(VpnMgrErrorType sdkErrorCode) {
        this.sdkErrorCode = sdkErrorCode;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", statusmsg='" + statusmsg + '\'' +
                ", sdkErrorCode=" + sdkErrorCode +
                '}';
    }

    /**
     * Same constants in the same order as PwfAPIService.VpnMgrErrorType, which maps them by
     * ordinal.
     */
    public enum VpnMgrErrorType {
        NO_ERROR,
        NO_PERMISSIONS_ERROR,
        AUTH_ERROR_NEED_USER_CREDENTIALS,
        AUTH_ERROR_WRONG_CREDENTIALS,
        AUTH_ERROR_WRONG_PASSWORD,
        AUTH_ERROR_PASSWORD_CHANGED_EXTERNALLY,
        VPN_CONNECT_ERROR_CONNECT_TO_SERVER,
        VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER,
        VPN_CONNECT_ERROR_LOCKDOWN_MODE,
        VPN_CONNECT_ERROR_PERMISSION,
        VPN_CONNECT_ERROR_PERMISSION_REVOKED,
        NETWORK_REPLY_ERROR,
        NETWORK_COMMAND_RESULT_ERROR,
        NETWORK_SERVER_ERROR,
        ACCOUNT_ERROR_ACCOUNT_EXPIRED,
        ACCOUNT_ERROR_DEVICE_LIMIT_REACHED,
        ACCOUNT_ERROR_TRIAL_USED_ON_THIS_DEVICE,
        SERVICES_GET_ERROR,
        SERVICES_SET_ERROR,
        USAGE_GET_ERROR,
        CLUSTER_SET_ERROR
    }
}
