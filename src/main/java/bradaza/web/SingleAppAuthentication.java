/*
 * Signature-based mode for a single calling application. Every request counts as authenticated,
 * request objects must be SignRequests that pass SignUtil validation under appKey, and
 * SignResponse results are stamped with a fresh nonce and timestamp and then signed with the same
 * key. It has no user, data or sign-in state.
 */
package bradaza.web;

import java.util.Date;
import java.util.UUID;

import bradaza.core.SignRequest;
import bradaza.core.SignResponse;
import bradaza.core.util.SignUtil;

public class SingleAppAuthentication extends Authentication {

    private String appId;
    private String appKey;

    public SingleAppAuthentication(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public boolean validateRequest(Object requestObject) {
        if (SignRequest.class.isAssignableFrom(requestObject.getClass())) {
            SignRequest signRequest = (SignRequest) requestObject;
            return SignUtil.validate(signRequest, appKey);
        }
        // Any request object that is not a SignRequest fails validation.
        return false;
    }

    @Override
    public Object resolveResponse(Object responseObject) throws Exception {
        if (SignResponse.class.isAssignableFrom(responseObject.getClass())) {
            SignResponse signData = (SignResponse) responseObject;
            // The nonce is a random UUID with its dashes removed, 32 hex characters. The timestamp
            // is in epoch milliseconds, and both are set before SignUtil.sign runs.
            signData.setNonceStr(UUID.randomUUID().toString().replace("-", ""));
            signData.setTimestamp(new Date().getTime());
            SignUtil.sign(signData, appKey);
        }

        // A response that is not a SignResponse is returned untouched.
        return responseObject;
    }

    @Override
    public AuthUser getUser() {
        return null;
    }

    @Override
    public <T> T getData(Class<T> tClass) {
        return null;
    }

    @Override
    public void signIn(AuthUser user, Object data, int expires) throws Exception {

    }

    @Override
    public void signOut() {

    }
}
