/*
 * Installs a license file for this machine through the TrueLicense library. Three parameter
 * objects describe the public certificate keystore read from the class path, the cipher password
 * and the user preferences node the library stores the installed license in. The license subject
 * is the machine's unique ID. Together they configure a LicenseManager, which installs the file
 * whose name comes from DataTools.
 */
package com.ralbera.raldafen.license;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.tools.DataTools;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.prefs.Preferences;

public class InstallLicense {
    
    public void install() throws Exception {
        // The keystore supplies the public certificate that checks the license signature;
        // getKeyPwd returns null because no private signing key is read.
        KeyStoreParam publicStoreParam = new KeyStoreParam() {
            @Override
            public InputStream getStream() throws IOException {
                String resource = "publicCerts.store";
                // Since getClass() is the anonymous class, the resource resolves against this
                // package, so publicCerts.store must sit beside these classes; a missing resource
                // becomes FileNotFoundException rather than a null stream.
                final InputStream in = /* by class */ getClass().
                        getResourceAsStream(resource);
                if (in == null)
                    throw new FileNotFoundException(resource);
                return in;
            }
            @Override
            public String getAlias() {
                return "publiccert";
            }
            @Override
            public String getStorePwd() {
                return "STORE_PASSWORD_PLACEHOLDER";
            }
            @Override
            public String getKeyPwd() {
                return null;
            }
        };

        CipherParam cipherParam = new CipherParam() {
            @Override
            public String getKeyPwd() {
                return "CIPHER_PASSWORD_PLACEHOLDER";
            }
        };

        LicenseParam licenseParam = new LicenseParam() {
            @Override
            public Preferences getPreferences() {
                // The node is keyed by package, and VerifyLicense lives in the same package, so
                // both classes share one node and verify sees what install stored.
                return Preferences.userNodeForPackage(InstallLicense.class);
            }
            @Override
            public String getSubject() {
                // LicenseManager compares this ID with the subject inside the license, so a
                // license issued for another machine is rejected.
                return PropertiesBean.getComputerUniqueID();
            }
            @Override
            public KeyStoreParam getKeyStoreParam() {
                return publicStoreParam;
            }
            @Override
            public CipherParam getCipherParam() {
                return cipherParam;
            }
        };

        String filename = DataTools.getLicenseFilename();
        File installFile = new File(filename);
        // Without the file nothing is installed and a generic Exception is thrown; an unreadable
        // or invalid file makes licenseManager.install throw instead.
        if (installFile.exists()) {
            LicenseManager licenseManager = new LicenseManager(licenseParam);
            System.out.println("Reading license file from: " + installFile.getAbsolutePath());
            licenseManager.install(installFile);
        } else {
            throw new Exception("License file missing");
        }
    }
}
