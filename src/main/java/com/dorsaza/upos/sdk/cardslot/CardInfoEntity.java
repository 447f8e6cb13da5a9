package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 卡片信息实体
 */
public class CardInfoEntity implements SdkResultMarker{
	/**
	 * 磁卡1轨内容
	 */
	public String track1;
	/**
	 * 磁卡1轨校验结果
	 */
	public LrcEnum track1Lrc;
	/**
	 * 磁卡2轨内容
	 */
	public String track2;
	/**
	 * 磁卡2轨校验结果
	 */
	public LrcEnum track2Lrc;
	/**
	 * 磁卡3轨内容
	 */
	public String track3;
	/**
	 * 磁卡3轨校验结果
	 */
	public LrcEnum track3Lrc;
	/**
	 * IC卡数据（TLV格式）
	 */
	public byte[] icData;
	/**
	 *卡号（芯片卡回送应用主账户）
	 */
	public String cardNo;

	/**
	 * Which fields are filled depends on the card. Track fields come from swiped cards, and icData
	 * and cardNo from chip cards.
	 */
	public CardTypeEnum cardType;
	
	/**
	 * 获取卡类型
	 * 
	 * @return 卡类型
	 */
	public CardTypeEnum getCardType() {
		return cardType;
	}

	/**
	 * 获取卡号
	 * 
	 * @return 卡号
	 */
	public String getCardNo() {
		return cardNo;
	}
	
	/**
	 * 获取IC卡数据
	 * 
	 * @return IC卡数据
	 */
	public byte[] getIcData() {
		// The array is returned by reference, so a caller's changes show in this entity.
		return icData;
	}
	
	/**
	 * 获取磁卡1轨内容
	 * 
	 * @return 磁卡1轨内容
	 */
	public String getTrack1() {
		return track1;
	}
	
	/**
	 * 获取磁卡1轨校验结果
	 * 
	 * @return 磁卡1轨校验结果
	 */
	public LrcEnum getTrack1Lrc() {
		// Each trackNLrc belongs to trackN: PASS, NOT_PASS or NOT_VERIFY.
		return track1Lrc;
	}
 	
	/**
	 * 获取磁卡2轨内容
	 * 
	 * @return 磁卡2轨内容
	 */
	public String getTrack2() {
		return track2;
	}
	
	/**
	 * 获取磁卡2轨校验结果
	 * 
	 * @return 磁卡2轨校验结果
	 */
	public LrcEnum getTrack2Lrc() {
		return track2Lrc;
	}
	
	/**
	 * 获取磁卡3轨内容
	 * 
	 * @return 磁卡3轨内容
	 */
	public String getTrack3() {
		return track3;
	}
	
	/**
	 * 获取磁卡3轨校验结果
	 * 
	 * @return 磁卡3轨校验结果
	 */
	public LrcEnum getTrack3Lrc() {
		return track3Lrc;
	}

	/**
	 * 获取插卡槽枚举类型
	 * 
	 * @return 插卡槽枚举类型
	 */
	public CardSlotTypeEnum getSlotType() {
		return slotType;
	}

	public void setCardType(CardTypeEnum cardType) {
		this.cardType = cardType;
	}

	/**
	 * 设置卡号
	 * 
	 * @param cardNo 卡号
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * 设置IC卡数据
	 * 
	 * @param icData IC卡数据
	 */
	public void setIcData(byte[] icData) {
		// The array is stored by reference and is not copied.
		this.icData = icData;
	}

	/**
	 * 设置磁卡1轨内容
	 * 
	 * @param track1 磁卡1轨内容
	 */
	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	/**
	 * 设置磁卡1轨验证结果
	 * 
	 * @param track1Lrc 磁卡1轨验证结果
	 */
	public void setTrack1Lrc(LrcEnum track1Lrc) {
		this.track1Lrc = track1Lrc;
	}

	/**
	 * 设置磁卡2轨内容
	 * 
	 * @param track2 磁卡2轨内容
	 */
	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	/**
	 * 设置磁卡2轨验证结果
	 * 
	 * @param track2Lrc 磁卡2轨验证结果
	 */
	public void setTrack2Lrc(LrcEnum track2Lrc) {
		this.track2Lrc = track2Lrc;
	}

	/**
	 * 设置磁卡3轨内容
	 * 
	 * @param track3 磁卡3轨内容
	 */
	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	/**
	 * 设置磁卡3轨验证结果
	 * 
	 * @param track3Lrc 磁卡3轨验证结果
	 */
	public void setTrack3Lrc(LrcEnum track3Lrc) {
		this.track3Lrc = track3Lrc;
	}
	
	/**
	 * 设置插卡槽枚举类型
	 * 
	 * @param slotType 插卡槽枚举类型
	 */
	public void setSlotType(CardSlotTypeEnum slotType) {
		this.slotType = slotType;
	}
	
	/**
	 * slotType is declared after its accessors. Java allows this for fields used inside methods.
	 */
	public CardSlotTypeEnum slotType;
}
