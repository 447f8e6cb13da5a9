/*
 * Supplies a per-install sequence id. getSequenceId first tries the in-memory cache, then the
 * value stored under "sequenceId" in KeyValueStore, and otherwise generates a new id. A generated
 * id is the 32-character lowercase MD5 hex of time, SDK level, pid and a random UUID, followed by
 * four random hex digits and one check digit, so it has 37 characters. It is persisted before it
 * is returned. Failures yield an empty string.
 */
package com.jd.stat.common;

import android.os.Build;
import android.text.TextUtils;

import com.jd.stat.common.utils.KeyValueStore;

import java.util.Random;
import java.util.UUID;

public class SequenceId
{
	
	
	//用于获取sequenceId
	private static volatile String cachedSequenceId;


	private static String generateSequenceId(){
		try{
			// Mixing the timestamp, pid and a random UUID keeps two generations from hashing the
			// same input.
			String unique=System.currentTimeMillis()+""+Build.VERSION.SDK_INT+""+android.os.Process.myPid()+UUID.randomUUID();
			String sid=md5Hex(unique);
			sid+=randomHexSuffix();
			// The checksum is computed over the 36 characters built so far and appended as the
			// final digit.
			sid+=computeChecksum(sid);//校验码

			//保存起来
			KeyValueStore.putString("sequenceId",sid);
			return sid;
		}
		catch (Exception e){

		}
		//如果出现异常，则返回空字符串
		return "";
	}

	

	
	//MD5算法
    private static String md5Hex(String str) {
        try {
			java.security.MessageDigest md;
			
			md = java.security.MessageDigest.getInstance("MD5");
			
            byte[] byteArray = md.digest(str.getBytes());
            StringBuilder md5StrBuff = new StringBuilder(2*byteArray.length);
            for (byte b : byteArray) {
                // Masking with 0xFF makes the byte unsigned, and %02X pads it to two digits; for
                // example, byte -1 becomes "FF" and then "ff".
                md5StrBuff.append(String.format("%02X",new Integer(b&0xFF)));
            }
            return md5StrBuff.toString().toLowerCase();
        } catch (Exception e) {
        	return "";// 如果有异常就返回空
        }
    }
	

	public static String getSequenceId(){
		try {

			if (TextUtils.isEmpty(cachedSequenceId)) {
				cachedSequenceId = KeyValueStore.getString("sequenceId", "");
			}

			// An empty result from a failed generation is also cached, but it fails the isEmpty
			// check, so the next call retries.
			if(TextUtils.isEmpty(cachedSequenceId)) {
				cachedSequenceId = generateSequenceId();
			}
			return cachedSequenceId;
		}catch (Exception e){
			return "";
		}
	}


	
	//获取4个随机的16进制的字符串
	private static String randomHexSuffix(){
		try {
			//生成4个随机的十六进制字符串
			Random random=new Random();
			String hexStr="";
			for(int i=0;i<4;i++){
				hexStr+=Integer.toHexString(random.nextInt(16)).toLowerCase();
			}
			return hexStr;
		}catch (Exception e){
			return "";
		}
	}
	

	//计算校验码 该字符串只包括MD5以及4个随机的16进制字符串
	private static String computeChecksum(String str){
		try {
			//如果传过来的参数不对，则直接返回非标准的校验码
			if (TextUtils.isEmpty(str) || str.length() != 36) {
				return "x";
			}
			char temp[] = str.toCharArray();
			int tempSum = 0, evenSum = 0, oddSum = 0, tempValue;
			String code;
			for (int i = 0; i < temp.length; i++) {
				// This is a Luhn-style scheme in base 16: digits at even indexes count as they
				// are, and digits at odd indexes are doubled.
				if (i % 2 == 0) {//偶数位置
					// Even character, value unchanged
					tempValue = Integer.parseInt(String.valueOf(temp[i]), 16);
					tempSum = tempValue;             //直接将偶数位置的字符十进制值加起来
					evenSum += tempSum;              //偶数位置的每个字符先转为16进制然后取十进制加起来
				} else { // Odd character, value doubled,位置下标从0开始的
					tempValue = Integer.parseInt(String.valueOf(temp[i]), 16) * 2;
					if (tempValue < 16) {        // Odd character, value under 16 after doubled
						tempSum = tempValue;
					} else {                    // Odd character, value 16 or over after doubled
						// A doubled value of 16 or more has its two hex digits summed; for
						// example, 'c' is 12, doubled to 24 (0x18), which gives 1+8=9.
						tempSum = tempValue / 16 + tempValue % 16;
					}
					oddSum += tempSum;
				}
			}
			int sum = evenSum + oddSum;
			if (sum % 16 == 0)                    //如果能被16整除
			{
				code = "0";                    //那么最后的结果是0
			} else {                            /* 否则先整除，后取模一下，然后用16将模减一下求出差值 */
				// This equals 16 minus sum%16, always one hex digit from 1 to f; for example, a
				// sum of 37 gives 3*16-37=11, which becomes "b".
				tempValue = ((sum / 16) + 1) * 16 - sum;
				code = Integer.toHexString(tempValue); //最终在转为16进制的
			}
			return code;
		}catch (Exception e)
		{

		}
		return "x";
	}
	

}
