/*
 * Generates EC key pairs in the Android Keystore with an attestation challenge, reads back their
 * certificate chains and turns the outcome into a JSON object. getAttestationResult calls
 * doAttestation. doAttestation picks StrongBox, device-property and attest-key options from the
 * API level and system features, creates any missing keys through generateKey, and passes the
 * collected X.509 chains to AttestationCert.parse. If any step throws, mapExceptionToResult
 * converts the exception into an AttestationResult carrying an error code. Keys persist under
 * fixed aliases, so later calls reuse existing keys rather than regenerating them.
 */
package com.jd.stat.common.attestation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.KeyStoreException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

import com.jd.stat.common.utils.Logger2;

public class KeyAttestationUtil {

    /**
     * 执行密钥认证并返回结果。
     *
     * @return 包含认证状态、错误码和证书信息的 AttestationResult 对象。
     */
    public static AttestationResult doAttestation(Context context) {
        // 检查API版本，确保大于等于24。如果小于24，则不支持证书认证
        if (Build.VERSION.SDK_INT < 24) {
            // Below API 24 no result object is created at all, and getAttestationResult turns this
            // null into an empty JSON object.
            return null;
        }

        // Each of the three flags needs both a minimum API level and the matching system feature,
        // so a missing feature falls back to the plain configuration.
        PackageManager pm = context.getPackageManager();
        boolean useStrongBox = Build.VERSION.SDK_INT >= 28 && pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
        boolean includeProps = Build.VERSION.SDK_INT >= 31 && pm.hasSystemFeature(PackageManager.FEATURE_DEVICE_ID_ATTESTATION);
        boolean useAttestKey = Build.VERSION.SDK_INT >= 31 && pm.hasSystemFeature(PackageManager.FEATURE_KEYSTORE_APP_ATTEST_KEY);

        ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();

        // StrongBox keys get their own alias suffix, so keys created with and without StrongBox
        // occupy separate keystore entries.
        String alias = "jma2023qwertzxcvb1" + (useStrongBox ? "_strongbox" : "");
        // attestKeyAlias stays null when no attest key is used, and generateKey compares it by
        // reference with alias to decide which kind of key it builds.
        String attestKeyAlias = useAttestKey ? alias + "_persistent" : null;

        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");

            // The AndroidKeyStore must be loaded before aliases can be queried; it takes no stream
            // or password, hence null.
            keystore.load(null);

            Logger2.debug("JDMob.Security.Attestation", "doAttestation useAttestKey : " + useAttestKey);
            Logger2.debug("JDMob.Security.Attestation", "doAttestation useStrongBox : " + useStrongBox);
            Logger2.debug("JDMob.Security.Attestation", "doAttestation includeProps : " + includeProps);
            Logger2.debug("JDMob.Security.Attestation", "doAttestation alias : " + alias);
            Logger2.debug("JDMob.Security.Attestation", "doAttestation attestKeyAlias : " + attestKeyAlias);

            // The attest key has to exist before the app key is generated, because on API 31 and
            // later the app key's certificate is signed by the key named in attestKeyAlias.
            if (useAttestKey) {
                if (!keystore.containsAlias(attestKeyAlias)) {
                    Logger2.debug("JDMob.Security.Attestation", "doAttestation generateKey attestKeyAlias!!!!!");
                    if (!keystore.containsAlias(attestKeyAlias)) {
                        // The same String object is passed as both alias and attestKeyAlias, which
                        // makes the identity check in generateKey true and produces an
                        // attest-purpose key.
                        generateKey(attestKeyAlias, useStrongBox, includeProps, attestKeyAlias);
                    }
                }
            }

            // An existing key is reused as is, so its chain and challenge come from whenever it
            // was first generated, not from this call.
            if (!keystore.containsAlias(alias)) {
                generateKey(alias, useStrongBox, includeProps, attestKeyAlias);
            }

            Certificate[] certificateChain = keystore.getCertificateChain(alias);
            for (Certificate cert : certificateChain) {
                // Each certificate is re-encoded and parsed through the X.509 factory so the list
                // holds X509Certificate instances whatever class the keystore returns.
                X509Certificate x509Certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
                Logger2.debug("JDMob.Security.Attestation", "doAttestation Certificate 1 x509Certificate : " + x509Certificate.getSubjectDN());
                certificates.add(x509Certificate);
            }

            // The attest key's chain is appended after the app key's chain, so the list holds the
            // app key chain first and the attest key chain second.
            if (useAttestKey) {
                certificateChain = keystore.getCertificateChain(attestKeyAlias);
                for (Certificate cert : certificateChain) {
                    X509Certificate x509Certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
                    Logger2.debug("JDMob.Security.Attestation", "doAttestation Certificate 2 x509Certificate : " + x509Certificate.getSubjectDN());
                    certificates.add(x509Certificate);
                }
            }
        } catch (ProviderException ex) {
            Logger2.error("JDMob.Security.Attestation", "doAttestation ProviderException error : " + ex);
            if (Logger2.isDebug) {
                ex.printStackTrace();
            }
            return mapExceptionToResult(ex);
        } catch (Exception ex) {
            Logger2.error("JDMob.Security.Attestation", "doAttestation Exception error : " + ex);
            if (Logger2.isDebug) {
                ex.printStackTrace();
            }
            return mapExceptionToResult(ex);
        }

        return AttestationCert.parse(certificates);
    }


    /**
     * On failure the JSON object holds only the error code under eC; on success it holds the
     * status and, when present, the extension fields under attest. It stays empty when
     * doAttestation returns null, and is left partly filled if a JSONException interrupts the
     * puts.
     */
    public static JSONObject getAttestationResult(Context context) {
        Logger2.debug("JDMob.Security.Attestation", "KeyAttestationUtil getAttestationResult来了！");
        JSONObject object = new JSONObject();
        AttestationResult result = doAttestation(context);
        if (result != null) {
            try {
                if (result.getErrorCode() != -2) {
                    // -2 代表Attestation证书生成成功！
                    object.put("eC", result.getErrorCode());
                    Logger2.debug("JDMob.Security.Attestation", "KeyAttestationUtil getAttestationResult exception result json : " + object);
                    Logger2.debug("JDMob.Security.Attestation", "KeyAttestationUtil getAttestationResult exception result json length : " + object.toString().length());
                    return object;
                } else {
                    object.put("status", result.getStatus());
                    AttestationExtension extension = result.extension;
                    if (extension != null) {
                        // Extension fields are nested in their own object under attest, and that
                        // key is omitted entirely when the result has no extension.
                        JSONObject json = new JSONObject();
                        json.put("eT", extension.getExtensionType());
                        json.put("eS", extension.getEncodedExtension());
                        Logger2.debug("JDMob.Security.Attestation", "KeyAttestationUtil getAttestationResult ExtensionBase64Str length : " + extension.getEncodedExtension().length());
                        json.put("cT", extension.getCompressionStatus());
                        json.put("erM", extension.getErrorMessage());
                        object.put("attest", json);
                    }
                    result.getCertificates();
                    Logger2.debug("JDMob.Security.Attestation", "KeyAttestationUtil getAttestationResult result json : " + object);
                    Logger2.debug("JDMob.Security.Attestation", "KeyAttestationUtil getAttestationResult result json length : " + object.toString().length());
                }
            } catch (JSONException e) {
                if (Logger2.isDebug) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * 生成指定别名和配置的密钥。
     *
     * @param alias         密钥的别名。
     * @param useStrongBox  是否使用 StrongBox 密钥存储。
     * @param includeProps  是否包括设备属性的认证。
     * @param attestKeyAlias 用于签署认证证书的密钥的别名。
     * @throws GeneralSecurityException 如果无法生成密钥。
     * @throws ProviderException       如果用于生成密钥的提供者无法使用。
     */
    private static void generateKey(String alias, boolean useStrongBox, boolean includeProps, String attestKeyAlias) throws GeneralSecurityException, ProviderException {
        // setAttestationChallenge needs API 24, so older releases return without generating
        // anything; doAttestation already stops earlier at that level.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        // One timestamp serves as the certificate's not-before time and, as its decimal digits
        // turned into bytes with the platform default charset, as the challenge; a getTime() of
        // 1234 would give the four bytes of "1234".
        Date now = new Date();

        // The == check is true only for the call that passes one String object for both
        // parameters, so only the attest key gets PURPOSE_ATTEST_KEY; the app key, and every key
        // below API 31, is a signing key. The key is EC on secp256r1 with SHA-256 digests.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec
                .Builder(alias, alias == attestKeyAlias && Build.VERSION.SDK_INT >= 31 ? KeyProperties.PURPOSE_ATTEST_KEY : KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setCertificateNotBefore(now)
                .setAttestationChallenge(String.valueOf(now.getTime()).getBytes());

        // useStrongBox is already false below API 28, and the level check also guards the call,
        // which exists only from API 28.
        if (Build.VERSION.SDK_INT >= 28 && useStrongBox) {
            builder.setIsStrongBoxBacked(true);
        }

        if (Build.VERSION.SDK_INT >= 31) {
            if (includeProps) {
                builder.setDevicePropertiesAttestationIncluded(true);
            }

            // The attest key gets a fixed subject; every other key on API 31+ names attestKeyAlias
            // as its signer, and that value is null when no attest key is in use.
            if (alias == attestKeyAlias) {
                builder.setCertificateSubject(new X500Principal("CN=App Attest Key"));
            } else {
                builder.setAttestKeyAlias(attestKeyAlias);
            }
        }

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(builder.build());
        // The pair is stored under alias in AndroidKeyStore; failures reach doAttestation's
        // handlers as ProviderException or GeneralSecurityException.
        generator.generateKeyPair();
    }

    /**
     * 将异常映射为 AttestationResult 对象。
     *
     * @param ex 异常对象。
     * @return 包含映射结果的 AttestationResult 对象。
     */
    private static AttestationResult mapExceptionToResult(Exception ex) {
        // Only ProviderException and its subclasses are classified; any other exception, such as a
        // checked one from the keystore or certificate factory, maps to -1.
        if (ex instanceof ProviderException) {
            Throwable cause = ex.getCause();

            // StrongBoxUnavailableException is itself a ProviderException, so it is tested before
            // the cause-based checks and maps to 3.
            if (Build.VERSION.SDK_INT >= 28 && ex instanceof StrongBoxUnavailableException) {
                return AttestationResult.fromErrorCode(3);
            } else if (Build.VERSION.SDK_INT >= 33 && cause != null && cause instanceof KeyStoreException) {
                KeyStoreException keyStoreException = (KeyStoreException) cause;
                switch (keyStoreException.getNumericErrorCode()) {
                    case 8:
                        return AttestationResult.fromErrorCode(4);
                    case 16:
                        if (keyStoreException.isTransientFailure()) {
                            return AttestationResult.fromErrorCode(6);
                        } else {
                            return AttestationResult.fromErrorCode(5);
                        }
                    default:
                        if (keyStoreException.isTransientFailure()) {
                            return AttestationResult.fromErrorCode(7);
                        } else {
                            return AttestationResult.fromErrorCode(0);
                        }
                }
            } else if (cause != null && cause.getMessage() != null && cause.getMessage().contains("device ids")) {
                return AttestationResult.fromErrorCode(4);
            } else {
                return AttestationResult.fromErrorCode(0);
            }
        } else {
            return AttestationResult.fromErrorCode(-1);
        }
    }
}
