/*
 * Shows a recipe's nutrition facts together with a large calorie label, and offers two radio
 * buttons to choose between per-serving and per-100g amounts. display stores the recipe and calls
 * refresh. refresh reads the saved choice from the properties, selects the matching radio button,
 * passes the recipe to the facts panel and copies that panel's calories into the label. Clicking
 * either radio button reports the choice and the current recipe to the controller.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A <code>NutritionsPanel</code> shows the nutrition facts of a given <code>Recipe</code>,
 * either per serving or per 100g, together with its calories.
 */
public class NutritionsPanel extends JPanel implements RaldaFenPanel, Scrollable {

	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;

	private Recipe r;

	private Color bgColor;

	private NutritionFactsPanel nutFactsPanel;

	/**
	 * Stays false until the end of the constructor, so any setBackground call made earlier
	 * (including during superclass construction) skips the child panels, which do not exist yet.
	 */
	boolean initialized = false;
	private JPanel choicePanel;
	private JRadioButton radio1;
	private JRadioButton radio2;

	private JLabel calLabel;
	private JPanel calPanel;

	/**
	 * The child panels are built before the facts panel, and the flag is set last, so that
	 * setBackground only touches child panels once all of them exist.
	 */
	public NutritionsPanel() {
		initComponents();
		nutFactsPanel = new NutritionFactsPanel();

		bgColor = Color.WHITE;

		initialized = true;
	}

	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model) {
		this.model = model;
		// Needs a non-null model, since the logger is taken from it.
		this.logger = model.getLogger();
	}

	@Override
	public void display(Object object) {
		// Other object types are ignored, and the previously shown recipe stays.
		if (object instanceof Recipe) {
			this.r = (Recipe) object;
			refresh();
		}
	}

	@Override
	public void refresh() {

		// 0 = per serving, 1 = per 100g
		int amountPer = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
		// A missing property defaults to 1 (per 100g), and a value other than 0 or 1 leaves the
		// current selection as it is.
		if (amountPer == 0) radio1.setSelected(true);
		else if (amountPer == 1) radio2.setSelected(true);


		nutFactsPanel.display(r);


		// Must follow display(r) so that the calories belong to the new recipe, for example 250
		// followed by the bundle's kcal text.
		calLabel.setText(nutFactsPanel.getCalories() + " " + lang.getString("kcal"));


	}

	@Override
	public void updateLanguage(ResourceBundle lang) {

		this.lang = lang;

		radio1.setText(lang.getString("per_serving"));
		radio2.setText(lang.getString("per_100g"));

		// Rebuilds the label with the new bundle without asking the facts panel to recompute.
		calLabel.setText(nutFactsPanel.getCalories() + " " + lang.getString("kcal"));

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
	 * Also keeps the colour in bgColor, and once construction is done it passes the colour on to
	 * the facts, choice and calorie panels.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		this.bgColor = bg;

		// In conctructor, initialized = false, wait for enable colored componants
		if (initialized) {
			setNFBackground(bg);
			choicePanel.setBackground(bg);
			calPanel.setBackground(bg);
		}
	}

	public void setNFBackground(Color bg) {
		nutFactsPanel.setBackground(bg);
	}

	/**
	 * Replaces the panel that refresh uses. The facts panel is placed in this panel's centre
	 * region only here.
	 */
	public void setNutritionFactsPanel(NutritionFactsPanel nutFactsPanel) {
		this.nutFactsPanel = nutFactsPanel;
		this.add(this.nutFactsPanel, BorderLayout.CENTER);
	}

	private void initComponents() {

		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		choicePanel = new JPanel(new FlowLayout());

		// Per serving / 100g
		radio1 = new JRadioButton();
		radio2 = new JRadioButton();
		ButtonGroup group = new ButtonGroup();
		group.add(radio1);
		group.add(radio2);

		radio1.setOpaque(false);
		radio2.setOpaque(false);

		radio1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NutritionsPanel.this.perRadioButtonActionPerformed(e);
			}
		});
		radio2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NutritionsPanel.this.perRadioButtonActionPerformed(e);
			}
		});

		// Default selection until refresh applies the stored choice.
		radio1.setSelected(true);

		choicePanel.add(radio1);
		choicePanel.add(radio2);
		this.add(choicePanel, BorderLayout.NORTH);

		calPanel = new JPanel(new BorderLayout());
		calLabel = new JLabel();
		calLabel.setHorizontalAlignment(JLabel.CENTER);
		calLabel.setFont(calLabel.getFont().deriveFont(30F).deriveFont(Font.BOLD));
		calPanel.add(calLabel, BorderLayout.CENTER);
		this.add(calPanel, BorderLayout.SOUTH);

	}

	/**
	 * Needs registerController first. The controller first gets 0 for per serving or 1 for per
	 * 100g, then is asked to update the nutrition facts of the current recipe.
	 */
	public void perRadioButtonActionPerformed(ActionEvent evt) {
		if (radio1.isSelected()) controller.handleChangeAmountPerGesture(0);
		else if (radio2.isSelected()) controller.handleChangeAmountPerGesture(1);

		controller.handleUpdateNutritions(this.r);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return this.getSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return PropertiesBean.SCROLL_SIZE;
	}

	/**
	 * A block scroll moves one visible extent minus one unit, so one unit of the previous view
	 * stays in sight.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.HORIZONTAL) return visibleRect.width - PropertiesBean.SCROLL_SIZE;
		else return visibleRect.height - PropertiesBean.SCROLL_SIZE;
	}

	/**
	 * The width follows the viewport, so there is no horizontal scrolling, while the height can
	 * grow past the viewport and scroll vertically.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

}
