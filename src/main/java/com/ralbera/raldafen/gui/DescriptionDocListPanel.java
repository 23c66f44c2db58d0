/*
 * Stacks one DescriptionDocPanel per recipe vertically inside a scroll view. display sorts the
 * given list in place by name, ignoring case, and then calls refresh. refresh fills panels from a
 * pool that starts with fourteen and grows through getDescDocPanel. Panels left over are hidden,
 * not removed, so later calls can reuse them. The Scrollable methods make the list follow the
 * viewport width and scroll vertically.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class DescriptionDocListPanel extends JPanel implements RaldaFenPanel, Scrollable, ScrollService {
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    
    private Model model;
    private Controller controller;
    private Logger logger;
    
	private List<Recipe> rList;
	/**
	 * JPanel's constructor can call setBackground before descList is assigned, and this flag stays
	 * false until initComponents has filled the pool.
	 */
	private boolean initialized = false;
	private List<DescriptionDocPanel> descList = new ArrayList<DescriptionDocPanel>();
	private Color bgColor;
	public static final int DEFAULT_WIDTH = 460;
	public static final int DEFAULT_HEIGHT = 600;
	public static final String TAB_SEP = "    ";
	private GridBagConstraints c;

	/**
	 * Creates new form DescriptionDocListPanel
	 */
	public DescriptionDocListPanel() {
		initComponents();
		initialized = true;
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
	public void display(Object object) {
		if (object instanceof List) {
			// The unchecked cast trusts the caller to pass recipes; the sort reorders the caller's
			// own list.
			rList = (List<Recipe>) object;
			Collections.sort(rList, new Comparator<Recipe>() {
                public int compare(Recipe recipe1, Recipe recipe2) {
                	return recipe1.getName().compareToIgnoreCase(recipe2.getName());
                }
            }); 
			refresh();
		}
	}

	@Override
	public void refresh() {
        // With no list yet, nothing is filled and the loop below hides every panel.
        if (rList == null) {
            rList = new ArrayList<Recipe>();
        }
		DescriptionDocPanel descDocPanel = null;
		for (int i=0; i<rList.size(); i++) {
			descDocPanel = getDescDocPanel(i);
			descDocPanel.display(rList.get(i));
            if (!descDocPanel.isVisible()) {
            	descDocPanel.setVisible(true);
            }
		}
		// Hides surplus panels, e.g. 3 recipes with 14 panels hide panels 3 to 13.
		for (int i=rList.size(); i<descList.size(); i++) {
			descDocPanel = getDescDocPanel(i);
			descDocPanel.setVisible(false);
		}
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;
		for (DescriptionDocPanel docPanel : descList) {
			docPanel.updateLanguage(lang);
		}
	}

	@Override
	public void resetLayout() {
	}

	@Override
	public void storeDefaultLayout() {
	}

	@Override
	public void setDefaultLayout() {		
	}

	@Override
	public void updateColors() {
		
	}

	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
	}


	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		setLayout(new GridBagLayout());
		
		c = new GridBagConstraints();

		c.weightx = 0.5;
		c.weighty = 0.5;

		// Each panel gets its own full-width row with a 20-pixel gap below it.
		c.insets = new Insets(0, 0, 20, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;

	    // Pre-creates fourteen panels; getDescDocPanel adds more when a longer list arrives.
	    for (int i=0; i<14; i++) {
	    	DescriptionDocPanel descDocPanel = new DescriptionDocPanel(this);
	    	descList.add(descDocPanel);
	    	add(descDocPanel, c);
			    
	    }
	}

	@Override
	public void setBackground(Color bg) {
		this.bgColor = bg;
		super.setBackground(bg);
		if (initialized) {
			for (JPanel jp : descList) {
				jp.setBackground(bg);
			}
		}
	}


    @Override
    public void updateScroll() {
    	
    }

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return this.getSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return PropertiesBean.SCROLL_SIZE;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// A block scroll moves one visible extent minus one unit step, so a strip of the old view
		// stays in sight.
		if (orientation == SwingConstants.HORIZONTAL) {
			return visibleRect.width - PropertiesBean.SCROLL_SIZE;
		}
		return visibleRect.height - PropertiesBean.SCROLL_SIZE;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	public void hideScrollContent() {
	}

	@Override
	public void showScrollContent() {
	}
	
    public DescriptionDocPanel getDescDocPanel(int i) {
    	DescriptionDocPanel descDocPanel = null;
    	// refresh asks for indexes in order, so the pool grows one panel at a time; each new panel
    	// gets the current language.
    	if (descList.size() <= i) {
        	descDocPanel = new DescriptionDocPanel(this);
        	descDocPanel.updateLanguage(lang);
        	descList.add(descDocPanel);
        	add(descDocPanel, c);
    	} else {
    		descDocPanel = descList.get(i);
    	}
    	// Reapplies the stored background on every fetch, so pool panels and new panels all match
    	// the last colour set.
    	descDocPanel.setBackground(bgColor);
    	return descDocPanel;
    }

	/**
	 * Counts recipes, not panels; descList can hold more panels than this.
	 */
	public int getListSize() {
		return rList.size();
	}
}
