/*
 * Holds the nonces issued for purchase-information requests and checks the signatures on purchase
 * data. generateNonce2 draws a random long and records it in a static set, isNonceKnown tests a
 * returned nonce against that set, and removeNonce drops it, so a nonce stays known until it is
 * removed. verifySignature checks SHA1withRSA signatures against an embedded public key and
 * reports any failure as false.
 */
package com.norratro.purchase.google;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

import com.norratro.utils.Base64Decoder;
import com.norratro.utils.android.Logger;

public final class BillingSecurity {
	private static SecureRandom random = new SecureRandom();
	private static HashSet<Long> usedNonces = new HashSet<Long>();

	public static long generateNonce2() {
		long nonce = random.nextLong();
		Logger.info("generateNonce() nonce:" + nonce);
		// A repeated value leaves the set unchanged, so a single removeNonce forgets it even if it
		// was issued twice.
		usedNonces.add(nonce);
		return nonce;
	}

	private static PublicKey decodePublicKey(String str) {
		try {
			byte[] decodedKey = new Base64Decoder().decode(str);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory
					.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// A failed algorithm lookup becomes an unchecked RuntimeException and a malformed key
			// becomes IllegalArgumentException; verifySignature catches both and returns false.
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			Logger.error("Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
	}

    public static void removeNonce(long nonce) {
        usedNonces.remove(nonce);
    }

    public static boolean isNonceKnown(long nonce) {
        return usedNonces.contains(nonce);
    }

    public static boolean verifySignature(String signedData, String signature) {
		boolean verified = false;
		try {
			// Base64-encoded RSA public key used to check purchase signatures
			String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAydt1vCdoDOVuhJlutu5ssB160jfg9zW5+cXy0fBGQTnGPAmoRBaK6SlCtmu2FxDLxxSL8dQyJoW8IgiPFncvMwFcjyThWX1qUvRZxhlXmUL1u7vRTYR5imjTAfnpMsuvtDxfo8b1VqTxR8mIvZ6+oSnnVliKUmn3hW1pJnrxb/XXCSfzLZ7pMgwvvLGRRya1kF4OVS6MC3QHxejgV9M0tjGESUgVUqVqNEzZgZqKU3DlUCwAuVEYPvQHvZfz0h0cgQDHc1y71B00/yS3sICpknajj6gfSVHAI+fRiRB5bGSXEz1bsn5RSixflkv0VqK3CdzHq27YMzIjg8pawRb7wwIDAQAB";
			// The key is decoded again on each call rather than cached.
			PublicKey key = decodePublicKey(base64Key);
			Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
			signatureAlgorithm.initVerify(key);
			// The signed text is hashed as bytes in the platform default charset, so the signer
			// must use the same encoding.
			signatureAlgorithm.update(signedData.getBytes());
			if (!signatureAlgorithm.verify(new Base64Decoder().decode(signature))) {
				Logger.error("Signature verification failed.");
			} else {
				verified = true;
			}
		} catch (IllegalArgumentException e) {
			Logger.error("IllegalArgumentException.");
		} catch (RuntimeException localRuntimeException) {
			Logger.error("RuntimeException.");
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			Logger.error("NoSuchAlgorithmException.");
		} catch (InvalidKeyException localInvalidKeyException) {
			Logger.error("Invalid key specification.");
		} catch (SignatureException localSignatureException) {
			Logger.error("Signature exception.");
		}
		// Any path that does not reach a successful verify returns false; for example, a null
		// signedData throws NullPointerException, which the RuntimeException handler logs.
		return verified;
	}
}
