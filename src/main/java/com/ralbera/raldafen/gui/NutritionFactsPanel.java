/*
 * Shows a recipe as a nutrition facts label built from Swing labels. display stores a Recipe or
 * null, and refresh turns the stored recipe into text on a fixed grid of labels that
 * initComponents builds once. refresh parses the serving count and sums ingredient grams to get
 * the serving size. It then asks NutritionsTools to fill the shared NutritionFactsBean and prints
 * each figure as a whole number with a unit or percent suffix; when any input is missing, the dash
 * placeholders stay. Names, foot notes and units come from the ResourceBundle in lang, which
 * updateLanguage swaps before re-running refresh. updateColors paints the rule strips and the
 * text, and the overridden setBackground paints the row containers.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.NutritionsTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Of the layout hooks, only setDefaultLayout has an effect. The visible behaviour comes from
 * display, refresh, updateLanguage, updateColors and setBackground.
 */
public class NutritionFactsPanel extends JPanel implements RaldaFenPanel {

	/**
	 * Preferred size applied only by setDefaultLayout; the constructor does not set any size
	 * itself.
	 */
	public static final int DEFAULT_WIDTH = 250;
	public static final int DEFAULT_HEIGHT = 550;
	
	/**
	 * Four spaces used as the text of spacer labels. They indent the sub rows (saturated fat,
	 * trans fat, dietary fiber, sugars) and the short rules drawn above or below them.
	 */
	public static final String TAB_SEP = "    ";
	
	/**
	 * Placeholder written into every value label at the start of each refresh with a recipe. It
	 * stays whenever no figure can be computed, so getCalories can return it.
	 */
	public static final String EMPTY_VALUE = "-";
		
	/**
	 * Bundle loaded with the default locale when the panel is created. updateLanguage replaces it,
	 * and refresh reads the gram and milligram suffixes from whichever bundle is current.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	
	private Model model;
	private Controller controller;
	private Logger logger;
	
	/**
	 * Recipe currently shown. When it is null, the next refresh hides the whole panel.
	 */
	private Recipe r;
	
	/**
	 * Single result holder reused on every refresh: calculateNutritionFacts writes into this
	 * instance, and refresh reads its getters right after.
	 */
	private NutritionFactsBean nf;
	
	/**
	 * Fonts derived once in initComponents. updateLanguage switches the title back to titleFont
	 * for any language whose code does not start with ru.
	 */
	private Font titleFont = null;
	private Font fontPlain12 = null;

	/**
	 * Becomes true only as the last step of the constructor. Until then the overridden
	 * setBackground does nothing, including when JPanel's own constructor installs default colors
	 * before any child field exists.
	 */
	boolean initialized = false;

	/**
	 * Labels ending in Values hold amounts, Values2 labels hold percent of daily value, and Text
	 * labels hold translated names. refresh writes the first two kinds and updateLanguage the
	 * last.
	 */
	private JLabel servSizeLabel;
	private JLabel servPerLabel;
	private JLabel servPerValuesLabel;
	private JLabel nutritionFactsLabel;
	private JLabel calTextLabel;
	private JLabel calValuesLabel;
	private JLabel calFatTextLabel;
	private JLabel calFatValuesLabel;
	private JLabel dailyValueLabel;
	private JLabel totalFatTextLabel;
	private JLabel totalFatValuesLabel;
	private JLabel totalFatValues2Label;
	private JLabel satFatTextLabel;
	private JLabel satFatValuesLabel;
	private JLabel satFatValues2Label;
	private JLabel transFatTextLabel1;
	private JLabel transFatTextLabel2;
	private JLabel transFatValuesLabel;
	private JLabel cholTextLabel;
	private JLabel cholValuesLabel;
	private JLabel cholValues2Label;
	private JLabel sodiumTextLabel;
	private JLabel sodiumValuesLabel;
	private JLabel sodiumValues2Label;
	private JLabel totCarbTextLabel;
	private JLabel totCarbValuesLabel;
	private JLabel totCarbValues2Label;
	private JLabel dietaryFiberTextLabel;
	private JLabel dietaryFiberValuesLabel;
	private JLabel dietaryFiberValues2Label;
	private JLabel sugarsTextLabel;
	private JLabel sugarsValuesLabel;
	private JLabel proteinTextLabel;
	private JLabel proteinValuesLabel;
	private JLabel vitATextLabel;
	private JLabel vitAValues2Label;
	private JLabel vitCTextLabel;
	private JLabel vitCValues2Label;
	private JLabel calciumTextLabel;
	private JLabel calciumValues2Label;
	private JLabel ironTextLabel;
	private JLabel ironValues2Label;
	private JLabel footNoteLabel1;
	private JLabel footNoteLabel2;
	private JLabel footNoteLabel3;
	private JLabel footNoteLabel4;
	/**
	 * Header text chosen by refresh from the amountPer property rather than by updateLanguage, so
	 * it stays empty until a recipe with serves and ingredients is shown.
	 */
	private JLabel amountPerLabel;
	private JLabel headerCalTextLabel;
	/**
	 * Reference table at the bottom of the label. Names and the Less_than column are written by
	 * updateLanguage, while the 2000 and 2500 columns get fixed amounts in refresh.
	 */
	private JLabel totalFatTableNameLabel;
	private JLabel totalFatTableTextLabel;
	private JLabel totalFatTable2000TextLabel;
	private JLabel totalFatTable2500TextLabel;
	private JLabel satFatTableNameLabel;
	private JLabel satFatTableTextLabel;
	private JLabel satFatTable2000TextLabel;
	private JLabel satFatTable2500TextLabel;
	private JLabel cholTableNameLabel;
	private JLabel cholTableTextLabel;
	private JLabel cholTable2000TextLabel;
	private JLabel cholTable2500TextLabel;
	private JLabel sodiumTableNameLabel;
	private JLabel sodiumTableTextLabel;
	private JLabel sodiumTable2000TextLabel;
	private JLabel sodiumTable2500TextLabel;
	private JLabel totalCarbTableNameLabel;
	private JLabel totalCarbTable2000TextLabel;
	private JLabel totalCarbTable2500TextLabel;
	private JLabel dietaryFiberTableNameLabel;
	private JLabel dietaryFiberTable2000TextLabel;
	private JLabel dietaryFiberTable2500TextLabel;
	private JLabel header2000TextLabel;
	private JLabel header2500TextLabel;
	/**
	 * Strips whose background forms the horizontal rules. Their height comes from initComponents,
	 * either directly (12, 5 or 1 pixels) or from the 1-pixel shortLinePanel that holds them, and
	 * their color comes from updateColors.
	 */
	JPanel blackLinePanel;
	JPanel blackLinePanel2;
	JPanel blackLinePanel3;
	JPanel blackLinePanel4;
	JPanel blackLinePanel5;
	JPanel blackLinePanel6;
	JPanel blackLinePanel7;
	JPanel blackLinePanel8;
	JPanel blackLinePanel9;
	JPanel blackLinePanel10;
	JPanel blackLinePanel11;
	JPanel blackLinePanel12;
	JPanel blackLinePanel13;
	JPanel blackLinePanel14;
	JPanel blackLinePanel15;
	JPanel blackLinePanel16;
	JPanel blackLinePanel17;
	JPanel blackLinePanel18;
	/**
	 * Containers recolored together by setBackground. mainPanel holds every row in one
	 * GridBagLayout column, and each row panel arranges its name, amount and percent with
	 * BorderLayout.
	 */
	JPanel mainPanel;
	JPanel servPerPanel;
	JPanel servPerPanel1;
	JPanel calPanel;
	JPanel calPanel1;
	JPanel calPanel2;
	JPanel totalFatPanel;
	JPanel totalFatPanel1;
	JPanel shortLinePanel;
	JPanel satFatPanel;
	JPanel satFatPanel1;
	JPanel shortLinePanel2;
	JPanel transFatPanel;
	JPanel transFatPanel1;
	JPanel transFatPanel1_2;
	JPanel cholPanel;
	JPanel cholPanel1;
	JPanel sodiumPanel;
	JPanel sodiumPanel1;
	JPanel totCarbPanel;
	JPanel totCarbPanel1;
	JPanel shortLinePanel3;
	JPanel dietaryFiberPanel;
	JPanel dietaryFiberPanel1;
	JPanel shortLinePanel4;
	JPanel sugarsPanel;
	JPanel sugarsPanel1;
	JPanel proteinPanel;
	JPanel proteinPanel1;
	JPanel vitAPanel;
	JPanel vitCPanel;
	JPanel calciumPanel;
	JPanel ironPanel;
	JPanel headerPanel;
	JPanel headerPanel1;
	JPanel totalFatTablePanel;
	JPanel totalFatTablePanel1;
	JPanel satFatTablePanel;
	JPanel satFatTablePanel1;
	JPanel cholTablePanel;
	JPanel cholTablePanel1;
	JPanel sodiumTablePanel;
	JPanel sodiumTablePanel1;
	JPanel totalCarbTablePanel;
	JPanel totalCarbTablePanel1;
	JPanel dietaryFiberTablePanel;
	JPanel dietaryFiberTablePanel1;

	/**
	 * Creates new form NutritionFactsPanel
	 */
	public NutritionFactsPanel() {
		// Creates every label and panel. Every other method dereferences them, so nothing may call
		// refresh, updateLanguage or updateColors before this returns.
		initComponents();
		
		nf = new NutritionFactsBean();

		// From here on, setBackground forwards colors to the child panels.
		initialized = true;
	}
	
	@Override
	public void registerController(Controller controller){
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model) {
		this.model = model;
		// The model must not be null, since getLogger is called on it at once.
		this.logger = model.getLogger();
	}

	@Override
	public void display(Object data){
		// null clears the recipe and a Recipe replaces it. Any other type is ignored, leaving r
		// and the labels as they were.
		if(data == null){
			// Reset.
			r = null;
			refresh();
		}
		else if(data instanceof Recipe){
			// We assign the recipe object to display.
			r = (Recipe) data;
			refresh();
		}
	}
	
	@Override
	public void refresh(){
		// With no recipe, the panel hides itself and leaves the old texts in place. The next
		// refresh with a recipe overwrites them.
		if(r == null){
			setVisible(false);
			return;
		}
		else
			if(!isVisible()) 
				setVisible(true);

		float gramsPerServing;
		float totalGr;
		Float serves = null;

		// serves stays null when getServes cannot be turned into a Float, for example text that is
		// not a number. The exception is swallowed and only the dash placeholders are shown.
		try { serves = Float.valueOf(r.getServes()); }
		catch(Exception e) {}
		
		// Every value is reset first so that any early return below shows dashes instead of the
		// previous recipe's numbers. The serving size line gets a dash suffix for the same reason.
		servSizeLabel.setText(lang.getString("Serving_Size_Short") + " -");

		servPerValuesLabel.setText(EMPTY_VALUE);
		calValuesLabel.setText(EMPTY_VALUE);
		calFatValuesLabel.setText(EMPTY_VALUE);
		totalFatValuesLabel.setText(EMPTY_VALUE);
		totalFatValues2Label.setText(EMPTY_VALUE);
		satFatValuesLabel.setText(EMPTY_VALUE);
		satFatValues2Label.setText(EMPTY_VALUE);
		transFatValuesLabel.setText(EMPTY_VALUE);
		cholValuesLabel.setText(EMPTY_VALUE);
		cholValues2Label.setText(EMPTY_VALUE);
		sodiumValuesLabel.setText(EMPTY_VALUE);
		sodiumValues2Label.setText(EMPTY_VALUE);
		totCarbValuesLabel.setText(EMPTY_VALUE);
		totCarbValues2Label.setText(EMPTY_VALUE);
		dietaryFiberValuesLabel.setText(EMPTY_VALUE);
		dietaryFiberValues2Label.setText(EMPTY_VALUE);
		sugarsValuesLabel.setText(EMPTY_VALUE);
		proteinValuesLabel.setText(EMPTY_VALUE);
		vitAValues2Label.setText(EMPTY_VALUE);
		vitCValues2Label.setText(EMPTY_VALUE);
		calciumValues2Label.setText(EMPTY_VALUE);
		ironValues2Label.setText(EMPTY_VALUE);

		// With serves null, none of the branches below run. With a null or empty ingredient list
		// the method returns early. In these cases, and when the calculation fails, amountPerLabel
		// and the 2000 and 2500 table columns are not reset and keep what an earlier successful
		// refresh wrote.
		if((serves != null) && (r.getIngredients() == null)) return;
		if((serves != null) && (r.getIngredients() != null) && r.getIngredients().isEmpty()) return;
		else if((serves != null) && (r.getIngredients() != null) && !r.getIngredients().isEmpty()){
			// 1: amount per 100 g, 0: amount per serving.
			int amountPer = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
			// A property value other than 0 or 1 leaves the header text unchanged, but the value
			// is still passed on to the calculation unchecked.
			if(amountPer == 1) amountPerLabel.setText(lang.getString("Amount_Per_100g"));
			else if(amountPer == 0) amountPerLabel.setText(lang.getString("Amount_Per_Serving"));
			// Fills nf in place. On false, every value stays a dash even though the amount-per
			// header already shows the new text.
			if(!NutritionsTools.calculateNutritionFacts(serves, r.getIngredients(), amountPer, nf)){
				// The nutrition facts could not be calculated.
				return;
			}

			// Serving size is the total ingredient weight divided by serves. For example, 300 g
			// plus 200 g with serves 4 gives 500 / 4 = 125 g.
			totalGr = 0f;
			Iterator<Ingredient> it = r.getIngredients().iterator();
			while(it.hasNext()){
				totalGr += it.next().getAmountGr();
			}

			// This is float division, so serves of 0 does not throw. It yields Infinity, or NaN
			// when the total is also 0, and Math.round then turns these into Integer.MAX_VALUE or
			// 0.
			gramsPerServing = totalGr / serves;

			// Math.round rounds halves up, so 124.5 g is shown as 125 followed by the translated
			// gram word.
			servSizeLabel.setText(lang.getString("Serving_Size_Short") + " " + Integer.toString(Math.round(gramsPerServing)) + " " + lang.getString("gr"));
			// Shows getServes as the recipe returns it, not the parsed Float used in the division.
			servPerValuesLabel.setText(String.valueOf(r.getServes()));
			// Adding 0.5 and casting to int rounds to the nearest whole number for non-negative
			// values: 12.5 becomes 13 and 12.49 becomes 12. The cast truncates toward zero, so
			// -0.7 becomes -0.2 and then 0.
			calValuesLabel.setText(String.valueOf((int)(nf.getCal() + 0.5)));
			calFatValuesLabel.setText(String.valueOf((int)(nf.getCalFat() + 0.5)));
			// Amounts get the gram or milligram suffix from the current bundle, and percentages
			// get a literal % sign.
			totalFatValuesLabel.setText(String.valueOf((int)(nf.getTotalFat() + 0.5)) + lang.getString("Gr_NF"));
			totalFatValues2Label.setText(String.valueOf((int)(nf.getTotalFatRatio() + 0.5)) + "%");
			satFatValuesLabel.setText(String.valueOf((int)(nf.getSatFat() + 0.5)) + lang.getString("Gr_NF"));
			satFatValues2Label.setText(String.valueOf((int)(nf.getSatFatRatio() + 0.5)) + "%");
			transFatValuesLabel.setText(String.valueOf((int)(nf.getTransFat() + 0.5)) + lang.getString("Gr_NF"));
			cholValuesLabel.setText(String.valueOf((int)(nf.getChol() + 0.5)) + lang.getString("Mg_NF"));
			cholValues2Label.setText(String.valueOf((int)(nf.getCholRatio() + 0.5)) + "%");
			sodiumValuesLabel.setText(String.valueOf((int)(nf.getSodium() + 0.5)) + lang.getString("Mg_NF"));
			sodiumValues2Label.setText(String.valueOf((int)(nf.getSodiumRatio() + 0.5)) + "%");
			totCarbValuesLabel.setText(String.valueOf((int)(nf.getTotalCarb() + 0.5)) + lang.getString("Gr_NF"));
			totCarbValues2Label.setText(String.valueOf((int)(nf.getTotalCarbRatio() + 0.5)) + "%");
			dietaryFiberValuesLabel.setText(String.valueOf((int)(nf.getDietaryFiber() + 0.5)) + lang.getString("Gr_NF"));
			dietaryFiberValues2Label.setText(String.valueOf((int)(nf.getDietaryFiberRatio() + 0.5)) + "%");
			sugarsValuesLabel.setText(String.valueOf((int)(nf.getSugars() + 0.5)) + lang.getString("Gr_NF"));
			proteinValuesLabel.setText(String.valueOf((int)(nf.getProtein() + 0.5)) + lang.getString("Gr_NF"));
			// Vitamins and minerals only have percentage labels. Their ratios are printed without
			// any amount.
			vitAValues2Label.setText(String.valueOf((int)(nf.getVitARatio() + 0.5)) + "%");
			vitCValues2Label.setText(String.valueOf((int)(nf.getVitCRatio() + 0.5)) + "%");
			calciumValues2Label.setText(String.valueOf((int)(nf.getCalciumRatio() + 0.5)) + "%");
			ironValues2Label.setText(String.valueOf((int)(nf.getIronRatio() + 0.5)) + "%");

			// Print table for 2,000 K/d and 2,500 K/d.
			totalFatTable2000TextLabel.setText("65" + lang.getString("Gr_NF"));
			// These reference amounts are constants and do not depend on the recipe. They are
			// written only on this success path, so the table has no numbers until a recipe first
			// computes.
			totalFatTable2500TextLabel.setText("80" + lang.getString("Gr_NF"));
			satFatTable2000TextLabel.setText("20" + lang.getString("Gr_NF"));
			satFatTable2500TextLabel.setText("25" + lang.getString("Gr_NF"));
			cholTable2000TextLabel.setText("300" + lang.getString("Mg_NF"));
			cholTable2500TextLabel.setText("300" + lang.getString("Mg_NF"));
			// The thousands separator is part of the literal string and does not follow the
			// locale.
			sodiumTable2000TextLabel.setText("2,400" + lang.getString("Mg_NF"));
			sodiumTable2500TextLabel.setText("2,400" + lang.getString("Mg_NF"));
			totalCarbTable2000TextLabel.setText("300" + lang.getString("Gr_NF"));
			totalCarbTable2500TextLabel.setText("375" + lang.getString("Gr_NF"));
			dietaryFiberTable2000TextLabel.setText("25" + lang.getString("Gr_NF"));
			dietaryFiberTable2500TextLabel.setText("30" + lang.getString("Gr_NF"));
		}
	}
	
	@Override
	public void updateLanguage(ResourceBundle lang) {
		// Stored first, because the refresh at the end reads the unit suffixes from this field.
		this.lang = lang;
		nutritionFactsLabel.setText(lang.getString("Nutrition_Facts"));
		// Bare heading here. When a recipe is shown, the refresh below replaces it with the
		// heading plus a serving size or a dash.
		servSizeLabel.setText(lang.getString("Serving_Size_Short"));
		// The trailing space keeps the translated name apart from the value label packed right
		// after it in the same BorderLayout panel.
		servPerLabel.setText(lang.getString("Servings_Per_Container") + " ");
		calTextLabel.setText(lang.getString("Calories_NF") + " ");
		calFatTextLabel.setText(lang.getString("Calories_from_fat") + " ");
		dailyValueLabel.setText(lang.getString("Daily_Value"));
		totalFatTextLabel.setText(lang.getString("Total_Fat") + " ");
		satFatTextLabel.setText(lang.getString("Saturated_Fat") + " ");
		transFatTextLabel1.setText(lang.getString("Trans_Fat_1") + " ");
		transFatTextLabel2.setText(lang.getString("Trans_Fat_2") + " ");
		cholTextLabel.setText(lang.getString("Cholesterol_NF") + " ");
		sodiumTextLabel.setText(lang.getString("Sodium_NF") + " ");
		totCarbTextLabel.setText(lang.getString("Total_Carbohydrate") + " ");
		dietaryFiberTextLabel.setText(lang.getString("Dietary_Fiber") + " ");
		sugarsTextLabel.setText(lang.getString("Sugars_NF") + " ");
		proteinTextLabel.setText(lang.getString("Protein_NF") + " ");
		vitATextLabel.setText(lang.getString("Vitamin_A_NF") + " ");
		vitCTextLabel.setText(lang.getString("Vitamin_C_NF") + " ");
		calciumTextLabel.setText(lang.getString("Calcium_NF") + " ");
		ironTextLabel.setText(lang.getString("Iron_NF") + " ");
		footNoteLabel1.setText(lang.getString("Foot_Note_1"));
		footNoteLabel2.setText("  " + lang.getString("Foot_Note_2"));
		footNoteLabel3.setText("  " + lang.getString("Foot_Note_3"));
		footNoteLabel4.setText("  " + lang.getString("Foot_Note_4"));
		headerCalTextLabel.setText(lang.getString("Calories_NF"));
		totalFatTableNameLabel.setText(lang.getString("Total_Fat"));
		totalFatTableTextLabel.setText(lang.getString("Less_than"));
		// Leading spaces indent saturated fat in the table as a sub row of total fat.
		satFatTableNameLabel.setText("  " + lang.getString("Sat_Fat_NF"));
		satFatTableTextLabel.setText(lang.getString("Less_than"));
		cholTableNameLabel.setText(lang.getString("Cholesterol_NF"));
		cholTableTextLabel.setText(lang.getString("Less_than"));
		sodiumTableNameLabel.setText(lang.getString("Sodium_NF"));
		sodiumTableTextLabel.setText(lang.getString("Less_than"));
		// Carbohydrate and fiber rows get no Less_than text, because their table panels have no
		// such column.
		totalCarbTableNameLabel.setText(lang.getString("Total_Carbohydrate"));
		dietaryFiberTableNameLabel.setText(lang.getString("Dietary_Fiber"));

		// Hide the fourth foot note line when its text is empty.
		footNoteLabel4.setVisible(footNoteLabel4.getText().length() > 2);

		// Tests only the language code, so every ru locale variant takes this branch whatever its
		// country.
		if(lang.getLocale().getLanguage().startsWith("ru")){
			// Russian uses bold Arial instead of the Arial Black title font.
			nutritionFactsLabel.setFont(Main.arial.deriveFont(Font.BOLD, 20));
			// Positive padding of 3 pixels above and below, where the other branch trims the title
			// instead.
			nutritionFactsLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		}
		else{
			nutritionFactsLabel.setFont(titleFont);
			// Negative empty insets shrink the label's preferred height by 10 pixels (5 at top, 5
			// at bottom), pulling the large title closer to the rows around it. This is the same
			// border initComponents sets.
			nutritionFactsLabel.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, 0));
		}
		
		// Rewrites the serving size line and every value label with the new unit suffixes. With no
		// recipe it only hides the panel.
		refresh();
	}
	
	@Override
	public void resetLayout(){
		// Do nothing
	}

	@Override
	public void storeDefaultLayout(){
		// Do nothing.
	}

	@Override
	public void setDefaultLayout(){
		// The only layout hook with an effect: it sets the preferred size to 250 by 550 pixels.
		setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}
	
	@Override
	public void updateColors(){
		// The colors are constants in this method: black for the thick rules and the outer border,
		// gray for the 1-pixel rules, and black for all text.
		Color color1 = Color.BLACK;
		Color color2 = Color.GRAY;
		Color color3 = Color.BLACK;

		// An outer line border plus 5 pixels of padding on the left and right keeps the row text
		// off the frame line.
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(color1), BorderFactory.createEmptyBorder(0, 5, 0, 5)));

		// The 12-pixel and 5-pixel strips (blackLinePanel, blackLinePanel3 and blackLinePanel13)
		// get color1. Every 1-pixel strip, including the short ones inside shortLinePanel rows,
		// gets color2.
		blackLinePanel.setBackground(color1);
		blackLinePanel2.setBackground(color2);
		blackLinePanel3.setBackground(color1);
		blackLinePanel4.setBackground(color2);
		blackLinePanel5.setBackground(color2);
		blackLinePanel6.setBackground(color2);
		blackLinePanel7.setBackground(color2);
		blackLinePanel8.setBackground(color2);
		blackLinePanel9.setBackground(color2);
		blackLinePanel10.setBackground(color2);
		blackLinePanel11.setBackground(color2);
		blackLinePanel12.setBackground(color2);
		blackLinePanel13.setBackground(color1);
		blackLinePanel14.setBackground(color2);
		blackLinePanel15.setBackground(color2);
		blackLinePanel16.setBackground(color2);
		blackLinePanel17.setBackground(color2);
		blackLinePanel18.setBackground(color2);
		// The spacer labels created as locals in initComponents are not reachable here and keep
		// their default foreground.
		servSizeLabel.setForeground(color3);
		servPerLabel.setForeground(color3);
		servPerValuesLabel.setForeground(color3);
		nutritionFactsLabel.setForeground(color3);
		calTextLabel.setForeground(color3);
		calValuesLabel.setForeground(color3);
		calFatTextLabel.setForeground(color3);
		calFatValuesLabel.setForeground(color3);
		dailyValueLabel.setForeground(color3);
		totalFatTextLabel.setForeground(color3);
		totalFatValuesLabel.setForeground(color3);
		totalFatValues2Label.setForeground(color3);
		satFatTextLabel.setForeground(color3);
		satFatValuesLabel.setForeground(color3);
		satFatValues2Label.setForeground(color3);
		transFatTextLabel1.setForeground(color3);
		transFatTextLabel2.setForeground(color3);
		transFatValuesLabel.setForeground(color3);
		cholTextLabel.setForeground(color3);
		cholValuesLabel.setForeground(color3);
		cholValues2Label.setForeground(color3);
		sodiumTextLabel.setForeground(color3);
		sodiumValuesLabel.setForeground(color3);
		sodiumValues2Label.setForeground(color3);
		totCarbTextLabel.setForeground(color3);
		totCarbValuesLabel.setForeground(color3);
		totCarbValues2Label.setForeground(color3);
		dietaryFiberTextLabel.setForeground(color3);
		dietaryFiberValuesLabel.setForeground(color3);
		dietaryFiberValues2Label.setForeground(color3);
		sugarsTextLabel.setForeground(color3);
		sugarsValuesLabel.setForeground(color3);
		proteinTextLabel.setForeground(color3);
		proteinValuesLabel.setForeground(color3);
		vitATextLabel.setForeground(color3);
		vitAValues2Label.setForeground(color3);
		vitCTextLabel.setForeground(color3);
		vitCValues2Label.setForeground(color3);
		calciumTextLabel.setForeground(color3);
		calciumValues2Label.setForeground(color3);
		ironTextLabel.setForeground(color3);
		ironValues2Label.setForeground(color3);
		footNoteLabel1.setForeground(color3);
		footNoteLabel2.setForeground(color3);
		footNoteLabel3.setForeground(color3);
		footNoteLabel4.setForeground(color3);
		amountPerLabel.setForeground(color3);
		headerCalTextLabel.setForeground(color3);
		totalFatTableNameLabel.setForeground(color3);
		totalFatTableTextLabel.setForeground(color3);
		totalFatTable2000TextLabel.setForeground(color3);
		totalFatTable2500TextLabel.setForeground(color3);
		satFatTableNameLabel.setForeground(color3);
		satFatTableTextLabel.setForeground(color3);
		satFatTable2000TextLabel.setForeground(color3);
		satFatTable2500TextLabel.setForeground(color3);
		cholTableNameLabel.setForeground(color3);
		cholTableTextLabel.setForeground(color3);
		cholTable2000TextLabel.setForeground(color3);
		cholTable2500TextLabel.setForeground(color3);
		sodiumTableNameLabel.setForeground(color3);
		sodiumTableTextLabel.setForeground(color3);
		sodiumTable2000TextLabel.setForeground(color3);
		sodiumTable2500TextLabel.setForeground(color3);
		totalCarbTableNameLabel.setForeground(color3);
		totalCarbTable2000TextLabel.setForeground(color3);
		totalCarbTable2500TextLabel.setForeground(color3);
		dietaryFiberTableNameLabel.setForeground(color3);
		dietaryFiberTable2000TextLabel.setForeground(color3);
		dietaryFiberTable2500TextLabel.setForeground(color3);
		header2000TextLabel.setForeground(color3);
		header2500TextLabel.setForeground(color3);
	}
	

	@Override
	public void updateToFullOrFreeVersion(boolean isFullVersion) {
		// Do nothing in this class.
	}
	
	@Override
	public void setBackground(Color color){
		// False while JPanel's constructor and initComponents run, when the child fields are still
		// null.
		if(initialized){
			mainPanel.setBackground(color);
			servPerPanel.setBackground(color);
			servPerPanel1.setBackground(color);
			calPanel.setBackground(color);
			calPanel1.setBackground(color);
			calPanel2.setBackground(color);
			totalFatPanel.setBackground(color);
			totalFatPanel1.setBackground(color);
			shortLinePanel.setBackground(color);
			satFatPanel.setBackground(color);
			satFatPanel1.setBackground(color);
			shortLinePanel2.setBackground(color);
			transFatPanel.setBackground(color);
			transFatPanel1.setBackground(color);
			transFatPanel1_2.setBackground(color);
			cholPanel.setBackground(color);
			cholPanel1.setBackground(color);
			sodiumPanel.setBackground(color);
			sodiumPanel1.setBackground(color);
			totCarbPanel.setBackground(color);
			totCarbPanel1.setBackground(color);
			shortLinePanel3.setBackground(color);
			dietaryFiberPanel.setBackground(color);
			dietaryFiberPanel1.setBackground(color);
			shortLinePanel4.setBackground(color);
			sugarsPanel.setBackground(color);
			sugarsPanel1.setBackground(color);
			proteinPanel.setBackground(color);
			proteinPanel1.setBackground(color);
			vitAPanel.setBackground(color);
			vitCPanel.setBackground(color);
			calciumPanel.setBackground(color);
			ironPanel.setBackground(color);
			headerPanel.setBackground(color);
			headerPanel1.setBackground(color);
			totalFatTablePanel.setBackground(color);
			totalFatTablePanel1.setBackground(color);
			satFatTablePanel.setBackground(color);
			satFatTablePanel1.setBackground(color);
			cholTablePanel.setBackground(color);
			cholTablePanel1.setBackground(color);
			sodiumTablePanel.setBackground(color);
			sodiumTablePanel1.setBackground(color);
			totalCarbTablePanel.setBackground(color);
			totalCarbTablePanel1.setBackground(color);
			dietaryFiberTablePanel.setBackground(color);
			dietaryFiberTablePanel1.setBackground(color);
		}
	}
	
	/**
	 * Returns the text refresh last wrote: a rounded whole number of calories, or EMPTY_VALUE when
	 * nothing could be computed. Callers must handle the dash before parsing.
	 */
	public String getCalories(){
		return calValuesLabel.getText();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		Font font1;
		Font font2;
		Font font3;
		Font font4;
		// Shared 1-pixel bottom inset that separates every row of mainPanel.
		Insets i2 = new Insets(0, 0, 1, 0);

		// The outer GridBagLayout has mainPanel as its only child, added with default constraints,
		// so mainPanel keeps its preferred size and is centered in the space it gets.
		setLayout(new GridBagLayout());
		
		mainPanel = new JPanel(new GridBagLayout());
		add(mainPanel);
		
		// One constraints object is reused for all rows. GridBagLayout copies the constraints on
		// each add, so later changes do not reach rows already added.
		GridBagConstraints gbc = new GridBagConstraints();
		// Equal weighty on every row spreads any extra height evenly between the rows.
		gbc.weighty = 0.5;
		// Horizontal fill stretches each row to the width of the widest one. This lets the EAST
		// parts of the BorderLayout rows line up at the right edge.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = i2;

		// Common fonts.
		titleFont = Main.arialBlack.deriveFont(Font.PLAIN).deriveFont(29f);
		// fontPlain12 is Main.arial as given, with whatever size Main sets. The derived fonts are
		// font1 bold 12, font2 bold 11, font3 italic 12 and font4 plain 9.
		fontPlain12 = Main.arial;
		font1 = fontPlain12.deriveFont(Font.BOLD).deriveFont(12f);
		font2 = fontPlain12.deriveFont(Font.BOLD).deriveFont(11f);
		font3 = fontPlain12.deriveFont(Font.ITALIC).deriveFont(12f);
		font4 = fontPlain12.deriveFont(Font.PLAIN).deriveFont(9f);

		nutritionFactsLabel = new JLabel();
		nutritionFactsLabel.setFont(titleFont);
		nutritionFactsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Same negative padding that updateLanguage restores for every language not starting with
		// ru.
		nutritionFactsLabel.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, 0));
		// REMAINDER ends the row, so each component added to mainPanel sits alone in a single
		// column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(nutritionFactsLabel, gbc);

		servSizeLabel = new JLabel();
		servSizeLabel.setFont(fontPlain12);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(servSizeLabel, gbc);


		servPerPanel = new JPanel(new BorderLayout());

		servPerPanel1 = new JPanel(new BorderLayout());

		// The only text label given text at construction. The others stay empty until
		// updateLanguage fills them.
		servPerLabel = new JLabel(lang.getString("Servings_Per_Container"));
		servPerLabel.setFont(fontPlain12);
		servPerPanel1.add(servPerLabel, BorderLayout.WEST);

		servPerValuesLabel = new JLabel();
		servPerValuesLabel.setFont(fontPlain12);
		servPerPanel1.add(servPerValuesLabel, BorderLayout.EAST);

		// Name and value are packed together WEST, so the count follows the name instead of
		// sitting at the far right.
		servPerPanel.add(servPerPanel1, BorderLayout.WEST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(servPerPanel, gbc);

		blackLinePanel = new JPanel();
		// Thick 12-pixel rule. The width of 10 is only a minimum, because the horizontal fill
		// stretches it across the row.
		blackLinePanel.setPreferredSize(new Dimension(10, 12));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel, gbc);


		amountPerLabel = new JLabel();
		amountPerLabel.setFont(font2);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(amountPerLabel, gbc);


		blackLinePanel2 = new JPanel();
		blackLinePanel2.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel2, gbc);

		calPanel = new JPanel(new BorderLayout());

		calPanel1 = new JPanel(new BorderLayout());
		calTextLabel = new JLabel();
		calTextLabel.setFont(font1);
		calPanel1.add(calTextLabel, BorderLayout.WEST);
		calValuesLabel = new JLabel();
		calValuesLabel.setFont(fontPlain12);
		calPanel1.add(calValuesLabel, BorderLayout.EAST);

		calPanel2 = new JPanel(new BorderLayout());
		calFatTextLabel = new JLabel();
		calFatTextLabel.setFont(fontPlain12);

		calPanel2.add(calFatTextLabel, BorderLayout.WEST);
		calFatValuesLabel = new JLabel();
		calFatValuesLabel.setFont(fontPlain12);
		calPanel2.add(calFatValuesLabel, BorderLayout.EAST);

		// Calories go on the left and calories from fat on the right of the same row.
		calPanel.add(calPanel1, BorderLayout.WEST);
		calPanel.add(calPanel2, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(calPanel, gbc);

		blackLinePanel3 = new JPanel();
		// 5-pixel rule above the daily value heading.
		blackLinePanel3.setPreferredSize(new Dimension(10, 5));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel3, gbc);

		dailyValueLabel = new JLabel();
		dailyValueLabel.setFont(font2);
		dailyValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		// Right alignment puts the daily value heading above the percentage column that the rows
		// below place EAST.
		dailyValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(dailyValueLabel, gbc);


		blackLinePanel4 = new JPanel();
		blackLinePanel4.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel4, gbc);

		totalFatPanel = new JPanel(new BorderLayout());

		totalFatPanel1 = new JPanel(new BorderLayout());
		totalFatTextLabel = new JLabel();
		totalFatTextLabel.setFont(font1);
		totalFatPanel1.add(totalFatTextLabel, BorderLayout.WEST);
		totalFatValuesLabel = new JLabel();
		totalFatValuesLabel.setFont(fontPlain12);
		totalFatPanel1.add(totalFatValuesLabel, BorderLayout.EAST);

		totalFatValues2Label = new JLabel();
		totalFatValues2Label.setFont(font2);
		// The percent label EAST of the outer panel hugs the right edge under the daily value
		// heading, while the name and amount stay packed on the left.
		totalFatPanel.add(totalFatPanel1, BorderLayout.WEST);
		totalFatPanel.add(totalFatValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(totalFatPanel, gbc);


		// Short rule: a 1-pixel-high row whose WEST spacer label moves the gray strip in by four
		// spaces, so the line starts under the indented sub row text. The fixed height of 1 clips
		// the spacer label.
		shortLinePanel = new JPanel(new BorderLayout());
		shortLinePanel.setPreferredSize(new Dimension(10, 1));
		JLabel nullLabel = new JLabel(TAB_SEP);
		shortLinePanel.add(nullLabel, BorderLayout.WEST);
		blackLinePanel5 = new JPanel();
		shortLinePanel.add(blackLinePanel5, BorderLayout.CENTER);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(shortLinePanel, gbc);	

		satFatPanel = new JPanel(new BorderLayout());
		satFatPanel1 = new JPanel(new BorderLayout());
		// The same four-space spacer indents saturated fat under total fat.
		JLabel nullLabel2 = new JLabel(TAB_SEP);
		satFatPanel1.add(nullLabel2, BorderLayout.WEST);
		satFatTextLabel = new JLabel();
		satFatTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		satFatTextLabel.setFont(fontPlain12);
		satFatPanel1.add(satFatTextLabel, BorderLayout.CENTER);
		satFatValuesLabel = new JLabel();
		satFatValuesLabel.setFont(fontPlain12);
		satFatPanel1.add(satFatValuesLabel, BorderLayout.EAST);
		satFatValues2Label = new JLabel();
		satFatValues2Label.setFont(font2);
		satFatPanel.add(satFatPanel1, BorderLayout.WEST);
		satFatPanel.add(satFatValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(satFatPanel, gbc);

		shortLinePanel2 = new JPanel(new BorderLayout());
		shortLinePanel2.setPreferredSize(new Dimension(10, 1));
		JLabel nullLabel3 = new JLabel(TAB_SEP);
		shortLinePanel2.add(nullLabel3, BorderLayout.WEST);
		blackLinePanel6 = new JPanel();
		shortLinePanel2.add(blackLinePanel6, BorderLayout.CENTER);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(shortLinePanel2, gbc);	

		transFatPanel = new JPanel(new BorderLayout());
		transFatPanel1 = new JPanel(new BorderLayout());
		JLabel nullLabel4 = new JLabel(TAB_SEP);
		transFatPanel1.add(nullLabel4, BorderLayout.WEST);
		// Trans fat text is split into an italic part and a plain part side by side, followed by
		// the amount. This row has no percentage label.
		transFatPanel1_2 = new JPanel(new BorderLayout());
		transFatTextLabel1 = new JLabel();
		transFatTextLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		transFatTextLabel1.setFont(font3);
		transFatPanel1_2.add(transFatTextLabel1, BorderLayout.WEST);
		transFatTextLabel2 = new JLabel();
		transFatTextLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		transFatTextLabel2.setFont(fontPlain12);
		transFatPanel1_2.add(transFatTextLabel2, BorderLayout.CENTER);
		transFatValuesLabel = new JLabel();
		transFatValuesLabel.setFont(fontPlain12);
		transFatPanel1_2.add(transFatValuesLabel, BorderLayout.EAST);
		// The inner group goes EAST of the spacer row so it sits right after the four-space
		// indent.
		transFatPanel1.add(transFatPanel1_2, BorderLayout.EAST);
		
		transFatPanel.add(transFatPanel1, BorderLayout.WEST);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(transFatPanel, gbc);


		// A full-width 1-pixel rule closes the fat group before cholesterol.
		blackLinePanel7 = new JPanel();
		blackLinePanel7.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel7, gbc);


		cholPanel = new JPanel(new BorderLayout());
		cholPanel1 = new JPanel(new BorderLayout());
		cholTextLabel = new JLabel();
		cholTextLabel.setFont(font1);
		cholPanel1.add(cholTextLabel, BorderLayout.WEST);
		cholValuesLabel = new JLabel();
		cholValuesLabel.setFont(fontPlain12);
		cholPanel1.add(cholValuesLabel, BorderLayout.EAST);
		cholValues2Label = new JLabel();
		cholValues2Label.setFont(font2);
		cholPanel.add(cholPanel1, BorderLayout.WEST);
		cholPanel.add(cholValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(cholPanel, gbc);


		blackLinePanel8 = new JPanel();
		blackLinePanel8.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel8, gbc);


		sodiumPanel = new JPanel(new BorderLayout());
		sodiumPanel1 = new JPanel(new BorderLayout());
		sodiumTextLabel = new JLabel();
		sodiumTextLabel.setFont(font1);
		sodiumPanel1.add(sodiumTextLabel, BorderLayout.WEST);
		sodiumValuesLabel = new JLabel();
		sodiumValuesLabel.setFont(fontPlain12);
		sodiumPanel1.add(sodiumValuesLabel, BorderLayout.EAST);
		sodiumValues2Label = new JLabel();
		sodiumValues2Label.setFont(font2);
		sodiumPanel.add(sodiumPanel1, BorderLayout.WEST);
		sodiumPanel.add(sodiumValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(sodiumPanel, gbc);	


		blackLinePanel9 = new JPanel();
		blackLinePanel9.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel9, gbc);	

		totCarbPanel = new JPanel(new BorderLayout());
		totCarbPanel1 = new JPanel(new BorderLayout());
		totCarbTextLabel = new JLabel();
		totCarbTextLabel.setFont(font1);
		totCarbPanel1.add(totCarbTextLabel, BorderLayout.WEST);
		totCarbValuesLabel = new JLabel();
		totCarbValuesLabel.setFont(fontPlain12);
		totCarbPanel1.add(totCarbValuesLabel, BorderLayout.EAST);
		totCarbValues2Label = new JLabel();
		totCarbValues2Label.setFont(font2);
		totCarbPanel.add(totCarbPanel1, BorderLayout.WEST);
		totCarbPanel.add(totCarbValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(totCarbPanel, gbc);	


		shortLinePanel3 = new JPanel(new BorderLayout());
		shortLinePanel3.setPreferredSize(new Dimension(10, 1));
		JLabel nullLabel5 = new JLabel(TAB_SEP);
		shortLinePanel3.add(nullLabel5, BorderLayout.WEST);
		blackLinePanel10 = new JPanel();
		shortLinePanel3.add(blackLinePanel10, BorderLayout.CENTER);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(shortLinePanel3, gbc);


		dietaryFiberPanel = new JPanel(new BorderLayout());
		dietaryFiberPanel1 = new JPanel(new BorderLayout());
		JLabel nullLabel6 = new JLabel(TAB_SEP);
		dietaryFiberPanel1.add(nullLabel6, BorderLayout.WEST);
		dietaryFiberTextLabel = new JLabel();
		dietaryFiberTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dietaryFiberTextLabel.setFont(fontPlain12);
		dietaryFiberPanel1.add(dietaryFiberTextLabel, BorderLayout.CENTER);
		dietaryFiberValuesLabel = new JLabel();
		dietaryFiberValuesLabel.setFont(fontPlain12);
		dietaryFiberPanel1.add(dietaryFiberValuesLabel, BorderLayout.EAST);
		dietaryFiberValues2Label = new JLabel();
		dietaryFiberValues2Label.setFont(font2);
		dietaryFiberPanel.add(dietaryFiberPanel1, BorderLayout.WEST);
		dietaryFiberPanel.add(dietaryFiberValues2Label, BorderLayout.EAST);
	
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(dietaryFiberPanel, gbc);


		shortLinePanel4 = new JPanel(new BorderLayout());
		shortLinePanel4.setPreferredSize(new Dimension(10, 1));
		JLabel nullLabel7 = new JLabel(TAB_SEP);
		shortLinePanel4.add(nullLabel7, BorderLayout.WEST);
		blackLinePanel11 = new JPanel();
		shortLinePanel4.add(blackLinePanel11, BorderLayout.CENTER);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(shortLinePanel4, gbc);


		// Indented sub row like dietary fiber, but with an amount only and no percentage label.
		sugarsPanel = new JPanel(new BorderLayout());
		sugarsPanel1 = new JPanel(new BorderLayout());
		JLabel nullLabel8 = new JLabel(TAB_SEP);
		sugarsPanel1.add(nullLabel8, BorderLayout.WEST);
		sugarsTextLabel = new JLabel();
		sugarsTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sugarsTextLabel.setFont(fontPlain12);
		sugarsPanel1.add(sugarsTextLabel, BorderLayout.CENTER);
		sugarsValuesLabel = new JLabel();
		sugarsValuesLabel.setFont(fontPlain12);
		sugarsPanel1.add(sugarsValuesLabel, BorderLayout.EAST);
		sugarsPanel.add(sugarsPanel1, BorderLayout.WEST);
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(sugarsPanel, gbc);


		blackLinePanel12 = new JPanel();
		blackLinePanel12.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel12, gbc);


		// Protein also shows an amount only, packed WEST with its name.
		proteinPanel = new JPanel(new BorderLayout());
		proteinPanel1 = new JPanel(new BorderLayout());
		proteinTextLabel = new JLabel();
		proteinTextLabel.setFont(font1);
		proteinPanel1.add(proteinTextLabel, BorderLayout.WEST);
		proteinValuesLabel = new JLabel();
		proteinValuesLabel.setFont(fontPlain12);
		proteinPanel1.add(proteinValuesLabel, BorderLayout.EAST);
		proteinPanel.add(proteinPanel1, BorderLayout.WEST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(proteinPanel, gbc);

		blackLinePanel13 = new JPanel();
		// Second 12-pixel rule, separating the nutrient rows from the vitamin and mineral rows.
		blackLinePanel13.setPreferredSize(new Dimension(10, 12));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel13, gbc);


		// Vitamin and mineral rows have a name WEST and a percentage EAST, with no amount in
		// between.
		vitAPanel = new JPanel(new BorderLayout());
		vitATextLabel = new JLabel();
		vitATextLabel.setFont(fontPlain12);
		vitAValues2Label = new JLabel();
		vitAValues2Label.setFont(font2);
		vitAPanel.add(vitATextLabel, BorderLayout.WEST);
		vitAPanel.add(vitAValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(vitAPanel, gbc);


		blackLinePanel14 = new JPanel();
		blackLinePanel14.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel14, gbc);


		vitCPanel = new JPanel(new BorderLayout());
		vitCTextLabel = new JLabel();
		vitCTextLabel.setFont(fontPlain12);
		vitCValues2Label = new JLabel();
		vitCValues2Label.setFont(font2);
		vitCPanel.add(vitCTextLabel, BorderLayout.WEST);
		vitCPanel.add(vitCValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(vitCPanel, gbc);


		blackLinePanel15 = new JPanel();
		blackLinePanel15.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel15, gbc);


		calciumPanel = new JPanel(new BorderLayout());
		calciumTextLabel = new JLabel();
		calciumTextLabel.setFont(fontPlain12);
		calciumValues2Label = new JLabel();
		calciumValues2Label.setFont(font2);
		calciumPanel.add(calciumTextLabel, BorderLayout.WEST);
		calciumPanel.add(calciumValues2Label, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(calciumPanel, gbc);


		blackLinePanel16 = new JPanel();
		blackLinePanel16.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel16, gbc);


		ironPanel = new JPanel(new BorderLayout());
		ironTextLabel = new JLabel();
		ironTextLabel.setFont(fontPlain12);
		ironValues2Label = new JLabel();
		ironValues2Label.setFont(font2);
		ironPanel.add(ironTextLabel, BorderLayout.WEST);
		ironPanel.add(ironValues2Label, BorderLayout.EAST);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(ironPanel, gbc);


		blackLinePanel17 = new JPanel();
		blackLinePanel17.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel17, gbc);


		// Foot notes use the 9-point font4 and are left aligned. Their text comes only from
		// updateLanguage.
		footNoteLabel1 = new JLabel();
		footNoteLabel1.setFont(font4);
		footNoteLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(footNoteLabel1, gbc);


		footNoteLabel2 = new JLabel();
		footNoteLabel2.setFont(font4);
		footNoteLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(footNoteLabel2, gbc);


		footNoteLabel3 = new JLabel();
		footNoteLabel3.setFont(font4);
		footNoteLabel3.setHorizontalAlignment(SwingConstants.LEFT);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(footNoteLabel3, gbc);

		footNoteLabel4 = new JLabel();
		footNoteLabel4.setFont(font4);
		footNoteLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(footNoteLabel4, gbc);



		// Fixed width shared by the three right-hand columns of the reference table, so the
		// headings and rows line up. For example, the Calories, 2,000 and 2,500 headings each take
		// 51 pixels, 153 in all.
		int labelW = 51;
		headerPanel = new JPanel(new BorderLayout());
		// The empty label in CENTER takes the space on the left, which pushes headerPanel1 to the
		// right edge.
		JLabel nullLabel9 = new JLabel();
		headerPanel.add(nullLabel9, BorderLayout.CENTER);

		headerPanel1 = new JPanel(new BorderLayout());
		headerCalTextLabel = new JLabel();
		headerCalTextLabel.setFont(font4);
		// The 9-pixel height matches the 9-point font4 used in the table.
		headerCalTextLabel.setPreferredSize(new Dimension(labelW, 9));
		headerPanel1.add(headerCalTextLabel, BorderLayout.WEST);
		// The column headings are literal strings and are not translated by updateLanguage.
		header2000TextLabel = new JLabel("2,000");
		header2000TextLabel.setFont(font4);
		header2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		headerPanel1.add(header2000TextLabel, BorderLayout.CENTER);
		header2500TextLabel = new JLabel("2,500");
		header2500TextLabel.setFont(font4);
		header2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		headerPanel1.add(header2500TextLabel, BorderLayout.EAST);
		headerPanel.add(headerPanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(headerPanel, gbc);	

		// 1-pixel rule between the column headings and the table rows.
		blackLinePanel18 = new JPanel();
		blackLinePanel18.setPreferredSize(new Dimension(10, 1));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(blackLinePanel18, gbc);


		totalFatTablePanel = new JPanel(new BorderLayout());
		totalFatTableNameLabel = new JLabel();
		totalFatTableNameLabel.setFont(font4);
		// The row name in CENTER fills the space to the left of the three fixed columns.
		totalFatTablePanel.add(totalFatTableNameLabel, BorderLayout.CENTER);

		totalFatTablePanel1 = new JPanel(new BorderLayout());
		totalFatTableTextLabel = new JLabel();
		totalFatTableTextLabel.setFont(font4);
		totalFatTableTextLabel.setPreferredSize(new Dimension(labelW, 9));
		totalFatTablePanel1.add(totalFatTableTextLabel, BorderLayout.WEST);
		totalFatTable2000TextLabel = new JLabel();
		totalFatTable2000TextLabel.setFont(font4);
		totalFatTable2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		totalFatTablePanel1.add(totalFatTable2000TextLabel, BorderLayout.CENTER);
		totalFatTable2500TextLabel = new JLabel();
		totalFatTable2500TextLabel.setFont(font4);
		totalFatTable2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		totalFatTablePanel1.add(totalFatTable2500TextLabel, BorderLayout.EAST);
		// Placing the columns EAST aligns them with the heading columns above.
		totalFatTablePanel.add(totalFatTablePanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(totalFatTablePanel, gbc);


		satFatTablePanel = new JPanel(new BorderLayout());
		satFatTableNameLabel = new JLabel();
		satFatTableNameLabel.setFont(font4);
		satFatTablePanel.add(satFatTableNameLabel, BorderLayout.CENTER);

		satFatTablePanel1 = new JPanel(new BorderLayout());
		satFatTableTextLabel = new JLabel();
		satFatTableTextLabel.setFont(font4);
		satFatTableTextLabel.setPreferredSize(new Dimension(labelW, 9));
		satFatTablePanel1.add(satFatTableTextLabel, BorderLayout.WEST);
		satFatTable2000TextLabel = new JLabel();
		satFatTable2000TextLabel.setFont(font4);
		satFatTable2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		satFatTablePanel1.add(satFatTable2000TextLabel, BorderLayout.CENTER);
		satFatTable2500TextLabel = new JLabel();
		satFatTable2500TextLabel.setFont(font4);
		satFatTable2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		satFatTablePanel1.add(satFatTable2500TextLabel, BorderLayout.EAST);
		satFatTablePanel.add(satFatTablePanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(satFatTablePanel, gbc);


		cholTablePanel = new JPanel(new BorderLayout());
		cholTableNameLabel = new JLabel();
		cholTableNameLabel.setFont(font4);
		cholTablePanel.add(cholTableNameLabel, BorderLayout.CENTER);

		cholTablePanel1 = new JPanel(new BorderLayout());
		cholTableTextLabel = new JLabel();
		cholTableTextLabel.setFont(font4);
		cholTableTextLabel.setPreferredSize(new Dimension(labelW, 9));
		cholTablePanel1.add(cholTableTextLabel, BorderLayout.WEST);
		cholTable2000TextLabel = new JLabel();
		cholTable2000TextLabel.setFont(font4);
		cholTable2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		cholTablePanel1.add(cholTable2000TextLabel, BorderLayout.CENTER);
		cholTable2500TextLabel = new JLabel();
		cholTable2500TextLabel.setFont(font4);
		cholTable2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		cholTablePanel1.add(cholTable2500TextLabel, BorderLayout.EAST);
		cholTablePanel.add(cholTablePanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(cholTablePanel, gbc);


		sodiumTablePanel = new JPanel(new BorderLayout());
		sodiumTableNameLabel = new JLabel();
		sodiumTableNameLabel.setFont(font4);
		sodiumTablePanel.add(sodiumTableNameLabel, BorderLayout.CENTER);

		sodiumTablePanel1 = new JPanel(new BorderLayout());
		sodiumTableTextLabel = new JLabel();
		sodiumTableTextLabel.setFont(font4);
		sodiumTableTextLabel.setPreferredSize(new Dimension(labelW, 9));
		sodiumTablePanel1.add(sodiumTableTextLabel, BorderLayout.WEST);
		sodiumTable2000TextLabel = new JLabel();
		sodiumTable2000TextLabel.setFont(font4);
		sodiumTable2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		sodiumTablePanel1.add(sodiumTable2000TextLabel, BorderLayout.CENTER);
		sodiumTable2500TextLabel = new JLabel();
		sodiumTable2500TextLabel.setFont(font4);
		sodiumTable2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		sodiumTablePanel1.add(sodiumTable2500TextLabel, BorderLayout.EAST);
		sodiumTablePanel.add(sodiumTablePanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(sodiumTablePanel, gbc);


		totalCarbTablePanel = new JPanel(new BorderLayout());
		totalCarbTableNameLabel = new JLabel();
		totalCarbTableNameLabel.setFont(font4);
		totalCarbTablePanel.add(totalCarbTableNameLabel, BorderLayout.CENTER);

		totalCarbTablePanel1 = new JPanel(new BorderLayout());
		// There is no Less_than column here. The two-label panel is 102 pixels wide and sits EAST,
		// so its values still line up under the 2,000 and 2,500 headings.
		totalCarbTable2000TextLabel = new JLabel();
		totalCarbTable2000TextLabel.setFont(font4);
		totalCarbTable2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		totalCarbTablePanel1.add(totalCarbTable2000TextLabel, BorderLayout.CENTER);
		totalCarbTable2500TextLabel = new JLabel();
		totalCarbTable2500TextLabel.setFont(font4);
		totalCarbTable2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		totalCarbTablePanel1.add(totalCarbTable2500TextLabel, BorderLayout.EAST);
		totalCarbTablePanel.add(totalCarbTablePanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(totalCarbTablePanel, gbc);


		dietaryFiberTablePanel = new JPanel(new BorderLayout());
		dietaryFiberTableNameLabel = new JLabel();
		dietaryFiberTableNameLabel.setFont(font4);
		dietaryFiberTablePanel.add(dietaryFiberTableNameLabel, BorderLayout.CENTER);

		dietaryFiberTablePanel1 = new JPanel(new BorderLayout());
		// Same two-column layout as the carbohydrate row, so the fiber amounts line up under the
		// same headings.
		dietaryFiberTable2000TextLabel = new JLabel();
		dietaryFiberTable2000TextLabel.setFont(font4);
		dietaryFiberTable2000TextLabel.setPreferredSize(new Dimension(labelW, 9));
		dietaryFiberTablePanel1.add(dietaryFiberTable2000TextLabel, BorderLayout.CENTER);
		dietaryFiberTable2500TextLabel = new JLabel();
		dietaryFiberTable2500TextLabel.setFont(font4);
		dietaryFiberTable2500TextLabel.setPreferredSize(new Dimension(labelW, 9));
		dietaryFiberTablePanel1.add(dietaryFiberTable2500TextLabel, BorderLayout.EAST);
		dietaryFiberTablePanel.add(dietaryFiberTablePanel1, BorderLayout.EAST);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(dietaryFiberTablePanel, gbc);
	}
	

}
