/*
 * Declares a single callback that sets something up from an Android Context.
 */
package com.weltetia.union.b;

import android.content.Context;

public interface ContextInitializer {

    void initialize(Context context);

}
