package com.jd.stat.common.attestation;

import java.util.List;

/**
 * An attestation result containing all the gathered details.
 *
 */
public class AttestationResult {
   // 状态 -1 -- 无效
   private int status = -1;
   // 错误码
   private int errorCode = -2;
   private List<AttestationCert> certificates;

   public AttestationExtension extension;// 证书扩展

   public List<AttestationCert> getCertificates() {
      return certificates;
   }

   public int getErrorCode() {
      return errorCode;
   }

   public int getStatus() {
      return status;
   }

   /**
    * @param errorCode
    *            Construct the attestation objects based on the error code.
    */
   public static AttestationResult fromErrorCode(int errorCode) {
      return new AttestationResult(errorCode);
   }

   /**
    * @param certificates
    *            Construct the attestation result to hold all the certificates.
    */
   public static AttestationResult fromCertificates(List<AttestationCert> certificates) {// 将证书栈信息封装成一个AttestationResult
      // An empty list throws on get(0). errorCode stays -2 on this path.
      AttestationResult result = new AttestationResult(certificates);

      // 设置证书状态，取第一个证书的状态
      result.status = certificates.get(0).getStatus();
      // 任一证书级别低于3则状态无效
      for (AttestationCert cert : certificates)
      {
         // One certificate below level 3 makes the whole result invalid, whatever the first one
         // reported.
         if (cert.getLevel() < 3) {
            result.status = -1;
            break;
         }
      }

      // 取列表最后一个证书的扩展
      AttestationExtension ext = certificates.get(certificates.size() - 1)
            .getExtension();
      // Only a valid extension from the last certificate is kept. Otherwise extension stays null.
      if ((ext != null) && (ext.getExtensionType() != -1))
      {
         result.extension = ext;
      }

      return result;
   }

   private AttestationResult(List<AttestationCert> certificates) {
      this.certificates = certificates;
   }

   /**
    * Error results carry no certificates and are always invalid.
    */
   private AttestationResult(int errorCode) {
      this.certificates = null;
      this.status = -1;
      this.errorCode = errorCode;
   }
}
