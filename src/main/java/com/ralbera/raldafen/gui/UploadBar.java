/*
 * Shows a small bar with a label, a progress bar and a cancel button while one background job
 * runs: sharing a menu, sharing a recipe, or syncing settings or user data with the server.
 * display stores the incoming event and refresh picks the matching Task subclass. refresh also
 * registers this panel as the task's property listener, so the worker's "progress" updates move
 * the bar, and then starts the task or runs it directly. Each task's done() hides the bar and
 * passes the result to the controller. Tasks check a cancel flag between steps, and registerModel
 * must come before refresh because the logger comes from the model.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FrameTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

public class UploadBar extends JPanel implements RaldaFenPanel, PropertyChangeListener {

    /**
     * Preferred width of the progress bar, paired with DEFAULT_HEIGHT in initComponents.
     */
    public static final int DEFAULT_WIDTH = 350;
    public static final int DEFAULT_HEIGHT = 20;
    /**
     * Starts from the default "lang" bundle; updateLanguage replaces it, and later labels, log
     * messages and the locale test for share links use the replacement.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    private Logger logger;
    /**
     * The task currently held; refresh replaces it and cancelUpload acts on it.
     */
    private Task task;
    private Menu menu;
    private Recipe recipe;
    /**
     * Last event passed to display; a non-event object given to display leaves it unchanged, so
     * refresh repeats the previous job.
     */
    private RaldaFenEvent event;
    /**
     * Chart names sent with a shared menu; set through setCharts before a SHARE_MENU event.
     */
    private List<String> chartsList;
    private JProgressBar progressBar;
    private JButton cancelButton;
    private JLabel uploadingLabel;

    public UploadBar() {

        initComponents();

    }

    @Override
    public void registerModel(Model model) {

        this.model = model;
        this.logger = model.getLogger();

    }

    @Override
    public void registerController(Controller controller) {

        this.controller = controller;

    }

    @Override
    public void display(Object object) {

        // Non-event objects are ignored here, but refresh still runs.
        if (object instanceof RaldaFenEvent) {
            event = (RaldaFenEvent) object;
        }

        refresh();

    }

    @Override
    public void refresh() {

        // The bar stays indeterminate until the task's first "progress" event reaches
        // propertyChange.
        progressBar.setIndeterminate(true);
        progressBar.setValue(0);

        switch (event.getEvent()) {
            case SHARE_MENU: {
                task = new MenuUploadTask();
                uploadingLabel.setText(lang.getString("Uploading") + " ");
                logger.info(lang.getString("share_menu"));
                break;
            }
            case SHARE_RECIPE: {
                task = new RecipeUploadTask();
                uploadingLabel.setText(lang.getString("Uploading") + " ");
                logger.info(lang.getString("share_recipe"));
                break;
            }
            // Settings sync runs synchronizeSettings on the calling thread instead of through
            // execute, then calls done() itself so the controller still receives the updated
            // settings; the panel stays hidden.
            case SYNCH_SETTINGS: {
                task = new SynchSettingsTask((Settings) event.getObject());
                uploadingLabel.setText(lang.getString("Synch_data") + " ");

                logger.info(lang.getString("Synch_data"));

                setVisible(false);

                ((SynchSettingsTask) task).addPropertyChangeListener(this);
                ((SynchSettingsTask) task).synchronizeSettings();

                ((SynchSettingsTask) task).done();
                // Returning skips the shared start steps below, so this task is never submitted as
                // a SwingWorker.
                return;
            }
            case SYNCH_USER_DATA: {
                task = new SynchDataTask(event.getUserData(), event.isLogin());
                uploadingLabel.setText(lang.getString("Synch_data") + " ");
                logger.info(lang.getString("Synch_data"));

                // The bar is shown only for syncs that are not part of a login.
                setVisible(!event.isLogin());

                // When getCond() is false the sync runs inline on the calling thread with a manual
                // done(); otherwise it falls through and runs in the background like the upload
                // tasks.
                if (!event.getCond()) {
                    ((SynchDataTask) task).addPropertyChangeListener(this);

                    ((SynchDataTask) task).synchronizeUserData();
                    ((SynchDataTask) task).done();
                    return;
                }
                break;
            }
            default: {
                // An unknown event cancels the task held from the previous refresh; control then
                // continues to the shared start steps below.
                cancelUpload();
                break;
            }
        }

        // Every path that reaches here shows the panel, including a login sync that was hidden
        // above.
        setVisible(true);
        task.addPropertyChangeListener(this);
        task.execute();

    }

    @Override
    public void updateLanguage(ResourceBundle lang) {

        this.lang = lang;

        // Only the tooltip is refreshed here; the uploading label picks up the new bundle on the
        // next refresh.
        cancelButton.setToolTipText(lang.getString("Cancel_upload"));

    }

    @Override
    public void resetLayout() {
    }

    @Override
    public void setDefaultLayout() {
    }

    @Override
    public void storeDefaultLayout() {
    }

    @Override
    public void updateColors() {
    }

    @Override
    public void updateToFullOrFreeVersion(boolean fullOrFreeVersion) {
    }

    public void setMenu(Menu menu) {

        this.menu = menu;

    }

    public void setCharts(List<String> chartsList) {

        this.chartsList = chartsList;

    }

    public void setRecipe(Recipe recipe) {

        this.recipe = recipe;

    }

    private void initComponents() {

        setLayout(new BorderLayout());

        JPanel uploadingPanel = new JPanel(new BorderLayout());

        progressBar = new JProgressBar();
        // Paints the value as text on the bar, so the user sees numeric progress once it leaves
        // indeterminate mode.
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

        Border emptyBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        cancelButton = new JButton();
        cancelButton.setName("CancelUploadButton");
        cancelButton.setIcon(FrameTools.getImageIcon("Close.png", 12));
        cancelButton.setHorizontalAlignment(SwingConstants.CENTER);
        cancelButton.setBorder(emptyBorder);
        // The button draws no background until the mouse enters; the listener below toggles the
        // fill on hover.
        cancelButton.setContentAreaFilled(false);
        cancelButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent me) {
                cancelButton.setContentAreaFilled(true);
            }

            @Override
            public void mouseExited(MouseEvent me) {
                cancelButton.setContentAreaFilled(false);
            }

        });
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelUpload();
            }

        });

        uploadingLabel = new JLabel();

        uploadingPanel.add(uploadingLabel, BorderLayout.WEST);
        uploadingPanel.add(progressBar, BorderLayout.CENTER);
        uploadingPanel.add(cancelButton, BorderLayout.EAST);

        // The whole group sits at the west edge, so the bar keeps its preferred width instead of
        // stretching.
        add(uploadingPanel, BorderLayout.WEST);

    }

    public void cancelUpload() {

        // cancel(true) interrupts the worker thread, and forceCancel sets the task's own flag,
        // which its steps check between stages; a cancelled SwingWorker still gets done() on the
        // event thread.
        task.cancel(true);
        task.forceCancel(true);

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // SwingWorker fires "progress" on the event thread; other property changes, such as
        // "state", are ignored.
        if ("progress".equals(evt.getPropertyName())) {

            int progress = (int) evt.getNewValue();
            // Values are step counts, read against the maximum the running task set, not
            // percentages.
            progressBar.setIndeterminate(false);
            progressBar.setValue(progress);

        }

    }

    class MenuUploadTask extends Task {

        /**
         * Cooperative cancel flag set by forceCancel; checked after each step so a cancel returns
         * before the next upload starts.
         */
        private boolean isCancelled = false;

        @Override
        public Void doInBackground() throws MalformedURLException {

            // Each share flag is read from properties and defaults to true; the summary is also
            // turned off in the free version.
            boolean shareMenu = PropertiesBean.getProperty("raldafen.gui.menu.shareMenu", true);
            boolean shareSummary = PropertiesBean.getProperty("raldafen.gui.menu.shareSummary", true) && !PropertiesBean.isFreeVersion();
            boolean shareDescription = PropertiesBean.getProperty("raldafen.gui.menu.shareDescription", true);
            boolean shareShoppingList = PropertiesBean.getProperty("raldafen.gui.menu.shareShoppingList", true);
            
            boolean success = false;

            int progressMax = 0;
            progressMax++;
            progressMax++;
            progressMax++;

            progressBar.setMinimum(0);
            progressBar.setMaximum(progressMax);
            progressBar.setValue(0);

            int progress = 0;
            setProgress(progress);

            try {

                // Returns a map with "recipe" and "icon" lists; this and the recipe and icon steps
                // below each advance progress by one.
                Map<String, List<Recipe>> recipesMap = DataTools.getRecipesToUpload(false, null, menu.getRecipes(), shareDescription);
                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                String menuId;

                // Recipe bodies are uploaded only when the description is shared; icons are
                // uploaded either way.
                if (shareDescription) {

                    List<Recipe> list = recipesMap.get("recipe");

                    if (!list.isEmpty()) {
                        DataTools.uploadRecipes62(list, model);
                    }

                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                if (!recipesMap.get("icon").isEmpty()) {
                    DataTools.uploadIcons(recipesMap.get("icon"));
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                // The session id is sent only when the user is logged in; otherwise the menu is
                // uploaded anonymously with null.
                String sessionId = null;

                if (model.isLoggedIn()) {
                    sessionId = model.getSessionId(true);
                }

                menuId = DataTools.uploadMenu(menu, chartsList, Main.COLOR.toString().toLowerCase(), shareMenu, shareSummary, shareDescription, shareShoppingList, model, lang, sessionId);

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                success = true;
                String url = "http://www.app-site.example/menu";

                // The page opened is the first enabled share option in the order menu, shopping
                // list, description, summary, on the Russian site when the locale language is
                // "ru". If no option is enabled the URL keeps its default menu page.
                if (lang.getLocale().getLanguage().equals("ru")) {

                    if (shareMenu) {
                        url = "http://www.app-site-ru.example/menu";
                    } else if (shareShoppingList) {
                        url = "http://www.app-site-ru.example/menu/shopping-list";
                    } else if (shareDescription) {
                        url = "http://www.app-site-ru.example/menu/description";
                    } else if (shareSummary) {
                        url = "http://www.app-site-ru.example/menu/summary";
                    }

                } else {

                    if (shareMenu) {
                        url = "http://www.app-site.example/menu";
                    } else if (shareShoppingList) {
                        url = "http://www.app-site.example/menu/shopping-list";
                    } else if (shareDescription) {
                        url = "http://www.app-site.example/menu/description";
                    } else if (shareSummary) {
                        url = "http://www.app-site.example/menu/summary";
                    }

                }

                // The server's id is stored on the menu and appended as menuId to the page URL.
                menu.setId(menuId);
                FrameTools.showURL(new URL(url + "?menuId=" + menuId));
                return null;

            } catch (Throwable e) {
                return null;
            } finally {

                // Also runs on a cancel return, which logs the not-uploaded message because
                // success is set only after the last check.
                if (success) {
                    logger.info(lang.getString("Menu_uploaded"));
                } else {
                    logger.info(lang.getString("Menu_not_uploaded"));
                }

            }

        }

        @Override
        public void done() {

            // Runs on the event thread after doInBackground ends, whether it succeeded, failed or
            // was cancelled.
            UploadBar.this.setVisible(false);
            controller.handleShareMenuUploaded();

        }

        @Override
        public void forceCancel(boolean fc) {
            this.isCancelled = fc;
        }

    }

    class RecipeUploadTask extends Task {

        private boolean isCancelled = false;

        @Override
        public Void doInBackground() throws MalformedURLException {

            boolean success = false;

            int progressMax = 0;
            progressMax++;
            progressMax++;
            progressMax++;

            progressBar.setMinimum(0);
            progressBar.setMaximum(progressMax);
            progressBar.setValue(0);

            int progress = 0;
            setProgress(progress);

            try {

                // The single recipe is wrapped in a list to reuse the batch helpers, with the
                // description always included.
                List<Recipe> recipes = new ArrayList<>();
                recipes.add(recipe);

                Map<String, List<Recipe>> recipesMap = DataTools.getRecipesToUpload(false, null, recipes, true);

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                List<Recipe> list = recipesMap.get("recipe");

                if (!list.isEmpty()) {
                    DataTools.uploadRecipes62(list, model);
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                // No work runs between this and the previous step, or between the later pair; they
                // only advance the counter and recheck cancellation.
                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                if (!recipesMap.get("icon").isEmpty()) {
                    DataTools.uploadIcons(recipesMap.get("icon"));
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                success = true;
                String url;

                if (lang.getLocale().getLanguage().equals("ru")) {
                    url = "http://www.app-site-ru.example/description";
                } else {
                    url = "http://www.app-site.example/description";
                }

                // The link's id is the recipe id with colons replaced by "A". The file name drops
                // punctuation, turns spaces into underscores, is encoded and gets ".db"; for
                // example "Apple pie, baked" becomes "Apple_pie_baked" before encoding.
                FrameTools.showURL(new URL(url + "?id=" + recipe.getId().replace(":", "A") + "&file=" + DataTools.encode(recipe.getName().replaceAll("\\p{Punct}", "").replace(" ", "_")) + ".db"));
                return null;

            } catch (Throwable e) {
                return null;
            } finally {

                if (success) {
                    // Logs the same message keys as the menu task.
                    logger.info(lang.getString("Menu_uploaded"));
                } else {
                    logger.info(lang.getString("Menu_not_uploaded"));
                }

            }

        }

        @Override
        public void done() {

            UploadBar.this.setVisible(false);
            controller.handleShareRecipeUploaded();

        }

        @Override
        public void forceCancel(boolean fc) {
            this.isCancelled = fc;
        }

    }

    class SynchDataTask extends Task {

        private UserData userData;
        /**
         * Cooperative cancel flag; checked after each of the four progress steps.
         */
        private boolean isCancelled;
        /**
         * Passed with the session id to getRecipesToUpload, unlike the share tasks, which pass
         * false and null.
         */
        private boolean login;

        public SynchDataTask(UserData userData, boolean login) {

            this.userData = userData;
            this.isCancelled = false;
            this.login = login;

        }

        @Override
        public Void doInBackground() throws MalformedURLException {

            return synchronizeUserData();

        }

        @Override
        public void done() {

            UploadBar.this.setVisible(false);
            // The controller receives userData as the server returned it, or the local copy when
            // the upload step did not finish.
            controller.handleUpdateUserDataGesture(userData);

        }

        @Override
        public void forceCancel(boolean fc) {
            this.isCancelled = fc;
        }

        /**
         * Pushes local recipes, icons and user data to the server, then makes the local recipe set
         * match the returned user data. The count rises by one after each of four stages.
         */
        public Void synchronizeUserData() {

            boolean success = false;

            int progressMax = 0;
            progressMax++;
            progressMax++;
            progressMax++;
            progressMax++;

            progressBar.setMinimum(0);
            progressBar.setMaximum(progressMax);
            progressBar.setValue(0);

            int progress = 0;
            setProgress(progress);

            try {

                // A session is required here; an exception is caught by the outer Throwable
                // handler and ends the sync as not successful.
                String sessionId = model.getSessionId(true);

                /*
                 * Getting downloaded recipes.
                 */
                List<Recipe> downloadedRecipes;

                try {
                    downloadedRecipes = model.getAllRecipes();
                } catch (RaldaFenException e) {
                    e.printStackTrace();
                    // A failed local read continues with an empty list, so nothing is uploaded and
                    // every server recipe counts as missing.
                    downloadedRecipes = new ArrayList<>();
                }

                /*
                 * Getting only recipes that are included in the userData.
                 */
                List<Recipe> recipes = new ArrayList<>();

                for (Recipe recipe : downloadedRecipes) {

                    // Only recipes whose ids appear in the user data are uploaded; other local
                    // recipes are left out.
                    if (userData.getRecipeIds().contains(recipe.getId())) {
                        recipes.add(recipe);
                    }

                }

                /*
                 * Uploading recipes and its icons.
                 */
                Map<String, List<Recipe>> recipesMap = DataTools.getRecipesToUpload(login, sessionId, recipes, true);

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                List<Recipe> list = recipesMap.get("recipe");

                if (!list.isEmpty()) {
                    DataTools.uploadRecipes62(list, model);
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                if (!recipesMap.get("icon").isEmpty()) {
                    DataTools.uploadIcons(recipesMap.get("icon"));
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                /*
                 * Synchronizing userData.
                 */
                userData = DataTools.uploadUserData(sessionId, userData);

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                /*
                 * Getting ids of recipes that are downloaded.
                 */
                List<String> ids = new ArrayList<>();
                
                for (Recipe recipe : downloadedRecipes) {
                    ids.add(recipe.getId());
                }

                /*
                 * Downloading recipes from the server that are missing locally.
                 */
                Set<String> downloadIds = new HashSet<>(userData.getRecipeIds());
                // Missing recipes are server ids minus local ids; with local {a, b} and server {b,
                // c}, c is downloaded and a is deleted below.
                downloadIds.removeAll(ids);

                if (!downloadIds.isEmpty()) {
                    
                    List<Object> recipeRows = DataTools.parseRecipes(DataTools.downloadRecipes62(downloadIds));

                    List<Object> dbList = new ArrayList<>();
                    Map groceryMap = new HashMap<>();
                    Map<Integer, Integer> fgIdMap = new HashMap<>();
                    
                    // A format error stops reading the remaining rows, but rows already collected
                    // are still added below.
                    try {
                        
                        for (Object recipeRow : recipeRows) {
                            
                            dbList.addAll(DatabaseTools.getDbList(recipeRow));
                            groceryMap.putAll(DatabaseTools.getGroceryMap(recipeRow));
                            fgIdMap.putAll(DatabaseTools.getFgIdMap(recipeRow));
                            
                        }
                        
                    } catch (WrongDataFormatException e) {
                        e.printStackTrace();
                    }

                    List<Recipe> recipes2 = new ArrayList<>();

                    try {
                        
                        for (Object recipe : dbList) {
                            recipes2.add(DatabaseFactory.createRecipe(recipe));
                        }
                        
                    } catch (WrongDataFormatException e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        
                        model.addRecipes(recipes2);
                        model.putAllGroceries(groceryMap, fgIdMap);
                        // Flags the local database as changed after recipes and groceries are
                        // stored.
                        model.markDatabaseUpdated(true);
                        
                    } catch (RaldaFenException e) {
                        e.printStackTrace();
                    }
                    
                }

                /*
                 * Deleting local recipes that are no longer in the userData.
                 */
                Set<String> deleteIds = new HashSet<>(ids);
                // Local ids absent from the returned user data are deleted.
                deleteIds.removeAll(userData.getRecipeIds());

                if (!deleteIds.isEmpty()) {
                    
                    try {
                        
                        // Copied into a fixed-size list before passing the ids to the model.
                        model.deleteRecipesById(Arrays.asList(deleteIds.toArray(new String[]{})));
                        model.markDatabaseUpdated(true);
                        
                    } catch (RaldaFenException e) {
                        e.printStackTrace();
                    }
                    
                }

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                success = true;
                return null;

            } catch (Throwable e) {
                return null;
            } finally {

                // Runs on success, failure and cancel: it stores whatever userData holds at this
                // point and reports to the controller whether the sync failed.
                model.setMarkedIdList(userData.getMarkedIds());

                PropertiesBean.storeUserData(userData);
                logger.info(lang.getString(success ? "Data_synchronized" : "Data_not_synchronized"));

                controller.handleShowNotSynchronizedGesture(!success);

            }

        }

    }

    class SynchSettingsTask extends Task {

        /**
         * Replaced by the server's result in synchronizeSettings, then handed to the controller in
         * done().
         */
        private Settings settings;
        private boolean isCancelled;

        public SynchSettingsTask(Settings settings) {

            this.settings = settings;
            this.isCancelled = false;

        }

        @Override
        public Void doInBackground() throws MalformedURLException {

            return synchronizeSettings();

        }

        @Override
        public void done() {

            UploadBar.this.setVisible(false);
            controller.handleUpdateSettingsGesture(settings);

        }

        @Override
        public void forceCancel(boolean fc) {
            this.isCancelled = fc;
        }

        /**
         * A single step: the maximum is 1 and progress reaches 1 after the server upload.
         */
        public Void synchronizeSettings() {

            boolean success = false;

            int progressMax = 1;

            progressBar.setMinimum(0);
            progressBar.setMaximum(progressMax);
            progressBar.setValue(0);

            int progress = 0;
            setProgress(progress);

            try {

                // Gets the session id, sends the settings and keeps the settings the server
                // returns; a failure skips the assignment, so the old settings stay.
                settings = DataTools.uploadSettings(model.getSessionId(true), settings, model, lang);

                setProgress(++progress);

                if (isCancelled) {
                    return null;
                }

                success = true;
                return null;

            } catch (Throwable e) {
                return null;
            } finally {
                logger.info(lang.getString(success ? "Data_synchronized" : "Data_not_synchronized"));
                // Reports a failure, including a cancel after the upload, to the controller
                // through the not-synchronized gesture.
                controller.handleShowNotSynchronizedGesture(!success);
            }

        }

    }

    /**
     * Base for all four jobs: a worker with no result and no interim values, plus a cancel flag
     * each subclass keeps and checks between its steps.
     */
    abstract class Task extends SwingWorker<Void, Void> {

        abstract void forceCancel(boolean fc);

    }

}
