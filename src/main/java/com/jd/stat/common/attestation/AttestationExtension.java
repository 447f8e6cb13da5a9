/*
 * Wraps one key-attestation extension read from an X.509 certificate. fromCertificate chooses
 * which extension OID applies and builds an instance. The byte constructor either records a
 * missing-value error or runs encodeExtension, which compresses the bytes, falls back to the raw
 * bytes when compression yields nothing, and then Base64- and URL-encodes the result. Callers read
 * the type, encoded text, compression status and error message through getters, and a type of -1
 * marks an error instance.
 */
package com.jd.stat.common.attestation;

import android.util.Base64;

import com.jd.stat.common.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;

/**
 * 证书扩展内容
 */
public class AttestationExtension {
   /**
    * fromCertificate sets 0, 1, 2 or -1 here.
    */
   private int extensionType; // 扩展类型，-1 表示无效

   // 压缩状态 0 -- 正常 -1 -- 压缩失败
   private int compressionStatus = 0;
   // 编码字符串
   private String encodedExtension;
   // 错误信息
   private String errorMessage;

   /**
    * 初始化
    *
    * @param extensionType
    * @param extensionValue
    */
   public AttestationExtension(int extensionType, byte[] extensionValue) {
      this.extensionType = extensionType;

      // Null or empty bytes turn the instance into an error. The message names the OID for the
      // requested type, then the type is forced to -1. For example, type 1 gives "...OID :
      // 1.3.6.1.4.1.11129.2.1.17".
      if (extensionValue == null || extensionValue.length == 0) {
         StringBuilder errorBuff = new StringBuilder(
               "Did not find extension with OID : ");

         switch (this.extensionType) {
         case 0:
            errorBuff.append("1.3.6.1.4.1.11129.2.1.25");
            break;
         case 2:
            errorBuff.append("1.3.6.1.4.1.236.11.3.23.7");
            break;
         case 1:
            errorBuff.append("1.3.6.1.4.1.11129.2.1.17");
         }

         // 将扩展类型变成-1
         this.extensionType = -1;
         this.errorMessage = errorBuff.toString();
      }
      else {
         // 编码
         this.encodedExtension = encodeExtension(extensionValue);
      }
   }

   // 扩展类型
   public int getExtensionType()
   {
      return extensionType;
   }

   /**
    * 编码证书扩展并且压缩。
    *
    * @return {@code null} 如果证书扩展无法编码。
    */
   private String encodeExtension(byte[] attestationExtensionBytes) {
      if (attestationExtensionBytes != null
            && attestationExtensionBytes.length != 0) {

         String encodedExtension = null; // 编码后的扩展(最终输出结果)
         byte[] compressedBytes = null; // 压缩后的扩展(中间结果)
         try {
            Logger2.d("JDMob.Security.Attestation", "encodeExtensionStr -> attestationExtensionBytes length : "
                  + attestationExtensionBytes.length);
            // 0 -- 正常 -1 -- 压缩失败
            if (compressionStatus == 0) {
               // 压缩
               compressedBytes = ByteCompressor.compress(attestationExtensionBytes);
            }
            // 压缩失败时使用原始内容
            if (compressedBytes == null || compressedBytes.length == 0) {
               // compressionStatus starts at 0 from its initializer, so compression is always
               // tried once; an empty or null result falls back to the raw bytes and sets status
               // -1.
               compressedBytes = attestationExtensionBytes;
               compressionStatus = -1;
            }
            Logger2.d("JDMob.Security.Attestation", "encodeExtensionStr -> compressedBytes length : "
                  + compressedBytes.length);
            // Flag 0 is Base64.DEFAULT, which inserts line breaks. URL encoding then turns those
            // breaks and the characters '+', '/' and '=' into percent escapes.
            encodedExtension = Base64.encodeToString(compressedBytes, 0); // Base64编码
            encodedExtension = URLEncoder.encode(encodedExtension, "utf-8");
            Logger2.d("JDMob.Security.Attestation", "encodeExtensionStr -> attestationExtensionBytes Base64 result : " + encodedExtension);
            Logger2.d("JDMob.Security.Attestation", "encodeExtensionStr -> attestationExtensionBytes Base64 length : " + encodedExtension.length());
         } catch (UnsupportedEncodingException modeE) {
            if (Logger2.DEBUG) {
               modeE.printStackTrace();
            }
         }
         // If URL encoding throws, the plain Base64 text assigned just before is returned.
         return encodedExtension;
      }
      return null;
   }

   /**
    * @return 返回这个证书扩展压缩状态
    */
   public int getCompressionStatus() {
      return compressionStatus;
   }

   /**
    * @return 返回编码或压缩的信息。
    */
   public String getEncodedExtension() {
      return encodedExtension;
   }

   /**
    * @return 如果没有找到扩展，就返回该消息。
    */
   public String getErrorMessage() {
      return errorMessage;
   }

   /**
    * 从X.509证书中读取扩展内容
    *
    * @param cert
    *            X.509证书
    * @return AttestationExtension
    *         为X.509证书解析的扩展实例
    */
   public static AttestationExtension fromCertificate(X509Certificate cert) {
      AttestationExtension ge = null;

      // Decision table: neither OID gives "No attestation extensions found"; both give
      // "Multiple..." (type -1); only ...25 gives type 0; only ...17 gives type 2 when
      // ...236.11.3.23.7 exists, otherwise type 1.
      if ((cert.getExtensionValue("1.3.6.1.4.1.11129.2.1.25") == null)
            && (cert.getExtensionValue("1.3.6.1.4.1.11129.2.1.17") == null)) {
         ge = new AttestationExtension(-1, "No attestation extensions found");
      }
      else {
         if (cert.getExtensionValue("1.3.6.1.4.1.11129.2.1.25") != null) {
            if (cert.getExtensionValue("1.3.6.1.4.1.11129.2.1.17") != null) {
               ge = new AttestationExtension(-1,
                     "Multiple attestation extensions found");
            }
            else {
               ge = new AttestationExtension(0,
                     cert.getExtensionValue("1.3.6.1.4.1.11129.2.1.25"));
            }
         }
         else
         {
            // The CRL extension is only logged and does not change which instance is built.
            if(cert.getExtensionValue("2.5.29.31")!= null){
               Logger2.w("JDMob.Security.Attestation", "loadFromCertificate CRL Distribution Points extension found in leaf certificate.");
            }
            byte [] value4 = cert.getExtensionValue("1.3.6.1.4.1.236.11.3.23.7");
            if( value4 != null)
            {
               ge = new AttestationExtension(2,
                     cert.getExtensionValue("1.3.6.1.4.1.236.11.3.23.7"));
            }
            else{
               ge = new AttestationExtension(1,
                     cert.getExtensionValue("1.3.6.1.4.1.11129.2.1.17"));
            }
         }
      }
      return ge;
   }

   /**
    * 创建一个只带错误信息的证书扩展实例。
    *
    * @param extensionType
    *            证书扩展类型
    * @param errorMessage
    *            错误信息
    */
   public AttestationExtension(int extensionType, String errorMessage) {
      // Error-only instances keep encodedExtension null, and compressionStatus stays at its
      // initial 0.
      this.extensionType = extensionType;
      this.errorMessage = errorMessage;
   }

}
