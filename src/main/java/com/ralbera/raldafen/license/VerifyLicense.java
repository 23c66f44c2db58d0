/*
 * Checks the license already installed in the preferences node shared with InstallLicense, built
 * from identical keystore, cipher and machine-ID parameters, and prints its consumer amount,
 * consumer type and expiry. The license file on disk gates the whole check. If the file is absent,
 * the stored license is uninstalled and verification fails. If it is present but verification
 * fails, DataTools reinstalls it.
 */
package com.ralbera.raldafen.license;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.tools.DataTools;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.prefs.Preferences;

public class VerifyLicense {
    
    /**
     * Verifies the installed license. If that fails, it tries one reinstall from the license file.
     * If the reinstall also fails, it records raldafen.license.wrong in the properties and then
     * rethrows.
     */
    public void verify() throws Exception {
        // Resolved relative to this package through the anonymous class, so publicCerts.store must
        // be on the class path beside these classes.
        KeyStoreParam publicStoreParam = new KeyStoreParam() {
            @Override
            public InputStream getStream() throws IOException {
                String resource = "publicCerts.store";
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

        // These parameters must match those in InstallLicense, including the package-keyed
        // preferences node, or verify cannot read the license that install stored.
        LicenseParam licenseParam = new LicenseParam() {
            @Override
            public Preferences getPreferences() {
                return Preferences.userNodeForPackage(VerifyLicense.class);
            }
            @Override
            public String getSubject() {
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
        // lc stays null whenever verify throws. Trace: verify fails, DataTools.installLicense
        // succeeds, lc is still null, so the details below are skipped and the method returns
        // normally.
        LicenseContent lc=null;
        if (installFile.exists()) {
            LicenseManager licenseManager;
            try {
                // Creating the manager inside the try means a constructor failure also leads to
                // the reinstall attempt.
                licenseManager= new LicenseManager(licenseParam);
                lc=licenseManager.verify();
            } catch (Exception ex) {
                try {
                    DataTools.installLicense();
                } catch (Exception exi) {
                    // The flag is written out through PropertiesBean.store before the reinstall
                    // exception propagates to the caller.
                    PropertiesBean.setProperty("raldafen.license.wrong", true);
                    PropertiesBean.store();
                    throw exi;
                }
            }
            if (lc!=null) {
                // MEDIUM date and time style in the default locale.
                DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
                System.out.println("Licensed for use on up to " + lc.getConsumerAmount() + " " + lc.getConsumerType());
                System.out.println("The license will expire after: " + df.format(lc.getNotAfter()));
            }
        } else {
            // Without the file, the license held in the preferences node is removed before the
            // method fails.
            LicenseManager licenseManager = new LicenseManager(licenseParam);
            licenseManager.uninstall();
            throw new Exception("License file missing");
        }
    }
    
}
