/*
 * Fetches one page of image search results as JSON, keeps it in static fields, and renders it as
 * an HTML grid of thumbnails with page links, while tracking one selected image and the size to
 * display it at. searchImagesByName is the entry point: it fetches and builds HTML only when the
 * page (index / 8) or the name changes and open is false; otherwise it just moves the selection
 * within the cached results and returns null. The three flags it sets tell callers what changed.
 * updateColors fills the color strings the HTML uses, so it must run before the first search. All
 * state is static and shared by every caller.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.core.RaldaFenException;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSearch {
    /**
     * Bounds for the displayed size of the selected image; updateSelected scales down to fit both
     * and keeps the aspect ratio.
     */
    public static final int MAX_WIDTH = 600;
    public static final int MAX_HEIGHT = 400;

    /**
     * Zero-based page of eight results held in results, compared against index / 8 to decide
     * whether to fetch.
     */
    private static int currentPageIndex = 0;
    private static int currentIndex;
    private static boolean indexChanged = false;
    private static boolean nameUpdated = false;
    private static boolean imageUpdated = false;
    /**
     * Name whose results are cached; null forces the next searchImagesByName call to fetch, even
     * for the same name and page.
     */
    private static String searchName = null;
    private static String result;

    private static URL selectedURL;
    private static URL selectedFullURL;
    private static int width;
    private static int height;
    private static int fullWidth;
    private static int fullHeight;
    private static boolean full;

    /**
     * Results array of the last successful fetch; a selection is picked from it at index % 8.
     */
    private static JSONArray results;
    private static JSONObject selected;

    private static String selectionColorStr;
    private static String textColorStr;
    private static String urlColorStr;
    private static String grayColorStr;

    /**
     * Converts four UI colors into "#"-prefixed HTML colors for the link and text markup. Clearing
     * searchName makes the next search fetch and rebuild the HTML, so new colors show even for an
     * unchanged name and page.
     */
    public static void updateColors() {
        selectionColorStr = "#" + DataTools.getHtmlColor(UIManager.getColor("imageSearchLink"));
        textColorStr = "#" + DataTools.getHtmlColor(UIManager.getColor("text"));
        urlColorStr = "#" + DataTools.getHtmlColor(UIManager.getColor("urlSearchLink"));
        grayColorStr = "#" + DataTools.getHtmlColor(UIManager.getColor("lightGrayText"));

        searchName = null;
    }

    /**
     * Sends the query as a POST body and decodes the whole response as UTF-8. Any Throwable is
     * shown through FrameTools and null is returned instead of throwing.
     */
    private static String searchImages(String query) throws RaldaFenException {
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            URL url = new URL("http://ajax.googleapis.com/ajax/services/search/images");
            connection = (HttpURLConnection) url.openConnection();
            connection.addRequestProperty("Referer", "http://app.example");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/html");

            OutputStream os = connection.getOutputStream();
            os.write(query.getBytes("UTF-8"));
            os.flush();

            is = connection.getInputStream();
            byte[] chunk = new byte[1024];
            int read = is.read(chunk);
            while (read != -1) {
                // Only the bytes filled by this read are copied, so a short final read adds no
                // stale bytes from the previous chunk.
                byte[] bytes = new byte[read];
                System.arraycopy(chunk, 0, bytes, 0, read);
                baos.write(bytes);
                read = is.read(chunk);
            }

            byte[] bytes = baos.toByteArray();
            String res = new String(bytes, "UTF-8");

            return res;
        } catch (Throwable t) {
            FrameTools.showStackTrace(t);
        } finally {
            try {
                connection.disconnect();
                is.close();
                baos.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Sends the query string in the URL as a GET, joins the response lines without separators, and
     * wraps any IOException in RaldaFenException.
     */
    private static String searchImagesOffline(String query) throws RaldaFenException {
        BufferedReader reader = null;
        try {
            URL url = new URL("http://ajax.googleapis.com/ajax/services/search/images?" + query);
            URLConnection connection = url.openConnection();
            connection.addRequestProperty("Referer", "http://app.example");

            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Dropping the line breaks is harmless for the JSON parse that follows.
                builder.append(line);
            }

            return builder.toString();
        } catch (IOException e) {
            throw new RaldaFenException(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * index is a global result position: the page is index / 8 and the slot is index % 8, so index
     * 19 means page 2, request start 16 and slot 3. Returns HTML only when a fetch happens;
     * otherwise it returns null after updating the selection. open switches the current selection
     * to its full image without fetching, and medium picks full versus thumbnail dimensions for
     * the selection.
     */
    public static String searchImagesByName(String name, int index, boolean medium, boolean open,
            ResourceBundle bundle) throws RaldaFenException {

        // A null name becomes empty so that the equals checks against searchName work.
        if (name == null) {
            name = "";
        }

        try {
            if (!open && (index / 8 != currentPageIndex || !name.equals(searchName))) {
                // Same name on another page only marks the index as changed; a new name marks both
                // the name and the image as updated.
                if (name.equals(searchName)) {
                    indexChanged = true;
                    nameUpdated = false;
                    imageUpdated = false;
                } else {
                    indexChanged = false;
                    nameUpdated = true;
                    imageUpdated = true;
                }
                // Cleared before fetching, so a failed fetch or parse leaves no cache match and
                // the next call fetches again.
                searchName = null;

                // The start offset is aligned to the first result of the page, for example index
                // 19 gives 16.
                result = searchImagesOffline("v=1.0&imgsz=medium&rsz=large&start=" + (index / 8 * 8) + "&q="
                                + URLEncoder.encode(name, "UTF-8"));

                JSONObject responseData = new JSONObject(result).getJSONObject("responseData");
                results = responseData.getJSONArray("results");
                // On an empty page searchName stays null and currentPageIndex is unchanged, so the
                // next call fetches again.
                if (results.length() == 0) {
                    return getNoResultsContent(bundle);
                }

                JSONObject cursor = responseData.getJSONObject("cursor");

                // Only a new name moves the selection; paging under the same name keeps the
                // previous selection.
                if (nameUpdated) {
                    currentIndex = index;
                    updateSelected(results.getJSONObject(index % 8), medium);
                }

                // Recorded only after a successful parse, so later calls for this name and page
                // reuse the cached results.
                searchName = name;
                currentPageIndex = index / 8;

                StringBuilder builder = new StringBuilder();

                builder.append("<html>\n");
                builder.append("<head>\n");
                builder.append("<meta content=\"text/html; charset=UTF-8\">\n");
                builder.append("</meta>\n");
                builder.append("<style type=\"text/css\">\n" + "a {text-decoration: none}\n" + "</style>");
                builder.append("</head>\n");

                Color bgColor = UIManager.getColor("nimbusLightBackground");
                builder.append("<body style=\"background-color:rgb(" + bgColor.getRed() + "," + bgColor.getGreen()
                                + "," + bgColor.getBlue()
                                + ");font-family:arial;font-size:13;\">\n");

                builder.append("<table align=\"center\" border=\"0\"><tr>\n");

                JSONObject item = null;
                // Texts longer than 25 characters are cut to 25. If a '<' falls at position 22 to
                // 24, the cut moves back to 21 so no partial tag is kept; then "..." is added and
                // an unclosed <b> gets its </b>.
                int contentLen = 25;
                for (int i = 0; i < results.length(); i++) {
                    item = results.getJSONObject(i);
                    String content = item.getString("content");
                    String url = item.getString("visibleUrl");

                    if (content.length() > contentLen) {
                        String temp = content.substring(0, contentLen);
                        if (temp.lastIndexOf("<") > contentLen - 4) {
                            temp = temp.substring(0, contentLen - 4);
                        }
                        content = temp + "...";
                        if (content.lastIndexOf("</b>") < content.lastIndexOf("<b>")) {
                            content = content + "</b>";
                        }
                    }

                    // The same truncation rule applied to the visible URL.
                    if (url.length() > contentLen) {
                        String temp = url.substring(0, contentLen);
                        if (temp.lastIndexOf("<") > contentLen - 4) {
                            temp = temp.substring(0, contentLen - 4);
                        }
                        url = temp + "...";
                        if (url.lastIndexOf("</b>") < url.lastIndexOf("<b>")) {
                            url = url + "</b>";
                        }
                    }

                    // The thumbnail's href is the global index currentPageIndex * 8 + i, and the
                    // size link's href is "View" plus that index. The third link points to
                    // originalContextUrl and shows the truncated visible URL.
                    builder.append("<td align=\"center\" valign=\"bottom\"><a color=\"" + selectionColorStr + "\" href=\""
                                    + (currentPageIndex * 8 + i) + "\"><img width=\"" + item.getInt("tbWidth")
                                    + "\" height=\"" + item.getInt("tbHeight") + "\" src=\""
                                    + item.getString("tbUrl") + "\"></img></a>\n"
                                    + "<p align=\"center\"><font color=\"" + textColorStr + "\">" + content + "</font><br>"
                                    + "<a color=\"" + grayColorStr + "\" href=\"View"
                                    + (currentPageIndex * 8 + i) + "\">" + item.getInt("width") + " x "
                                    + item.getInt("height") + "</a>" + "<br><a color=\"" + urlColorStr + "\" href=\""
                                    + item.getString("originalContextUrl") + "\">" + url + "</a></p></td>");
                    // Four cells per row, so a full page of eight fills two rows.
                    if ((i + 1) % 4 == 0) {
                        builder.append("</tr><tr>\n");
                    }
                }
                builder.append("</tr></table>\n");

                JSONArray pages = cursor.getJSONArray("pages");
                builder.append("<p align=\"center\">");
                JSONObject pageInfo;
                for (int i = 0; i < pages.length(); i++) {
                    pageInfo = pages.getJSONObject(i);
                    // The current page shows as a plain bold label. Every other page links with
                    // its start offset as the href.
                    if (i == currentPageIndex) {
                        builder.append("<font color=\"#8B0000\"><b>" + pageInfo.getString("label") + "</b></font>");
                    } else {
                        builder.append("<a color=\"" + selectionColorStr
                                        + "\" style=\"text-decoration:underline\" href=\"" + pageInfo.getInt("start")
                                        + "\" >" + pageInfo.getInt("label") + "</a>");
                    }
                    builder.append("&nbsp;&nbsp;");
                }

                // Closing link to the service's moreResultsUrl, labelled from the bundle.
                builder.append("<a color=\"" + selectionColorStr + "\" style=\"text-decoration:underline\" href=\""
                                + cursor.getString("moreResultsUrl") + "\">" + bundle.getString("More_results")
                                + " >></a>");
                builder.append("</p>");

                builder.append("<br>");

                builder.append("</body>\n");
                builder.append("</html>\n");

                return builder.toString();
            } else {
                // No fetch on this path: the selection comes from the results cached by an earlier
                // call. Only imageUpdated is left set.
                currentIndex = index;
                if (open) {
                    updateSelectedToFull();
                } else if (results.length() != 0) {
                    updateSelected(results.getJSONObject(index % 8), medium);
                }
                indexChanged = false;
                nameUpdated = false;
                imageUpdated = true;
            }
        } catch (MalformedURLException e) {
            // Each checked failure is rethrown with only its message.
            throw new RaldaFenException(e.getMessage());
        } catch (JSONException e) {
            throw new RaldaFenException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new RaldaFenException(e.getMessage());
        }

        return null;
    }

    public static boolean isIndexChanged() {
        return indexChanged;
    }

    public static boolean isNameUpdated() {
        return nameUpdated;
    }

    /**
     * Writes nameUpdated, which isNameUpdated reads.
     */
    public static void setNameOrColorUpdated(boolean nameOrColorUpdated) {
        GoogleSearch.nameUpdated = nameOrColorUpdated;
    }

    public static boolean isImageUpdated() {
        return imageUpdated;
    }

    /**
     * Shows the current selection at its full size: both URLs point to the full image, and no
     * MAX_WIDTH/MAX_HEIGHT scaling is applied. It needs selected to be set by an earlier
     * updateSelected.
     */
    private static void updateSelectedToFull() throws JSONException, MalformedURLException {
        full = true;

        width = selected.getInt("width");
        height = selected.getInt("height");

        selectedURL = new URL(selected.getString("url"));
        selectedFullURL = new URL(selected.getString("url"));
    }

    /**
     * fullWidth/fullHeight always keep the original size. medium uses the full dimensions for
     * display while selectedURL still points to the thumbnail; otherwise the thumbnail dimensions
     * are used. Scaling uses float math truncated to int: 1200x600 becomes 600x300. 800x1000 first
     * becomes 600x750 after the width step, then 320x400 after the height step.
     */
    private static void updateSelected(JSONObject selected, boolean medium) throws JSONException,
            MalformedURLException {
        GoogleSearch.selected = selected;

        fullWidth = GoogleSearch.selected.getInt("width");
        fullHeight = GoogleSearch.selected.getInt("height");
        full = medium;

        if (full) {
            width = GoogleSearch.selected.getInt("width");
            height = GoogleSearch.selected.getInt("height");

            selectedURL = new URL(GoogleSearch.selected.getString("tbUrl"));
            selectedFullURL = new URL(GoogleSearch.selected.getString("url"));
        } else {
            width = GoogleSearch.selected.getInt("tbWidth");
            height = GoogleSearch.selected.getInt("tbHeight");

            selectedURL = new URL(GoogleSearch.selected.getString("tbUrl"));
            selectedFullURL = new URL(GoogleSearch.selected.getString("url"));
        }

        if (width > MAX_WIDTH) {
            height = (int) (((float) height) * MAX_WIDTH / width);
            width = MAX_WIDTH;
        }
        if (height > MAX_HEIGHT) {
            width = (int) (((float) width) * MAX_HEIGHT / height);
            height = MAX_HEIGHT;
        }
    }

    /**
     * Display width after the scaling in updateSelected.
     */
    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * Unscaled original width of the selected image.
     */
    public static int getFullWidth() {
        return fullWidth;
    }

    public static int getFullHeight() {
        return fullHeight;
    }

    /**
     * Global result index from the last call that updated the selection.
     */
    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static URL getSelectedURL() {
        return selectedURL;
    }

    public static URL getSelectedFullURL() {
        return selectedFullURL;
    }

    public static boolean isFull() {
        return full;
    }

    /**
     * Minimal page with the localized no-results message on the same background color as the
     * results page.
     */
    private static String getNoResultsContent(ResourceBundle bundle) {
        Color bgColor = UIManager.getColor("nimbusLightBackground");
        return "<html><body style=\"background-color:rgb(" + bgColor.getRed() + "," + bgColor.getGreen() + ","
                        + bgColor.getBlue()
                        + ");\"><div align=center><h2>" + bundle.getString("No_images_found") + "</h2></div></body></html>";
    }
}
