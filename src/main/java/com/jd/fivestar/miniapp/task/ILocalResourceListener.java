/*
 * Receives the result of a local resource update: success, or an error.
 */
package com.jd.fivestar.miniapp.task;

import javax.annotation.Nullable;

public interface ILocalResourceListener
{
    void onSuccess();

    void error(@Nullable Throwable throwable);
}
