package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's body encryption and the device helpers the requests carry.
 *
 * RSA bodies (login, guest, register, push token, reminder and rating requests; the data of
 * login replies) are hybrid: a fresh AES-128 key wrapped with RSA-OAEP (SHA-256), then the IV and
 * the AES-GCM ciphertext, all Base64. Requests are wrapped for the server's certificate (raw
 * users_api_v4_crt); replies are unwrapped with the app's private key (raw users_api_v4_p).
 * AES bodies (sync, register_purchase, the data of get_subscriptions and get_data, the purchase
 * string) are the IV and the AES-256-GCM ciphertext under the shared key (raw my_cert_tk), Base64.
 * The key material is made for this install (stubs/server/make-keys.sh); the replacement server
 * holds the other halves. Every method returns "" when it cannot encrypt or decrypt.
 */
public final class CryptoUtils {

    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPPadding";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int WRAPPED_KEY_LENGTH = 256;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile SecretKey sharedKey;
    private static volatile PublicKey serverKey;
    private static volatile PrivateKey appKey;

    private CryptoUtils() {
    }

    /**
     * Loads the key material from the raw resources once. The AES methods take no Context, so
     * ApiServer calls this when it is made; every AES body goes through an ApiServer.
     */
    public static void init(Context context) {
        if (sharedKey != null && serverKey != null && appKey != null) {
            return;
        }
        synchronized (CryptoUtils.class) {
            try {
                if (sharedKey == null) {
                    sharedKey = new SecretKeySpec(readRaw(context, RawIds.my_cert_tk), "AES");
                }
                if (serverKey == null) {
                    try (InputStream in = context.getResources().openRawResource(RawIds.users_api_v4_crt)) {
                        serverKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
                    }
                }
                if (appKey == null) {
                    appKey = KeyFactory.getInstance("RSA")
                            .generatePrivate(new PKCS8EncodedKeySpec(readRaw(context, RawIds.users_api_v4_p)));
                }
            } catch (Exception ex) {
                System.out.println("!!! CryptoUtils key material error " + ex);
            }
        }
    }

    private static byte[] readRaw(Context context, int id) throws IOException {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static OAEPParameterSpec oaep() {
        return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    }

    private static byte[] sealAes(SecretKey key, byte[] plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    private static byte[] openAes(SecretKey key, byte[] data, int offset) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, offset, IV_LENGTH));
        return cipher.doFinal(data, offset + IV_LENGTH, data.length - offset - IV_LENGTH);
    }

    private static String toBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] fromBase64(String text) {
        return Base64.decode(text.replaceAll("\\s", ""), Base64.DEFAULT);
    }

    /**
     * Encrypts a request body for the server's key.
     */
    public static String encryptRsa(Context context, String plain) {
        try {
            init(context);
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, RANDOM);
            SecretKey bodyKey = generator.generateKey();
            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            rsa.init(Cipher.ENCRYPT_MODE, serverKey, oaep());
            byte[] wrapped = rsa.doFinal(bodyKey.getEncoded());
            byte[] sealed = sealAes(bodyKey, plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[wrapped.length + sealed.length];
            System.arraycopy(wrapped, 0, out, 0, wrapped.length);
            System.arraycopy(sealed, 0, out, wrapped.length, sealed.length);
            return toBase64(out);
        } catch (Exception ex) {
            System.out.println("!!! encryptRsa error " + ex);
            return "";
        }
    }

    /**
     * Decrypts a reply part the server encrypted for the app's key.
     */
    public static String decryptRsa(Context context, String encrypted) {
        try {
            init(context);
            byte[] data = fromBase64(encrypted);
            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            rsa.init(Cipher.DECRYPT_MODE, appKey, oaep());
            byte[] bodyKey = rsa.doFinal(data, 0, WRAPPED_KEY_LENGTH);
            return new String(openAes(new SecretKeySpec(bodyKey, "AES"), data, WRAPPED_KEY_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            System.out.println("!!! decryptRsa error " + ex);
            return "";
        }
    }

    public static String decrypt(Context context, String encrypted) {
        return decryptRsa(context, encrypted);
    }

    public static String encryptAes(String plain) {
        try {
            return toBase64(sealAes(sharedKey, plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            System.out.println("!!! encryptAes error " + ex);
            return "";
        }
    }

    public static String decryptAes(String encrypted) {
        try {
            return new String(openAes(sharedKey, fromBase64(encrypted), 0), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            System.out.println("!!! decryptAes error " + ex);
            return "";
        }
    }

    /**
     * The purchase string of get_user_subscription is an AES body.
     */
    public static String decryptPurchase(String encrypted) {
        return decryptAes(encrypted);
    }

    /**
     * The device's id (Settings.Secure.ANDROID_ID). Where the platform has none, an id made once
     * for this install is kept in preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            android.content.SharedPreferences prefs = context.getSharedPreferences("com.cyvitia.zintego.device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", "");
            if (id.length() == 0) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    public static String getGuestPassword(Context context) {
        return getDeviceId(context);
    }

    /**
     * Maker, model and Android version, the text the server shows to name this device.
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceNote(Context context) {
        return getDeviceInfo(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Connects the bottom navigation of the main screen to its navigation host.
     */
    public static void setupBottomNavigation(Activity activity, BottomNavigationView navView) {
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(ResourceIds.nav_host_fragment);
        NavController navController = ((NavHostFragment) host).getNavController();
        NavigationUI.setupWithNavController(navView, navController);
    }
}
