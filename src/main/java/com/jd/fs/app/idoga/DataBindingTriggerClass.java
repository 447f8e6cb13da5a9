/*
 * Carries only the BindingBuildInfo annotation; it declares no fields or methods.
 */
package com.jd.fs.app.idoga;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
