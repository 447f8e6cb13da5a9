/*
 * Runs a login request through a DataWrapperV2 and, when the server answers with status 299 and a
 * business code of -19, -18 or -17, sends the request once more. Business code -19 always triggers
 * the resend, -18 and -17 only when RetryPolicy allows. Failures are reported to LoginReporter
 * with a result byte before a negative code is returned.
 */
package jd.wjlogin_sdk.executor;

import jd.wjlogin_sdk.common.LoginReporter;
import jd.wjlogin_sdk.net.NetworkException;
import jd.wjlogin_sdk.policy.RetryPolicy;
import jd.wjlogin_sdk.request.HttpRequest;

public class V2Executor extends BaseLoginExecutor {

    public V2Executor(HttpRequest bizCode, short bizCode2, short bizSubCode) {
        super(bizCode, bizCode2, bizSubCode);

        dataWrapper = new DataWrapperV2();
    }

    @Override
    public String getName() {
        return "V2Executor";
    }

    @Override
    public int execute() {
        try {
            response = bizCode.execute(this);
            result = parseBusinessResult();

            // Only a 299 status with a parsed result goes on to the business-code check; other
            // outcomes return the status as is.
            if (response == null || response.first != 299 || result == null) {
                return response.first;
            }

            //业务错误码为 -19/-18/-17 时重发一次请求
            boolean needRetryTime = false;
            switch (result.first) {
                case -19:
                    response = bizCode.execute(this);
                    result = parseBusinessResult();
                    needRetryTime = true;
                    break;
                case -18:
                    if (RetryPolicy.shouldRetryCode18()) {
                        response = bizCode.execute(this);
                        result = parseBusinessResult();
                        needRetryTime = true;
                    }
                    break;
                case -17:
                    if (RetryPolicy.shouldRetryCode17()) {
                        response = bizCode.execute(this);
                        result = parseBusinessResult();
                        needRetryTime = true;
                    }
                    break;
                default:
                    needRetryTime = false;
                    break;
            }

            // Example: first reply -18, resend answers 299 with -19; any of the three codes
            // counts, so -87 is reported and -103 returned. If no resend happened this check is
            // skipped.
            if (needRetryTime && response != null && response.first
                    == 299 && result != null
                    && (result.first.byteValue() == -19 ||
                    result.first.byteValue() == -18 ||
                    result.first.byteValue() == -17
            )
                    ) {
                //重发后仍为同一类错误时上报
                LoginReporter.getInstance().reportNewLoginResult((byte) -87, bizCode2, bizSubCode);
                return -103;
            }

            return response.first;

        } catch (Throwable t) {
            t.printStackTrace();

            if (t instanceof NetworkException) {
                LoginReporter.getInstance().reportNewLoginResult((byte) -1, bizCode2, bizSubCode);
                return mapErrorCode(t);
            }

            LoginReporter.getInstance().reportNewLoginResult((byte) -88, bizCode2, bizSubCode);
            return -103;
        }
    }
}
