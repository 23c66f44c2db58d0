/*
 * Lets the user pick an image for a recipe spec by browsing image search results: a result page is
 * shown in an editor pane above a preview of the selected image. display stores the spec, and
 * refresh creates the pane on first use, hides both views and starts a background Task for the
 * first result page; each clicked link starts a new Task, cancelling the previous one. The Task
 * asks GoogleSearch for the page html and, when the selected image changed, downloads it, and its
 * done method puts icon and page on screen. Select, cancel and search hand the picture or the
 * edited name to the controller.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.GoogleSearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.SocketPermission;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel that allows the user browse, and search for RecipeSpec images.
 *
 */
public class ImageSearchPanel extends JPanel implements RaldaFenPanel {

    // CHECKSTYLE:OFF
    /** Default width of the image search panel. */
    public static final int DEFAULT_WIDTH = 750;

    /** Default height of the image search panel. */
    public static final int DEFAULT_HEIGHT = 860;

    /** The selection button. */
    private JButton selectButton;

    /** The cancel button. */
    private JButton cancelButton;

    /** Button to start image search. */
    private JButton searchButton;

    /** Button to cancel download. */
    private JButton cancelDownloadButton;

    /** Panel that shows the selected image and the waiting indication. */
    private JPanel previewPanel;

    /**
     * The displayed image. Its source is set by the {@link Task} thread which
     * loads and processes an image in the background.
     */
    private JLabel iconLabel;

    /**
     * The waiting indication icon which is displayed when {@link #iconLabel iconLabel} is being loaded.
     */
    private JLabel waitingLabel;

    /** Scroll panel containing the preview panel. */
    private JScrollPane previewScrollPane;

    /** Search terms text field. */
    private JTextField searchNameTextField;

    /**
     * Result page viewer; it is created on the first refresh and reused afterwards, and each
     * finished Task replaces its text.
     */
    private JEditorPane ep;

    private JPanel mainPanel;

    // CHECKSTYLE:ON

    /** The resource bundle. */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;

    /** The logger. */
    private Logger logger;

    /**
     * Spec whose name drives the search; set by display, edited by the search button and read by
     * the background Task.
     */
    private RecipeSpec rs;

    private Window parent;

    /**
     * Most recent background download; null until the first refresh, so the select, cancel and
     * cancel-download handlers need refresh to have run before they are used.
     */
    private Task task;

    /**
     * Creates a new instance of ImageSearchPanel.
     *
     */
    public ImageSearchPanel() {
        initComponents();
    }

    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void registerModel(Model model) {
        this.model = model;
        logger = model.getLogger();
    }

    @Override
    public void display(Object obj) {
        // Anything other than a RecipeSpec is ignored and leaves the previous spec and view
        // unchanged.
        if (obj instanceof RecipeSpec) {
            rs = (RecipeSpec) obj;
            refresh();
        }
    }

    @Override
    public void refresh() {

        try {
            // The editor pane loads its starting page only once; later refreshes reuse it.
            if (ep == null) {
                ep = new JEditorPane("http://images.google.com");

                ep.addHyperlinkListener(new HyperlinkListener() {
                    @Override
                    public void hyperlinkUpdate(HyperlinkEvent evt) {
                        // Only activated links (clicks) start a new download; entered and exited
                        // hover events are ignored.
                        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                            updateImage(evt.getURL(), false);
                        }
                    }
                });

                mainPanel.add(ep, BorderLayout.NORTH);
            }
        } catch (Throwable th) {
            // Any failure while building the pane, including a network error, shows a warning and
            // is rethrown unchecked, so display stops before it can touch a pane that does not
            // exist.
            FrameTools.showWarning(lang.getString("Search_not_available"));
            throw new RuntimeException(th); // Force abort now!
        }

        // Both views stay hidden until the Task started below finishes and its done method makes
        // them visible again.
        ep.setVisible(false);
        iconLabel.setVisible(false);

        searchNameTextField.setText(rs.getName());

        // A null URL makes the Task fall back to page "/0", which is result index 0 for the spec's
        // name.
        updateImage(null, false);
    }

    @Override
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;

        selectButton.setText(lang.getString("Select"));
        cancelButton.setText(lang.getString("Cancel"));
        searchButton.setText(lang.getString("Search"));

        selectButton.setToolTipText(lang.getString("Select_image"));
        cancelButton.setToolTipText(lang.getString("Close_window"));
        searchButton.setToolTipText(lang.getString("Search_images"));
        cancelDownloadButton.setToolTipText(lang
                .getString("Cancel_download"));

        repaint();
    }

    @Override
    public void resetLayout() {
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH,
                DEFAULT_HEIGHT));
    }

    @Override
    public void storeDefaultLayout() {
        // Needs the panel to be inside a window: getTopLevelAncestor returns null otherwise and
        // this call throws.
        PropertiesBean.setProperty("raldafen.gui.imgSearch.width",
                getTopLevelAncestor().getWidth());
        PropertiesBean.setProperty("raldafen.gui.imgSearch.height",
                getTopLevelAncestor().getHeight());
    }

    @Override
    public void setDefaultLayout() {
        // Falls back to 750 by 860 when no size has been stored.
        int width = PropertiesBean.getProperty(
                "raldafen.gui.imgSearch.width", DEFAULT_WIDTH);
        int height = PropertiesBean.getProperty(
                "raldafen.gui.imgSearch.height", DEFAULT_HEIGHT);

        setPreferredSize(new Dimension(width, height));
    }

    @Override
    public void updateColors() {
        previewPanel.setBackground(UIManager
                .getColor("nimbusLightBackground"));

        GoogleSearch.setNameOrColorUpdated(true);
    }

    @Override
    public void updateToFullOrFreeVersion(boolean fullVersion) {
        // Do nothing
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        // Moves keyboard focus to the search terms, so typing and Enter go straight into a new
        // search.
        searchNameTextField.requestFocusInWindow();
    }

    /**
     * Sets the parent window of this panel.
     * 
     * @param parent
     *            Sets the parent window
     */
    public void setParent(Window parent) {
        this.parent = parent;
    }

    /**
     * Returns true if the image search is available.
     * 
     * @return True if the image search is available.
     */
    public boolean isImageSeachAvailable() {
        boolean imgSearchAvailable = true;
        String serverUrl = "http://recipe-host.example";
        boolean canConnect = false;
        // With no security manager installed, the permission check is skipped and connecting
        // counts as allowed; a denied check is caught rather than thrown on.
        SecurityManager securityManager = System.getSecurityManager();

        try {
            if (securityManager != null) {
                securityManager.checkPermission(new SocketPermission("["
                        + serverUrl + "]" + ":80", "connect"));
            }
            canConnect = true;
        } catch (SecurityException ex) {
            canConnect = false;
        }

        if (!canConnect) {
            String osName = System.getProperty("os.name");
            if (!osName.startsWith("Windows") && !osName.startsWith("Mac OS")) {
                // The search is still reported as available
            }
        }

        if (!imgSearchAvailable) {
            FrameTools.showException(lang.getString("Search_not_available"));
        }

        return imgSearchAvailable;
    }

    /**
     * Updates the image from the current page
     */
    private void updateImage(URL url, boolean neverChangePage) {
        // An earlier task still running is cancelled before the new one replaces it, so later
        // cancel actions only reach the newest task.
        if (task != null) {
            task.cancel(true);
        }
        // neverChangePage is passed unchanged to GoogleSearch.searchImagesByName by the new Task.
        task = new Task(url, neverChangePage);
        task.execute();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        setLayout(new BorderLayout());

        selectButton = new JButton(lang.getString("Select"));
        selectButton.setMnemonic(KeyEvent.VK_S);
        selectButton.setToolTipText(lang.getString("Select_image"));
        final ActionListener selectListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        };
        selectButton.addActionListener(selectListener);
        selectButton
                .setIcon(FrameTools.getImageIconOptional("Check.png", 16));

        cancelButton = new JButton(lang.getString("Cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.setToolTipText(lang.getString("Close_window"));
        final ActionListener cancelListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        };
        cancelButton.addActionListener(cancelListener);
        add(FrameTools.createButtonPanel(selectButton, cancelButton),
                BorderLayout.SOUTH);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        previewScrollPane = new JScrollPane();
        previewScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // GridBagLayout with default constraints centers both the image and the loading animation;
        // Task switches which of the two is visible.
        previewPanel = new JPanel(new GridBagLayout());

        iconLabel = new JLabel();
        previewPanel.add(iconLabel);

        waitingLabel = new JLabel();
        waitingLabel.setIcon(new ImageIcon(getClass().getResource(
                "images/loading" + ".gif")));
        previewPanel.add(waitingLabel);

        previewScrollPane.setViewportView(previewPanel);

        mainPanel.add(previewScrollPane, BorderLayout.CENTER);

        add(mainPanel, BorderLayout.CENTER);

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel logoLabel = new JLabel();
        logoLabel.setIcon(new ImageIcon(getClass().getResource(
                "images/google_logo.png")));

        searchNameTextField = new JTextField();
        searchNameTextField.setColumns(25);

        searchButton = new JButton();
        ActionListener searchListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        };
        searchButton.addActionListener(searchListener);

        FrameTools.addCopyPaste(searchNameTextField);

        this.registerKeyboardAction(searchListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK),
                WHEN_IN_FOCUSED_WINDOW);

        topPanel.add(logoLabel);
        topPanel.add(searchNameTextField);
        topPanel.add(searchButton);

        cancelDownloadButton = new JButton();
        Border border = BorderFactory.createEmptyBorder(7, 7, 7, 7);
        cancelDownloadButton.setBorder(border);
        // The cancel-download button draws its background only while the mouse is over it, and it
        // stays disabled until a Task starts downloading a new image.
        cancelDownloadButton.setContentAreaFilled(false);
        cancelDownloadButton.setIcon(FrameTools.getImageIcon("Cancel.png",
                16));
        cancelDownloadButton.setEnabled(false);

        cancelDownloadButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                cancelDownloadButton.setContentAreaFilled(true);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                cancelDownloadButton.setContentAreaFilled(false);
            }
        });

        cancelDownloadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelDownloadButtonActionPerformed(evt);
            }
        });

        topPanel.add(cancelDownloadButton);

        add(topPanel, BorderLayout.NORTH);

        // Register "esc" key as an accelerator for cancel action.
        this.registerKeyboardAction(cancelListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_IN_FOCUSED_WINDOW);

        // Register "enter" key as an accelerator for search action.
        this.registerKeyboardAction(searchListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                WHEN_IN_FOCUSED_WINDOW);

        // Register "ctrl+s" key as an accelerator for select action.
        this.registerKeyboardAction(selectListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK),
                WHEN_IN_FOCUSED_WINDOW);

        // Register "ctrl+g" key as an accelerator for select action.
        this.registerKeyboardAction(selectListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK),
                WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Active when user clicks the search button.
     *
     * @param evt
     *            The ActionEvent.
     */
    private void searchButtonActionPerformed(ActionEvent evt) {
        // The edited terms are written back into the shared spec, which the next Task reads when
        // it builds its search.
        rs.setName(searchNameTextField.getText());
        controller.handleSearchImageGesture(rs);
    }

    /**
     * Select button is clicked.
     *
     * @param evt
     *            ActionEvent passed to the action listener by the Swing
     *            framework.
     */
    private void selectButtonActionPerformed(ActionEvent evt) {
        // Cancelling first keeps an unfinished download from replacing the icon; the icon passed
        // on is the one shown at click time, because done for the cancelled task runs later on the
        // event thread. The cast needs the label's icon to be an ImageIcon or null.
        task.cancel(true);
        controller.handleSelectImageGesture((ImageIcon) iconLabel.getIcon());
    }

    /**
     * Cancel button is clicked.
     *
     * @param evt
     *            ActionEvent passed to the action listener by the swing
     *            framework.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Stops any running download before the controller closes the search.
        task.cancel(true);
        controller.handleCloseSearchImageGesture();
    }

    /**
     * Active when user clicks the cancel download button.
     *
     * @param evt
     *            The ActionEvent.
     */
    private void cancelDownloadButtonActionPerformed(ActionEvent evt) {
        // Cancelling with interruption makes done show the icon from Recipe.getUnknownIcon instead
        // of a partial result.
        task.cancel(true);
    }

    /**
     * Handles the downloading and processing of an image in a background
     * thread.
     *
     */
    class Task extends SwingWorker<Void, Void> {

        /**
         * Result page returned by the search; it stays null when the search fails or the link was
         * not a result page, and done then keeps the old page text.
         */
        private String html;
        private URL url;
        private boolean neverChangePage;
        private ImageIcon icon = null;
        /**
         * Written by the worker thread and read by the watcher thread started in doInBackground;
         * it is set in the finally block, so the loading animation is skipped when loading ends
         * within the watcher's delay.
         */
        private boolean loaded;

        /** Constructor. */
        public Task(URL url, boolean neverChangePage) {
            this.url = url;
            this.neverChangePage = neverChangePage;
        }

        /**
         * Downloads and processes the image of the selected search result.
         *
         * @return Null.
         */
        @Override
        public Void doInBackground() {
            // The page id comes from the link path: a null URL gives "/0" and id 0, "/View12"
            // becomes "/12" and id 12, and "/5" gives id 5.
            String page = "/0";

            if (url != null) {
                page = url.getPath();
            }

            String viewPage = "/View";
            if (page.startsWith(viewPage)) {
                page = "/" + page.substring(viewPage.length());
            }

            int id = 0;
            try {
                // A path that is not a number after stripping, such as "/" or "/about", counts as
                // an ordinary link: it is opened with FrameTools.showURL and nothing is searched.
                // url cannot be null here, since the null case parses as 0, and done still runs
                // and keeps the previous page and icon.
                id = Integer.parseInt(page.substring(1));
            } catch (NumberFormatException e) {
                FrameTools.showURL(url);
                return null; // No further processing necessary
            }

            try {
                // The html returned here becomes the page that done puts into the editor pane.
                html = GoogleSearch.searchImagesByName(
                        ImageSearchPanel.this.rs.getName(), id, true,
                        neverChangePage, lang);

                // A new image is downloaded only when the search reports that the selected image
                // changed; otherwise icon stays null and done keeps the current picture.
                if (GoogleSearch.isImageUpdated()) {
                    cancelDownloadButton.setEnabled(true);

                    loaded = false;

                    // Watcher thread: after 500 ms, if loading is still running, it swaps the
                    // preview for the loading animation, so fast downloads never flash the
                    // spinner.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                if (!loaded) {
                                    iconLabel.setVisible(false);
                                    waitingLabel.setVisible(true);
                                }
                            } catch (Exception e) {
                                // Do nothing
                            }
                        }
                    }.start();

                    icon = DataTools.readIconFrom(GoogleSearch
                            .getSelectedFullURL().toString());

                    // A non-positive width or height means the full-size image could not be
                    // decoded, so the smaller selected-image URL is tried instead.
                    if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
                        icon = DataTools.readIconFrom(GoogleSearch
                                .getSelectedURL().toString());
                    }
                }
            } catch (RaldaFenException e) {
                // Application errors go to the controller; icon keeps whatever value it had, so
                // done leaves the picture unchanged when it is still null.
                controller.showException(e);
            } catch (Exception e) {
                // Any other failure falls back to the smaller selected-image URL.
                icon = DataTools.readIconFrom(GoogleSearch.getSelectedURL()
                        .toString());
            } finally {
                loaded = true;
            }

            return null;
        }

        /**
         * Replaces the image on the label, shows the result page and
         * repaints the panel.
         */
        @Override
        public void done() {
            // A cancelled task shows the unknown-recipe icon; a finished one replaces the picture
            // only when it actually loaded an icon.
            if (isCancelled()) {
                iconLabel.setIcon(Recipe.getUnknownIcon());
            } else {
                if (icon != null) {
                    iconLabel.setIcon(icon);
                }
            }

            // These resets run for every outcome and undo what refresh and the watcher thread hid.
            waitingLabel.setVisible(false);

            iconLabel.setVisible(true);

            cancelDownloadButton.setEnabled(false);

            if (html != null) {
                ep.setText(html);
            }
            ep.revalidate();
            // Read-only, so that clicks on links fire hyperlink events; the caret at 0 scrolls the
            // result page back to its top.
            ep.setEditable(false);
            ep.setCaretPosition(0);
            ep.setVisible(true);

            repaint();
        }
    }
}
