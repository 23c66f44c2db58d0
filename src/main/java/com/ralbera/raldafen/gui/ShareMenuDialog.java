/*
 * Shows a dialog for choosing which parts to share: menu, shopping list and, in the full version,
 * summary. The checkbox states are kept in PropertiesBean. display reloads the saved choices,
 * which default to selected, and shows the dialog. OK, Cancel and closing the window all save the
 * choices before closing, but only OK and Cancel notify the controller, with true or false.
 * Switching version changes both the checkbox set and the preferred height, which is static state.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ShareMenuDialog extends JDialog implements RaldaFenPanel
{
	/**
	 * doClose stores one of these in returnStatus; it starts as RET_CANCEL, so a dialog closed by
	 * the window or never closed reads as cancelled.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	public static final int DEFAULT_WIDTH = 250;
	/**
	 * Static and mutable. DEFAULT_HEIGHT is computed once at class load, 140 in free mode and 170
	 * in full mode, and updateToFullOrFreeVersion rewrites it for every instance.
	 */
	public static int BASE_HEIGHT = 170;
	public static int DEFAULT_HEIGHT =  PropertiesBean.isFreeVersion() ? 
			BASE_HEIGHT-30 : 
				BASE_HEIGHT;
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;	
	
	private javax.swing.JCheckBox cbMenu;
	private JCheckBox cbSummary;
	private JCheckBox cbShoppingList;
	
	private JButton cancelButton;
	private JButton okButton;
	private JPanel optionsPanel;
	/**
	 * Constraints shared by all checkboxes and reused on each rebuild of the options panel.
	 */
	private GridBagConstraints c;
	private int returnStatus = RET_CANCEL;
	
	public ShareMenuDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
		setLocationRelativeTo(parent);
	}
	
	@Override
	public void registerController(Controller controller)
	{
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model)
	{
		this.model = model;
	}

	@Override
	public void display(Object object)
	{
		refresh();
		setVisible(true);
	}
	
	@Override
	public void refresh()
	{
		// Missing keys default to true, so on first display every checkbox is checked.
		boolean menu = PropertiesBean.getProperty("raldafen.gui.menu.shareMenu", true);
		boolean summary = PropertiesBean.getProperty("raldafen.gui.menu.shareSummary", true); 
		boolean shoppingList = PropertiesBean.getProperty("raldafen.gui.menu.shareShoppingList", true);
				
		cbMenu.setSelected(menu);
		cbSummary.setSelected(summary); 
		cbShoppingList.setSelected(shoppingList);
	}
	
	@Override
	public void updateLanguage(ResourceBundle lang)
	{
		this.lang = lang;
		
		setTitle(lang.getString("share_menu"));
		
		cbMenu.setText(lang.getString("Menu")); 
		cbSummary.setText(lang.getString("summary")); 
		cbShoppingList.setText(lang.getString("shopping_list"));
		
		okButton.setText(lang.getString("share"));
		cancelButton.setText(lang.getString("Cancel"));
	}
	
	@Override
	public void resetLayout()
	{
		setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}
	
	@Override
	public void setDefaultLayout()
	{
		//Nothing to do here
	}
	
	@Override
	public void storeDefaultLayout()
	{
		//Nothing to do here
	}
	
	@Override
	public void updateColors()
	{
		
	}
	
	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion)
	{
		// For example, free mode gives 170 - 30 = 140 and full mode gives 170.
		DEFAULT_HEIGHT =  BASE_HEIGHT-(fullVersion ? 0 : 30);
		resetLayout();
		updateOptionsPanel(fullVersion);
	}	
	
	public int getReturnStatus()
	{
		return returnStatus;
	}
	
	@Override
	public void setVisible(final boolean flag)
	{
		// Showing and hiding are queued on the event dispatch thread, so this returns before the
		// visibility changes, even for a modal dialog; showIt makes the actual change.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				showIt(flag);
			}
		});
	}
	
	public void showIt(final boolean flag)
	{
		super.setVisible(flag);
	}
	

	private void initComponents()
	{			
		setTitle(lang.getString("share_menu"));
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setResizable(false);
		
		okButton = new JButton();
		cancelButton = new JButton();
		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});
		
		// The initial OK text comes from the "Print" key; updateLanguage replaces it with the
		// "share" text.
		okButton.setText(lang.getString("Print"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});
		
		cancelButton.setText(lang.getString("Cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cancelButtonActionPerformed(evt);
			}
		});
		
		JPanel buttonPanel = FrameTools.createButtonPanel(okButton, cancelButton);
		
		//Text panel
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		//Options panel
		optionsPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.insets = new Insets(5,5,5,5);
		c.anchor = GridBagConstraints.WEST;
		cbMenu = new JCheckBox(lang.getString("Menu"));
		cbSummary = new JCheckBox(lang.getString("summary"));
		cbShoppingList = new JCheckBox(lang.getString("shopping_list"));
		
		// Set before updateOptionsPanel runs, so each checkbox ends its row and they stack
		// vertically.
		c.gridwidth = GridBagConstraints.REMAINDER;
		updateOptionsPanel(!PropertiesBean.isFreeVersion());
		
		JLabel globeLabel = new JLabel();
		globeLabel.setIcon(FrameTools.getImageIcon("Globe.png", 48));
		globeLabel.setPreferredSize(new Dimension(80, 80));
		globeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		JPanel textNoNetPanel = new JPanel(new BorderLayout());		
		textNoNetPanel.add(globeLabel, BorderLayout.CENTER);
		
		textPanel.add(textNoNetPanel);
		textPanel.add(optionsPanel);
		
		//Add components to panel
		add(textPanel, BorderLayout.CENTER);		
		add(buttonPanel, BorderLayout.SOUTH);
		
		// pack sizes the dialog from the preferred size set at the start.
		pack();
	}

	//OK pressed
	private void okButtonActionPerformed(ActionEvent evt)
	{
		// The choices are stored before the controller is told, so it can read the saved
		// properties.
		storeProperties();
		controller.handleShareMenuGesture(true);
		doClose(RET_OK);
	} 

	// Cancel pressed
	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		storeProperties();
		controller.handleShareMenuGesture(false);
		doClose(RET_CANCEL);
	} 

	//Window closed
	private void closeDialog(WindowEvent evt)
	{
		// Closing the window saves the choices but sends no share gesture to the controller.
		storeProperties();
		doClose(RET_CANCEL);
	} 
	
	private void doClose(int retStatus)
	{
		// Hiding goes through the overridden setVisible and is queued, while dispose runs at once.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}
	
	private void storeProperties()
	{
		// shareDescription is always stored as true, since no checkbox exists for it. In free mode
		// the hidden summary checkbox's state is still saved.
		PropertiesBean.setProperty("raldafen.gui.menu.shareMenu",cbMenu.isSelected()); 
		PropertiesBean.setProperty("raldafen.gui.menu.shareSummary", cbSummary.isSelected()); 
		PropertiesBean.setProperty("raldafen.gui.menu.shareDescription", true);
		PropertiesBean.setProperty("raldafen.gui.menu.shareShoppingList", cbShoppingList.isSelected());
		PropertiesBean.store();
	}
	
	private void updateOptionsPanel(boolean fullVersion)
	{
		// Removes and re-adds the checkboxes; the free version leaves out the summary checkbox.
		optionsPanel.removeAll();
		if(fullVersion)
		{
			optionsPanel.add(cbMenu, c);
			optionsPanel.add(cbShoppingList, c);
			optionsPanel.add(cbSummary, c);
		}
		else
		{
			optionsPanel.add(cbMenu, c);
			optionsPanel.add(cbShoppingList, c);
		}
	}
}
