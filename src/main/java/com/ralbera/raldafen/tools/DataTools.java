/*
 * Collects the static helpers the rest of the program relies on: icon and stream conversion, file
 * dialogs that remember their last folder in PropertiesBean, paged printing, serialized cookbook
 * files, and the HTTP exchanges with the sharing service. Each network method builds a JSON or
 * serialized body, derives an id parameter with getMD5Code, sends it over an HttpURLConnection,
 * reads the whole reply in 1024-byte chunks and disconnects in a finally block. Parse methods turn
 * replies back into Settings, UserData and recipe objects, and encode and decode bracket all free
 * text. Shared state is defaultDir, defaultPageFormat and the one timestamp format.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ModelImpl;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.gui.DescriptionDocListPanel;
import com.ralbera.raldafen.license.InstallLicense;
import com.ralbera.raldafen.license.VerifyLicense;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.vo.BinaryIcon;
import com.ralbera.raldafen.vo.BinaryRecipeFile;

import raldafen.Main;
import raldafen.vo.MenuDb6_2;
import raldafen.vo.MenuDb6_3;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.RescaleOp;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common tools.
 */
public class DataTools {

    public static final int ROW_SHIFT = 3 * 5;
    /**
     * Starting folder for every dialog whose remembered path property is not set yet: the user's
     * home folder on macOS, otherwise the process working directory.
     */
    private static String defaultDir = Main.MAC_OS ? System.getProperty("user.home") : ".";
    /**
     * Filled lazily from the printer job's default page by print or printPageSetup; printPageSetup
     * replaces it with the user's choice, so every later print call in this run uses that setup.
     */
    private static PageFormat defaultPageFormat;
    /**
     * One shared pattern used to write UserData timestamps in uploadUserData, to send them in
     * isUserDataUpdated and to read them back in parseUserData, so all three must keep the same
     * text form; a SimpleDateFormat instance keeps internal state, so calls from several threads
     * at once need outside locking.
     */
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    /** The classes a cookbook, a menu or the nutrition table is stored with; any other is refused. */
    private static final ObjectInputFilter DATABASE_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.ralbera.raldafen.**;raldafen.**;java.lang.*;java.util.*;!*");

    /**
     * Builds a six-digit lowercase hex colour with no leading '#', ignoring alpha; for example
     * Color(255, 8, 0) gives "ff", "8" and "0", which are padded to "ff0800".
     */
    public static String getHtmlColor(Color color) {
        String red = Integer.toHexString(color.getRed());
        String green = Integer.toHexString(color.getGreen());
        String blue = Integer.toHexString(color.getBlue());
        // Integer.toHexString drops leading zeros, so any channel below 16 comes back as one digit
        // and must be padded to keep each channel exactly two characters wide.
        red = red.length() < 2 ? "0" + red : red;
        green = green.length() < 2 ? "0" + green : green;
        blue = blue.length() < 2 ? "0" + blue : blue;
        return red + green + blue;
    }

    /**
     * Defaults to JPG, which has no alpha channel, so an image that is not already rendered goes
     * through the white-background branch below.
     */
    public static void writeIconTo(OutputStream destination, ImageIcon icon) throws IOException {
        writeIconTo(destination, icon, "JPG");
    }

    /**
     * An image that is already a RenderedImage, such as a BufferedImage, is written untouched; any
     * other image is first painted into a new buffer of the icon's size because ImageIO can only
     * write rendered images.
     */
    public static void writeIconTo(OutputStream destination, ImageIcon icon, String format) throws IOException {
        Image image = icon.getImage();
        RenderedImage renderedImage = null;
        if (image instanceof RenderedImage) {
            renderedImage = (RenderedImage) image;
        } else {
            BufferedImage bufferedImage = null;
            Graphics2D graphics2D = null;
            // For PNG the buffer keeps an alpha channel and the Src composite copies each source
            // pixel's alpha as it is, so transparent areas stay transparent.
            if (format.equalsIgnoreCase("PNG")) {
                bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                graphics2D = bufferedImage.createGraphics();
                graphics2D.setComposite(AlphaComposite.Src);
            } else {
                // Formats without alpha get an RGB buffer pre-filled with white, so pixels that
                // were transparent in the icon come out white rather than black.
                bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
                graphics2D = bufferedImage.createGraphics();
                graphics2D.setColor(Color.WHITE);
                graphics2D.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
            }
            // The graphics context is disposed right after the single draw because it holds native
            // resources and is not needed again.
            graphics2D.drawImage(image, 0, 0, null);
            graphics2D.dispose();
            renderedImage = bufferedImage;
        }
        // The format string names the ImageIO writer, for example "PNG" or "JPG"; writing goes
        // straight into the caller's stream, which is left open.
        ImageIO.write(renderedImage, format, destination);
    }

    /**
     * Always makes a fresh ARGB copy at the icon's reported size, even when the icon already wraps
     * a BufferedImage, so the caller can change the result without touching the icon; the Src
     * composite keeps alpha exactly.
     */
    public static BufferedImage getBufferedImage(ImageIcon icon) {
        Image image = icon.getImage();
        BufferedImage bufferedImage = null;
        Graphics2D graphics2D = null;
        bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        graphics2D = bufferedImage.createGraphics();
        graphics2D.setComposite(AlphaComposite.Src);
        graphics2D.drawImage(image, 0, 0, null);
        graphics2D.dispose();
        return bufferedImage;
    }

    /**
     * Any failure, from a malformed address to a failed open, gives null here; the InputStream
     * overload it calls reads the stream to its end and closes it.
     */
    public static ImageIcon readIconFrom(String url) {
        try {
            return readIconFrom(new URL(url).openStream());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * RescaleOp with factor -1 and offset 255 maps each sample v to 255 - v, so 200 becomes 55 and
     * 0 becomes 255, producing a photographic negative; only IOException is mapped to null.
     */
    public static ImageIcon readNegativeIconFrom(String url) {
        RescaleOp rescaleOp = new RescaleOp(-1.0f, 255f, null);
        try {
            BufferedImage bufferedImage = rescaleOp.filter(ImageIO.read(new URL(url)), null);
            return new ImageIcon(bufferedImage);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Posts the given text as an XML body to the sharing service, reads the full reply and turns
     * those bytes into an icon; any Throwable, including network and HTTP errors, yields the
     * unknown-recipe placeholder icon from Recipe instead of null.
     */
    public static ImageIcon readIconOnlineFrom(String postMessage) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/proxy1/");
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply's own body is what gets read as the image
            // data.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/xml");
            OutputStream output = connection.getOutputStream();
            // The body is sent as UTF-8 bytes regardless of the platform's default charset,
            // matching the charset the service is told about elsewhere in this class.
            output.write(postMessage.getBytes("UTF-8"));
            output.flush();

            // For HTTP status codes of 400 and above getInputStream throws IOException, which the
            // catch below turns into the placeholder icon.
            inputStream = connection.getInputStream();
            byte buf[] = new byte[1024];
            // A read may fill fewer than 1024 bytes, so only the first letti bytes are copied out;
            // a 2500-byte reply arrives as 1024, 1024 and 452 bytes, and the next read returns -1
            // to end the loop.
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return new ImageIcon(buffer);
        } catch (Throwable e) {
            return Recipe.getUnknownIcon();
        } finally {
            try {
                // Disconnecting here releases the connection whatever happened above; any
                // IOException from closing the streams is ignored because the result is already
                // decided.
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                out.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Same request as readIconOnlineFrom but returns the raw reply bytes; on any failure it
     * returns the placeholder icon encoded as JPG through getBinary, so callers receive image
     * bytes rather than null.
     */
    public static byte[] readBytesOnlineFrom(String postMessage) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/proxy1/");
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/xml");
            OutputStream output = connection.getOutputStream();
            output.write(postMessage.getBytes("UTF-8"));
            output.flush();

            inputStream = connection.getInputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return buffer;
        } catch (Throwable e) {
            // getBinary writes JPG, so the fallback bytes are always JPG whatever format the
            // service would have sent.
            return getBinary(Recipe.getUnknownIcon());
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                out.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Uses ImageIO directly on the URL and, unlike the String overload, falls back to the
     * unknown-recipe icon rather than null on any exception.
     */
    public static ImageIcon readIconFrom(URL url) {
        try {
            BufferedImage bufferedImage = ImageIO.read(url);
            return new ImageIcon(bufferedImage);
        } catch (Exception e) {
            return Recipe.getUnknownIcon();
        }
    }

    /**
     * Buffers the whole stream before building the icon from the byte array; the given stream is
     * always closed, on success or failure, so callers must not read from it afterwards; an
     * IOException gives null.
     */
    public static ImageIcon readIconFrom(InputStream inputStream) {
        byte buffer[] = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return new ImageIcon(buffer);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                inputStream.close();
                out.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Opening the URL happens outside the try, so a malformed address or a failed connection
     * propagates to the caller, while a failure during reading returns null; the stream is closed
     * either way.
     */
    public static byte[] readIconBytesFrom(String urlPath) throws Exception {
        URL url = new URL(urlPath);
        InputStream inputStream = url.openStream();
        byte buffer[] = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return buffer;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                inputStream.close();
                out.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Reads the stream to its end into one array and always closes it; an empty stream yields an
     * empty array, and an IOException is rethrown unchecked.
     */
    public static byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte buffer[] = new byte[1024];
            int letti = inputStream.read(buffer);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buffer, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buffer);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
                out.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * All bytes are collected before decoding, so a multi-byte UTF-8 character split across two
     * 1024-byte chunks still decodes correctly; decoding chunk by chunk could break it into
     * replacement characters.
     */
    public static String readTextFrom(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte buffer[] = new byte[1024];
            int letti = inputStream.read(buffer);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buffer, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buffer);
            }
            // The read buffer variable is reused to hold the complete content once the loop has
            // finished.
            buffer = out.toByteArray();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
                out.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Shows an open dialog filtered to the given extensions, starts it in the folder remembered
     * under the property key and, on approval, stores the chosen file's path under that key and
     * persists properties at once; returns null when the user cancels.
     */
    public static FileContents openFile(Component component, String title, final String extensions[], String info, String property) {
        // UIManager settings are global, so this title text also applies to any later Swing open
        // dialog until it is set again; the info text is used as the dialog title.
        UIManager.put("FileChooser.openDialogTitleText", info);
        // The native AWT dialog is used only on macOS and only when the NATIVE_MAC_DIALOG flag in
        // PropertiesBean allows it; every other case uses JFileChooser.
        if (Main.MAC_OS && PropertiesBean.NATIVE_MAC_DIALOG) {
            JFrame frame = new JFrame();
            // This system property makes the macOS file dialog pick files instead of folders; it
            // is process-wide, so it is reset before each native dialog.
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
            FileDialog fileDialog = new FileDialog(frame, info, FileDialog.LOAD);
            fileDialog.setDirectory(PropertiesBean.getProperty(property, defaultDir));
            fileDialog.setFilenameFilter(new FilenameFilter() {

                // Matching is case-sensitive and on the full suffix, so with extensions {"jpg",
                // "png"} the name "cake.png" is accepted but "cake.PNG" is not.
                public boolean accept(File dir, String name) {
                    for (String extension : extensions) {
                        if (name.endsWith("." + extension)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            fileDialog.setVisible(true);
            // getFile returns null when the user cancels, in which case the method falls through
            // to return null.
            if (fileDialog.getFile() != null) {
                String filename = fileDialog.getDirectory() + fileDialog.getFile();
                File file = new File(filename);
                // The full file path, not just its folder, is remembered and stored immediately so
                // the next dialog of the same kind can start from it.
                PropertiesBean.setProperty(property, file.getPath());
                PropertiesBean.store();
                return new FileContents(file);
            }
        } else {
            JFileChooser fc = new JFileChooser();
            // Builds the label text from the extension list; {"jpg", "gif", "png"} gives "*.jpg,
            // *.gif, *.png, " and the trailing ", " is removed next.
            String extensionList = "";
            for (String extension : extensions) {
                extensionList += "*." + extension + ", ";
            }
            // The length check keeps substring from failing when the extension array is empty and
            // the list is still "".
            if (extensionList.length() > 0) {
                extensionList = extensionList.substring(0, extensionList.length() - 2);
            }
            FileFilter fileFilter = new ExtensionFileFilter("RaldaFen files (" + extensionList + ")", extensions);
            fc.setFileFilter(fileFilter);
            // The start folder comes from the remembered property, falling back to defaultDir;
            // JFileChooser uses the parent folder when given a path that is not a directory.
            fc.setCurrentDirectory(new File(PropertiesBean.getProperty(property, defaultDir)));
            // Only an approved dialog records the path and returns a result; cancel or error
            // leaves properties unchanged.
            if (fc.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
                PropertiesBean.setProperty(property, fc.getSelectedFile().getPath());
                PropertiesBean.store();
                return new FileContents(fc.getSelectedFile());
            }
        }
        return null;
    }

    /**
     * Multi-file variant of openFile; the native macOS dialog lists only names ending in .db, lets
     * one file be chosen and wraps it in a one-element array, while the Swing chooser honours the
     * extensions and allows several files.
     */
    public static FileContents[] openFiles(Component component, String title, final String[] extensions, String info, String property) {
        if (Main.MAC_OS && PropertiesBean.NATIVE_MAC_DIALOG) {
            JFrame frame = new JFrame();
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
            FileDialog fileDialog = new FileDialog(frame, info, FileDialog.LOAD);
            fileDialog.setDirectory(PropertiesBean.getProperty(property, defaultDir));
            fileDialog.setFilenameFilter(new FilenameFilter() {

                public boolean accept(File dir, String name) {
                    return name.endsWith(".db");
                }
            });
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null) {
                String filename = fileDialog.getDirectory() + fileDialog.getFile();
                File file = new File(filename);
                PropertiesBean.setProperty(property, file.getPath());
                PropertiesBean.store();
                return new FileContents[]{new FileContents(file)};
            }
        } else {
            JFileChooser fc = new JFileChooser();
            String extensionList = "";
            for (String extension : extensions) {
                extensionList += "*." + extension + ", ";
            }
            if (extensionList.length() > 0) {
                extensionList = extensionList.substring(0, extensionList.length() - 2);
            }
            FileFilter fileFilter = new ExtensionFileFilter("RaldaFen files (" + extensionList + ")", extensions);
            fc.setFileFilter(fileFilter);
            // Multi-selection makes getSelectedFiles below return every file the user marked.
            fc.setMultiSelectionEnabled(true);
            fc.setCurrentDirectory(new File(PropertiesBean.getProperty(property, defaultDir)));
            if (fc.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
                File files[] = fc.getSelectedFiles();
                if (files.length > 0) {
                    // Only the first selected file's path is remembered, so the next dialog starts
                    // beside it.
                    PropertiesBean.setProperty(property, files[0].getPath());
                    PropertiesBean.store();
                }
                // Each chosen file is wrapped in its own FileContents in selection order; an
                // approved dialog with nothing selected returns an empty array rather than null.
                FileContents fileContents[] = new FileContents[files.length];
                for (int i = 0; i < files.length; i++) {
                    fileContents[i] = new FileContents(files[i]);
                }
                return fileContents;
            }
        }
        return null;
    }

    public static FileContents openImageFile(Component component, String title, String info) {
        // Images use their own remembered folder key, OPEN_IMAGE_PATH, so browsing for pictures
        // does not move the folder used for cookbooks.
        return openFile(component, title, new String[]{"jpg", "gif", "png"}, info, PropertiesBean.OPEN_IMAGE_PATH);
    }

    /**
     * Plain-text imports accept .txt and .dat names and share the general open/save folder.
     */
    public static FileContents openTextFile(Component component, String title, String info) {
        return openFile(component, title, new String[]{"txt", "dat"}, info, PropertiesBean.OPEN_SAVE_PATH);
    }

    /**
     * Single-extension form of openFile using the general open/save folder key.
     */
    public static FileContents openFile(Component component, String title, String extension, String info) {
        return openFile(component, title, new String[]{extension}, info, PropertiesBean.OPEN_SAVE_PATH);
    }

    /**
     * Default open dialog for cookbook databases, accepting only .db names.
     */
    public static FileContents openFile(Component component, String title, String info) {
        return openFile(component, title, new String[]{"db"}, info, PropertiesBean.OPEN_SAVE_PATH);
    }

    /**
     * Default multi-file dialog for cookbook databases.
     */
    public static FileContents[] openFiles(Component component, String title, String info) {
        return openFiles(component, title, new String[]{"db"}, info, PropertiesBean.OPEN_SAVE_PATH);
    }

    /**
     * Serializes the object with getBytes, so it must be Java-serializable or a RuntimeException
     * results; the bytes are handed as a stream to the main saveFile, which returns the written
     * absolute path or null if nothing was saved.
     */
    public static String saveFile(Component component, String filename, Object content, String fileExtension, String info, boolean saveDirectly) {
        InputStream inputStream = null;
        try {
            // The stream is built from the serialized bytes in memory, which is what lets
            // writeToFile size its buffer from available().
            inputStream = new ByteArrayInputStream(getBytes(content));
            return saveFile(component, filename, inputStream, fileExtension, info, PropertiesBean.OPEN_SAVE_PATH, saveDirectly);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Writes the given bytes unchanged, without serialization, through the same dialog logic as
     * the object variant.
     */
    public static String saveTextToFile(Component component, String filename, byte[] content, String fileExtension, String info, boolean saveDirectly) {
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(content);
            return saveFile(component, filename, inputStream, fileExtension, info, PropertiesBean.OPEN_SAVE_PATH, saveDirectly);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Writes the content either straight to filename or to a file picked in a save dialog, and
     * returns its absolute path or null when the user cancels or declines to overwrite; the
     * content stream must report its full size through available().
     */
    public static String saveFile(Component component, String filename, InputStream content, final String fileExtension, String info, String property, boolean saveDirectly) {
        UIManager.put("FileChooser.saveDialogTitleText", info);
        // Direct mode shows no dialog, asks no overwrite question, adds no extension and leaves
        // the remembered folder unchanged.
        if (saveDirectly) {
            File file = new File(filename);
            if (!file.exists()) {
                try {
                    // A failure to create the file is only logged; writeToFile still tries to open
                    // it and shows its own error message if that also fails.
                    file.createNewFile();
                } catch (IOException ex) {
                    Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            writeToFile(file, content);
            return file.getAbsolutePath();
        } else if (Main.MAC_OS && PropertiesBean.NATIVE_MAC_DIALOG) {
            JFrame frame = new JFrame();
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
            FileDialog fileDialog = new FileDialog(frame, info, FileDialog.SAVE);
            File file = new File(filename);
            // When the given name lies inside the application bundle the dialog opens in the
            // remembered folder instead; otherwise it is pointed at the given file's own path.
            if (file.getAbsolutePath().contains(PropertiesBean.APP_BUNDLE_PATH)) {
                fileDialog.setDirectory(PropertiesBean.getProperty(property, defaultDir));
            } else {
                fileDialog.setDirectory(file.getPath());
            }
            // Pre-filling the name lets the user accept the suggested file name with a single
            // click.
            fileDialog.setFile(file.getName());
            // The native dialog lists only .db names whatever fileExtension is.
            fileDialog.setFilenameFilter(new FilenameFilter() {

                public boolean accept(File dir, String name) {
                    return name.endsWith(".db");
                }
            });
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null) {
                String file2 = fileDialog.getDirectory() + fileDialog.getFile();
                // The extension is appended when the chosen name does not already end with it;
                // with fileExtension "db", "week1" becomes "week1.db", while "notes.txt" becomes
                // "notes.txt.db".
                if (!file2.endsWith(fileExtension)) {
                    file2 += "." + fileExtension;
                }
                file = new File(file2);
                // The overwrite question is asked here for the native dialog; a NO answer cancels
                // the whole save, and any other answer proceeds to overwrite.
                if (file.exists() && FrameTools.showSaveFileConfirmDialog() == JOptionPane.NO_OPTION) {
                    return null;
                }
                // The remembered path is updated only once the save is certain, just before
                // writing.
                PropertiesBean.setProperty(property, file.getPath());
                PropertiesBean.store();
                writeToFile(file, content);
                return file.getAbsolutePath();
            }
        } else {
            JFileChooser fc = new JFileChooser() {

                @Override
                public void approveSelection() {
                    if (getSelectedFile().exists() && getDialogType() == SAVE_DIALOG) {
                        int result = FrameTools.showSaveFileConfirmDialog();
                        switch (result) {
                            case JOptionPane.YES_OPTION:
                                super.approveSelection();
                                return;
                            case JOptionPane.NO_OPTION:
                                return;
                        }
                    }
                    super.approveSelection();
                }
            };
            // The filter label shows the single extension, for example "RaldaFen files (.db)".
            FileFilter fileFilter = new ExtensionFileFilter("RaldaFen files (." + fileExtension + ")", fileExtension);
            fc.setFileFilter(fileFilter);
            fc.setSelectedFile(new File(filename));
            try {
                // Errors while applying the remembered folder are ignored so the dialog still
                // opens in its default folder.
                fc.setCurrentDirectory(new File(PropertiesBean.getProperty(property, defaultDir)));
            } catch (Exception ex) {
            }
            if (fc.showSaveDialog(component) == JFileChooser.APPROVE_OPTION) {
                String absolutePath = fc.getSelectedFile().getAbsolutePath();
                // Same extension rule as the native branch, applied to the chooser's absolute
                // path.
                if (!absolutePath.endsWith(fileExtension)) {
                    absolutePath += "." + fileExtension;
                }
                File file = new File(absolutePath);
                PropertiesBean.setProperty(property, file.getPath());
                PropertiesBean.store();
                writeToFile(file, content);
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Reads the whole stream in one call sized by available(), which returns all remaining bytes
     * for the ByteArrayInputStream that both saveFile wrappers pass; any IOException is shown as a
     * permission-denied message instead of being thrown, and the content stream is left for the
     * caller to close.
     */
    public static void writeToFile(File file, InputStream content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte buffer[] = new byte[content.available()];
            content.read(buffer);
            fos.write(buffer);
        } catch (IOException ex) {
            FrameTools.showPermissionDeniedException(ex.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Prints a component scaled to the page width and cut into page-high slices, with an optional
     * one- or two-line title on its first page; for a DescriptionDocListPanel each panel in its
     * list is printed in turn, each starting on a new page.
     */
    public static void printComponent(final Component origComponent, final String title) throws RaldaFenException {
        print(new Printable() {

            // These fields live as long as the print job: componentIndex is the list panel being
            // printed, lastPage is the job page index where that panel began, and titleHeight is
            // the space reserved above it.
            int componentIndex = 0;
            int lastPage = 0;
            int titleHeight = 0;

            public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
                Component component = origComponent;
                // The title area is 0 units with no title, 90 for a title split into exactly two
                // lines by "\n", and 60 otherwise; only the first two lines are ever drawn.
                if (title == null) {
                    titleHeight = 0;
                } else if (title.split("\n").length == 2) {
                    titleHeight = 90;
                } else {
                    titleHeight = 60;
                }
                if (component instanceof DescriptionDocListPanel) {
                    // For a list panel the current sub-panel is measured and printed instead of
                    // the list itself.
                    component = ((DescriptionDocListPanel) component).getDescDocPanel(componentIndex);
                }

                double componentHeight = component.getHeight() + titleHeight;
                double componentWidth = component.getWidth();
                double pageHeight = pageFormat.getImageableHeight();
                double pageWidth = pageFormat.getImageableWidth();

                // Scaling maps the component's width onto the printable width; with 468 points of
                // printable width and a 936-pixel component the scale is 0.5, so one page holds
                // 648 / 0.5 = 1296 component units of a 648-point page.
                double scale = pageWidth / componentWidth;
                // Adding 1.0 before truncating rounds up the page count; a 2000-unit component
                // plus a 60-unit title gives 2060 / 1296 = 1.59, plus 1 is 2.59, truncated to 2
                // pages.
                int totalNumPages = (int) (componentHeight / (pageHeight / scale) + 1.0);

                // The page number within the current panel is pageIndex minus lastPage, so the
                // second panel's first page counts again from 0.
                if ((pageIndex - (lastPage)) < totalNumPages) {
                    Graphics2D g2 = (Graphics2D) g;
                    // The shift is applied before scaling, in page units, so moving up by one
                    // printable height per earlier page brings the slice for this page into view.
                    g2.translate(0f, -pageFormat.getImageableHeight() * (pageIndex - (lastPage)));
                    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                    g2.scale(scale, scale);
                    // The title is drawn only on a panel's first page, at the top of the scaled
                    // area, before the component is shifted down by titleHeight.
                    if (pageIndex - (lastPage) == 0 && title != null) {
                        String split[] = title.split("\n");
                        // The first line is bold 25-point text at y 30; the optional second line
                        // is bold 16-point text at y 70, both in component units after scaling.
                        g2.setFont(g2.getFont().deriveFont(25f).deriveFont(Font.BOLD));
                        g2.drawString(split[0], 0, 30);
                        if (split.length > 1) {
                            g2.setFont(g2.getFont().deriveFont(16f).deriveFont(Font.BOLD));
                            g2.drawString(split[1], 0, 70);
                        }
                    }
                    g2.translate(0, titleHeight);
                    component.print(g2);
                    return Printable.PAGE_EXISTS;
                } else {
                    // Once the current panel has no more pages, a list panel moves to its next
                    // panel and records this pageIndex as its start; that call paints nothing and
                    // reports the page as existing, and drawing happens on a later call for the
                    // same pageIndex, where the relative index is then 0.
                    if (origComponent instanceof DescriptionDocListPanel && lastPage < pageIndex) {
                        componentIndex++;
                        lastPage = pageIndex;

                        // Printing ends with NO_SUCH_PAGE when every panel of the list has been
                        // used or the component is not a list panel.
                        if (componentIndex < ((DescriptionDocListPanel) origComponent).getListSize()) {
                            return Printable.PAGE_EXISTS;
                        }
                    }

                    return Printable.NO_SUCH_PAGE;
                }
            }
        });
    }

    /**
     * Shows the system print dialog with the remembered page format and prints only if the user
     * accepts; cancelling does nothing, and a PrinterException is rethrown wrapped in
     * RaldaFenException.
     */
    public static void print(Printable printable) throws RaldaFenException {
        PrinterJob printjob = PrinterJob.getPrinterJob();
        if (defaultPageFormat == null) {
            defaultPageFormat = printjob.defaultPage();
        }
        printjob.setPrintable(printable, defaultPageFormat);
        boolean printJobAccepted = printjob.printDialog();
        if (printJobAccepted) {
            try {
                printjob.print();
            } catch (PrinterException ex) {
                throw new RaldaFenException(ex);
            }
        }
    }

    public static void printPageSetup() {
        PrinterJob printjob = PrinterJob.getPrinterJob();
        if (defaultPageFormat == null) {
            defaultPageFormat = printjob.defaultPage();
        }
        // pageDialog returns the page format passed in when the user cancels and a new one when
        // they accept, so the stored setup changes only on acceptance.
        defaultPageFormat = printjob.pageDialog(defaultPageFormat);
    }

    /**
     * Deserializes one object with the DATABASE_CLASSES filter; a stream naming a class outside
     * that filter fails inside readObject, a missing class becomes a RuntimeException, and any
     * other failure, including a bad header, yields null.
     */
    public static Object readDatabase(InputStream inputStream) {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            // The filter must be set before readObject, because every class in the stream is
            // checked as it is read.
            objectInputStream.setObjectInputFilter(DATABASE_CLASSES);
            return objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                // Closing the object stream also closes the caller's stream; if the constructor
                // failed, the variable is still null and the resulting exception is swallowed
                // here.
                objectInputStream.close();
            } catch (Throwable whatever) {
            }
        }
    }

    /**
     * Byte-array form of readDatabase with the same class filter and the same null and exception
     * rules.
     */
    public static Object readObject(byte[] bytes) {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            objectInputStream.setObjectInputFilter(DATABASE_CLASSES);
            return objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                objectInputStream.close();
            } catch (Throwable whatever) {
            }
        }
    }

    /**
     * Removes the unsaved marker from the name before handing it to the PropertiesBean loader, so
     * "Undefined-2.db *" is loaded as "Undefined-2.db".
     */
    public static Object readDatabase(String filename) throws WrongDataFormatException {
        filename = getCorrected(filename);
        return PropertiesBean.getInstance().loadDatabase(filename);
    }

    /**
     * Reads a database file straight from disk with the class filter, skipping the PropertiesBean
     * loader; a missing file gives null, as does any failure inside readDatabase.
     */
    public static Object readDatabaseOffline(String filename) {
        FileInputStream inputStream = null;
        filename = getCorrected(filename);
        try {
            File file = new File(filename);
            inputStream = new FileInputStream(file);
            return readDatabase(inputStream);
        } catch (FileNotFoundException ex) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Returns an open stream that the caller owns and must close; a missing file gives null.
     */
    public static InputStream readDatabaseFromFile(String filename) {
        filename = getCorrected(filename);
        FileInputStream inputStream = null;
        try {
            File file = new File(filename);
            inputStream = new FileInputStream(file);
            return inputStream;
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * Converts every stored object to the newest cookbook form through DatabaseFactory while
     * keeping null entries in place, so positions in the result match positions in the input.
     */
    public static List convertToLatestList(List objects) throws WrongDataFormatException {
        List list = new ArrayList();
        for (Object object : objects) {
            if (object == null) {
                list.add(object);
            } else {
                list.add(DatabaseFactory.createLatestDatabase("cookbook", object));
            }
        }
        return list;
    }

    /**
     * Strips the trailing " *" unsaved marker that generateNewFilename adds, so "Undefined-4.db *"
     * becomes "Undefined-4.db"; other names are returned unchanged.
     */
    public static String getCorrected(String filename) {
        if (DataTools.isUpdated(filename)) {
            filename = filename.substring(0, filename.length() - 2);
        }
        return filename;
    }

    /**
     * Outside web-start mode the license file is placed in APP_PATH when a "temp" folder exists
     * there and in the working directory otherwise, and the path is made absolute; in web-start
     * mode the bare name is returned.
     */
    public static String getLicenseFilename() {
        String licenseFilename = "license.lic";
        if (!PropertiesBean.isWebStartMode()) {
            licenseFilename = (new File(PropertiesBean.APP_PATH + "temp").exists() ? PropertiesBean.APP_PATH : "") + licenseFilename;
            licenseFilename = new File(licenseFilename).getAbsolutePath();
        }
        return licenseFilename;
    }

    /**
     * Applies the same placement rule as getLicenseFilename to any file name.
     */
    public static String getPathToFilename(String filename) {
        if (!PropertiesBean.isWebStartMode()) {
            filename = (new File(PropertiesBean.APP_PATH + "temp").exists() ? PropertiesBean.APP_PATH : "") + filename;
            filename = new File(filename).getAbsolutePath();
        }
        return filename;
    }

    /**
     * Returns the bundle path made absolute when APP_PATH holds a "temp" folder; otherwise the
     * empty name makes new File("") resolve to the working directory, and in web-start mode the
     * empty string is returned.
     */
    public static String getPathToBundle() {
        String filename = "";
        if (!PropertiesBean.isWebStartMode()) {
            filename = new File(PropertiesBean.APP_PATH + "temp").exists() ? PropertiesBean.APP_BUNDLE_PATH : "";
            filename = new File(filename).getAbsolutePath();
        }
        return filename;
    }

    public static String getDefaultDatabaseName(User user) {
        String dbName = user.getEmail().replaceAll("[\\p{Punct}\\p{Blank}]", "_") + ".db";
        if (!PropertiesBean.isWebStartMode()) {
            dbName = (new File(PropertiesBean.APP_PATH + "temp").exists() ? PropertiesBean.APP_PATH + "temp/" : "") + dbName;
            dbName = new File(dbName).getAbsolutePath();
        }
        return dbName;
    }

    /**
     * Returns the recipe ids in list order, or null when the list itself is null.
     */
    public static List<String> getIds(List<Recipe> recipes) {
        if (recipes != null) {
            List<String> ids = new ArrayList<String>();
            for (Recipe recipe : recipes) {
                ids.add(recipe.getId());
            }
            return ids;
        } else {
            return null;
        }
    }

    /**
     * Fits words greedily, testing each candidate with " ..." already attached so the final text
     * always leaves room for the ellipsis; with "Fresh tomato basil soup", if "Fresh tomato basil
     * ..." is too wide the loop stops at i = 2 and returns "Fresh tomato ...".
     */
    public static String cutLongString(String string, FontMetrics fontMetrics, int maxWidth) {
        String ellipsisString = " ...";
        String words[] = string.split(" ");
        string = words[0];
        int i = 1;
        for (; i < words.length; i++) {
            String middleString = string + " " + words[i] + ellipsisString;
            if (fontMetrics.stringWidth(middleString) > maxWidth) {
                break;
            } else {
                string += " " + words[i];
            }
        }
        // When all words fit, i reaches words.length and the text comes back without an ellipsis;
        // when even the first two words do not fit, i stays 1 and only the first word is returned,
        // without an ellipsis and without measuring that word alone.
        if (i <= 1 || i >= words.length) {
            return string;
        } else {
            return string + ellipsisString;
        }
    }

    /**
     * The " *" suffix marks a document with unsaved changes, the form produced by
     * generateNewFilename and removed by getCorrected.
     */
    public static boolean isUpdated(String title) {
        if (title.endsWith(" *")) {
            return true;
        }
        return false;
    }

    /**
     * Suggests a file name from the recipes: "empty.db" for none, the recipe name for one, and for
     * three recipes where the first is "Soup", "Soup (+2 kpl).db".
     */
    public static String generateNewRecipesFilename(List<Recipe> recipes) {
        if (recipes == null || recipes.isEmpty()) {
            return "empty.db";
        }
        if (recipes.size() == 1) {
            return recipes.get(0).getName() + ".db";
        } else {
            return recipes.get(0).getName() + " (+" + (recipes.size() - 1) + " kpl).db";
        }
    }

    /**
     * Serializes the object with standard Java serialization; a non-serializable object causes an
     * IOException that is rethrown unchecked.
     */
    public static byte[] getBytes(Object object) {
        ObjectOutputStream out = null;
        ByteArrayOutputStream byteOut = null;
        try {
            byteOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(byteOut);
            out.writeObject(object);

            // ObjectOutputStream buffers block data, so it must be flushed before the byte array
            // is taken or the tail of the object would be missing.
            out.flush();
            return byteOut.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                out.close();
                byteOut.close();
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Picks the first name "Undefined-<n>.db" that does not yet exist in the working directory,
     * starting from the stored counter and stopping below 1000, then stores n + 1; with the
     * counter at 3 and Undefined-3.db present but 4 free, it returns "Undefined-4.db *" and stores
     * 5.
     */
    public static String generateNewFilename() {
        String filename = "Undefined-";
        File file;
        int fileCount = PropertiesBean.getProperty("raldafen.database.newCount", 1);
        // If every number up to 999 is taken, fileCount keeps its stored value and that name is
        // returned even though the file exists.
        for (int i = fileCount; i < 1000; i++) {
            file = new File(filename + i + ".db");
            if (!file.exists()) {
                fileCount = i;
                break;
            }
        }
        // The " *" suffix marks the new document as unsaved until it is written under a real name.
        filename += fileCount + ".db *";
        PropertiesBean.setProperty("raldafen.database.newCount", fileCount + 1);
        PropertiesBean.store();
        return filename;
    }

    /**
     * Sends all recipe ids to the service and returns, under "recipe" and "icon", the recipes
     * whose content and whose icons the service reports as needed; an empty input list makes no
     * request and gives two empty lists.
     */
    public static Map<String, List<Recipe>> getRecipesToUpload(boolean online, String sessionId, List<Recipe> recipes, boolean installOfflineBundle) throws MalformedURLException, IOException {
        HttpURLConnection connection = null;
        Map<String, List<Recipe>> map = new HashMap<String, List<Recipe>>();
        List<Recipe> recipeIds = new ArrayList<Recipe>();
        List<Recipe> iconIds = new ArrayList<Recipe>();
        if (!recipes.isEmpty()) {
            try {
                JSONArray idArray = new JSONArray();
                List<String> ids = new ArrayList<String>();
                Map<String, Recipe> iconIdMap = new HashMap<String, Recipe>();
                Map<String, Recipe> recipeIdMap = new HashMap<String, Recipe>();
                byte buffer[] = null;
                InputStream inputStream = null;
                ByteArrayOutputStream out = null;
                for (Recipe recipe : recipes) {
                    JSONObject idObject = new JSONObject();
                    JSONObject id = new JSONObject();
                    id.put("value", recipe.getId());
                    idObject.put("id", id);
                    idArray.put(idObject);
                    // Each id is expected to hold at least three colon-separated parts: part 1
                    // keys the icon and part 2 keys the recipe content; when two recipes share a
                    // key, the later one wins in the map.
                    String split[] = recipe.getId().split(":");
                    ids.add(recipe.getId());
                    iconIdMap.put(split[1], recipe);
                    recipeIdMap.put(split[2], recipe);
                }
                String postMessage = idArray.toString(4);
                String parameter = "";
                try {
                    // The session id goes in as a path parameter only when present; the two flags
                    // travel as "recipes" and "login" query values.
                    URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipeIds6" + (sessionId != null ? ";jsessionid=" + sessionId : "") + "?recipes=" + installOfflineBundle + "&login=" + online + parameter);
                    connection = (HttpURLConnection) dataUrl.openConnection();
                    connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream output = connection.getOutputStream();
                    output.write(postMessage.getBytes("UTF-8"));
                    output.flush();

                    inputStream = connection.getInputStream();
                    out = new ByteArrayOutputStream();
                    byte buf[] = new byte[1024];
                    int letti = inputStream.read(buf);
                    while (letti != -1) {
                        byte[] buffer2 = new byte[letti];
                        System.arraycopy(buf, 0, buffer2, 0, letti);
                        out.write(buffer2);
                        letti = inputStream.read(buf);
                    }
                    buffer = out.toByteArray();
                    String response = new String(buffer);
                    JSONObject jsonObject = new JSONObject(response);
                    // "responseId" holds optional "recipeId" and "iconId" members, each either an
                    // array or a single value when only one id is returned; values are matched as
                    // strings and unknown ids are ignored.
                    Object jsonIds = jsonObject.get("responseId");

                    // If "responseId" is not an object, both result lists stay empty; a missing
                    // key throws JSONException, which is logged below, and the empty lists are
                    // still returned.
                    if (jsonIds instanceof JSONObject) {
                        JSONObject resultIdObject = (JSONObject) jsonIds;

                        String value;
                        if (resultIdObject.has("recipeId")) {
                            Object recipeIds2 = resultIdObject.get("recipeId");
                            if (recipeIds2 instanceof JSONArray) {
                                JSONArray jsonArray = (JSONArray) recipeIds2;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    value = String.valueOf(jsonArray.get(i));
                                    if (recipeIdMap.containsKey(value)) {
                                        recipeIds.add(recipeIdMap.get(value));
                                    }
                                }
                            } else {
                                value = String.valueOf(recipeIds2);
                                if (recipeIdMap.containsKey(value)) {
                                    recipeIds.add(recipeIdMap.get(value));
                                }
                            }
                        }

                        if (resultIdObject.has("iconId")) {
                            Object iconIds2 = resultIdObject.get("iconId");
                            if (iconIds2 instanceof JSONArray) {
                                JSONArray jsonArray = (JSONArray) iconIds2;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    value = String.valueOf(jsonArray.get(i));
                                    if (iconIdMap.containsKey(value)) {
                                        iconIds.add(iconIdMap.get(value));
                                    }
                                }
                            } else {
                                value = String.valueOf(iconIds2);
                                if (iconIdMap.containsKey(value)) {
                                    iconIds.add(iconIdMap.get(value));
                                }
                            }
                        }
                    }
                } finally {
                    try {
                        connection.disconnect();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException whatever) {
                    }
                }
            } catch (JSONException ex) {
                Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Network and HTTP failures propagate as IOException; only JSON errors are absorbed, so
        // the map always has both keys when the method returns normally.
        map.put("recipe", recipeIds);
        map.put("icon", iconIds);
        return map;
    }

    /**
     * Registers an account by sending name, email and password as held in the User object, with an
     * id parameter derived from email plus password; returns true only when the reply body is
     * exactly "ok".
     */
    public static boolean registerUser(User user) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONObject jsonUser = new JSONObject();
            JSONObject userObject = new JSONObject();
            userObject.put("fullName", user.getFullName());
            userObject.put("email", user.getEmail());
            userObject.put("password", user.getPassword());
            jsonUser.put("user", userObject);
            String postMessage = jsonUser.toString(4);
            String parameter = getMD5Code(user);
            try {
                URL dataUrl = new URL(PropertiesBean.REGISTER_URL + "?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                // Comparing the whole body means extra whitespace or a newline after "ok" counts
                // as failure.
                return new String(buffer).equals("ok");
            } catch (Throwable ex) {
                FrameTools.showException(ex.getMessage());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Asks the service whether a session is still valid; a null session returns false without any
     * request, any exception returns false, and only the exact body "true" counts as valid.
     */
    public static boolean isSessionIdValid(String sessionId) {
        if (sessionId == null) {
            return false;
        }
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        String parameter = getMD5Code(sessionId);
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/session-valid;jsessionid=" + sessionId + "?id=" + parameter);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return new String(buffer).equals("true");
        } catch (Exception e) {
            return false;
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Sends the user's credentials and returns the reply body as text, or null when the body is
     * empty; unlike registerUser, network and HTTP errors propagate to the caller.
     */
    public static String loginUser(User user) throws java.lang.Exception {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONObject jsonUser = new JSONObject();
            JSONObject userObject = new JSONObject();
            userObject.put("fullName", user.getFullName());
            userObject.put("email", user.getEmail());
            userObject.put("password", user.getPassword());
            jsonUser.put("user", userObject);
            String postMessage = jsonUser.toString(4);
            String parameter = getMD5Code(user);
            try {
                URL dataUrl = new URL(PropertiesBean.LOGIN_USER_URL + "?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                return buffer.length == 0 ? null : new String(buffer);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Ends the session named in the path, sending only the email and an id derived from it; true
     * only when the body is exactly "ok", and network errors propagate.
     */
    public static boolean logoutUser(String sessionId, User user) throws java.lang.Exception {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONObject jsonUser = new JSONObject();
            JSONObject userObject = new JSONObject();
            userObject.put("email", user.getEmail());
            jsonUser.put("user", userObject);
            String postMessage = jsonUser.toString(4);
            String parameter = getMD5Code(user.getEmail());
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/user-logout;jsessionid=" + sessionId + "?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                return new String(buffer).equals("ok");
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Uploads recipes in the older JSON shape, each wrapped under "recipe" with only the nutrition
     * facts at index 0; it uses the same endpoint as uploadRecipes6, and the reply body is read
     * and discarded.
     */
    public static void uploadRecipes(List<Recipe> recipes) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONArray jsonRecipes = new JSONArray();
            for (Recipe recipe : recipes) {
                // Recipe ids must have at least three colon-separated parts, part 2 becoming the
                // recipe key and part 1 the icon key, or indexing fails.
                String split[] = recipe.getId().split(":");
                {
                    JSONObject jsonRecipe = new JSONObject();
                    jsonRecipe.put("recipeId", split[2]);
                    jsonRecipe.put("iconId", split[1]);
                    // Free text is URL-encoded with encode before it goes into JSON, so "Pea soup"
                    // is sent as "Pea+soup" and the receiver must decode it.
                    jsonRecipe.put("description", encode(recipe.getDescriptionContent()));
                    jsonRecipe.put("name", encode(recipe.getName()));
                    // Recipe types are joined with tabs, so ["Soup", "Vegan"] becomes
                    // "Soup\tVegan", the form parseString splits back.
                    jsonRecipe.put("type", DataTools.convertToString(recipe.getTypes(), "\t"));
                    jsonRecipe.put("cookTime", recipe.getCookTime());
                    jsonRecipe.put("rating", recipe.getRating());
                    jsonRecipe.put("serves", recipe.getServes());
                    {
                        NutritionFactsBean nutritionFactsBean = recipe.getNutritionFacts(0);
                        if (nutritionFactsBean != null) {
                            JSONObject jsonNutritionFacts = new JSONObject();
                            jsonNutritionFacts.put("cal", nutritionFactsBean.getCal());
                            jsonNutritionFacts.put("calFat", nutritionFactsBean.getCalFat());
                            jsonNutritionFacts.put("totalFat", nutritionFactsBean.getTotalFat());
                            jsonNutritionFacts.put("totalFatRatio", nutritionFactsBean.getTotalFatRatio());
                            jsonNutritionFacts.put("satFat", nutritionFactsBean.getSatFat());
                            jsonNutritionFacts.put("satFatRatio", nutritionFactsBean.getSatFatRatio());
                            jsonNutritionFacts.put("transFat", nutritionFactsBean.getTransFat());
                            jsonNutritionFacts.put("chol", nutritionFactsBean.getChol());
                            jsonNutritionFacts.put("cholRatio", nutritionFactsBean.getCholRatio());
                            jsonNutritionFacts.put("sodium", nutritionFactsBean.getSodium());
                            jsonNutritionFacts.put("sodiumRatio", nutritionFactsBean.getSodiumRatio());
                            jsonNutritionFacts.put("totalCarb", nutritionFactsBean.getTotalCarb());
                            jsonNutritionFacts.put("totalCarbRatio", nutritionFactsBean.getTotalCarbRatio());
                            jsonNutritionFacts.put("dietaryFiber", nutritionFactsBean.getDietaryFiber());
                            jsonNutritionFacts.put("dietaryFiberRatio", nutritionFactsBean.getDietaryFiberRatio());
                            jsonNutritionFacts.put("sugars", nutritionFactsBean.getSugars());
                            jsonNutritionFacts.put("protein", nutritionFactsBean.getProtein());
                            jsonNutritionFacts.put("vitARatio", nutritionFactsBean.getVitARatio());
                            jsonNutritionFacts.put("vitCRatio", nutritionFactsBean.getVitCRatio());
                            jsonNutritionFacts.put("calciumRatio", nutritionFactsBean.getCalciumRatio());
                            jsonNutritionFacts.put("ironRatio", nutritionFactsBean.getIronRatio());
                            jsonRecipe.put("nutritionFacts", jsonNutritionFacts);
                        }
                    }
                    {
                        JSONObject jsonRecipeWrapper = new JSONObject();
                        jsonRecipeWrapper.put("recipe", jsonRecipe);
                        jsonRecipes.put(jsonRecipeWrapper);
                    }
                }
            }
            String postMessage = jsonRecipes.toString(4);
            // The id parameter covers every recipe's encoded name and both id parts, in list
            // order.
            String parameter = getMD5Code(recipes);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipes6?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                String response = new String(buffer);
            } catch (Throwable ex) {
                FrameTools.showException(ex.getMessage());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Uploads recipes in the form wrapped under "recipeBeanDb6": besides the basic fields it adds
     * ingredients, up to two nutrition-facts entries, breakfast, lunch and dinner flags, and
     * display settings; failures are shown to the user rather than thrown.
     */
    public static void uploadRecipes6(List<Recipe> recipes) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONArray jsonRecipes = new JSONArray();
            // The interface language, defaulting to "en", is sent both as the page language and as
            // the recipe language.
            String lang = PropertiesBean.getProperty("raldafen.lang", "en");
            for (Recipe recipe : recipes) {
                String split[] = recipe.getId().split(":");
                {
                    JSONObject jsonRecipe = new JSONObject();
                    jsonRecipe.put("recipeId", split[2]);
                    jsonRecipe.put("iconId", split[1]);
                    jsonRecipe.put("description", encode(recipe.getDescriptionContent()));
                    jsonRecipe.put("name", encode(recipe.getName()));
                    jsonRecipe.put("type", DataTools.convertToString(recipe.getTypes(), "\t"));
                    jsonRecipe.put("cookTime", recipe.getCookTime());
                    jsonRecipe.put("rating", recipe.getRating());
                    jsonRecipe.put("serves", recipe.getServes());
                    {
                        JSONArray ingredientsArray = new JSONArray();
                        for (Ingredient ingredient : recipe.getIngredients()) {
                            JSONObject jsonIngredient = new JSONObject();
                            jsonIngredient.put("foodId", ingredient.getFoodId());
                            // Ingredient name, amount and unit are encoded text, while foodId and
                            // amountGr are sent as values.
                            jsonIngredient.put("name", encode(ingredient.getName()));
                            jsonIngredient.put("amount", encode(ingredient.getAmount()));
                            jsonIngredient.put("unit", encode(ingredient.getUnit()));
                            jsonIngredient.put("amountGr", ingredient.getAmountGr());
                            ingredientsArray.put(jsonIngredient);
                        }
                        jsonRecipe.put("ingList", ingredientsArray);
                    }
                    {
                        // NUTRITION FACTS
                        JSONArray nutritionFacts = new JSONArray();
                        NutritionFactsBean nutritionFactsBean = null;
                        int meal = 0;
                        // The switch maps j to the same number, so facts are fetched for meal
                        // indices 0 and 1; a missing entry is skipped, so the array can hold 0, 1
                        // or 2 objects, and if index 0 is missing the facts of index 1 move to
                        // position 0.
                        for (int i = 0; i < 2; i++) {
                            switch (i) {
                                case 0:
                                    meal = 0;
                                    break;
                                case 1:
                                    meal = 1;
                                    break;
                                default:
                                    break;
                            }
                            nutritionFactsBean = recipe.getNutritionFacts(meal);
                            if (nutritionFactsBean != null) {
                                JSONObject jsonNutritionFacts = new JSONObject();
                                jsonNutritionFacts.put("cal", nutritionFactsBean.getCal());
                                jsonNutritionFacts.put("calFat", nutritionFactsBean.getCalFat());
                                jsonNutritionFacts.put("totalFat", nutritionFactsBean.getTotalFat());
                                jsonNutritionFacts.put("totalFatRatio", nutritionFactsBean.getTotalFatRatio());
                                jsonNutritionFacts.put("satFat", nutritionFactsBean.getSatFat());
                                jsonNutritionFacts.put("satFatRatio", nutritionFactsBean.getSatFatRatio());
                                jsonNutritionFacts.put("transFat", nutritionFactsBean.getTransFat());
                                jsonNutritionFacts.put("chol", nutritionFactsBean.getChol());
                                jsonNutritionFacts.put("cholRatio", nutritionFactsBean.getCholRatio());
                                jsonNutritionFacts.put("sodium", nutritionFactsBean.getSodium());
                                jsonNutritionFacts.put("sodiumRatio", nutritionFactsBean.getSodiumRatio());
                                jsonNutritionFacts.put("totalCarb", nutritionFactsBean.getTotalCarb());
                                jsonNutritionFacts.put("totalCarbRatio", nutritionFactsBean.getTotalCarbRatio());
                                jsonNutritionFacts.put("dietaryFiber", nutritionFactsBean.getDietaryFiber());
                                jsonNutritionFacts.put("dietaryFiberRatio", nutritionFactsBean.getDietaryFiberRatio());
                                jsonNutritionFacts.put("sugars", nutritionFactsBean.getSugars());
                                jsonNutritionFacts.put("protein", nutritionFactsBean.getProtein());
                                jsonNutritionFacts.put("vitARatio", nutritionFactsBean.getVitARatio());
                                jsonNutritionFacts.put("vitCRatio", nutritionFactsBean.getVitCRatio());
                                jsonNutritionFacts.put("calciumRatio", nutritionFactsBean.getCalciumRatio());
                                jsonNutritionFacts.put("ironRatio", nutritionFactsBean.getIronRatio());
                                nutritionFacts.put(jsonNutritionFacts);
                            }
                        }
                        jsonRecipe.put("nutritionFacts", nutritionFacts);
                    }
                    {
                        // The meals array is read at indices 0, 2 and 4 for breakfast, lunch and
                        // dinner, the same positions uploadRecipes62 sends under these names.
                        jsonRecipe.put("breakfast", recipe.getMeals()[0]);
                        jsonRecipe.put("lunch", recipe.getMeals()[2]);
                        jsonRecipe.put("dinner", recipe.getMeals()[4]);
                    }
                    {
                        // Calories are shown to viewers only outside the free version.
                        jsonRecipe.put("showCalories", !PropertiesBean.isFreeVersion());
                        jsonRecipe.put("lang", lang);
                        jsonRecipe.put("recipeLang", lang);
                        // The colour scheme is sent as the lowercase text of Main.COLOR.
                        jsonRecipe.put("colorScheme", Main.COLOR.toString().toLowerCase());
                    }
                    {
                        JSONObject jsonRecipeWrapper = new JSONObject();
                        jsonRecipeWrapper.put("recipeBeanDb6", jsonRecipe);
                        jsonRecipes.put(jsonRecipeWrapper);
                    }
                }
            }
            String postMessage = jsonRecipes.toString(4);
            String parameter = getMD5Code(recipes);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipes6?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                String response = new String(buffer);
            } catch (Throwable ex) {
                FrameTools.showException(ex.getMessage());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Uploads the richest recipe form, wrapped under "recipeBeanDb62": all six meal flags, the
     * current time, approved set to false, tags, and for each ingredient a food descriptor looked
     * up in the model; network errors propagate instead of being shown.
     */
    public static void uploadRecipes62(List<Recipe> recipes, Model model) throws MalformedURLException, IOException {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONArray jsonRecipes = new JSONArray();
            String lang = PropertiesBean.getProperty("raldafen.lang", "en");
            for (int i = 0; i < recipes.size(); i++) {
                Recipe recipe = recipes.get(i);
                {
                    String split[] = recipe.getId().split(":");
                    {
                        JSONObject jsonRecipe = new JSONObject();
                        jsonRecipe.put("recipeId", split[2]);
                        jsonRecipe.put("iconId", split[1]);
                        jsonRecipe.put("description", encode(recipe.getDescriptionContent()));
                        jsonRecipe.put("name", encode(recipe.getName()));
                        jsonRecipe.put("type", DataTools.convertToString(recipe.getTypes(), "\t"));
                        jsonRecipe.put("cookTime", recipe.getCookTime());
                        jsonRecipe.put("rating", recipe.getRating());
                        jsonRecipe.put("serves", recipe.getServes());
                        {
                            // MEALS
                            jsonRecipe.put("breakfast", recipe.getMeals()[0]);
                            jsonRecipe.put("secondBreakfast", recipe.getMeals()[1]);
                            jsonRecipe.put("lunch", recipe.getMeals()[2]);
                            jsonRecipe.put("tea", recipe.getMeals()[3]);
                            jsonRecipe.put("dinner", recipe.getMeals()[4]);
                            jsonRecipe.put("snack", recipe.getMeals()[5]);
                        }
                        // The timestamp is the current time in milliseconds since the epoch, taken
                        // once for each recipe.
                        jsonRecipe.put("timestamp", new Date().getTime());
                        jsonRecipe.put("approved", false);
                        jsonRecipe.put("lang", lang);
                        jsonRecipe.put("recipeLang", lang);
                        jsonRecipe.put("showCalories", !PropertiesBean.isFreeVersion());
                        jsonRecipe.put("colorScheme", Main.COLOR.toString().toLowerCase());
                        {
                            // TAGS
                            if (recipe.getTags() != null) {
                                JSONArray jsonArray = new JSONArray();
                                for (String tag : recipe.getTags()) {
                                    jsonArray.put(encode(tag));
                                }
                                jsonRecipe.put("tags", jsonArray);
                            }
                        }
                        {
                            // INGREDIENTS
                            JSONArray ingredientsArray = new JSONArray();
                            for (Ingredient ingredient : recipe.getIngredients()) {
                                JSONObject jsonIngredient = new JSONObject();
                                jsonIngredient.put("foodId", ingredient.getFoodId());
                                jsonIngredient.put("name", encode(ingredient.getName()));
                                jsonIngredient.put("amount", encode(ingredient.getAmount()));
                                jsonIngredient.put("unit", encode(ingredient.getUnit()));
                                jsonIngredient.put("amountGr", ingredient.getAmountGr());
                                {
                                    // An ingredient with its own keywords describes its food with
                                    // those keywords; otherwise the grocery entry for its food id
                                    // supplies the keyword from its name, and without a grocery
                                    // entry no "food" member is written.
                                    if (ingredient.getKeywords() != null) {
                                        JSONObject jsonItem = new JSONObject();
                                        // The model lookup by food id is expected to find a Food
                                        // whenever the ingredient carries keywords or a grocery
                                        // entry exists.
                                        Food food = model.getNutritionById(ingredient.getFoodId());
                                        {
                                            jsonItem.put("id", food.getId());
                                            jsonItem.put("groupId", food.getGroupId());
                                            JSONArray keywords = new JSONArray();
                                            keywords.put(encode(ingredient.getKeywords()));
                                            jsonItem.put("keywords", keywords);
                                        }
                                        jsonIngredient.put("food", jsonItem);
                                    } else {
                                        GroceryBean groceryBean = model.getGrocery(ingredient.getFoodId());
                                        if (groceryBean != null) {
                                            JSONObject jsonItem = new JSONObject();
                                            Food food = model.getNutritionById(ingredient.getFoodId());
                                            {
                                                jsonItem.put("id", food.getId());
                                                jsonItem.put("groupId", food.getGroupId());
                                                JSONArray keywords = new JSONArray();
                                                keywords.put(encode(groceryBean.getName()));
                                                jsonItem.put("keywords", keywords);
                                            }
                                            jsonIngredient.put("food", jsonItem);
                                        }
                                    }
                                }
                                ingredientsArray.put(jsonIngredient);
                            }
                            jsonRecipe.put("ingList", ingredientsArray);
                        }
                        {
                            // NUTRITION FACTS
                            JSONArray nutritionFacts = new JSONArray();
                            NutritionFactsBean nutritionFactsBean = null;
                            int meal = 0;
                            for (int j = 0; j < 2; j++) {
                                switch (j) {
                                    case 0:
                                        meal = 0;
                                        break;
                                    case 1:
                                        meal = 1;
                                        break;
                                    default:
                                        break;
                                }
                                // Nutrition facts follow the same two-index rule as
                                // uploadRecipes6, so absent entries shift later ones forward.
                                nutritionFactsBean = recipe.getNutritionFacts(meal);
                                if (nutritionFactsBean != null) {
                                    JSONObject jsonNutritionFacts = new JSONObject();
                                    jsonNutritionFacts.put("cal", nutritionFactsBean.getCal());
                                    jsonNutritionFacts.put("calFat", nutritionFactsBean.getCalFat());
                                    jsonNutritionFacts.put("totalFat", nutritionFactsBean.getTotalFat());
                                    jsonNutritionFacts.put("totalFatRatio", nutritionFactsBean.getTotalFatRatio());
                                    jsonNutritionFacts.put("satFat", nutritionFactsBean.getSatFat());
                                    jsonNutritionFacts.put("satFatRatio", nutritionFactsBean.getSatFatRatio());
                                    jsonNutritionFacts.put("transFat", nutritionFactsBean.getTransFat());
                                    jsonNutritionFacts.put("chol", nutritionFactsBean.getChol());
                                    jsonNutritionFacts.put("cholRatio", nutritionFactsBean.getCholRatio());
                                    jsonNutritionFacts.put("sodium", nutritionFactsBean.getSodium());
                                    jsonNutritionFacts.put("sodiumRatio", nutritionFactsBean.getSodiumRatio());
                                    jsonNutritionFacts.put("totalCarb", nutritionFactsBean.getTotalCarb());
                                    jsonNutritionFacts.put("totalCarbRatio", nutritionFactsBean.getTotalCarbRatio());
                                    jsonNutritionFacts.put("dietaryFiber", nutritionFactsBean.getDietaryFiber());
                                    jsonNutritionFacts.put("dietaryFiberRatio", nutritionFactsBean.getDietaryFiberRatio());
                                    jsonNutritionFacts.put("sugars", nutritionFactsBean.getSugars());
                                    jsonNutritionFacts.put("protein", nutritionFactsBean.getProtein());
                                    jsonNutritionFacts.put("vitARatio", nutritionFactsBean.getVitARatio());
                                    jsonNutritionFacts.put("vitCRatio", nutritionFactsBean.getVitCRatio());
                                    jsonNutritionFacts.put("calciumRatio", nutritionFactsBean.getCalciumRatio());
                                    jsonNutritionFacts.put("ironRatio", nutritionFactsBean.getIronRatio());
                                    nutritionFacts.put(jsonNutritionFacts);
                                }
                            }
                            jsonRecipe.put("nutritionFacts", nutritionFacts);
                        }
                        {
                            JSONObject jsonRecipeWrapper = new JSONObject();
                            jsonRecipeWrapper.put("recipeBeanDb62", jsonRecipe);
                            jsonRecipes.put(jsonRecipeWrapper);
                        }
                    }
                }
            }
            String postMessage = jsonRecipes.toString(4);
            // The id parameter is built from names and id parts as in the other recipe uploads.
            String parameter = getMD5Code(recipes);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipes62?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                String response = new String(buffer);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Re-uploads recipes while keeping server-side fields from earlier replies: jsonStrings.get(i)
     * must be the JSON text for recipes.get(i), and from it timestamp, approved, both language
     * fields, showCalories and colorScheme are copied unchanged.
     */
    public static void uploadRecipes62(List<Recipe> recipes, List<String> jsonStrings, Model model) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONArray jsonRecipes = new JSONArray();
            String lang = PropertiesBean.getProperty("raldafen.lang", "en");
            for (int i = 0; i < recipes.size(); i++) {
                Recipe recipe = recipes.get(i);
                // The string list must be at least as long as the recipe list; a string that is
                // not a JSON object raises JSONException, which stops the whole batch before any
                // request and is only logged.
                JSONObject jsonObject = new JSONObject(jsonStrings.get(i));
                {
                    String split[] = recipe.getId().split(":");
                    {
                        JSONObject jsonRecipe = new JSONObject();
                        jsonRecipe.put("recipeId", split[2]);
                        jsonRecipe.put("iconId", split[1]);
                        jsonRecipe.put("description", encode(recipe.getDescriptionContent()));
                        jsonRecipe.put("name", encode(recipe.getName()));
                        jsonRecipe.put("type", DataTools.convertToString(recipe.getTypes(), "\t"));
                        jsonRecipe.put("cookTime", recipe.getCookTime());
                        jsonRecipe.put("rating", recipe.getRating());
                        jsonRecipe.put("serves", recipe.getServes());
                        {
                            // MEALS
                            jsonRecipe.put("breakfast", recipe.getMeals()[0]);
                            jsonRecipe.put("lunch", recipe.getMeals()[2]);
                            jsonRecipe.put("dinner", recipe.getMeals()[4]);
                        }
                        {
                            // get throws JSONException when a key is absent, so every string must
                            // contain all six copied fields or nothing is uploaded.
                            jsonRecipe.put("timestamp", jsonObject.get("timestamp"));
                            jsonRecipe.put("approved", jsonObject.get("approved"));
                            jsonRecipe.put("lang", jsonObject.get("lang"));
                            jsonRecipe.put("recipeLang", jsonObject.get("recipeLang"));
                            jsonRecipe.put("showCalories", jsonObject.get("showCalories"));
                            jsonRecipe.put("colorScheme", jsonObject.get("colorScheme"));
                        }
                        {
                            // INGREDIENTS
                            JSONArray ingredientsArray = new JSONArray();
                            for (Ingredient ingredient : recipe.getIngredients()) {
                                JSONObject jsonIngredient = new JSONObject();
                                jsonIngredient.put("foodId", ingredient.getFoodId());
                                jsonIngredient.put("name", encode(ingredient.getName()));
                                jsonIngredient.put("amount", encode(ingredient.getAmount()));
                                jsonIngredient.put("unit", encode(ingredient.getUnit()));
                                jsonIngredient.put("amountGr", ingredient.getAmountGr());
                                {
                                    // Ingredients here always take their food keyword from the
                                    // grocery entry, whatever keywords the ingredient holds, and
                                    // tags are not sent.
                                    GroceryBean groceryBean = model.getGrocery(ingredient.getFoodId());
                                    if (groceryBean != null) {
                                        JSONObject jsonItem = new JSONObject();
                                        Food food = model.getNutritionById(ingredient.getFoodId());
                                        {
                                            jsonItem.put("id", food.getId());
                                            jsonItem.put("groupId", food.getGroupId());
                                            JSONArray keywords = new JSONArray();
                                            keywords.put(encode(groceryBean.getName()));
                                            jsonItem.put("keywords", keywords);
                                        }
                                        jsonIngredient.put("food", jsonItem);
                                    }
                                }
                                ingredientsArray.put(jsonIngredient);
                            }
                            jsonRecipe.put("ingList", ingredientsArray);
                        }
                        {
                            // NUTRITION FACTS
                            JSONArray nutritionFacts = new JSONArray();
                            NutritionFactsBean nutritionFactsBean = null;
                            int meal = 0;
                            for (int j = 0; j < 2; j++) {
                                switch (j) {
                                    case 0:
                                        meal = 0;
                                        break;
                                    case 1:
                                        meal = 1;
                                        break;
                                    default:
                                        break;
                                }
                                nutritionFactsBean = recipe.getNutritionFacts(meal);
                                if (nutritionFactsBean != null) {
                                    JSONObject jsonNutritionFacts = new JSONObject();
                                    jsonNutritionFacts.put("cal", nutritionFactsBean.getCal());
                                    jsonNutritionFacts.put("calFat", nutritionFactsBean.getCalFat());
                                    jsonNutritionFacts.put("totalFat", nutritionFactsBean.getTotalFat());
                                    jsonNutritionFacts.put("totalFatRatio", nutritionFactsBean.getTotalFatRatio());
                                    jsonNutritionFacts.put("satFat", nutritionFactsBean.getSatFat());
                                    jsonNutritionFacts.put("satFatRatio", nutritionFactsBean.getSatFatRatio());
                                    jsonNutritionFacts.put("transFat", nutritionFactsBean.getTransFat());
                                    jsonNutritionFacts.put("chol", nutritionFactsBean.getChol());
                                    jsonNutritionFacts.put("cholRatio", nutritionFactsBean.getCholRatio());
                                    jsonNutritionFacts.put("sodium", nutritionFactsBean.getSodium());
                                    jsonNutritionFacts.put("sodiumRatio", nutritionFactsBean.getSodiumRatio());
                                    jsonNutritionFacts.put("totalCarb", nutritionFactsBean.getTotalCarb());
                                    jsonNutritionFacts.put("totalCarbRatio", nutritionFactsBean.getTotalCarbRatio());
                                    jsonNutritionFacts.put("dietaryFiber", nutritionFactsBean.getDietaryFiber());
                                    jsonNutritionFacts.put("dietaryFiberRatio", nutritionFactsBean.getDietaryFiberRatio());
                                    jsonNutritionFacts.put("sugars", nutritionFactsBean.getSugars());
                                    jsonNutritionFacts.put("protein", nutritionFactsBean.getProtein());
                                    jsonNutritionFacts.put("vitARatio", nutritionFactsBean.getVitARatio());
                                    jsonNutritionFacts.put("vitCRatio", nutritionFactsBean.getVitCRatio());
                                    jsonNutritionFacts.put("calciumRatio", nutritionFactsBean.getCalciumRatio());
                                    jsonNutritionFacts.put("ironRatio", nutritionFactsBean.getIronRatio());
                                    nutritionFacts.put(jsonNutritionFacts);
                                }
                            }
                            jsonRecipe.put("nutritionFacts", nutritionFacts);
                        }
                        {
                            JSONObject jsonRecipeWrapper = new JSONObject();
                            jsonRecipeWrapper.put("recipeBeanDb62", jsonRecipe);
                            jsonRecipes.put(jsonRecipeWrapper);
                        }
                    }
                }
            }
            String postMessage = jsonRecipes.toString(4);
            String parameter = getMD5Code(recipes);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipes62?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                String response = new String(buffer);
            } catch (Throwable ex) {
                FrameTools.showException(ex.getMessage());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Uploads recipe files as one Java-serialized list of BinaryRecipeFile objects keyed by id
     * part 2; recipeFiles.get(i) must belong to inputRecipes.get(i), and each file must be
     * serializable because getBytes runs before the request.
     */
    public static void uploadRecipeFiles(List<Recipe> inputRecipes, List<Object> recipeFiles) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        JSONArray jsonRecipes = new JSONArray();
        List<BinaryRecipeFile> binaryRecipeFiles = new ArrayList<BinaryRecipeFile>();
        for (int i = 0; i < inputRecipes.size(); i++) {
            Recipe recipe = inputRecipes.get(i);
            String split[] = recipe.getId().split(":");
            byte[] binary = DataTools.getBytes(recipeFiles.get(i));
            binaryRecipeFiles.add(new BinaryRecipeFile(split[2], binary));
        }
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipeFiles");
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/binary");
            OutputStream output = connection.getOutputStream();
            // The body is the serialized list itself, which is why the content type is binary
            // rather than JSON.
            output.write(DataTools.getBytes(binaryRecipeFiles));
            output.flush();

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            String response = new String(buffer);
        } catch (Throwable ex) {
            FrameTools.showException(ex.getMessage());
            FrameTools.showStackTrace(ex);
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Uploads each recipe's large and small icons as JPG bytes keyed by id part 1; a missing icon
     * is replaced by the matching unknown-recipe placeholder, and network errors propagate.
     */
    public static void uploadIcons(List<Recipe> inputRecipes) throws MalformedURLException, IOException {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        List<BinaryIcon> binaryIcons = new ArrayList<BinaryIcon>();
        for (Recipe recipe : inputRecipes) {
            String split[] = recipe.getId().split(":");
            byte binary[] = DataTools.getBinary(recipe.getIconContent());
            {
                if (binary == null) {
                    binary = DataTools.getBinary(Recipe.getUnknownIcon());
                }
            }
            byte smallBinary[] = DataTools.getBinary(recipe.getSmallIconContent());
            {
                if (smallBinary == null) {
                    smallBinary = DataTools.getBinary(Recipe.getSmallUnknownIcon());
                }
            }
            binaryIcons.add(new BinaryIcon(split[1], binary, smallBinary));
        }
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/icons");
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/binary");
            OutputStream output = connection.getOutputStream();
            output.write(DataTools.getBytes(binaryIcons));
            output.flush();

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            String response = new String(buffer);
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Sends the given bytes unchanged as a binary upload; the reply is read and ignored, and
     * failures are shown in dialogs.
     */
    public static void uploadPropertiesDump(byte[] dump) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/dump");
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/binary");
            OutputStream output = connection.getOutputStream();
            output.write(dump);
            output.flush();

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            String response = new String(buffer);
        } catch (Throwable e) {
            FrameTools.showException(e.getMessage());
            FrameTools.showStackTrace(e);
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception whatever) {
            }
        }
    }

    /**
     * Flattens a week's menu into parallel lists for sharing and returns the service's reply body,
     * or null after showing an error; the shopping list and the summary charts are added only when
     * their share flags are set.
     */
    public static String uploadMenu(Menu menu, List<String> charts, String colorScheme, boolean introShareMenu, boolean introShareSummary, boolean introShareDescription, boolean introShareShoppingList, Model model, ResourceBundle bundle, String jsessionId) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONObject jsonMenu = new JSONObject();
            List<String> recipeIds = new ArrayList<String>();
            List<String> names = new ArrayList<String>();
            List<String> codes = new ArrayList<String>();
            List<Integer> counts = new ArrayList<Integer>();
            // The week can start on any day; the stored start index is added to 0..6 and mapped to
            // a weekday by MenuTools.
            int startFrom = PropertiesBean.getProperty("raldafen.startWeek", 0);
            // English weekday names are indexed by Calendar day constants, Sunday being 1; index 0
            // holds an empty string, and the names key the recipe codes in PropertiesBean.
            String weekDays[] = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();

            final int availableMeals[] = Meal.getAvailableMeals();
            // Before the real week comes one placeholder slot per available meal, each with a null
            // id, name "null:null", an eat-out code and a count of 0, so counts ends up with (1 +
            // 7) entries per meal.
            for (int meal : availableMeals) {
                recipeIds.add("null:null:null");
                names.add("null:null");
                codes.add(MenuDb6_2.MealCode.EAT_OUT.getValue());
                counts.add(0);
            }

            // counts receives one size per day and meal, and the other three lists receive that
            // many entries, so the receiver slices them by walking counts; with 3 meals and Monday
            // breakfast holding 2 recipes, that day's first count is 2, followed by two recipe
            // entries.
            for (int i = startFrom; i < 7 + startFrom; i++) {
                int day = MenuTools.getWeekDay(i);
                for (int meal : availableMeals) {
                    int size;
                    size = menu.getSize(day, meal);
                    counts.add(size);
                    for (int j = 0; j < size; j++) {
                        String code = PropertiesBean.getRecipeCode(weekDays[day], meal, j);
                        // RECIPE, REPEAT and the other codes are static members, so setRepeat and
                        // setValue change shared objects; each value is copied into codes straight
                        // away, before the next slot changes it again.
                        MenuDb6_3.MealCode noFood = null;
                        if (code.equals("No food")) {
                            noFood = MenuDb6_3.MealCode.EAT_OUT;
                        } else if (code.equals("Left over")) {
                            noFood = MenuDb6_3.MealCode.LEFT_OVER;
                        } else if (code.equals("Random")) {
                            noFood = MenuDb6_3.MealCode.RANDOM;
                        } else if (code.startsWith("Repeat")) {
                            noFood = MenuDb6_3.MealCode.REPEAT;
                            // "Repeat3" yields 3; a suffix that is not a number throws
                            // NumberFormatException, which is not caught here and leaves the
                            // method.
                            int repeat = Integer.parseInt(code.substring("Repeat".length()));
                            noFood.setRepeat(repeat);
                        } else {
                            noFood = MenuDb6_3.MealCode.RECIPE;
                            noFood.setValue(code);
                        }
                        codes.add(noFood.getValue());
                        Recipe recipe = menu.getRecipe(day, meal, j);
                        // An empty slot sends a null id and an encoded "image:label" name:
                        // eat-out, random and repeat codes use the no-food picture, left-over uses
                        // its own, and a recipe code with no recipe ends up as "null:null".
                        if (recipe == null) {
                            recipeIds.add("null:null:null");
                            String filename = null;
                            String name = null;
                            if (code.equals("No food") || code.equals("Random") || code.startsWith("Repeat")) {
                                filename = "no_food.png";
                                name = "Eat_out";
                            } else if (code.equals("Left over")) {
                                filename = "left_over.png";
                                name = "Left_over";
                            }
                            names.add(DataTools.encode(filename + ":" + name));
                        } else {
                            recipeIds.add(recipe.getId());
                            names.add(DataTools.encode(recipe.getName()));
                        }
                    }
                }
            }
            // The visibility flags are read in the same six-meal order used for recipe meal flags.
            boolean mealVisibilities[] = Meal.getAvailableMeals2();
            {
                jsonMenu.put("recipes", recipeIds);
                jsonMenu.put("names", names);
                jsonMenu.put("codes", codes);
                jsonMenu.put("counts", counts);
                jsonMenu.put("shareMenu", introShareMenu);
                jsonMenu.put("shareSummary", introShareSummary);
                jsonMenu.put("shareDescription", introShareDescription);
                jsonMenu.put("shareShoppingList", introShareShoppingList);
                jsonMenu.put("sharePrices", true);
                jsonMenu.put("lang", bundle.getLocale().getLanguage());
                jsonMenu.put("startFrom", startFrom);
                jsonMenu.put("showBreakfast", mealVisibilities[0]);
                jsonMenu.put("showSecondBreakfast", mealVisibilities[1]);
                jsonMenu.put("showLunch", mealVisibilities[2]);
                jsonMenu.put("showTea", mealVisibilities[3]);
                jsonMenu.put("showDinner", mealVisibilities[4]);
                jsonMenu.put("showSnack", mealVisibilities[5]);
                jsonMenu.put("showCalories", !PropertiesBean.isFreeVersion());
                jsonMenu.put("colorScheme", colorScheme);
                jsonMenu.put("unit", PropertiesBean.getProperty("raldafen.default.unit", RecipeTools.getDefaultUnit()));
                {
                    // CURRENCY
                    jsonMenu.put("currency", DataTools.encode(menu.getCurrency()));
                }
                if (introShareShoppingList) {
                    {
                        {
                            // SERVINGS
                            float servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
                            String string = null;
                            if ((int) servings == servings) {
                                string = String.valueOf((int) servings);
                            } else {
                                string = String.valueOf(servings);
                            }
                            jsonMenu.put("shoppingListServings", string);
                        }

                        JSONObject all = new JSONObject();
                        {
                            {
                                // GROCERY ITEMS
                                JSONArray jsonGroups = new JSONArray();
                                JSONArray groceryItems = null;
                                JSONObject jsonGroceryItem = null;
                                JSONObject jsonGroup = null;
                                String group = null;
                                List<GroceryItemBean> groceries = null;
                                Map<Integer, List<GroceryItemBean>> groceriesMap = menu.getShoppingList().getGroceries();
                                // Groups are visited in the model's order and only those present
                                // in the shopping list are written, so empty groups do not appear.
                                for (Integer id : model.getGroups()) {
                                    if (groceriesMap.containsKey(id)) {
                                        groceries = groceriesMap.get(id);
                                        group = model.getGroupDescription(id);

                                        groceryItems = new JSONArray();
                                        for (GroceryItemBean groceryItem : groceries) {
                                            jsonGroceryItem = new JSONObject();
                                            {
                                                jsonGroceryItem.put("foodId", groceryItem.getFoodId());
                                                jsonGroceryItem.put("groupId", groceryItem.getGroupId());
                                                jsonGroceryItem.put("amount", groceryItem.getAmount());
                                                jsonGroceryItem.put("amountGr", groceryItem.getAmountGr());
                                                jsonGroceryItem.put("name", DataTools.encode(groceryItem.getName()));
                                                jsonGroceryItem.put("groupWithName", DataTools.encode(groceryItem.getGroupWithName()));
                                                jsonGroceryItem.put("unit", groceryItem.getUnit());
                                                jsonGroceryItem.put("gramsInShoppingListUnit", groceryItem.getGramsInShoppingListUnit());
                                                jsonGroceryItem.put("price", groceryItem.getPrice());
                                                jsonGroceryItem.put("priceUnit", groceryItem.getPriceUnit());
                                                jsonGroceryItem.put("gramsInUnit", groceryItem.getGramsInUnit());
                                                jsonGroceryItem.put("selected", groceryItem.getSelected());
                                            }
                                            groceryItems.put(jsonGroceryItem);
                                        }

                                        jsonGroup = new JSONObject();
                                        {
                                            jsonGroup.put("name", DataTools.encode(group));
                                            jsonGroup.put("groceryItems", groceryItems);
                                        }
                                        jsonGroups.put(jsonGroup);
                                    }
                                }
                                {
                                    // EXCLUDED LIST
                                    List<Recipe> excludedList = menu.getShoppingList().getExcludedList();
                                    // Excluded recipes are sent as encoded "id:name" pairs; null
                                    // entries are skipped and an empty list leaves the key out.
                                    if (!excludedList.isEmpty()) {
                                        JSONArray jsonExcludedList = new JSONArray();
                                        for (Recipe recipe : excludedList) {
                                            if (recipe == null) {
                                                continue;
                                            }
                                            jsonExcludedList.put(DataTools.encode(recipe.getId() + ":" + recipe.getName()));
                                        }
                                        all.put("excludedList", jsonExcludedList);
                                    }
                                }
                                all.put("groceryGroups", jsonGroups);
                                {
                                    // SERVINGS
                                    float servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
                                    // Inside the shopping-list object servings are truncated to an
                                    // int, so 2.5 becomes 2, while shoppingListServings above
                                    // keeps "2.5".
                                    all.put("servings", (int) servings);
                                }
                            }
                        }
                        jsonMenu.put("shoppingList", all);
                    }
                }
                if (introShareSummary) {
                    {
                        JSONArray chartsArray = new JSONArray();
                        for (String chart : charts) {
                            chartsArray.put(chart);
                        }
                        jsonMenu.put("chartsList", chartsArray);
                    }
                    {
                        // SERVINGS
                        float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
                        String string = null;
                        // Summary servings are sent both as formatted text and as a truncated int
                        // under two different keys.
                        if ((int) servings == servings) {
                            string = String.valueOf((int) servings);
                        } else {
                            string = String.valueOf(servings);
                        }
                        jsonMenu.put("summaryServings", string);
                        jsonMenu.put("servingsSummary", (int) servings);
                    }
                }
            }
            JSONObject jsonSettings = new JSONObject();
            {
                jsonSettings.put("menu", jsonMenu);
            }
            String postMessage = jsonSettings.toString(4);
            // The id parameter takes parts 1 and 2 of every recipe id in the flattened list,
            // including "null:null:null" placeholders.
            String parameter = getMD5Code(recipeIds.toArray(new String[0]));
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/menu" + (jsessionId != null ? ";jsessionid=" + jsessionId : "") + "?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.addRequestProperty("charset", "UTF-8");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                // The reply body is decoded with the platform default charset.
                return new String(buffer);
            } catch (Throwable ex) {
                FrameTools.showException(ex.getMessage());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Sends the user's recipe, menu and marking id lists plus pending changes, and returns the
     * UserData parsed from the reply; a null userData sends an empty object, JSON errors give
     * null, and network errors propagate.
     */
    public static UserData uploadUserData(String jsessionId, UserData userData) throws MalformedURLException, IOException {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONObject jsonUser = new JSONObject();
            JSONObject userDataObject = new JSONObject();
            if (userData != null) {
                JSONArray recipeIds = new JSONArray();
                JSONArray menuIds = new JSONArray();
                JSONArray markedIds = new JSONArray();
                JSONArray deletedRecipeIds = new JSONArray();
                JSONArray addedRecipeIds = new JSONArray();
                JSONArray markRecipeIds = new JSONArray();
                JSONArray unmarkRecipeIds = new JSONArray();
                for (String id : userData.getRecipeIds()) {
                    recipeIds.put(id);
                }
                for (String id : userData.getMenuIds()) {
                    menuIds.put(id);
                }
                for (String id : userData.getMarkedIds()) {
                    markedIds.put(id);
                }
                for (String id : userData.getDeletedRecipeIds()) {
                    deletedRecipeIds.put(id);
                }
                for (String id : userData.getAddedRecipeIds()) {
                    addedRecipeIds.put(id);
                }
                for (String id : userData.getMarkRecipeIds()) {
                    markRecipeIds.put(id);
                }
                for (String id : userData.getUnmarkRecipeIds()) {
                    unmarkRecipeIds.put(id);
                }
                // With org.json, putting a null value removes the key, so a never-synchronized
                // UserData is sent without an "updated" member.
                userDataObject.put("updated", userData.getUpdated() == null ? null : format.format(userData.getUpdated()));
                userDataObject.put("recipeIds", recipeIds);
                userDataObject.put("menuIds", menuIds);
                userDataObject.put("markedIds", markedIds);
                userDataObject.put("deletedRecipeIds", deletedRecipeIds);
                userDataObject.put("addedRecipeIds", addedRecipeIds);
                userDataObject.put("markRecipeIds", markRecipeIds);
                userDataObject.put("unmarkRecipeIds", unmarkRecipeIds);
            }
            jsonUser.put("userData", userDataObject);
            String postMessage = jsonUser.toString(4);
            // The id parameter combines the session id with the recipe ids, as described at
            // getMD5Code(UserData, String).
            String parameter = getMD5Code(userData, jsessionId);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/userdata;jsessionid=" + jsessionId + "?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.addRequestProperty("charset", "UTF-8");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                return DataTools.parseUserData(new String(buffer));
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Sends prices, shopping-list units and regular purchases from the settings and returns the
     * Settings parsed from the reply; a missing section is sent as an empty object, JSON errors
     * give null, and network errors propagate.
     */
    public static Settings uploadSettings(String jsessionId, Settings settings, Model model, ResourceBundle bundle) throws MalformedURLException, IOException {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            JSONObject jsonUser = new JSONObject();
            JSONObject settingsObject = new JSONObject();
            if (settings != null) {
                // PRICES
                JSONObject prices = new JSONObject();
                Prices priceList = settings.getPrices();
                if (priceList != null) {
                    {
                        // Keys, names and the currency are encoded, while numbers and units go in
                        // as they are.
                        prices.put("currency", encode(priceList.getCurrency()));
                        JSONArray priceItems = new JSONArray();
                        for (String key : priceList.getNameKeys()) {
                            JSONObject priceItem = new JSONObject();
                            priceItem.put("key", encode(key));
                            priceItem.put("groupId", priceList.getGroupId(key));
                            priceItem.put("name", encode(priceList.getName(key)));
                            priceItem.put("value", priceList.getPrice(key));
                            priceItem.put("unit", priceList.getUnit(key));
                            priceItem.put("gramsInUnit", priceList.getGramsInUnit(key));
                            priceItems.put(priceItem);
                        }
                        prices.put("priceItems", priceItems);
                    }
                }
                // SHOPPING LIST UNITS
                JSONObject shoppingListUnits = new JSONObject();
                ShoppingListUnits shoppingListUnitsList = settings.getShoppingListUnits();
                if (shoppingListUnitsList != null) {
                    {
                        JSONArray unitItems = new JSONArray();
                        for (String key : shoppingListUnitsList.getUnitKeys()) {
                            JSONObject unitItem = new JSONObject();
                            unitItem.put("key", encode(key));
                            unitItem.put("groupId", shoppingListUnitsList.getGroupId(key));
                            unitItem.put("name", encode(shoppingListUnitsList.getName(key)));
                            unitItem.put("unit", shoppingListUnitsList.getUnit(key));
                            unitItem.put("gramsInUnit", shoppingListUnitsList.getGramsInUnit(key));
                            unitItems.put(unitItem);
                        }
                        shoppingListUnits.put("unitItems", unitItems);
                    }
                }
                // REGULAR PURCHASES
                JSONObject regularPurchases = new JSONObject();
                ShoppingList shoppingList = settings.getRegularPurchases();
                if (shoppingList != null) {
                    {
                        // GROCERY ITEMS
                        JSONArray jsonGroups = new JSONArray();
                        JSONArray groceryItems = null;
                        JSONObject jsonGroceryItem = null;
                        JSONObject jsonGroup = null;
                        String group = null;
                        List<GroceryItemBean> groceries = null;
                        Map<Integer, List<GroceryItemBean>> groceriesMap = shoppingList.getGroceries();
                        // Groups are visited in the map's key order; each group is sent with the
                        // model's description of its id, which addToGroceries maps back to an id
                        // after decoding.
                        for (Integer id : groceriesMap.keySet()) {
                            groceries = groceriesMap.get(id);
                            group = model.getGroupDescription(id);

                            groceryItems = new JSONArray();
                            for (GroceryItemBean groceryItem : groceries) {
                                jsonGroceryItem = new JSONObject();
                                {
                                    jsonGroceryItem.put("foodId", groceryItem.getFoodId());
                                    jsonGroceryItem.put("groupId", groceryItem.getGroupId());
                                    jsonGroceryItem.put("amount", groceryItem.getAmount());
                                    jsonGroceryItem.put("amountGr", groceryItem.getAmountGr());
                                    jsonGroceryItem.put("name", encode(groceryItem.getName()));
                                    jsonGroceryItem.put("groupWithName", encode(groceryItem.getGroupWithName()));
                                    jsonGroceryItem.put("unit", groceryItem.getUnit());
                                    jsonGroceryItem.put("gramsInShoppingListUnit", groceryItem.getGramsInShoppingListUnit());
                                    jsonGroceryItem.put("price", groceryItem.getPrice());
                                    jsonGroceryItem.put("priceUnit", groceryItem.getPriceUnit());
                                    jsonGroceryItem.put("gramsInUnit", groceryItem.getGramsInUnit());
                                    jsonGroceryItem.put("selected", groceryItem.getSelected());
                                }
                                groceryItems.put(jsonGroceryItem);
                            }

                            jsonGroup = new JSONObject();
                            {
                                jsonGroup.put("name", encode(group));
                                jsonGroup.put("groceryItems", groceryItems);
                            }
                            jsonGroups.put(jsonGroup);
                        }
                        {
                            // SERVINGS
                            regularPurchases.put("groceryGroups", jsonGroups);
                            // Servings appear truncated to an int inside regularPurchases and as
                            // the full float at the top level.
                            regularPurchases.put("servings", (int) settings.getServings());
                        }
                    }
                }
                {
                    // The updated marker is sent exactly as it was last received from the service.
                    settingsObject.put("updated", settings.getUpdated());
                    settingsObject.put("prices", prices);
                    settingsObject.put("shoppingListUnits", shoppingListUnits);
                    settingsObject.put("regularPurchases", regularPurchases);
                    settingsObject.put("servings", settings.getServings());
                }
            }
            jsonUser.put("settings", settingsObject);
            String postMessage = jsonUser.toString(4);
            String parameter = getMD5Code(settings);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/settings;jsessionid=" + jsessionId + "?id=" + parameter);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.addRequestProperty("charset", "UTF-8");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                // The reply is decoded as UTF-8 before parsing, so non-ASCII names survive the
                // round trip.
                return DataTools.parseSettings(new String(buffer, "UTF-8"), model);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Returns true when the user data has never been synchronized or has
     * pending local changes (added, deleted, marked or unmarked recipes).
     *
     * @param userData user data to check
     * @return boolean
     */
    public static boolean isUpdated(UserData userData) {
        if (userData.getUpdated() == null) {
            return true;
        }
        return !(userData.getAddedRecipeIds().isEmpty() && userData.getDeletedRecipeIds().isEmpty() && userData.getMarkRecipeIds().isEmpty() && userData.getUnmarkRecipeIds().isEmpty());
    }

    public static boolean isUserDataUpdated(User user, UserData userData, boolean event) throws Throwable {
        // A true event flag answers true at once with no request; otherwise the service is asked
        // whether its copy is newer than the local timestamp.
        if (event) {
            return true;
        } else {
            HttpURLConnection connection = null;
            byte buffer[] = null;
            InputStream inputStream = null;
            ByteArrayOutputStream out = null;
            try {
                String parameter = getMD5Code(user.getEmail());
                Date updatedDate = userData.getUpdated();
                // The timestamp is encoded because the pattern contains spaces and colons, which
                // become "+" and "%3A"; with no local timestamp the parameter is left out
                // entirely.
                String queries = updatedDate == null ? "" : ("&updated=" + encode(format.format(updatedDate)));
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/userdata-updated?id=" + parameter + "&email=" + user.getEmail() + queries);
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setRequestMethod("GET");

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                // Only the exact body "true" means an update is waiting; network and HTTP errors
                // propagate to the caller.
                return new String(buffer).equals("true");
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        }
    }

    /**
     * Asks whether the server-side settings are newer than the given marker, which is placed in
     * the query as it is; true only for the exact body "true", and errors propagate.
     */
    public static boolean isSettingsUpdated(String jsessionId, Settings settings) throws Throwable {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            String updatedDate = settings.getUpdated();
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/settings-updated;jsessionid=" + jsessionId + "?updated=" + updatedDate);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return new String(buffer).equals("true");
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Sends this machine's unique id both in plain form and hashed through getMD5Code, and returns
     * the license bytes or null on any failure.
     */
    public static byte[] downloadLicenseFile(String jsessionId) {
        String uid = PropertiesBean.getComputerUniqueID();
        return downloadFile("http://kitchencloud.example/share/menu/download/license.lic;jsessionid=" + jsessionId + "?id=" + getMD5Code(uid) + "&uid=" + uid);
    }

    /**
     * Fetches a demo cookbook holding the requested number of recipes in the given language;
     * returns the raw bytes, or null on any failure.
     */
    public static byte[] downloadDatabase(int count, String lang) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/get/demoCookbook?n=" + count + "&lang=" + lang);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return buffer;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Posts the ids in the same {"id": {"value": ...}} form as getRecipesToUpload and returns the
     * reply as UTF-8 text, the form parseRecipes(String) reads; JSON errors give null and network
     * errors propagate.
     */
    public static String downloadRecipes62(Collection<String> ids) throws MalformedURLException, IOException {
        JSONArray idArray = new JSONArray();
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            for (String id : ids) {
                JSONObject idObject = new JSONObject();
                JSONObject id2 = new JSONObject();
                id2.put("value", id);
                idObject.put("id", id2);
                idArray.put(idObject);
            }
            String postMessage = idArray.toString(4);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/get/recipes6");
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                return new String(buffer, "UTF-8");
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the ids and turns the reply, a serialized list of byte arrays, into recipe objects
     * through parseRecipes(byte[]); failures are shown to the user and give null.
     */
    public static List<Object> downloadRecipes(Collection<String> ids) {
        JSONArray idArray = new JSONArray();
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            for (String id : ids) {
                JSONObject idObject = new JSONObject();
                JSONObject id2 = new JSONObject();
                id2.put("value", id);
                idObject.put("id", id2);
                idArray.put(idObject);
            }
            String postMessage = idArray.toString(4);
            try {
                URL dataUrl = new URL("http://kitchencloud.example/share/menu/get/recipes");
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.addRequestProperty("Referer", "http://kitchenvendor.example");
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                output.write(postMessage.getBytes("UTF-8"));
                output.flush();

                inputStream = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int letti = inputStream.read(buf);
                while (letti != -1) {
                    byte[] buffer2 = new byte[letti];
                    System.arraycopy(buf, 0, buffer2, 0, letti);
                    out.write(buffer2);
                    letti = inputStream.read(buf);
                }
                buffer = out.toByteArray();
                return DataTools.parseRecipes(buffer);
            } catch (Throwable ex) {
                FrameTools.showException(ex.getMessage());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    connection.disconnect();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException whatever) {
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the version and build joined by "_" and returns true only for the exact body "true";
     * any failure counts as no update.
     */
    public static boolean isUpdateAvailable(String version, String build) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        String parameter = getMD5Code(version + build);
        try {
            URL dataUrl = new URL("http://kitchencloud.example/check-updated?id=" + parameter + "&v=" + version + "_" + build);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return new String(buffer).equals("true");
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Returns the release notes for this version in the interface language, URL-decoded, or an
     * empty string on any failure, which handleUpdate treats as no notes.
     */
    public static String getReleaseNotes(String version, String build) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        String parameter = getMD5Code(version + build);
        String lang = PropertiesBean.getProperty("raldafen.lang", "en");
        try {
            URL dataUrl = new URL("http://kitchencloud.example/release-notes?id=" + parameter + "&v=" + version + "_" + build + "&lang=" + lang);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return decode(new String(buffer, "UTF-8"));
        } catch (Throwable e) {
            return "";
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * Generic GET that returns the whole reply as bytes, or null on any failure; redirects follow
     * the HttpURLConnection default because they are not switched off here.
     */
    public static byte[] downloadFile(String serviceUrl) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            URL dataUrl = new URL(serviceUrl);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return buffer;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * A null content array is silently ignored, so a failed downloadFile leads to no write;
     * otherwise the file is created or overwritten, and write errors are shown rather than thrown.
     */
    public static void saveFile(byte content[], String filename) {
        FileOutputStream fos = null;
        if (content == null) {
            return;
        }
        try {
            fos = new FileOutputStream(filename);
            fos.write(content);
        } catch (IOException ex) {
            FrameTools.showPermissionDeniedException(ex.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * The license is installed first and then checked, so verification always sees the freshly
     * installed file; exceptions from either step reach the caller.
     */
    public static void installLicense() throws java.lang.Exception {
        new InstallLicense().install();
        new VerifyLicense().verify();
    }

    public static void verifyLicense() throws java.lang.Exception {
        new VerifyLicense().verify();
    }

    /**
     * Fetches extra fields one id at a time, in order, with null for any id that failed, so the
     * result lines up index by index with the ids for uploadRecipes62(recipes, jsonStrings,
     * model).
     */
    public static List<String> getExtraFields(Collection<String> recipeIds) {
        List<String> list = new ArrayList<String>();
        for (String id : recipeIds) {
            list.add(getExtraFields(id));
        }
        return list;
    }

    /**
     * Returns the extra-field JSON text for one recipe id as UTF-8, or null on any failure.
     */
    public static String getExtraFields(String id) {
        HttpURLConnection connection = null;
        byte buffer[] = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            URL dataUrl = new URL("http://kitchencloud.example/share/menu/recipe62/extraFields?id=" + id);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.addRequestProperty("Referer", "http://kitchenvendor.example");
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();
            out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int letti = inputStream.read(buf);
            while (letti != -1) {
                byte[] buffer2 = new byte[letti];
                System.arraycopy(buf, 0, buffer2, 0, letti);
                out.write(buffer2);
                letti = inputStream.read(buf);
            }
            buffer = out.toByteArray();
            return new String(buffer, "UTF-8");
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                connection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException whatever) {
            }
        }
    }

    /**
     * The reply is a serialized list whose elements each hold one serialized recipe; an element
     * that fails to convert is skipped, so the result can be shorter than the list and positions
     * can shift, and an unreadable outer list gives null.
     */
    public static List<Object> parseRecipes(byte buffer[]) {
        List<byte[]> list = null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            // readByteArrayList admits only lists and arrays, so the element type itself is not
            // checked at run time and the cast is unchecked.
            list = (List<byte[]>) readByteArrayList(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (list != null) {
            List<Object> recipes = new ArrayList<Object>();
            for (byte bytes[] : list) {
                Object recipe = null;
                try {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                    // DatabaseFactory converts each element's bytes into the recipe form, with
                    // "recipes" naming the kind of database.
                    recipe = DatabaseFactory.createDatabase("recipes", inputStream, true);
                    inputStream.close();
                    recipes.add(recipe);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (WrongDataFormatException ex) {
                    ex.printStackTrace();
                }
            }
            return recipes;
        } else {
            return null;
        }
    }

    /**
     * Reads one object whose classes may only be byte[], byte[][], Object[] or a List class from
     * java.util; any other class found in the stream fails the read.
     */
    private static Object readByteArrayList(InputStream inputStream) {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream) {

                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Classes are loaded without running their static initializers, so a class
                    // that is then refused never executes any code.
                    Class<?> type = Class.forName(desc.getName(), false, DataTools.class.getClassLoader());
                    if (type == byte[].class || type == byte[][].class || type == Object[].class
                            || (List.class.isAssignableFrom(type) && type.getName().startsWith("java.util."))) {
                        return type;
                    }
                    throw new InvalidClassException(desc.getName(), "Unexpected class in recipe list");
                }
            };
            return objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be found at all raises a RuntimeException, while a known
            // but refused class ends in the Throwable catch and returns null.
            throw new RuntimeException(e);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                objectInputStream.close();
            } catch (Throwable whatever) {
            }
        }
    }

    /**
     * Builds Settings from the reply's "settings" object, always returning an object; a
     * JSONException is only printed, so fields after the failing one keep their defaults while
     * earlier ones stay filled.
     */
    public static Settings parseSettings(String json, Model model) {
        Settings settings = new Settings();
        try {
            JSONObject settingsObject = new JSONObject(json).getJSONObject("settings");
            // "updated" is read first and is required; without it nothing else in the reply is
            // applied.
            settings.setUpdated(settingsObject.getString("updated"));
            if (settingsObject.has("prices")) {
                JSONObject priceObject = settingsObject.getJSONObject("prices");
                Prices prices = new Prices();
                {
                    prices.setCurrency(priceObject.getString("currency"));
                    {
                        if (priceObject.has("priceItems")) {
                            // A list that held one item may arrive as a single object instead of
                            // an array, so both forms are accepted here and for units and grocery
                            // groups below.
                            if (priceObject.get("priceItems") instanceof JSONArray) {
                                JSONArray priceItemsArray = priceObject.getJSONArray("priceItems");
                                for (int i = 0; i < priceItemsArray.length(); i++) {
                                    addToPrices(prices, priceItemsArray.getJSONObject(i));
                                }
                            } else {
                                addToPrices(prices, priceObject.getJSONObject("priceItems"));
                            }
                        }
                    }
                }
                settings.setPrices(prices);
            }

            if (settingsObject.has("shoppingListUnits")) {
                // Shopping-list units are read only when the member is a JSON object; any other
                // value leaves the units unset.
                if (settingsObject.get("shoppingListUnits") instanceof JSONObject) {
                    JSONObject shoppingListUnitsObject = settingsObject.getJSONObject("shoppingListUnits");
                    ShoppingListUnits shoppingListUnits = new ShoppingListUnits();
                    {
                        {
                            if (shoppingListUnitsObject.has("unitItems")) {
                                if (shoppingListUnitsObject.get("unitItems") instanceof JSONArray) {
                                    JSONArray unitsArray = shoppingListUnitsObject.getJSONArray("unitItems");
                                    for (int i = 0; i < unitsArray.length(); i++) {
                                        addToShoppingListUnits(shoppingListUnits, unitsArray.getJSONObject(i));
                                    }
                                } else {
                                    addToShoppingListUnits(shoppingListUnits, shoppingListUnitsObject.getJSONObject("unitItems"));
                                }
                            }
                        }
                    }
                    settings.setShoppingListUnits(shoppingListUnits);
                }
            }

            if (settingsObject.has("regularPurchases")) {
                JSONObject regularPurchasesObject = settingsObject.getJSONObject("regularPurchases");
                ShoppingList shoppingList = new ShoppingList();
                {
                    {
                        Map<Integer, List<GroceryItemBean>> groceries = new HashMap<Integer, List<GroceryItemBean>>();
                        if (regularPurchasesObject.has("groceryGroups")) {
                            if (regularPurchasesObject.get("groceryGroups") instanceof JSONArray) {
                                JSONArray groceryGroupArray = regularPurchasesObject.getJSONArray("groceryGroups");
                                for (int i = 0; i < groceryGroupArray.length(); i++) {
                                    addToGroceries(groceries, groceryGroupArray.getJSONObject(i), model);
                                }
                            } else {
                                addToGroceries(groceries, regularPurchasesObject.getJSONObject("groceryGroups"), model);
                            }
                        }
                        shoppingList.setGroceries(groceries);
                        // Regular purchases never carry excluded recipes, so an empty excluded
                        // list is set so the field is not left empty.
                        shoppingList.setExcludedList(new ArrayList<Recipe>());
                    }
                }
                settings.setRegularPurchases(shoppingList);
            }

            // Servings are read last; when they are missing, everything above is still kept.
            settings.setServings((float) settingsObject.getDouble("servings"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return settings;
    }

    /**
     * Stores one unit entry under its key exactly as received; a missing groupId, name or unit
     * throws and ends the surrounding parse.
     */
    private static void addToShoppingListUnits(ShoppingListUnits shoppingListUnits, JSONObject priceItemJSONObject) throws JSONException {
        String key = priceItemJSONObject.getString("key");
        shoppingListUnits.setGroupId(key, priceItemJSONObject.getInt("groupId"));
        shoppingListUnits.setName(key, priceItemJSONObject.getString("name"));
        shoppingListUnits.setUnit(key, priceItemJSONObject.getString("unit"));
        shoppingListUnits.setGramsInUnit(key, DatabaseFactory.getDouble(priceItemJSONObject, "gramsInUnit", null));
    }

    /**
     * Stores one price entry under its key as received; groupId, name and unit are required, and
     * their absence ends the surrounding parse.
     */
    private static void addToPrices(Prices prices, JSONObject priceItemJSONObject) throws JSONException {
        String key = priceItemJSONObject.getString("key");
        prices.setPrice(key, DatabaseFactory.getDouble(priceItemJSONObject, "value", null));
        prices.setGroupId(key, priceItemJSONObject.getInt("groupId"));
        prices.setName(key, priceItemJSONObject.getString("name"));
        prices.setUnit(key, priceItemJSONObject.getString("unit"));
        prices.setGramsInUnit(key, DatabaseFactory.getDouble(priceItemJSONObject, "gramsInUnit", null));
    }

    /**
     * Decodes the group name and maps it to a group id through the model, so groups whose names
     * lead to the same id merge into one item list in the map.
     */
    private static void addToGroceries(Map<Integer, List<GroceryItemBean>> groceries, JSONObject groceryGroupJSONObject, Model model) throws JSONException {
        Integer groupId = model.getGroupIdByName(decode(groceryGroupJSONObject.getString("name")));
        if (!groceries.containsKey(groupId)) {
            groceries.put(groupId, new ArrayList<GroceryItemBean>());
        }
        List<GroceryItemBean> groceryItemBeans = groceries.get(groupId);
        if (groceryGroupJSONObject.has("groceryItems")) {
            if (groceryGroupJSONObject.get("groceryItems") instanceof JSONArray) {
                JSONArray groceryItemArray = groceryGroupJSONObject.getJSONArray("groceryItems");
                for (int i = 0; i < groceryItemArray.length(); i++) {
                    groceryItemBeans.add(getGroceryItemBean(groceryItemArray.getJSONObject(i)));
                }
            } else {
                groceryItemBeans.add(getGroceryItemBean(groceryGroupJSONObject.getJSONObject("groceryItems")));
            }
        }
    }

    /**
     * Builds a grocery item where groupId, amount, amountGr, name, groupWithName, unit, price,
     * priceUnit and selected are required; a missing one throws and ends the surrounding parse.
     */
    private static GroceryItemBean getGroceryItemBean(JSONObject groceryItemJSONObject) throws JSONException {
        GroceryItemBean groceryItem = new GroceryItemBean();
        {
            groceryItem.setFoodId(DatabaseFactory.getInteger(groceryItemJSONObject, "foodId", null));
            groceryItem.setGroupId(groceryItemJSONObject.getInt("groupId"));
            groceryItem.setAmount(groceryItemJSONObject.getDouble("amount"));
            groceryItem.setAmountGr(groceryItemJSONObject.getDouble("amountGr"));
            groceryItem.setName(groceryItemJSONObject.getString("name"));
            groceryItem.setGroupWithName(groceryItemJSONObject.getString("groupWithName"));
            groceryItem.setUnit(groceryItemJSONObject.getString("unit"));
            groceryItem.setGramsInShoppingListUnit(DatabaseFactory.getDouble(groceryItemJSONObject, "gramsInShoppingListUnit", null));
            groceryItem.setPrice(groceryItemJSONObject.getDouble("price"));
            groceryItem.setPriceUnit(groceryItemJSONObject.getString("priceUnit"));
            groceryItem.setGramsInUnit(DatabaseFactory.getDouble(groceryItemJSONObject, "gramsInUnit", null));
            groceryItem.setSelected(groceryItemJSONObject.getBoolean("selected"));
        }
        // An item without a group label gets a random one from MenuTools so later display code
        // always has a value.
        if (groceryItem.getGroupWithName() == null) {
            groceryItem.setGroupWithName(MenuTools.generateRandomGroupWithName());
        }
        return groceryItem;
    }

    /**
     * Builds UserData from the reply's "userData" object, always returning an object; only the
     * recipe, menu and marked id lists are read, and each may be an array or a single string.
     */
    public static UserData parseUserData(String json) {
        UserData userData = new UserData();
        try {
            JSONObject userDataObject = new JSONObject(json).getJSONObject("userData");
            {
                {
                    try {
                        // A timestamp that does not match the shared pattern is reported in a
                        // dialog and parsing continues, while a missing "updated" key ends the
                        // parse with JSONException.
                        userData.setUpdated(format.parse(userDataObject.getString("updated")));
                    } catch (ParseException ex) {
                        FrameTools.showException(ex.getMessage());
                    }
                }
                if (userDataObject.has("recipeIds")) {
                    {
                        List<String> recipeIds = new ArrayList<String>();
                        if (userDataObject.get("recipeIds") instanceof JSONArray) {
                            JSONArray idArray = userDataObject.getJSONArray("recipeIds");
                            for (int j = 0; j < idArray.length(); j++) {
                                recipeIds.add(idArray.getString(j));
                            }
                        } else {
                            recipeIds.add(userDataObject.getString("recipeIds"));
                        }
                        userData.setRecipeIds(recipeIds);
                    }
                }
                if (userDataObject.has("menuIds")) {
                    {
                        List<String> menuIds = new ArrayList<String>();
                        if (userDataObject.get("menuIds") instanceof JSONArray) {
                            JSONArray idArray = userDataObject.getJSONArray("menuIds");
                            for (int j = 0; j < idArray.length(); j++) {
                                menuIds.add(idArray.getString(j));
                            }
                        } else {
                            menuIds.add(userDataObject.getString("menuIds"));
                        }
                        userData.setMenuIds(menuIds);
                    }
                }
                if (userDataObject.has("markedIds")) {
                    {
                        List<String> markedIds = new ArrayList<String>();
                        if (userDataObject.get("markedIds") instanceof JSONArray) {
                            JSONArray idArray = userDataObject.getJSONArray("markedIds");
                            for (int j = 0; j < idArray.length(); j++) {
                                markedIds.add(idArray.getString(j));
                            }
                        } else {
                            markedIds.add(userDataObject.getString("markedIds"));
                        }
                        userData.setMarkedIds(markedIds);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return userData;
    }

    /**
     * Converts each object of a JSON array into a recipe through DatabaseFactory; the first
     * malformed entry ends the loop, keeping recipes converted before it.
     */
    public static List<Object> parseRecipes(String json) {
        List<Object> recipes = new ArrayList<Object>();
        try {
            JSONArray jsonRecipes = new JSONArray(json);
            for (int i = 0; i < jsonRecipes.length(); i++) {
                recipes.add(DatabaseFactory.createDatabase71FromJSON("recipes", jsonRecipes.getJSONObject(i)));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return recipes;
    }

    /**
     * Hashes each recipe's encoded name followed by id parts 1 and 2, in list order, so reordering
     * recipes changes the result.
     */
    public static String getMD5Code(List<Recipe> recipes) {
        String id = "";
        for (Recipe recipe : recipes) {
            String split[] = recipe.getId().split(":");
            id += (encode(recipe.getName()) + split[1] + split[2]);
        }
        return getMD5Code(id);
    }

    /**
     * Hashes only the encoded names of the shopping-list units; prices and purchases do not affect
     * the result.
     */
    public static String getMD5Code(Settings settings) {
        String id = "";
        {
            {
                ShoppingListUnits shoppingListUnits = settings.getShoppingListUnits();
                if (shoppingListUnits != null) {
                    for (Object key : shoppingListUnits.getNameKeys()) {
                        id += encode(shoppingListUnits.getName((String) key));
                    }
                }
            }
        }
        return getMD5Code(id);
    }

    /**
     * Hashes email followed by password, the same string registerUser and loginUser send in their
     * bodies.
     */
    public static String getMD5Code(User user) {
        String id = "";
        {
            id = user.getEmail() + user.getPassword();
        }
        return getMD5Code(id);
    }

    public static String getMD5Code(UserData userData, String jsessionid) {
        // The session id starts the string; a null session becomes the four letters "null" through
        // string concatenation.
        String id = jsessionid;
        if (userData != null) {
            // only every second recipe id takes part in the code
            int i = 0;
            if (userData.getRecipeIds() != null) {
                for (String recipeId : userData.getRecipeIds()) {
                    // With recipe ids [a, b, c] the string becomes session + a + c, since i is 0
                    // and then 2 at the kept positions.
                    if (i++ % 2 == 0) {
                        id += recipeId;
                    }
                }
            }
        }
        return getMD5Code(id);
    }

    /**
     * Hashes only part 2 of each recipe id, in list order.
     */
    public static String getMD5Code2(List<Recipe> recipes) {
        String id2 = "";
        for (Recipe recipe : recipes) {
            String split[] = recipe.getId().split(":");
            id2 += split[2];
        }
        return getMD5Code(id2);
    }

    /**
     * Hashes parts 1 and 2 of each id; every entry needs at least two colons or indexing fails.
     */
    public static String getMD5Code(String ids[]) {
        String id2 = "";
        for (String recipeId : ids) {
            String split[] = recipeId.split(":");
            id2 += split[1] + split[2];
        }
        return getMD5Code(id2);
    }

    public static String getMD5Code(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // the input is scrambled before hashing
            input = input.replaceAll("[a-gA-G123]", "woodman");
            // getBytes uses the platform default charset, so text outside ASCII can hash
            // differently on systems with different defaults.
            byte[] messageDigest = input.getBytes();
            md.update(messageDigest, 0, messageDigest.length);
            BigInteger number = new BigInteger(1, md.digest());
            // Formatting the digest as a 32-digit uppercase hex number keeps leading zero bytes,
            // which BigInteger alone would drop.
            return String.format("%1$032X", number);
        } catch (NoSuchAlgorithmException ex) {
        }
        // MD5 is a required algorithm on every Java platform, so this fallback, the number 0 in
        // the same format, is reached only on a platform without it.
        return String.format("%1$032X", 0);
    }

    /**
     * Encodes the icon as JPG bytes; a null icon gives null, and a write failure is shown to the
     * user and then rethrown unchecked.
     */
    public static byte[] getBinary(ImageIcon icon) {
        byte[] content = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            if (icon != null) {
                writeIconTo(output, icon);
                content = output.toByteArray();
            }
        } catch (IOException e) {
            FrameTools.showException(e.toString());
            FrameTools.showStackTrace(e);
            throw new RuntimeException(e);
        } finally {
            try {
                output.close();
            } catch (IOException whatever) {
            }
        }
        return content;
    }

    /**
     * Applies form URL encoding in UTF-8, so "Pea soup & ham" becomes "Pea+soup+%26+ham"; null
     * passes through as null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Reverses encode; text with a malformed escape such as "100%" is returned unchanged, and
     * because "+" means a space, decoding text that was never encoded turns "a+b" into "a b".
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Decodes each entry in order; unlike the single-string version it does not catch
     * IllegalArgumentException, so one malformed entry ends the whole call with that exception.
     */
    public static List<String> decode(List<String> encoded) {
        List<String> decoded = new ArrayList<String>();
        for (String text : encoded) {
            try {
                decoded.add(URLDecoder.decode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                decoded.add(text);
            }
        }
        return decoded;
    }

    /**
     * Joins with the delimiter between items and none at the end, so ["a", "b", "c"] with a tab
     * gives "a\tb\tc" and an empty list gives "".
     */
    public static String convertToString(List<String> strings, String delimeter) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < strings.size() - 1; i++) {
            buf.append(strings.get(i)).append(delimeter);
        }
        if (strings.size() > 0) {
            buf.append(strings.get(strings.size() - 1));
        }
        return buf.toString();
    }

    /**
     * The delimiter is a regular expression, as String.split requires, and trailing empty items
     * are dropped, so "a\t\t" gives ["a"].
     */
    public static List<String> parseString(String string, String delimeter) {
        List<String> strings = new ArrayList<String>();
        // Without this check an empty string would split into one empty item instead of an empty
        // list.
        if (!string.isEmpty()) {
            String split[] = string.split(delimeter);
            for (String value : split) {
                strings.add(value);
            }
        }
        return strings;
    }

    /**
     * Hashes the password with a fixed suffix appended using SHA-256, giving 64 lowercase hex
     * characters.
     */
    public static String encodePassword(String originalPassword) {
        return DataTools.getSha(originalPassword + "http://www.kitchenvendor.example", "SHA-256");
    }

    /**
     * Hex-encodes the digest two lowercase digits per byte, padding values below 16 with a leading
     * zero; an unknown algorithm name returns the input text unchanged.
     */
    public static String getSha(String plainText, String algorithm) {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return plainText;
        }
        byte[] result = mDigest.digest(plainText.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.length; i++) {
            String hex = Integer.toHexString(0xFF & result[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static String getSafeHTML(String html) {
        // "&" is replaced first so the entities added next are not escaped again; "a<b & c"
        // becomes "a&lt;b &amp; c", and only these three characters are changed.
        return html.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    public static void handleUpdate(String yesText, String noText, String message, String title) throws IOException {
        // Release notes are fetched for version "2.0" and the current build; empty notes add
        // nothing to the message, otherwise they follow it after a blank line.
        String notes = DataTools.getReleaseNotes("2.0", String.valueOf(ModelImpl.BUILD_NUMBER));
        notes = (notes == null || notes.isEmpty()) ? "" : "\n\n" + notes + "\n";
        Object[] options = {yesText,
            noText};
        int n = JOptionPane.showOptionDialog(new JFrame(),
                message + notes,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        if (n == JOptionPane.YES_OPTION) {
            // Yes downloads the new jar over RaldaFen.jar in the application folder; a failed
            // download makes downloadFile return null, so saveFile writes nothing, and the restart
            // below still runs.
            DataTools.saveFile(DataTools.downloadFile(PropertiesBean.DOWNLOAD_UPDATED_JAR), DataTools.getPathToFilename("RaldaFen.jar"));

            if (Main.MAC_OS) {
                // On macOS "open -n" starts a new instance of the application bundle even though
                // this one is still running.
                Runtime.getRuntime().exec(new String[]{"open", "-n", DataTools.getPathToBundle()});
            } else {
                // Elsewhere a RaldaFen.bat in the application folder is preferred; otherwise the
                // jar is started with java and fixed heap sizes.
                if (new File(DataTools.getPathToFilename("RaldaFen.bat")).exists()) {
                    Runtime.getRuntime().exec("RaldaFen.bat");
                } else {
                    Runtime.getRuntime().exec("java -jar -Xms126m -Xmx1024m RaldaFen.jar");
                }
            }
            // The running process exits right after launching its successor, so only the new
            // instance remains.
            System.exit(0);
        }
    }

    /**
     * Delegates JSON conversion of any stored object to DatabaseFactory and returns its bytes.
     */
    public static byte[] convertObjectToJSONBytes(Object object) {
        return DatabaseFactory.convertObjectToJSONBytes(object);
    }
}
