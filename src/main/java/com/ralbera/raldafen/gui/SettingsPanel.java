/*
 * Builds the settings window content: a tabbed pane holding shopping-list, price, nutrient and
 * regular-purchase sub-panels, with save, save-and-close and cancel buttons below it. The
 * sub-panels are injected through setters after construction. Each is placed at a tab index that
 * depends on the version: in free mode tab 0 is the shopping list and tab 1 is regular purchases;
 * in full mode tabs 0 to 3 are shopping list, price, nutrients and regular purchases. display
 * routes incoming objects to the matching sub-panel. Saving asks each sub-panel whether it changed
 * and forwards every changed section to the controller on its own; closing also goes through the
 * controller.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SettingsPanel extends JPanel implements RaldaFenPanel
{
	/**
	 * Default preferred size, adjusted by FrameTools.getCorrectDimension in setDefaultLayout.
	 */
	public final static int DEFAULT_WIDTH=750;
	public final static int DEFAULT_HEIGHT=800;
	
	/**
	 * Initial bundle used to build labels in initComponents and initTabs; updateLanguage replaces
	 * it.
	 */
	private ResourceBundle lang=ResourceBundle.getBundle("lang");
	private Model model = null;
	private Controller controller = null;
	private Logger logger = null;
	private Menu menu = null;
	
	/**
	 * Foreground colours for the price and shopping-list tab titles; they stay null until
	 * updateColors reads them from UIManager.
	 */
	private Color blackColor = null;
	private Color redColor = null;
	
	private JTabbedPane tabs;
	/**
	 * Custom tab header labels, so their colour can flag an incomplete tab; initTabs installs them
	 * on tab 0 and, in full mode, on tab 1.
	 */
	private JLabel priceTitle;
	private JLabel shoppingListTitle;
	private PriceSettingsPanel priceSettingsPanel;
	private ShoppingListSettingsPanel shoppingListSettingsPanel;
	private NutrientsSettingsPanel nutrientsSettingsPanel;
	private RegularPurchasesSettingsPanel regularPurchasesSettingsPanel;
	private JButton saveAndCloseButton;
	private JButton saveButton;
	private JButton cancelButton;

	public SettingsPanel()
	{
		initComponents();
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
		this.logger = model.getLogger();
	}

	@Override
	public void display(Object object)
	{		
		// Dispatch is by type. Shopping lists, grocery items and IMPORT_REGULAR_PURCHASES events
		// go only to the regular-purchases panel, and other RaldaFenEvent values are ignored.
		// Anything else, null included since instanceof is false for null, goes to the
		// shopping-list, price and nutrient panels.
		if(object instanceof ShoppingList)
		{
			regularPurchasesSettingsPanel.display(object);
		}
		else if(object instanceof GroceryItemBean)
		{
			regularPurchasesSettingsPanel.refreshShoppingList((GroceryItemBean)object);
		}
		else if(object instanceof RaldaFenEvent) switch(((RaldaFenEvent)object).getEvent())
		{	
			case IMPORT_REGULAR_PURCHASES:
				regularPurchasesSettingsPanel.display(object);
				break;
			default:
				break;
		}
		else
		{
			shoppingListSettingsPanel.display(object);
			priceSettingsPanel.display(object);
			nutrientsSettingsPanel.display(object);
			refresh();
		}
	}

	@Override
	public void refresh()
	{
	}
	
	@Override
	public void updateLanguage(ResourceBundle lang)
	{	
		this.lang=lang;
				
		// The title string of tab 0 is set here, but its visible header is the shoppingListTitle
		// label; in full mode tab 1 likewise shows priceTitle, so both labels are updated below.
		tabs.setTitleAt(0,lang.getString("shopping_list_full"));
		if(PropertiesBean.isFreeVersion())
		{				
			tabs.setTitleAt(1,lang.getString("regular_purchases"));
		}
		else
		{				
			tabs.setTitleAt(2,lang.getString("Nutrients"));
			tabs.setTitleAt(3,lang.getString("regular_purchases"));
		}
		priceTitle.setText(lang.getString("Price"));
		shoppingListTitle.setText(lang.getString("shopping_list"));
		
		saveAndCloseButton.setText(lang.getString("Save_and_close"));
		saveButton.setText(lang.getString("Save"));
		cancelButton.setText(lang.getString("Cancel"));
		
		saveAndCloseButton.setToolTipText(lang.getString("Save_changes_and_close"));
		saveButton.setToolTipText(lang.getString("Save_changes"));
		cancelButton.setToolTipText(lang.getString("Close_window"));
	}
	
	@Override
	public void resetLayout()
	{
		setDefaultLayout();
	}
	
	@Override
	public void setDefaultLayout()
	{
		setPreferredSize(FrameTools.getCorrectDimension(SettingsPanel.DEFAULT_WIDTH, SettingsPanel.DEFAULT_HEIGHT));
	}
	
	@Override
	public void storeDefaultLayout()
	{
	}
	
	@Override
	public void updateColors()
	{
		// Colours are read from UI defaults by key, so a theme change shows up on the tab titles
		// only after this runs.
		this.redColor = UIManager.getColor("redText");
		this.blackColor = UIManager.getColor("text");  
		
		regularPurchasesSettingsPanel.updateColors();
		shoppingListSettingsPanel.updateColors();
		priceSettingsPanel.updateColors();
		nutrientsSettingsPanel.updateColors();
	}
	
	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion)
	{
		// initTabs rebuilds the tabs for the new mode and reattaches the sub-panels already
		// injected.
		setDefaultLayout();
		initTabs(fullVersion);
	}
	
	@Override
	public void requestFocus()
	{
		super.requestFocus();
	}

	public void markPriceTabIncomplete(boolean incomplete)
	{
		// Red marks the tab as incomplete, and the normal text colour clears the mark. Only the
		// label changes, and it is a visible header only in full mode.
		if(incomplete)
			priceTitle.setForeground(redColor);
		else 
			priceTitle.setForeground(blackColor);
	}
	
	public void markShoppingListTabIncomplete(boolean incomplete)
	{
		if(incomplete)
			shoppingListTitle.setForeground(redColor);
		else 
			shoppingListTitle.setForeground(blackColor);
	}
		
	public void setShoppingListSettingsPanel(ShoppingListSettingsPanel shoppingListSettingsPanel)
	{
		// The setters must run after construction; each keeps the reference and places the panel
		// at its tab index. The shopping-list tab is index 0 in both modes.
		this.shoppingListSettingsPanel = shoppingListSettingsPanel;
		this.shoppingListSettingsPanel.setParent(this);
		tabs.setComponentAt(0, this.shoppingListSettingsPanel);
	}

	public void setPriceSettingsPanel(PriceSettingsPanel priceSettingsPanel)
	{
		// The price tab exists only in full mode, at index 1. In free mode the panel is kept but
		// not shown, and getUpdatedPrices and updateSettings still query it.
		this.priceSettingsPanel = priceSettingsPanel;
		this.priceSettingsPanel.setParent(this);
		if(!PropertiesBean.isFreeVersion())
			tabs.setComponentAt(1, this.priceSettingsPanel);
	}
	
	public void setNutrientsSettingsPanel(NutrientsSettingsPanel nutrientsSettingsPanel)
	{
		// Nutrients is tab 2 and exists only in full mode; unlike the other setters, this one
		// calls no setParent.
		this.nutrientsSettingsPanel = nutrientsSettingsPanel;
		if(!PropertiesBean.isFreeVersion())
			tabs.setComponentAt(2, this.nutrientsSettingsPanel);
	}
	
	public void setRegularPurchasesSettingsPanel(RegularPurchasesSettingsPanel regularPurchasesSettingsPanel)
	{
		this.regularPurchasesSettingsPanel = regularPurchasesSettingsPanel;
		// Regular purchases is the last tab: index 1 in free mode, 3 in full mode.
		if(PropertiesBean.isFreeVersion())
			tabs.setComponentAt(1, this.regularPurchasesSettingsPanel);
		else
			tabs.setComponentAt(3, this.regularPurchasesSettingsPanel);
	}
	
	public void selectTab(int index)
	{
		// The index must exist in the current mode, 0 to 1 in free mode or 0 to 3 in full mode;
		// JTabbedPane rejects other values.
		tabs.setSelectedIndex(index);
	}

	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		
		tabs = new JTabbedPane();
		
		priceTitle = new JLabel(lang.getString("Price"));
		// The title labels get the same 14pt bold as the tab font set below, derived from the
		// pane's font before that font changes.
		priceTitle.setFont(tabs.getFont().deriveFont(14.0f).deriveFont(Font.BOLD));
		shoppingListTitle = new JLabel(lang.getString("shopping_list"));
		shoppingListTitle.setFont(tabs.getFont().deriveFont(14.0f).deriveFont(Font.BOLD));
		
		tabs.setFont(tabs.getFont().deriveFont(14.0f).deriveFont(Font.BOLD));
		// The sub-panel fields are still null at this point; the setters fill the tab contents
		// later.
		initTabs(!PropertiesBean.isFreeVersion());
		tabs.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e)
			{	
			}});
		tabs.setPreferredSize(new Dimension(450,650));
		
		add(tabs, java.awt.BorderLayout.CENTER);
		
		//Save and close button
		saveAndCloseButton = new JButton();
		ActionListener saveAndCloseListener=new ActionListener() 
							{
								public void actionPerformed(ActionEvent e) 
								{
									saveAndCloseButtonActionPerformed(e);
								}
							};
		saveAndCloseButton.addActionListener(saveAndCloseListener);
		
		//Save button
		saveButton = new JButton();
		ActionListener saveListener=new ActionListener() 
							{
								public void actionPerformed(ActionEvent e) 
								{
									saveButtonActionPerformed(e);
								}
							};
		saveButton.addActionListener(saveListener);
						
		//Cancel button
		cancelButton = new JButton();
		cancelButton.setMnemonic(KeyEvent.VK_C);
		ActionListener cancelListener=new ActionListener() 
							{
								public void actionPerformed(ActionEvent e)
								{
									cancelButtonActionPerformed(e);
								}
							};
		// cancelListener is also bound below to Escape anywhere in the focused window, and Enter
		// triggers save-and-close.
		cancelButton.addActionListener(cancelListener);
		
		//Add buttons to panel
		add(FrameTools.createButtonPanel(saveAndCloseButton, saveButton, cancelButton), BorderLayout.SOUTH);
		
		// Key Stroke to close on pressing escape key
		registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Save and close key stroke 
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				saveAndCloseButtonActionPerformed(e);
			}
		},
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	private void initTabs(boolean fullVersion)
	{
		// Clears all tabs and adds placeholder tabs with null content, then swaps in the header
		// labels and panels. For example, in free mode there are two tabs, and the price label is
		// never attached.
		tabs.removeAll();
		if(fullVersion)
		{
			tabs.add(lang.getString("shopping_list_full"), null);
			tabs.add(lang.getString("Price"), null);
			tabs.add(lang.getString("Nutrients"), null);
			tabs.addTab(lang.getString("regular_purchases"), null);
			tabs.setTabComponentAt(0, shoppingListTitle);
			tabs.setTabComponentAt(1, priceTitle);	
			tabs.setComponentAt(0, shoppingListSettingsPanel);
			tabs.setComponentAt(1, priceSettingsPanel);
			tabs.setComponentAt(2, nutrientsSettingsPanel);
			tabs.setComponentAt(3, regularPurchasesSettingsPanel);
		}
		else
		{
			tabs.add(lang.getString("shopping_list_full"), null);
			tabs.addTab(lang.getString("regular_purchases"), null);
			tabs.setTabComponentAt(0, shoppingListTitle);
			tabs.setComponentAt(0, shoppingListSettingsPanel);
			tabs.setComponentAt(1, regularPurchasesSettingsPanel);
		}
	}
	
	public Prices getUpdatedPrices()
	{
		return priceSettingsPanel.getUpdatedPrices();
	}
	
	public List<String> getUpdatedNutrients()
	{
		return nutrientsSettingsPanel.getUpdatedNutrients();
	}
	
	public ShoppingListUnits getUpdatedShoppingListUnits()
	{
		return shoppingListSettingsPanel.getUpdatedShoppingListUnits();
	}
	
	public ShoppingList getUpdatedRegularPurchases()
	{
		return regularPurchasesSettingsPanel.getUpdatedRegularPurchases();
	}

	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		controller.handleCloseSettingsGesture();
	}
	
	/**
	 * Saving runs first, so the changes reach the controller before the close gesture.
	 */
	private void saveAndCloseButtonActionPerformed(ActionEvent evt)
	{
		// Save changes in all tabs
		saveButtonActionPerformed(evt);
		// Close frame
		controller.handleCloseSettingsGesture();
	}
	
	/**
	 * updateSettings is evaluated as the argument, so the controller gets each changed section
	 * before this call with the combined flag.
	 */
	private void saveButtonActionPerformed(ActionEvent evt)
	{
		// Update settings
		controller.handleSaveSettingsGesture(updateSettings());
	}
	
	//Returns true if prices, shopping list units or regular purchases were updated, false if not
	private boolean updateSettings()
	{
		// Each changed section is sent through its own typed overload. Nutrient changes are sent
		// but do not set the flag, so a save with only nutrients changed returns false. A save
		// with price and regular purchases changed makes two sends and returns true.
		boolean anyUpdated = false;
		if(priceSettingsPanel.isUpdated())
		{
			anyUpdated = true;
			controller.handleSaveSettingsGesture(getUpdatedPrices());
		}
		if(shoppingListSettingsPanel.isUpdated())
		{
			anyUpdated = true;
			controller.handleSaveSettingsGesture(getUpdatedShoppingListUnits());
		}
		if(nutrientsSettingsPanel.isUpdated())
			controller.handleSaveSettingsGesture(getUpdatedNutrients());
		if(regularPurchasesSettingsPanel.isUpdated())
		{
			anyUpdated = true;
			controller.handleSaveSettingsGesture(getUpdatedRegularPurchases());
		}
		return anyUpdated;
	}
}
