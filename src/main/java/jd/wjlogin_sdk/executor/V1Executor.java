/*
 * Runs a login request whose body is handled by a DataWrapperV1, parses the decoded reply into
 * result and returns the HTTP status code, or a negative code when the call throws.
 */
package jd.wjlogin_sdk.executor;

import jd.wjlogin_sdk.config.LoginLogger;
import jd.wjlogin_sdk.net.NetworkException;
import jd.wjlogin_sdk.request.HttpRequest;

public class V1Executor extends BaseLoginExecutor {

    public V1Executor(HttpRequest bizCode, short bizCode2, short bizSubCode) {
        super(bizCode, bizCode2, bizSubCode);
        dataWrapper = new DataWrapperV1();
    }

    @Override
    public String getName() {
        return "V1Executor";
    }

    @Override
    public int execute() {
        // The status is returned even when parsing fails and result is null; a NetworkException
        // maps to -101 or -100, any other throwable to -103.
        try {
            response = bizCode.execute(this);
            LoginLogger.debug("WJlogin LoginServiceV1Executor getHttpResponseCode response=", response.toString());

            result = parseBusinessResult();

            return response.first;

        } catch (Throwable t) {
            t.printStackTrace();
            if (t instanceof NetworkException) {
                return mapErrorCode(t);
            }
            return -103;

        }
    }
}
