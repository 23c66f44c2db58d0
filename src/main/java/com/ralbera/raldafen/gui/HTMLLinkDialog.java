/*
 * Builds a small HTML snippet, either an image tag or an anchor tag, from a URL and optional link
 * text, and hands it to the controller for insertion. display(Integer) picks the mode, the
 * template and which fields show, then refresh() restores the last URL typed in that mode. OK
 * fills the template's $1 and $2 placeholders; closeWithStatus then stores the URL for the current
 * mode before hiding and disposing. registerController must run before OK is pressed, because the
 * OK action calls the controller directly. Showing goes through SwingUtilities.invokeLater, so
 * setVisible returns before the window appears.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class HTMLLinkDialog extends JDialog implements RaldaFenPanel {

    public final static int RET_CANCEL = 0;
    public final static int RET_OK = 1;
    /**
     * Loaded once at construction and used for the button labels and by display until
     * updateLanguage replaces it.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    private Logger logger;
    /**
     * Starts as cancel; only closeWithStatus changes it, so a dialog closed any other way reports
     * cancel.
     */
    private int returnStatus = RET_CANCEL;
    public final static int DEFAULT_WIDTH = 570;
    public final static int DEFAULT_HEIGHT = 135;
    /**
     * display accepts any Integer; with a value other than 0 or 1 the OK action leaves htmlCode as
     * "" and still passes it to the controller.
     */
    private int mode = 0;   // 0: image, 1: link
    /**
     * Stays empty until display sets it, so pressing OK before a mode is chosen inserts an empty
     * string.
     */
    private String template = "";
    /**
     * Last URL entered in each mode, kept separately so switching between image and link does not
     * mix them.
     */
    private String mode0Text = "http://";
    private String mode1Text = "http://";
    private JLabel title, textLabel, linkLabel;
    private JTextField textTextField, linkTextField;
    private JButton okButton, cancelButton;

    public HTMLLinkDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        setResizable(false);
        // components
        textLabel = new JLabel();
        textTextField = new JTextField();
        textTextField.setColumns(25);
        linkLabel = new JLabel();
        // This initial text is overwritten by refresh every time the dialog is displayed.
        linkTextField = new JTextField("http://");
        linkTextField.setColumns(45);

        // panel with description and options in the middle
        JPanel middlePanel = new JPanel(new BorderLayout());
        middlePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        JPanel middleDescriptionOptionsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints descriptionOptionsGc = new GridBagConstraints();
        descriptionOptionsGc.insets = new Insets(0, 0, 0, 0);
        descriptionOptionsGc.anchor = GridBagConstraints.CENTER;
        title = new JLabel();
        title.setFont(title.getFont().deriveFont(15f).deriveFont(Font.BOLD));
        // REMAINDER ends a row and RELATIVE makes a cell next-to-last, so the title gets a row of
        // its own and each label shares a row with its field.
        descriptionOptionsGc.gridwidth = GridBagConstraints.REMAINDER;
        middleDescriptionOptionsPanel.add(title, descriptionOptionsGc);
        descriptionOptionsGc.insets = new Insets(5, 5, 2, 5);
        descriptionOptionsGc.anchor = GridBagConstraints.EAST;
        descriptionOptionsGc.gridwidth = GridBagConstraints.RELATIVE;
        middleDescriptionOptionsPanel.add(textLabel, descriptionOptionsGc);
        descriptionOptionsGc.anchor = GridBagConstraints.WEST;
        descriptionOptionsGc.gridwidth = GridBagConstraints.REMAINDER;
        middleDescriptionOptionsPanel.add(textTextField, descriptionOptionsGc);
        descriptionOptionsGc.anchor = GridBagConstraints.EAST;
        descriptionOptionsGc.gridwidth = GridBagConstraints.RELATIVE;
        middleDescriptionOptionsPanel.add(linkLabel, descriptionOptionsGc);
        descriptionOptionsGc.anchor = GridBagConstraints.WEST;
        descriptionOptionsGc.gridwidth = GridBagConstraints.REMAINDER;
        middleDescriptionOptionsPanel.add(linkTextField, descriptionOptionsGc);
        // buttons
        okButton = new JButton(lang.getString("Ok"));
        okButton.setMnemonic(KeyEvent.VK_O);
        cancelButton = new JButton(lang.getString("Cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);

        // actions listener
        final ActionListener okAction = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // generate HTML code
                if (template != null) {
                    String htmlCode = "";
                    switch (mode) {
                        case 0:
                            htmlCode = template.replace("$1", linkTextField.getText());
                            break;
                        case 1:
                            if (textTextField.getText().isEmpty()) {
                                // use link text as temporary text
                                htmlCode = template.replace("$1", linkTextField.getText()).replace("$2", linkTextField.getText());
                            } else {
                                htmlCode = template.replace("$1", linkTextField.getText()).replace("$2", textTextField.getText());
                            }
                    }
                    // insert code in text
                    controller.handleInsertHTMLGesture(htmlCode);
                }
                // Reached whether or not HTML was inserted, so the status is OK even when the
                // template is null.
                closeWithStatus(RET_OK);
            }
        };
        okButton.addActionListener(okAction);
        final ActionListener cancelAction = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeWithStatus(RET_CANCEL);
            }
        };
        cancelButton.addActionListener(cancelAction);
        JPanel buttonJPanel = FrameTools.createButtonPanel(okButton, cancelButton);
        buttonJPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        middlePanel.add(middleDescriptionOptionsPanel, BorderLayout.CENTER);
        add(middlePanel, BorderLayout.CENTER);
        add(buttonJPanel, BorderLayout.SOUTH);

        // Enter runs the same action as the OK button and Escape the same as Cancel, as long as
        // the dialog window has focus.
        getRootPane().registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(cancelAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // pack sizes the dialog to its preferred size before centering it on the parent.
        pack();
        setLocationRelativeTo(parent);
    }

    public void registerController(Controller controller) {
        this.controller = controller;
    }

    public void registerModel(Model model) {
        this.model = model;
    }

    /**
     * Non-Integer data leaves the previous mode, template and field visibility unchanged and only
     * shows the dialog again.
     */
    public void display(Object data) {
        if (data instanceof Integer) {
            mode = (Integer) data;
            switch (mode) {
                case 0:
                    // image
                    template = "<img src=\"$1\" />";
                    setTitle(lang.getString("Insert_image"));
                    title.setText(lang.getString("Insert_image_url"));
                    textLabel.setVisible(false);
                    textTextField.setVisible(false);
                    break;
                case 1:
                    // link
                    template = "<a href=\"$1\">$2</a>";
                    setTitle(lang.getString("Insert_link"));
                    title.setText(lang.getString("Insert_link_text_and_url"));
                    textLabel.setVisible(true);
                    textTextField.setVisible(true);
                    break;
            } // -- end of switch mode --
            // Recomputes the preferred size for the chosen mode; the pack below applies it.
            setDefaultLayout();
        } // -- end if data instanceOf Integer --
        setVisible(true);
        pack();
        // Restores the remembered URL and selects it all, so typing replaces it at once.
        refresh();
    }

    public void refresh() {
        // Fallback used only when mode is neither 0 nor 1.
        String text = "http://";
        switch (mode) {
            case 0:
                text = mode0Text;
                break;
            case 1:
                text = mode1Text;
                break;
        }
        linkTextField.setText(text);
        linkTextField.requestFocusInWindow();
        linkTextField.select(0, linkTextField.getText().length());
    }

    /**
     * Only the field labels and buttons are relabeled here; the window title and heading pick up
     * the new bundle the next time display runs.
     */
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;

        textLabel.setText(lang.getString("Text"));
        linkLabel.setText(lang.getString("Url"));

        okButton.setText(lang.getString("Ok"));
        cancelButton.setText(lang.getString("Cancel"));
    }

    public void resetLayout() {
        // Uses the base height without the extra row that setDefaultLayout adds in link mode.
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }

    public void setDefaultLayout() {
        // Link mode shows a second field row, so for mode 1 the height passed on is 135 + 35 =
        // 170; mode 0 keeps 135.
        int heightOffset = 35;
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT + (mode == 0 ? 0 : heightOffset)));
    }

    public void storeDefaultLayout() {
        // nothing to do
    }

    public void updateColors() {
        // nothing to do
    }

    public void updateToFullOrFreeVersion(boolean isFull) {
        // nothing to do
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    @Override
    public void setVisible(final boolean b) {
        // Defers the change to the event dispatch thread; showIt calls the JDialog version so this
        // override is not re-entered.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                showIt(b);
            }
        });
    }

    public void showIt(boolean b) {
        super.setVisible(b);
    }

    /**
     * Runs for both OK and Cancel, so a URL typed before cancelling is still offered next time in
     * the same mode.
     */
    private void closeWithStatus(int retStatus) {
        // remember content for next time
        switch (mode) {
            case 0:
                mode0Text = linkTextField.getText();
                break;
            case 1:
                mode1Text = linkTextField.getText();
                break;
        }
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
}
