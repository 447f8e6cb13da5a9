/*
 * Powers off card readers through the device service engine. With slot types given, it powers off
 * only those readers. With none, it powers off the magnetic reader and ICC readers 1 to 7. A
 * missing engine makes execute return without doing anything, and a remote failure becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashSet;
import java.util.Set;

public class StopCardReaders extends Action {
	/**
	 * The constructor copies into this set instead of keeping the caller's set, so later changes
	 * there have no effect, and null or empty input leaves it empty, which selects the
	 * power-off-all branch.
	 */
	public Set<CardSlotTypeEnum> slotTypes = new HashSet<CardSlotTypeEnum>();
	
	public StopCardReaders(Set<CardSlotTypeEnum> slotTypes){
		if(slotTypes != null && slotTypes.size()>0){
			this.slotTypes.addAll(slotTypes);
		}
	}

	@Override
	public void execute(String appid) throws CallServiceException {
		try {
			DeviceServiceAction action = DeviceServiceAction.getInstance();
			DeviceServiceEngine deviceServiceEngine = action.getEngine();
			if (deviceServiceEngine == null) {
				// No result is set on this path, so callers cannot tell a missing engine from a
				// completed stop.
				return;
			}
			// reader slots: 1-3 contact cards, 7 contactless, 4-6 further contact slots
			if(slotTypes != null && slotTypes.size()>0){
				for(CardSlotTypeEnum slotType:slotTypes){
					switch(slotType){
					case SWIPE:{
						deviceServiceEngine.getMagCardReader().powerOff();
						break;
					}
					case RF:
					case RFATR:{
						// RF and RFATR map to reader 7.
						IccCardReader cardReader = deviceServiceEngine.getIccCardReader(7);
						if(cardReader != null){
							cardReader.powerOff();
						}
						break;
					}
					// Each ICC slot maps to the reader with the same index, so ICC1, ICC2 and ICC3
					// use readers 1, 2 and 3. A null reader is skipped.
					case ICC1:{
						IccCardReader cardReader = deviceServiceEngine.getIccCardReader(1);
						if(cardReader != null){
							cardReader.powerOff();
						}
						break;
					}
					case ICC2:{
						IccCardReader cardReader = deviceServiceEngine.getIccCardReader(2);
						if(cardReader != null){
							cardReader.powerOff();
						}
						break;
					}
					case ICC3:{
						IccCardReader cardReader = deviceServiceEngine.getIccCardReader(3);
						if(cardReader != null){
							cardReader.powerOff();
						}
						break;
					}
					// Slot types without a case here are ignored.
					default:
						break;
					}
				}
			}else{
				// Stop-all order is the magnetic reader, then ICC readers 1, 2, 3 and 7, then 4 to
				// 6.
				deviceServiceEngine.getMagCardReader().powerOff();
				IccCardReader cardReader = deviceServiceEngine.getIccCardReader(1);
				if(cardReader != null){
					cardReader.powerOff();
				}
				cardReader = deviceServiceEngine.getIccCardReader(2);
				if(cardReader != null){
					cardReader.powerOff();
				}
				cardReader = deviceServiceEngine.getIccCardReader(3);
				if(cardReader != null){
					cardReader.powerOff();
				}
				cardReader = deviceServiceEngine.getIccCardReader(7);
				if(cardReader != null){
					cardReader.powerOff();
				}
				// Readers 4 to 6 are powered off only in this branch, because no slot type in the
				// switch above maps to them.
				IccCardReader iccCardReader4 = deviceServiceEngine.getIccCardReader(4);
				IccCardReader iccCardReader5 = deviceServiceEngine.getIccCardReader(5);
				IccCardReader iccCardReader6 = deviceServiceEngine.getIccCardReader(6);
				if (iccCardReader4 != null) {
					iccCardReader4.powerOff();
				}
				if (iccCardReader5 != null) {
					iccCardReader5.powerOff();
				}
				if (iccCardReader6 != null) {
					iccCardReader6.powerOff();
				}
			}
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
