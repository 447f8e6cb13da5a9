package com.dorsaza.upos.sdk.card.m0;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.ServiceState;
import com.dorsaza.upos.sdk.action.mifareultralight.M0OperateAction;
import com.dorsaza.upos.sdk.action.mifareultralight.M0ReadBlockAction;
import com.dorsaza.upos.sdk.action.mifareultralight.M0WriteBlockAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Block operations on M0 cards: operate, read and write blocks.
 *
 */
public class M0CardManager implements SdkResultMarker {

	/**
	 * Block operation
	 * 
	 * @param opType
	 *            see {@link OperateTypeEnum}
	 * @param blockNo
	 *            block number, must not be negative
	 * @param transBlockNo
	 *            second block number, must not be negative
	 * @param value
	 *            operation value, must not be null
	 * @return the operation status. format: int
	 * @throws SdkException, CallServiceException
	 */
	public int operateBlock(OperateTypeEnum opType, int blockNo, int transBlockNo, byte[] value)
			throws SdkException, CallServiceException {
		// Checks run in order: logged-in service, card reader, then arguments. No init state is
		// kept, so these calls run whenever service and reader are available.
		if (DeviceServiceAction.getInstance() == null
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance())
					.append(" in M1CardManager operateBlock");
			if (DeviceServiceAction.getInstance() != null)
				new StringBuilder().append("main action status is ")
						.append(DeviceServiceAction.getInstance().getState());
			throw new SdkException();
		}
		if (DeviceServiceAction.getInstance().getCardReader() == null) {
			throw new SdkException();
		}
		// Only negative block numbers and a null value are rejected; there is no upper bound, and
		// opType is passed on as given.
		if (blockNo < 0 || transBlockNo < 0 || value == null) {
			throw new SdkException();
		}
		Action action = new M0OperateAction(opType, blockNo, transBlockNo, value);
		action.execute(null);
		// The result is unboxed from Integer; a null result throws NullPointerException.
		return (Integer) action.getResult();
	} // end operateBlock

	/**
	 * Read Block
	 * 
	 * @param block
	 * @return read status
	 * @throws SdkException, CallServiceException
	 */
	public int readBlock(BlockEntity block) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() == null
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance())
					.append(" in M1CardManager readBlock");
			if (DeviceServiceAction.getInstance() != null)
				new StringBuilder().append("main action status is ")
						.append(DeviceServiceAction.getInstance().getState());
			throw new SdkException();
		}
		if (DeviceServiceAction.getInstance().getCardReader() == null) {
			throw new SdkException();
		}
		// A BlockEntity holds a 512-byte array unless setData replaced it, so the null check only
		// fires after setData(null).
		if (block == null || block.getBlockNo() < 0 || block.getData() == null) {
			throw new SdkException();
		}
		Action action = new M0ReadBlockAction(block);
		action.execute(null);
		return (Integer) action.getResult();
	}

	/**
	 * write Block
	 * 
	 * @param block:
	 *            Information you want to write into the block
	 * @return write block status
	 * @throws SdkException, CallServiceException
	 */
	public int writeBlock(BlockEntity block) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() == null
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance())
					.append(" in M1CardManager writeBlock");
			if (DeviceServiceAction.getInstance() != null)
				new StringBuilder().append("main action status is ")
						.append(DeviceServiceAction.getInstance().getState());
			throw new SdkException();
		}
		if (DeviceServiceAction.getInstance().getCardReader() == null) {
			throw new SdkException();
		}
		// Same checks as readBlock; the entity, with its data array, goes to M0WriteBlockAction as
		// is.
		if (block == null || block.getBlockNo() < 0 || block.getData() == null) {
			throw new SdkException();
		}
		Action action = new M0WriteBlockAction(block);
		action.execute(null);
		return (Integer) action.getResult();
	}

}
