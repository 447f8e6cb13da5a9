/*
 * Sends the language's integer code from toInt, together with languageIndex, to the engine's
 * setLanguage and stores the engine's return value in result.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.LanguageTypeEnum;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetLanguageAction extends Action {

	public LanguageTypeEnum language;
	public int languageIndex;
	
	public SetLanguageAction(LanguageTypeEnum language, int languageIndex) {
		this.language = language;
		this.languageIndex = languageIndex;
	}
	
	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				// Without an engine, result keeps whatever it held before, because it is assigned
				// only after setLanguage returns.
				result = engine.setLanguage(language.toInt(), languageIndex);
			}
		} catch (RemoteException e) {
			// A RemoteException from setLanguage is rethrown as CallServiceException before result
			// is assigned, so result again keeps its previous value.
			throw new CallServiceException();
		}
	}

}
