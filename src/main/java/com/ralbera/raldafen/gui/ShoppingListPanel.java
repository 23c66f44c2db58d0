/*
 * Shows one group of a shopping list as a column of checkbox rows, one row per grocery item, under
 * a bold localized title, with a popup menu for editing, removing or splitting the item under the
 * pointer. display sorts the list by name and refresh rebuilds the column, while ItemsIterator
 * reuses or grows the pool of ItemPanel rows and binds each row, by position, to the grocery item
 * at the same index. Hovering a row reveals its small arrow button and records it in overButton,
 * and opening the popup turns that row into the selected item. The selected item and its button
 * are held in curGroceryItem and curButton and read by every menu action. A Model must be
 * registered before updateLanguage and refresh, and a ShoppingListController before any menu is
 * used.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ShoppingListController;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings("serial")
public class ShoppingListPanel extends javax.swing.JPanel implements RaldaFenPanel {

	public static final int IMG_SIZE = 10;
	public static final String FONT_FAMALY = "Arial";
	public static final String FONT_NAME = "Arial Black";
	public static final int DEFAULT_WIDTH = 200;
	public static final int DEFAULT_HEIGHT = 200;
	public static final int MAX_NAME_LENGTH = 31;

	// language
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	
	private Model model;
	private Controller controller;
	private ShoppingListController shoppingListController;
	private Logger logger;
	private Integer groupId;
	private List<GroceryItemBean> groceryList;
	private GroceryItemBean curGroceryItem;
	private Color bgColor, itemFgColor, itemFgGrayColor;
	private boolean regularPurchases;
	private Color blueColor;
	/**
	 * Stays false until initComponents has built mainPanel and emptyPanel, so the setBackground
	 * call made by the constructor's updateColors does not touch those still-null panels.
	 */
	boolean initialized = false;
	private String defaultUnit;
	/**
	 * Arrow button of the row the pointer last entered, set by the row's hover listeners and
	 * looked up in itemsMap when the popup opens.
	 */
	private JButton overButton;
	private javax.swing.JPanel mainPanel;
	/**
	 * Pool of row panels that only grows: rows beyond the current list length stay here but are
	 * not shown after refresh.
	 */
	private List<ItemPanel> itemPanels;
	/**
	 * Shared by every row added in refresh: REMAINDER puts each row on its own line, stretched
	 * across the width and anchored to the top.
	 */
	private GridBagConstraints c;
	private javax.swing.JLabel titleLabel;
	
	/**
	 * Maps each row's arrow button back to its row, so the popup can find the row to select from
	 * overButton.
	 */
	private Map<JButton, ItemPanel> itemsMap = new HashMap<JButton, ItemPanel>();
	/**
	 * Arrow button of the selected row; the popup menu keeps it visible while the pointer is over
	 * the menu.
	 */
	private JButton curButton;
	private JPopupMenu shoppingPopupMenu;
	private MouseListener popupListener; 
	private Border buttonsBorder;
	private JMenuItem removeMenuItem;
	private JMenuItem editMenuItem;
	private JSeparator separator1;
	private JMenuItem splitMenuItem;
	private JMenuItem addNameMenuItem;
	private javax.swing.JPanel emptyPanel;

	/**
	 * Creates new form ShoppingListPanel
	 */
	public ShoppingListPanel(Integer groupId, boolean regularPurchases) {
		
		this.groupId = groupId;
		itemPanels = new ArrayList<ItemPanel>();
		this.regularPurchases = regularPurchases;
		defaultUnit = "Gram";
		// Runs before initComponents while the pool is still empty, so only this panel's own
		// background is set here.
		updateColors();
		buttonsBorder = BorderFactory.createEmptyBorder();
		popupListener = new PopupListener();
        initComponents();
		
		initialized = true;
	}


	public void registerController(Controller controller) {
		this.controller = controller;
	}

	public void registerModel(Model model) {
		this.model = model;
		this.logger = model.getLogger();
	}

	/**
	 * The unchecked cast relies on the caller passing a list of GroceryItemBean; any other object
	 * is ignored.
	 */
	@SuppressWarnings("unchecked")
	public void display(Object object) {
		if (object instanceof List<?>) {
			groceryList = (List<GroceryItemBean>) object;
			
			//sort list of groceries
			Collections.sort(groceryList, new Comparator<GroceryItemBean>(){
				// Case-insensitive order by name, so "apple" and "Banana" sort as a before b; the
				// list is sorted in place, so the caller's list is reordered too.
				public int compare(GroceryItemBean g1, GroceryItemBean g2){
					return g1.getName().compareToIgnoreCase(g2.getName());
	            }});
			
			refresh();
		}
	}

	public void refresh() {
		// Nothing is shown until display has supplied a list.
		if (groceryList == null) {
			return;
		}		

		defaultUnit = PropertiesBean.getProperty("raldafen.default.unit", RecipeTools.getDefaultUnit());

		// Rows are removed and re-added on every call; the panels themselves are reused from the
		// pool rather than rebuilt.
		mainPanel.removeAll();
		//update items
		Iterator<javax.swing.JPanel> iterator = createItemsIterator();

		// The iterator's position advances in step with this loop, so the n-th row is bound to the
		// n-th grocery item; hasNext always answers true, adding a new row when the pool runs out.
		for(GroceryItemBean groceryItem : groceryList) {
			if (iterator.hasNext()) {
				mainPanel.add(iterator.next(), c);
			}
		}
	}

	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;
        // The title key is the group description with spaces turned into underscores, e.g. "Fruit
        // and Vegetables" becomes "Fruit_and_Vegetables".
        titleLabel.setText(lang.getString(model.getGroupDescription(groupId).replace(" ", "_")));
        editMenuItem.setText(lang.getString("Edit_full"));		
        removeMenuItem.setText(lang.getString("Remove"));		
        splitMenuItem.setText(lang.getString("Split_By_Recipes"));		
        addNameMenuItem.setText(lang.getString("Add_Recipe_Name"));
		refresh();
	}

	public void resetLayout() {
	}

	public void storeDefaultLayout() {
	}

	public void setDefaultLayout() {
	}

	public void updateColors() {
		bgColor = UIManager.getColor("nimbusLightBackground");
		itemFgColor = UIManager.getColor("Checkbox.foreground");
		itemFgGrayColor = Color.GRAY;
		blueColor = UIManager.getColor("blueText");
		
		setBackground(bgColor);
		//update items
		for(ItemPanel panel : itemPanels) {
			panel.updateColors();
		}
		
		// Reapplies the highlight, because each row's updateColors above has just reset it to the
		// regular colour.
		if (curGroceryItem != null)
			setSelectedItem(curGroceryItem);
	}

	public void updateToFullOrFreeVersion(boolean fullVersion) {
	}

	@Override
	public void setBackground(Color bg) {
		this.bgColor = bg;
		super.setBackground(bg);
		if (initialized) {
			this.mainPanel.setBackground(bg);
			this.emptyPanel.setBackground(bg);
		}
	}

	public void registerShoppingListController(ShoppingListController controller) {
		this.shoppingListController = controller;
	}

	public void resetCurrentItem() {
		// Any colour other than the highlight blue makes setColor fall back to the regular
		// foreground rule, so this clears the highlight on every row.
		if (curGroceryItem != null) {//reset old item
			curButton = null;
			curGroceryItem = null;
			//update all colors
			for(ItemPanel panel : itemPanels) {
				panel.setColor(itemFgColor);
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
    private void initComponents() {

    	// create layout manager
        setLayout(new BorderLayout());
        
        //create empty panel, to maintain layout manager
        emptyPanel = new javax.swing.JPanel();
        
        // create title label and add it to layout
        titleLabel = new javax.swing.JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
        add(titleLabel, "North");

        mainPanel = new javax.swing.JPanel(new GridBagLayout());
        add(mainPanel, "Center");

        // Keeps the selected row's arrow button visible while the pointer moves over the popup and
        // its items, and hides it when the pointer leaves them.
        MouseAdapter overListener = new MouseAdapter() {//used for mouseEnter and mouseExit for submenu
			@Override
			public void mouseEntered(MouseEvent e) {
				curButton.setEnabled(true);
				curButton.setVisible(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				curButton.setVisible(false);
			}            	
        };
        
        shoppingPopupMenu = new JPopupMenu();
        shoppingPopupMenu.addMouseListener(overListener);
        shoppingPopupMenu.addPopupMenuListener(new PopupMenuListener(){
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The argument has static type ItemPanel, so the ItemPanel overload is the one
				// called: the row last hovered becomes the selected item before the menu is shown.
				shoppingListController.handleResetCurrentItemInShoppingList();
				updateSelectedItem(itemsMap.get(overButton));				
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}        	        	
        });
        
        editMenuItem = FrameTools.createMenuItem();
        editMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	editMenuItemActionPerformed(evt);
            }
        });
        editMenuItem.addMouseListener(overListener);
        editMenuItem.setIcon(FrameTools.getImageIcon("Edit.png", IMG_SIZE));
        shoppingPopupMenu.add(editMenuItem);
        
        removeMenuItem = FrameTools.createMenuItem();
        removeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	removeMenuItemActionPerformed(evt);
            }
        });
        removeMenuItem.addMouseListener(overListener);
        removeMenuItem.setIcon(FrameTools.getImageIcon("Delete.png", IMG_SIZE));
        shoppingPopupMenu.add(removeMenuItem);
        
        separator1 = new JSeparator();
        shoppingPopupMenu.add(separator1);
        
        splitMenuItem = FrameTools.createMenuItem();
        splitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	splitMenuItemActionPerformed(evt);
            }
        });
        splitMenuItem.addMouseListener(overListener);
        shoppingPopupMenu.add(splitMenuItem);
        
        addNameMenuItem = FrameTools.createMenuItem();
        addNameMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	splitMenuItemActionPerformed(evt);
            }
        });
        addNameMenuItem.addMouseListener(overListener);
        // Hidden until updateSelectedItem finds an item with exactly one recipe.
        shoppingPopupMenu.add(addNameMenuItem);addNameMenuItem.setVisible(false);

        c = new GridBagConstraints();
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;		       
    }

	/**
	 * Used when only a Component is known, as in PopupListener; anything that is not one of the
	 * rows leaves the selection unchanged.
	 */
	private void updateSelectedItem(Component itemPan) {
		int pos = itemPanels.indexOf(itemPan);
		if (pos >= 0) {//component is one of the item panels
			shoppingListController.handleResetCurrentItemInShoppingList();
			updateSelectedItem(itemPanels.get(pos));
		}
	}

	private void updateSelectedItem(ItemPanel itemPan) {	
		//set the color
		itemPan.setColor(blueColor);
        curButton = itemPan.getMoreButton();				
        curGroceryItem = itemPan.getGroceryItem();
		
		// A null food id marks free text with no recipes, so every recipe-related entry is hidden.
		if (curGroceryItem.getFoodId() == null) {//this is a free text entry 
	        separator1.setVisible(false);
	        splitMenuItem.setVisible(false);
	        addNameMenuItem.setVisible(false);        
		} else {//this item is linked to a recipe
			List<Recipe> recipes = curGroceryItem.getRecipes(); 
			//set currenly relevant menu items
	        separator1.setVisible(true);
	        // Exactly one of the two entries shows for a linked item: split for two or more
	        // recipes, with the count in its label such as "(3)", and the name entry for a single
	        // recipe.
	        splitMenuItem.setVisible(recipes.size() > 1);
	        addNameMenuItem.setVisible(recipes.size() == 1);
	        splitMenuItem.setText(lang.getString("Split_By_Recipes") +  " (" + recipes.size() + ")");
		}       
		// Packs the popup again so its size follows the entries just shown or hidden.
		shoppingPopupMenu.pack();
	}
	
	public void setSelectedItem(GroceryItemBean item) {	
		for(ItemPanel itemPanel : itemPanels) {
			// Matches by identity, so the item must be the same object held by a row, not merely
			// an equal one.
			if (item == itemPanel.getGroceryItem()) {
				updateSelectedItem(itemPanel);
				break;
			}
		}	
	}
	
	public GroceryItemBean getSelectedItem() {
		return curGroceryItem;		
	}

    public void editMenuItemActionPerformed(AWTEvent evt) {
    	curButton.setVisible(false);
    	shoppingListController.handleChangeGroceryItem(curGroceryItem);
    }
    
    public void removeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
    	curButton.setVisible(false);
    	groceryList.remove(curGroceryItem);    	
    	shoppingListController.handleUpdateShoppingList();
    	// Only a list that is not for regular purchases reports itself as modified to the main
    	// controller.
    	if (!regularPurchases)
    		controller.handleShoppingListModified(true);    	
    }
    
    /**
     * Replaces the selected item with one copy per recipe, each holding only that recipe and its
     * amount; recipes and amount list are paired by index, so the amount list needs at least as
     * many entries as there are recipes.
     */
    public void splitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
    	curButton.setVisible(false);
    	groceryList.remove(curGroceryItem);
    	GroceryItemBean g = null;
    	List<Recipe> recipes = curGroceryItem.getRecipes();
    	List<Double> aList = curGroceryItem.getAmountList();
    	Recipe r;
    	String s;
    	
    	for (int i = 0; i < recipes.size(); i++) {
    		List<Recipe> rList = new ArrayList<Recipe>();
    		List<Double> aamountList = new ArrayList<Double>();
			g = new GroceryItemBean(curGroceryItem);
			r = recipes.get(i);
			// Names longer than MAX_NAME_LENGTH are cut: "Tomatoes" with recipe "Spaghetti
			// Bolognese Family Style" gives 43 characters, which becomes the first 31 characters
			// followed by "...)".
			s = curGroceryItem.getName()+" ("+r.getName()+")";
			if (s.contains(curGroceryItem.getName()+" (")
					&& s.length() > MAX_NAME_LENGTH) {
				s = s.substring(0, MAX_NAME_LENGTH)+"...)";
			}
			rList.add(recipes.get(i));
			aamountList.add(aList.get(i));
			g.setName(s);
			g.setAmountGr(aList.get(i));
			// The amount list holds grams: for a "gr" item it is used as is, otherwise it is
			// divided by the grams per shopping-list unit, or per unit when that is null, e.g. 300
			// g at 150 g per unit gives 2.
			if (g.getUnit().equals("gr")) {//get amount in recipe's unit
    			g.setAmount(aList.get(i));
    		} else {
    			if (g.getGramsInShoppingListUnit() == null)
    				g.setAmount(aList.get(i)/g.getGramsInUnit());
    			else 
    				g.setAmount(aList.get(i)/g.getGramsInShoppingListUnit());    				
    		}
			g.setRecipes(rList);
			g.setAmountList(aamountList);
			groceryList.add(g);
		}
    	shoppingListController.handleUpdateShoppingList();
    }
    
    private Iterator<javax.swing.JPanel> createItemsIterator() {
		return new ItemsIterator<javax.swing.JPanel>(itemPanels);
	}

    /**
     * One row: a checkbox showing name, amount and optional cost, and a hidden arrow button that
     * opens the item popup.
     */
    class ItemPanel extends javax.swing.JPanel {
    	private GroceryItemBean g;
    	private JCheckBox checkBox;
    	private JButton moreButton;
    	
    	public ItemPanel() {
			FlowLayout l = new FlowLayout(FlowLayout.LEADING);
			l.setHgap(5);
			l.setVgap(0);
			setLayout(l);
			setBackground(bgColor);

			//checkBox
			checkBox = new JCheckBox();
			checkBox.setBackground(bgColor);
			// Lets Swing open the item popup from the checkbox itself on the platform's popup
			// gesture.
			checkBox.setComponentPopupMenu(shoppingPopupMenu);
			checkBox.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e) {
					// Hovering the checkbox shows the arrow disabled, while hovering the row or
					// the button shows it enabled; each of them records this button as overButton.
					moreButton.setEnabled(false);
					moreButton.setVisible(true);
					overButton = moreButton;
				}
	
				@Override
				public void mouseExited(MouseEvent e) {
					moreButton.setVisible(false);
				}            	
	        });
			checkBox.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	            	// Writes the tick back to the bean before the foreground rule and the main
	            	// controller read it.
	            	g.setSelected(checkBox.isSelected());
	            	updateForeground(checkBox);
	        		controller.handleGroceryItemSelectedGesture();
		        }
		    });
			//create mouseListener used for all components in ItemPanel
			addMouseListener(popupListener);
			addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e) {
					moreButton.setEnabled(true);
					moreButton.setVisible(true);
					overButton = moreButton;
				}

				@Override
				public void mouseExited(MouseEvent e) {
					moreButton.setVisible(false);
				}            	
	        });
			
			//Button
			moreButton = createMoreButton();		
			moreButton.setVisible(false);
			moreButton.addMouseListener(popupListener);
			moreButton.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e) {
					moreButton.setEnabled(true);
					moreButton.setVisible(true);
					overButton = moreButton;
				}

				@Override
				public void mouseExited(MouseEvent e) {
					moreButton.setVisible(false);
				}            	
	        });
			
			// Registers the row so the popup can find it again from its arrow button.
			itemsMap.put(moreButton, this);
			updateForeground(checkBox);
			add(checkBox);
			add(moreButton);
		}

		public void update(GroceryItemBean g, float servings) {
			this.g = g;
			checkBox.setSelected(g.getSelected());
			// Cost is worked out for the given servings; a null result is shown as " - ".
			Double costs = RecipeTools.calculateCost("Gram", g, servings, g.getAmount(), g.getUnit());
			checkBox.setText("<html>" +					
					DataTools.getSafeHTML(g.getName()) +					
					" - <i>" + RecipeTools.formatAmount(defaultUnit, RecipeTools.convertAmount(defaultUnit, g.getAmount(), g
							.getUnit()) * servings, g.getUnit()) + " " +
					lang.getString(RecipeTools.convertToUnit(defaultUnit, g.getUnit())) + "</i>" +
					(!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty("raldafen.gui.shoppingList.showCosts", false)
							? "     (<b>" + (costs == null ? " - " : RecipeTools.formatCosts(costs)) + "</b>)" : "")
					+ "</html>");
			Dimension d = checkBox.getPreferredSize();//preferred size of the html text
			// The checkbox's preferred size follows its HTML text; 20 pixels are added so the
			// arrow button beside it fits.
			d.width += 20;//add some extra width to the minimum width required for the label
			setPreferredSize(d);
			
			//crate tips text
			List<Recipe> recipes = g.getRecipes();
			if (recipes != null && !recipes.isEmpty()) { //set tool tip , to see the recipes list for this grocery item
				StringBuilder tipText = new StringBuilder("<html>");
				Double amount;
				Recipe r = null;
				for (int j = 0; j < recipes.size(); j++) {
					r = recipes.get(j);
					// Per-recipe amounts are stored in grams, so for any unit but "gr" they are
					// first converted back into the item's unit.
					if (g.getUnit().equals("gr")) {//get amount in recipe's unit
						amount = g.getAmountList().get(j);
					} else {
						amount = RecipeTools.convertFromGramsInUnit(g.getAmountList().get(j), g);
					}
					//convert amount to right units
					amount = RecipeTools.convertAmount(defaultUnit, amount, g.getUnit());
					tipText.append(DataTools.getSafeHTML(r.getName())).append(" - <i>")
							.append(RecipeTools.formatAmount(defaultUnit, amount * servings, g.getUnit()))
							.append(" ").append(lang.getString(RecipeTools.convertToUnit(defaultUnit, g.getUnit())))
							.append("</i><br>");
				}
				tipText.append("</html>");				
				checkBox.setToolTipText(tipText.toString());			
			}
			updateForeground(checkBox);
		}
		
		public void setColor(Color color) {
			// Only the highlight blue is applied directly; any other colour, or null, restores the
			// regular foreground.
			if (color != null && color.equals(blueColor)) {
				checkBox.setForeground(color);
			} else {//update original colors
				updateForeground(checkBox);
			} 
		}

		private JButton createMoreButton() {
			JButton b = new JButton();
		    b.setBorder(buttonsBorder);
		    b.setContentAreaFilled(false);
		    b.setIcon(FrameTools.getImageIcon("Play.png", 8));
		    return b;
		}
		
		public JButton getMoreButton() {
			return moreButton;
		}

		public GroceryItemBean getGroceryItem() {
			return g;
		}			
		
		public void updateColors() {
			this.setBackground(bgColor);
			checkBox.setBackground(bgColor);
			setColor(itemFgColor);
		}

		private void updateForeground(JCheckBox checkBox) {
			// On a regular-purchases list an unticked item is greyed, while every other case uses
			// the regular item colour.
			if (regularPurchases && !checkBox.isSelected())
				checkBox.setForeground(itemFgGrayColor);
			else
				checkBox.setForeground(itemFgColor);			
		}
    }
    

	/**
	 * 
	 * This class is used to iterate over the grocery items,
	 * if needed a new ItemPanel is created
	 * 
	 */
	class ItemsIterator<JPanel> implements Iterator {
		
		/**
		 * The pool shared with the enclosing panel, so rows created here remain for later
		 * refreshes.
		 */
		private List<ItemPanel> items;        
        private float servings;
	    
	    //the position of the recorde we are currently at
	    private int pos;
	    
		public ItemsIterator(List<ItemPanel> items) {
			this.items = items;
			pos = 0;//start from beginning
	        // Servings come from a property and default to 4 when it is not set.
	        servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
		}

		public boolean hasNext() {
			//always true, a new panel is created when none is left
			if (items.size() <= pos) {//need to add a new itemPanel
				ItemPanel n = new ItemPanel();
				items.add(n);
			}
			return true;
		}

		public JPanel next() {
			ItemPanel n = items.get(pos);
			// Binds the row at this position to the grocery item at the same index of the current
			// list.
			n.update(groceryList.get(pos), servings);
			pos++;			
			return (JPanel) n;
		}

		/**
		 * Rows are never removed through the iterator.
		 */
		public void remove() {
		}
		
	}    
	
	/**
	 * Shows the item popup on every mouse press and release it receives, from any button, anchored
	 * to an arrow button.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(final MouseEvent e) {
			final JButton b;
			Component c = e.getComponent();
			// A press on the arrow button anchors the popup to it; a press on the row first
			// selects that row and then anchors to its button.
			if (c instanceof JButton) {
				b = (JButton) c;				
			} else {//this is the item panel, update the current button with this selection
				//reset all current colors
				updateSelectedItem(e.getComponent());
				b = curButton;
			}
			// Deferred with invokeLater, so the menu is shown after the current mouse event has
			// been handled, 10 pixels to the right of the button's origin.
			SwingUtilities.invokeLater(new Runnable() {public void run() {shoppingPopupMenu.show(b, 10, 0);}});
		}
	}
}
