package com.weltetia.common.jdreactFramework.helper;

/**
 * Elder (large text) mode of the app, as the React framework asks for it through
 * AbsJDReactExtendHelperCallback.getElderModeHelper.
 */
public interface ElderModeHelper {
}
