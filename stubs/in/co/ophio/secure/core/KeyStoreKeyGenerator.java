// Plain stand-in: the device's key store can't be had here, so each call makes a new random AES key.
package in.co.ophio.secure.core;

import android.app.Application;
import android.util.Base64;
import java.io.IOException;
import java.security.GeneralSecurityException;
import javax.crypto.KeyGenerator;

public class KeyStoreKeyGenerator {
    public static KeyStoreKeyGenerator get(Application application, String alias) {
        return new KeyStoreKeyGenerator();
    }

    public String loadOrGenerateKeys() throws GeneralSecurityException, IOException {
        return Base64.encodeToString(KeyGenerator.getInstance("AES").generateKey().getEncoded(), Base64.NO_WRAP);
    }
}
