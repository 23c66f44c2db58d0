package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.tools.FrameTools;

import raldafen.Main;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web page in the system browser.
 */
public class BareBonesBrowserLaunch {

    /**
     * Uses java.awt.Desktop where it can browse, else the system's own open command.
     */
    public static void openURL(String url) {
        // Any failure, such as a malformed URL rejected by new URI, is shown to the user, not
        // thrown.
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else if (Main.MAC_OS) {
                // The URL goes as one array element, so spaces in it are not split into arguments.
                Runtime.getRuntime().exec(new String[] {"open", url});
            } else if (Main.WIN) {
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
            } else {
                Runtime.getRuntime().exec(new String[] {"xdg-open", url});
            }
        } catch (Exception e) {
            FrameTools.showException(e.toString());
        }
    }
}
