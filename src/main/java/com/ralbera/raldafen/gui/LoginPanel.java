/*
 * Sign-in form that collects an email and password, runs the login in a background worker and
 * shows how it went. The controller and model drive it through display: a User resets the form, a
 * String shows the localized error row, a Boolean locks or unlocks the inputs, and an Integer sets
 * progress. Pressing login or Enter copies the fields into the held User and starts a Task, whose
 * progress events come back through propertyChange onto the bar. The panel resizes itself for the
 * error or progress row and repacks the parent window, so setParent must be called before display
 * or any login.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

public class LoginPanel extends javax.swing.JPanel implements RaldaFenPanel, PropertyChangeListener {
	public static final int DEFAULT_WIDTH = 460;
    public static final int DEFAULT_HEIGHT = 280;
    /**
     * Extra height added to DEFAULT_HEIGHT while the error row is shown; it is also the fixed
     * height of errorPanel.
     */
    public static final int ERROR_HEIGHT = 40;
    /**
     * Extra height added while the progress bar is shown, for example 280 + 20 = 300 before
     * FrameTools adjusts the dimension.
     */
    public static final int PROGRESS_HEIGHT = 20;
    /**
     * Progress bar maximum, matching the 0 to 100 range that SwingWorker.setProgress accepts, so
     * progress values map straight onto the bar.
     */
    public static final int MAX_STEPS = 100;
	
    private ResourceBundle lang = ResourceBundle.getBundle("lang");

	private Model model;
	private Controller controller;
	private Logger logger;

    /**
     * Set only by display(User), and updateUser writes into it, so a login needs a prior
     * display(User).
     */
    private User user;
    private Window parent;
    private Color redColor;
    
    /**
     * Creates new form LoginPanel
     */
    public LoginPanel() {
        initComponents();
    }
    
    /** 
     * register controller
     */
    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    /** 
     * register model
     */
    @Override
    public void registerModel(Model model) {
        this.model = model;
    }
    
    @Override
    public void display(Object o) {
        // A User restores the normal layout with the inputs enabled and the error and progress
        // rows hidden.
        if (o instanceof User) {
            enableButtonsAndFields(true);
            errorPanel.setVisible(false);
            setDefaultLayout();
            this.user = (User)o;
            progressBar.setVisible(false);
        } else if (o instanceof String) {
            enableButtonsAndFields(true);
            progressBar.setVisible(false);
            setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT + ERROR_HEIGHT));
            errorPanel.setVisible(true);
        } else if (o instanceof Boolean) {
            enableButtonsAndFields((Boolean)o);
        } else if (o instanceof Integer) {
            progressBar.setVisible(true);
            progress = (Integer)o;
            progressBar.setIndeterminate(progress == 0);
            progressBar.setStringPainted(progress > 0);
            progressBar.setValue(progress);
            setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT + PROGRESS_HEIGHT));
        }
        
        // refresh re-reads the held User, then pack resizes the window to the new preferred size;
        // parent must already be set here.
        refresh();
        parent.pack();
    }

    @Override
    public void refresh() {
        // Acts only after display(User); enabled inputs get an empty password field, and disabled
        // ones a fixed placeholder text.
        if (user != null) {
            emailTextField.setText(user.getEmail());
            passwordTextField.setText(passwordTextField.isEnabled() ? "" : "password");
        }
    }

    /**
     * Handles language changing
     */
    @Override
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        emailLabel.setText(lang.getString("Email"));
        passwordLabel.setText(lang.getString("Password"));
        forgotPasswordLabel.setText(lang.getString("Forgot_password"));
        title.setText(lang.getString("Sign_in_title"));
        // Free versions label the button as login-and-activate, the same choice
        // updateToFullOrFreeVersion makes.
        loginButton.setText(lang.getString((PropertiesBean.isFreeVersion()) ? "Login_and_activate" : "Login"));
        cancelButton.setText(lang.getString("Cancel"));
        loginButton.setToolTipText(lang.getString("Sign_in_title"));
        cancelButton.setToolTipText(lang.getString("Cancel"));
        errorMessage.setText(lang.getString("Unknown_user_or_wrong_password"));
    }

    /**
     * Reset layout to the default state
     */
    @Override
    public void resetLayout() {
        // Same size as setDefaultLayout: the base height with no error or progress row.
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }
    
    /**
     * Set layout to the default state
     */
    @Override
    public void setDefaultLayout() {
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }
    
    /**
     * Store default layout
     */
    @Override
    public void storeDefaultLayout() {
    }

    @Override
    public void updateColors() {
        redColor = UIManager.getColor("redText");
        errorMessage.setForeground(redColor);
    }

    @Override
    public void updateToFullOrFreeVersion(boolean fullVersion) {
        // Uses the bundle stored by the last updateLanguage call, or the one loaded at
        // construction.
        if (fullVersion) {
            this.loginButton.setText(lang.getString("Login"));
        } else {
            this.loginButton.setText(lang.getString("Login_and_activate"));
        }
    }
    
    /**
     * Sets parent frame to the panel
     */
    public void setParent(Window frame) {
        this.parent = frame;
        // Besides storing the window, gives it the 16-pixel application icon.
        this.parent.setIconImage(FrameTools.getImageIcon("icon.png", 16).getImage());
    }
    
    private void initComponents() {
        setLayout(new BorderLayout());

        emailLabel = new JLabel(lang.getString("Email"));
        passwordLabel = new JLabel(lang.getString("Password"));
        emailTextField = new JTextField();
        emailTextField.setColumns(16);
        passwordTextField = new JPasswordField();
        passwordTextField.setColumns(16);
        forgotPasswordLabel = new JLabel(lang.getString("Forgot_password"));
        // Hovering underlines the text with HTML and leaving restores it, and a click opens the
        // reset page; each call reads lang afresh, so the label follows language changes.
        forgotPasswordLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                forgotPasswordLabel.setText("<html><u>" + lang.getString("Forgot_password") + "</u></html>");
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                forgotPasswordLabel.setText(lang.getString("Forgot_password"));
            }
            @Override
            public void mouseClicked(MouseEvent evt) {
                forgotPasswordActionPerformed(evt);
            }
        });
        
        FrameTools.addCopyPaste(emailTextField);
        FrameTools.addCopyPaste(passwordTextField);
        
        errorMessage = new JLabel();
        
        JPanel userPanel = new JPanel(new BorderLayout());
        userPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        
        errorPanel = new JPanel(new GridBagLayout());
        errorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        errorPanel.setPreferredSize(new Dimension(100, ERROR_HEIGHT));
        
        progressBar = new JProgressBar();
        progressBar.setMaximum(MAX_STEPS);
        progressBar.setPreferredSize(new Dimension(DEFAULT_WIDTH, PROGRESS_HEIGHT));
        
        JPanel leftPane = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The title row gets a 15-pixel bottom inset, and the insets go back to 5 for the rows
        // after it.
        c.insets = new Insets(5, 5, 15, 5);
        c.anchor = GridBagConstraints.CENTER;
        
        title = new JLabel(lang.getString("Sign_in_title"));
        title.setFont(title.getFont().deriveFont(15.0f).deriveFont(Font.BOLD));
        c.gridwidth = GridBagConstraints.REMAINDER;
        leftPane.add(title, c);
        c.insets = new Insets(5, 5, 5, 5);

        c.anchor = GridBagConstraints.EAST;
        // RELATIVE followed by REMAINDER puts each label and its field on one row, with the label
        // right-aligned by EAST and the field ending the row.
        c.gridwidth = GridBagConstraints.RELATIVE;
        leftPane.add(emailLabel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        leftPane.add(emailTextField, c);
        c.gridwidth = GridBagConstraints.RELATIVE;
        leftPane.add(passwordLabel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        leftPane.add(passwordTextField, c);
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        leftPane.add(forgotPasswordLabel, c);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        // Reuses the same constraints, so the message is centred and alone on its row inside
        // errorPanel.
        errorPanel.add(errorMessage, c);
        
        loginButton = new JButton(lang.getString("Login"));
        loginButton.setMnemonic(KeyEvent.VK_L);
        loginButton.setToolTipText(lang.getString("Sign_in_title"));
        cancelButton = new JButton(lang.getString("Cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.setToolTipText(lang.getString("Cancel"));
        
        // l1 and l2 are kept in variables so the Enter and Escape bindings at the end reuse the
        // same handlers as the buttons.
        ActionListener l1 = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                handleLoginButtonAction(e);
            }
        };
        loginButton.addActionListener(l1);
        ActionListener l2 = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCancelButtonAction(e);
            }
        };
        cancelButton.addActionListener(l2);
        
        JPanel southPanel = FrameTools.createButtonPanel(loginButton, cancelButton);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        buttonPanel.add(southPanel, BorderLayout.NORTH);
        buttonPanel.add(progressBar, BorderLayout.SOUTH);
        
        JLabel logo = new JLabel(new ImageIcon(this.getClass().getResource("images/logo_simple.png")));
        logo.setBorder(BorderFactory.createEmptyBorder(25, 20, 20, 10));
        
        userPanel.add(logo, BorderLayout.WEST);
        userPanel.add(leftPane, BorderLayout.CENTER);
        userPanel.add(errorPanel, BorderLayout.SOUTH);

        add(userPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // WHEN_IN_FOCUSED_WINDOW lets Enter and Escape trigger login and cancel from any focused
        // field of the window.
        this.registerKeyboardAction(l1, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(l2, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Copies the form into the held User, passing the password through DataTools.encodePassword
     * before it is stored.
     */
    private void updateUser() {
        user.setEmail(emailTextField.getText());
        user.setPassword(DataTools.encodePassword(new String(passwordTextField.getPassword())));
    }
    
    private void handleLoginButtonAction(final ActionEvent e) {
        // Enter shares this listener with the button, so this guard stops a second login while one
        // is running and the inputs are disabled.
        if (!loginButton.isEnabled()) {
            return;
        }
        // The order is: lock the inputs, capture the fields, hide the error row, reset the bar,
        // grow the panel by PROGRESS_HEIGHT and repack, show the bar, then start the worker with
        // this panel listening for its progress.
        enableButtonsAndFields(false);
        updateUser();
        errorPanel.setVisible(false);
        progressBar.setValue(0);
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT + PROGRESS_HEIGHT));
        parent.pack();
        progressBar.setVisible(true);
        
        Task task = new Task();
        task.addPropertyChangeListener(this);
        task.execute();
    }

    private void handleCancelButtonAction(ActionEvent e) {
        // Tells the controller to hide the login view, then calls Main.finalizeMain.
        controller.handleShowLoginUsersGesture(false);
        Main.finalizeMain();
    }

    private void forgotPasswordActionPerformed(MouseEvent evt) {
        try {
            // The page depends on the current bundle's locale: a Russian locale opens the Russian
            // page and any other locale the default one; a malformed URL is only logged.
            if (lang.getLocale().getLanguage().equals("ru")) {
                FrameTools.showURL(new URL("http://www.ru.site.example/user/forgot-password/"));
            } else {
                FrameTools.showURL(new URL("http://www.site.example/user/forgot-password/"));
            }
        } catch (MalformedURLException ex) {
            logger.warning(ex.toString());
        }
    }
    
    private void enableButtonsAndFields(boolean b) {
        emailTextField.setEnabled(b);
        passwordTextField.setEnabled(b);
        loginButton.setEnabled(b);
        cancelButton.setEnabled(b);
    }
    
    /**
     * Worker that runs the controller's login off the event thread; the controller receives the
     * task itself so it can report progress through updateProgress.
     */
    public class Task extends SwingWorker<Void, Void> {
        /**
         * Main task. Executed in background thread.
         */
        @Override
        protected Void doInBackground() throws Exception {
        	// Progress starts at 10 so the bar leaves zero at once; SwingWorker delivers the
        	// resulting event to propertyChange on the event thread.
        	try {
        		//Initialize progress property.
        		updateProgress(10);
        		progressBar.setIndeterminate(false);
        		progressBar.setStringPainted(true);
        		// When the controller returns, a logged-in model leads to finalizeMain; otherwise
        		// the panel stays open for another try.
        		controller.handleLoginUsersGesture(user, this);
        		if (model.isLoggedIn()) {
        			Main.finalizeMain();
        		}
        		return null;
        	} finally {
        		// Runs on success, failure or exception, so the inputs are unlocked again after
        		// every attempt.
        		enableButtonsAndFields(true);
        	}
        }
        /**
         * Public wrapper because SwingWorker.setProgress is protected; values must lie between 0
         * and 100, or setProgress throws IllegalArgumentException.
         */
        public void updateProgress(int progress) {
        	setProgress(progress);
        }
    }
    
    private JLabel emailLabel;
    private JLabel passwordLabel;
    private JTextField emailTextField;
    private JPasswordField passwordTextField;
    private JLabel forgotPasswordLabel;
    private JLabel errorMessage;
    private JLabel title;
    private JButton loginButton;
    private JButton cancelButton;
    private JPanel errorPanel;
    private JProgressBar progressBar;
    /**
     * Last value passed to display as an Integer.
     */
    private Integer progress;

	/**
	 * Invoked when task's progress property changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
        // SwingWorker also fires "state" events; only progress changes move the bar.
        if ("progress".equals(evt.getPropertyName())) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setValue(progress);
		}
	}
}
