package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's side of the protocol's bodies (the app's side is unnamed.CryptoUtils).
 * RSA bodies: RSA-OAEP (SHA-256) wrapped AES-128 key, IV, AES-GCM ciphertext, Base64. The
 * server reads them with its private key (keys/server_key.der) and writes them for the app's
 * certificate (keys/app_cert.der). AES bodies: IV and AES-256-GCM ciphertext under the shared
 * key (keys/aes.key), Base64.
 */
final class ServerCrypto {

    private static final String RSA = "RSA/ECB/OAEPPadding";
    private static final String AES = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int WRAPPED_KEY_LENGTH = 256;

    private final SecureRandom random = new SecureRandom();
    private final PrivateKey serverKey;
    private final PublicKey appKey;
    private final SecretKey sharedKey;

    ServerCrypto(Path keyDir) throws Exception {
        serverKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(keyDir.resolve("server_key.der"))));
        try (InputStream in = Files.newInputStream(keyDir.resolve("app_cert.der"))) {
            appKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        }
        sharedKey = new SecretKeySpec(Files.readAllBytes(keyDir.resolve("aes.key")), "AES");
    }

    private static OAEPParameterSpec oaep() {
        return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    }

    private byte[] seal(SecretKey key, byte[] plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    private static byte[] open(SecretKey key, byte[] data, int offset) throws Exception {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, offset, IV_LENGTH));
        return cipher.doFinal(data, offset + IV_LENGTH, data.length - offset - IV_LENGTH);
    }

    private static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    /** A request body the app encrypted for the server. */
    String decryptRsa(String body) throws Exception {
        byte[] data = decode(body);
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.DECRYPT_MODE, serverKey, oaep());
        byte[] key = rsa.doFinal(data, 0, WRAPPED_KEY_LENGTH);
        return new String(open(new SecretKeySpec(key, "AES"), data, WRAPPED_KEY_LENGTH), StandardCharsets.UTF_8);
    }

    /** A reply part for the app's key. */
    String encryptRsa(String plain) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128, random);
        SecretKey key = generator.generateKey();
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.ENCRYPT_MODE, appKey, oaep());
        byte[] wrapped = rsa.doFinal(key.getEncoded());
        byte[] sealed = seal(key, plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[wrapped.length + sealed.length];
        System.arraycopy(wrapped, 0, out, 0, wrapped.length);
        System.arraycopy(sealed, 0, out, wrapped.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    String decryptAes(String body) throws Exception {
        return new String(open(sharedKey, decode(body), 0), StandardCharsets.UTF_8);
    }

    String encryptAes(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(seal(sharedKey, plain.getBytes(StandardCharsets.UTF_8)));
    }
}
