package start;

import static org.junit.Assert.assertEquals;

import com.jalrolix.activity.VOfficeActivity;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Fingerprint login on a Samsung phone whose keystore holds the touch-ID enrolment (two entries). */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    private Device device;

    /** The phone's AndroidKeyStore (Robolectric has none): the two aliases the enrolment left. */
    public static class EnrolledKeyStore extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) { return null; }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        public void engineSetCertificateEntry(String alias, Certificate cert) { }
        public void engineDeleteEntry(String alias) { }
        public Enumeration<String> engineAliases() { return Collections.enumeration(Arrays.asList("touchIdPass", "touchIdUser")); }
        public boolean engineContainsAlias(String alias) { return alias.startsWith("touchId"); }
        public int engineSize() { return 2; }
        public boolean engineIsKeyEntry(String alias) { return true; }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        public void engineStore(OutputStream stream, char[] password) { }
        public void engineLoad(InputStream stream, char[] password) { }
    }

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setTags("release-keys");
        Provider keystore = new Provider("AndroidKeyStore", "1.0", "enrolled phone keystore") { };
        keystore.put("KeyStore.AndroidKeyStore", EnrolledKeyStore.class.getName());
        Security.addProvider(keystore);
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void theEnrolledFingerLogsTheUserIn() throws Exception {
        device.launch(null);
        device.type("editTextUser", "hoa");
        device.type("editTextPassword", "Hoa@2024");
        device.click(SpassFingerprint.TOUCH_SENSOR);
        assertEquals(VOfficeActivity.class, device.current().getClass());
    }
}
