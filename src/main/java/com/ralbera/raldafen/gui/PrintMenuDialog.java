/*
 * Lets the user pick what to print: the menu, its description, the shopping list or, in the full
 * version only, a summary. The choice is kept as four boolean properties. refresh reads them back
 * in that order, and the first true one selects its entry. Print, Cancel and closing the window
 * all save the choice and close the dialog with a return status, but only Print and Cancel notify
 * the controller, with true and false. The entries are localized strings, so both reading and
 * saving compare them against the current bundle, and updateOptBox must fill the box before
 * refresh or storeProperties rely on it.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Print menu dialog.
 */
public class PrintMenuDialog extends JDialog implements RaldaFenPanel {

	/**
	 * The CANCEL button return value.
	 */
	public static final int RET_CANCEL = 0;

	/**
	 * The OK button return value.
	 */
	public static final int RET_OK = 1;

	/**
	 * The default width
	 */
	public static final int DEFAULT_WIDTH = 260;

	/**
	 * The default height
	 */
	public static final int DEFAULT_HEIGHT = 130;

	/**
	 * Field initializers run before the constructor body, so the bundle is already loaded when
	 * initComponents sets the title and button texts.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;

	private JComboBox optBox;

	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Starts as cancel, so a dialog that is never closed through Print reports RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;

	/**
	 * Creates new form PrintMenuDialog.
	 *
	 * @param parent the parent frame of the dialog
	 * @param modal  <code>true</code> to show a modal dialog
	 */
	public PrintMenuDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setLocationRelativeTo(parent);
	}

	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model) {
		this.model = model;
	}

	@Override
	public void display(Object object) {
		refresh();
		this.setVisible(true);
	}

	@Override
	public void refresh() {
		boolean printMenu = PropertiesBean.getProperty("raldafen.gui.menu.printMenu", true);
		boolean printDescription = PropertiesBean.getProperty("raldafen.gui.menu.printDescription", false);
		boolean printShoppingList = PropertiesBean.getProperty("raldafen.gui.menu.printShoppingList", false);
		boolean printSummary = PropertiesBean.getProperty("raldafen.gui.menu.printSummary", false);

		// setSelectedItem with a string that is not in the box leaves the selection unchanged, for
		// example the summary entry in the free version, where updateOptBox omits it.
		if (printMenu) optBox.setSelectedItem(lang.getString("Menu"));
		else if (printDescription) optBox.setSelectedItem(lang.getString("Description"));
		else if (printShoppingList) optBox.setSelectedItem(lang.getString("shopping_list"));
		else if (printSummary) optBox.setSelectedItem(lang.getString("summary"));
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {

		this.lang = lang;

		setTitle(lang.getString("Print_menu"));

		// The box is refilled so that its entries match the new language; refresh is needed
		// afterwards to restore the stored choice.
		updateOptBox(!PropertiesBean.isFreeVersion());

		okButton.setText(lang.getString("Print"));
		cancelButton.setText(lang.getString("Cancel"));
	}

	@Override
	public void resetLayout() {
		// Replaces the fixed 260 by 130 preferred size from initComponents with the dimension
		// FrameTools derives from the same defaults.
		setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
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
	public void updateToFullOrFreeVersion(boolean fullVersion) {
		updateOptBox(fullVersion);
	}

	/**
	 * @return the return status of this dialog - one of RET_OK or RET_CANCEL
	 */
	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * Set the the visibility of this component.
	 *
	 * @param b true to show this component else to hide it.
	 */
	public void setVisible(final boolean b) {
		// Showing or hiding is queued on the event dispatch thread, so this returns before the
		// change happens and, for a modal dialog, does not block its caller.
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
	 * Initializes the elements of the dialog.
	 */
	private void initComponents() {

		this.setTitle(lang.getString("Print_menu"));
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

		this.setResizable(false);

		okButton = new JButton();
		cancelButton = new JButton();

		// Closing the window counts as cancel (properties are saved, the controller is not notified)
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				closeDialog(e);
			}
		});


		okButton.setText(lang.getString("Print"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		cancelButton.setText(lang.getString("Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		});

		JPanel buttonPane = FrameTools.createButtonPanel(okButton, cancelButton);

		JPanel dialogPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = GridBagConstraints.REMAINDER;

		// Left empty here; updateLanguage or updateToFullOrFreeVersion fills it.
		optBox = new JComboBox();
		optBox.setFont(optBox.getFont().deriveFont(15F).deriveFont(Font.BOLD));
		dialogPanel.add(optBox, c);

		JLabel icLabel = new JLabel();

		icLabel.setPreferredSize(new Dimension(90, 100));
		icLabel.setIcon(FrameTools.getImageIcon("Print.png", 48));
		icLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel iconPan = new JPanel(new BorderLayout());
		iconPan.add(icLabel, BorderLayout.CENTER);
		this.add(iconPan, BorderLayout.WEST);

		this.add(dialogPanel, BorderLayout.CENTER);

		this.add(buttonPane, BorderLayout.SOUTH);

		// Sizes the dialog from the preferred sizes set above.
		pack();

	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		storeProperties();

		controller.handlePrintMenuGesture(true);

		doClose(RET_OK);
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		storeProperties();

		controller.handlePrintMenuGesture(false);

		doClose(RET_CANCEL);
	}

	private void closeDialog(java.awt.event.WindowEvent evt) {
		storeProperties();

		doClose(RET_CANCEL);
	}

	private void doClose(int retStatus) {
		returnStatus = retStatus;
		setVisible(false);
		// dispose runs at once, before the hide queued by setVisible.
		dispose();
	}

	private void storeProperties() {

		// Relies on the box having been filled by updateOptBox and having an item selected.
		String toUpdate = (String) optBox.getSelectedItem();

		// At most one of the four flags becomes true. For example, choosing the shopping list
		// stores false, false, true, false.
		PropertiesBean.setProperty("raldafen.gui.menu.printMenu", toUpdate.equals(lang.getString("Menu")));
		PropertiesBean.setProperty("raldafen.gui.menu.printDescription", toUpdate.equals(lang.getString("Description")));
		PropertiesBean.setProperty("raldafen.gui.menu.printShoppingList", toUpdate.equals(lang.getString("shopping_list")));
		PropertiesBean.setProperty("raldafen.gui.menu.printSummary", toUpdate.equals(lang.getString("summary")));

		// Writes the properties out at once, so the choice persists even when the dialog is
		// cancelled or closed.
		PropertiesBean.store();
	}

	private void updateOptBox(boolean isFullVersion) {

		optBox.removeAllItems();
		optBox.addItem(lang.getString("Menu"));
		optBox.addItem(lang.getString("Description"));
		optBox.addItem(lang.getString("shopping_list"));

		if (isFullVersion) {
			optBox.addItem(lang.getString("summary"));
		}

	}

}
