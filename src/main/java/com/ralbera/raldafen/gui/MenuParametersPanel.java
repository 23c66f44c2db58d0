/*
 * Builds a settings panel of six bounded criteria: calories, protein, total fat, saturated fat,
 * carbohydrates and cost. Each criterion is a row with a checkbox and minimum and maximum text
 * fields, and their values and checked state are read from and written straight back to
 * PropertiesBean. Every edit runs a colour-based check: a selected field whose text is not a float
 * gets a red label, and checkErrors shows the status panel while any label is red. The host drives
 * the panel through the RaldaFenPanel methods. display() records the bound named by a
 * NotEnoughRecipesException, and refresh() marks that bound with advice text. registerModel must
 * run before refresh or updateLanguage, since both read the model's currency, and updateColors
 * supplies the two colours that every check compares against.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.NotEnoughRecipesException;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MenuParametersPanel extends JPanel implements RaldaFenPanel, Scrollable {
	/**
	 * Starts as the default "lang" bundle so status texts resolve before updateLanguage runs;
	 * setStatusReasonMin, setStatusReasonMax and setStatusError all read this field.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	@SuppressWarnings("unused")
	private Controller controller;
	private Logger logger;
	private MenuPanel parent;
	/**
	 * Bound that made the last menu generation fail; null means no failure is shown, and
	 * updateStatus reads it on every refresh.
	 */
	private NotEnoughRecipesException.Reason reason = null;

	/**
	 * Both colours stay null until updateColors runs, and setForeground(null) makes a label
	 * inherit its parent's foreground. hasErrors() detects errors only by comparing label colours
	 * with redColor, so these two fields carry all error state.
	 */
	private Color textColor;
	private Color redColor;

	private RaldaFenGui gui;
	private JCheckBox caloriesCheckBox;
	private JLabel caloriesMinLabel;
	private JTextField caloriesMinTextField;
	private JLabel caloriesMinUnitLabel;
	private JLabel caloriesMaxLabel;
	private JTextField caloriesMaxTextField;
	private JLabel caloriesMaxUnitLabel;

	private JCheckBox proteinCheckBox;
	private JLabel proteinMinLabel;
	private JTextField proteinMinTextField;
	private JLabel proteinMinUnitLabel;
	private JLabel proteinMaxLabel;
	private JTextField proteinMaxTextField;
	private JLabel proteinMaxUnitLabel;

	private JCheckBox fatCheckBox;
	private JLabel fatMinLabel;
	private JTextField fatMinTextField;
	private JLabel fatMinUnitLabel;
	private JLabel fatMaxLabel;
	private JTextField fatMaxTextField;
	private JLabel fatMaxUnitLabel;

	private JCheckBox satFatCheckBox;
	private JLabel satFatMinLabel;
	private JTextField satFatMinTextField;
	private JLabel satFatMinUnitLabel;
	private JLabel satFatMaxLabel;
	private JTextField satFatMaxTextField;
	private JLabel satFatMaxUnitLabel;

	private JCheckBox carbohydratesCheckBox;
	private JLabel carbohydratesMinLabel;
	private JTextField carbohydratesMinTextField;
	private JLabel carbohydratesMinUnitLabel;
	private JLabel carbohydratesMaxLabel;
	private JTextField carbohydratesMaxTextField;
	private JLabel carbohydratesMaxUnitLabel;

	private JCheckBox costCheckBox;
	private JLabel costMinLabel;
	private JTextField costMinTextField;
	private JLabel costMinUnitLabel;
	private JLabel costMaxLabel;
	private JTextField costMaxTextField;
	private JLabel costMaxUnitLabel;

	private JPanel statusPanel;
	private JLabel statusLabel;
	private JLabel statusLabel2;

	/**
	 * Builds every component but reads no model; labels stay empty and the currency unit unset
	 * until registerModel, updateLanguage and updateColors have run.
	 */
	public MenuParametersPanel(RaldaFenGui gui, MenuPanel parent) {
		this.gui = gui;
		this.parent = parent;

		initComponents();
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

	// Scrollable
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// Asks an enclosing viewport for room to show the whole panel at its preferred size.
		return super.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One scroll-arrow step moves 30 pixels in either direction.
		return 30;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A page step is the parent's extent less 30 pixels, so a strip of the previous page stays
		// in view; with a viewport 400 pixels high a vertical page moves 370. getParent() must be
		// non-null, which holds while the panel sits in a viewport.
		return orientation == SwingConstants.VERTICAL ? getParent().getHeight() - 30 : getParent().getWidth() - 30;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Returning false on both axes keeps the panel at its preferred size, so a smaller
		// viewport shows scroll bars instead of squeezing the rows.
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	// RaldaFenPanel
	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model) {
		// The model supplies the currency that refresh and updateLanguage read, so it must be
		// registered before either runs.
		this.model = model;
		this.logger = model.getLogger();
	}

	/**
	 * A null argument clears any failure reason. A NotEnoughRecipesException records which bound
	 * blocked generation. RaldaFenEvents change nothing yet. Every call ends in refresh().
	 */
	@Override
	public void display(Object object) {
		if (object == null) {
			reason = null;

		} else if (object instanceof RaldaFenEvent) {
			RaldaFenEvent event = (RaldaFenEvent) object;

			// Every event falls to default, so an event only causes the refresh below and leaves
			// the reason as it was.
			switch (event.getEvent()) {
			default:
				break;
			}

		} else if (object instanceof NotEnoughRecipesException) {
			// The reason survives later refreshes until a null argument clears it; objects of any
			// other type also keep it.
			reason = ((NotEnoughRecipesException) object).getReason();
		}

		refresh();
	}

	@Override
	public void refresh() {
		// Cost units come from the model's currency, not from the bundle, so they are set again on
		// each refresh in case the currency changed.
		costMinUnitLabel.setText(model.getCurrency());
		costMaxUnitLabel.setText(model.getCurrency());

		// Order matters here. resetColors wipes every red mark, and checkErrors repaints the
		// labels of selected rows whose text does not parse. updateStatus runs last: it paints the
		// blocking bound's label red and sets the status panel's visibility from the reason.
		resetColors();
		checkErrors();
		updateStatus();
	}

	/**
	 * No layout state is kept, so the three layout hooks have nothing to store or restore.
	 */
	@Override
	public void setDefaultLayout() {
		// Nothing
	}

	@Override
	public void storeDefaultLayout() {
		// Nothing
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {
		// Kept for the status setters, which look up their strings later.
		this.lang = lang;

		// Each row label is the localized nutrient name and the localized word for minimum or
		// maximum, joined by a space. lang.getString throws MissingResourceException for any key
		// the bundle lacks.
		caloriesMinLabel.setText(lang.getString("Calories") + " " + lang.getString("Minimum"));
		caloriesMinUnitLabel.setText(lang.getString("kcal"));
		caloriesMaxLabel.setText(lang.getString("Calories") + " " + lang.getString("Maximum"));
		caloriesMaxUnitLabel.setText(lang.getString("kcal"));

		// Protein's name key comes from NutritionsTools.Nutrition.getKey, and every row except
		// calories and cost takes its unit key from Nutrition.getUnit, so those keys must exist in
		// the bundle too.
		proteinMinLabel.setText(lang.getString(NutritionsTools.Nutrition.getKey(NutritionsTools.Nutrition.PROTEIN)) + " " + lang.getString("Minimum"));
		proteinMinUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.PROTEIN)));
		proteinMaxLabel.setText(lang.getString(NutritionsTools.Nutrition.getKey(NutritionsTools.Nutrition.PROTEIN)) + " " + lang.getString("Maximum"));
		proteinMaxUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.PROTEIN)));

		fatMinLabel.setText(lang.getString("Total_Fat") + " " + lang.getString("Minimum"));
		fatMinUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.FAT_TOTAL)));
		fatMaxLabel.setText(lang.getString("Total_Fat") + " " + lang.getString("Maximum"));
		fatMaxUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.FAT_TOTAL)));

		satFatMinLabel.setText(lang.getString("Saturated_Fat") + " " + lang.getString("Minimum"));
		satFatMinUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_SATURATED)));
		satFatMaxLabel.setText(lang.getString("Saturated_Fat") + " " + lang.getString("Maximum"));
		satFatMaxUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_SATURATED)));

		carbohydratesMinLabel.setText(lang.getString("Carbohydrates") + " " + lang.getString("Minimum"));
		carbohydratesMinUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.CARBOHYDRATE)));
		carbohydratesMaxLabel.setText(lang.getString("Carbohydrates") + " " + lang.getString("Maximum"));
		carbohydratesMaxUnitLabel.setText(lang.getString(NutritionsTools.Nutrition.getUnit(NutritionsTools.Nutrition.CARBOHYDRATE)));

		costMinLabel.setText(lang.getString("Cost") + " " + lang.getString("Minimum"));
		// The currency is shown as the model gives it, not translated.
		costMinUnitLabel.setText(model.getCurrency());
		costMaxLabel.setText(lang.getString("Cost") + " " + lang.getString("Maximum"));
		costMaxUnitLabel.setText(model.getCurrency());

		// Rebuilds the status lines with the new bundle.
		refresh();
	}

	@Override
	public void resetLayout() {
		// Nothing
	}

	@Override
	public void updateColors() {
		// UIManager returns null for a key the look and feel does not define; with a null redColor
		// no label compares equal to it in hasErrors().
		textColor = UIManager.getColor("darkGrayText");
		redColor = UIManager.getColor("redText");
		// The status lines always use red text, and resetColors never touches them.
		statusLabel.setForeground(redColor);
		statusLabel2.setForeground(redColor);

		updateStatus();
		resetColors();
	}

	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
		// Nothing in this panel depends on the version, so a change only redraws through refresh.
		refresh();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// Width in pixels of the empty right border on each unit label, which spaces the minimum
		// group from the maximum group.
		int unitPadding = 15;

		// One GridBagConstraints object serves all six rows, and only gridy changes between adds.
		// GridBagLayout stores a copy on add, so later increments do not move earlier rows.
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// fill HORIZONTAL with weightx 1 stretches each row to the panel's width, and PAGE_START
		// keeps each row at the top of its cell.
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		JPanel rowsPanel = new JPanel(gridBagLayout);

		// One FlowLayout serves all six row panels. It holds only its alignment and gaps (centred
		// with 5-pixel gaps by default), so every row lines up the same way.
		FlowLayout flowLayout = new FlowLayout();
		JPanel caloriesPanel = new JPanel(flowLayout);

		caloriesMinLabel = new JLabel();
		// The field starts with the stored property, or the default turned into a string with
		// String.valueOf when none is stored, passed through RecipeTools.formatAmount.
		caloriesMinTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.CALORIES_MIN, String.valueOf(PropertiesBean.DEFAULT_CALORIES_MIN))));
		// Each key release first recolours and revalidates. resetColors also clears any red mark
		// left by a generation failure, and checkErrors then shows or hides the status panel from
		// parse errors alone.
		caloriesMinTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				// The text is stored exactly as typed, whether or not it parses, and store() runs
				// on every key release. The next construction reads it back through
				// RecipeTools.formatAmount.
				PropertiesBean.setProperty(PropertiesBean.CALORIES_MIN, caloriesMinTextField.getText());
				PropertiesBean.store();
			}
		});
		// Six columns set the preferred width only; they do not limit how much can be typed.
		caloriesMinTextField.setColumns(6);
		caloriesMinUnitLabel = new JLabel();
		caloriesMinUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		caloriesMaxLabel = new JLabel();
		caloriesMaxTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.CALORIES_MAX, String.valueOf(PropertiesBean.DEFAULT_CALORIES_MAX))));
		caloriesMaxTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.CALORIES_MAX, caloriesMaxTextField.getText());
				PropertiesBean.store();
			}
		});
		caloriesMaxTextField.setColumns(6);
		caloriesMaxUnitLabel = new JLabel();
		caloriesMaxUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		caloriesCheckBox = new JCheckBox();
		// setSelected fires no ActionEvent, so the listener below does not run for the stored
		// value; updateCaloriesEnabled further down applies it instead.
		caloriesCheckBox.setSelected(PropertiesBean.getProperty(PropertiesBean.CALORIES_SELECTED, PropertiesBean.DEFAULT_CALORIES_SELECTED));
		// Toggling resets colours and validates before the row's enabled state changes.
		// checkErrors reads isSelected, which already holds the new state, so an unchecked row is
		// skipped and stays in textColor, while a newly checked row is validated at once.
		caloriesCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean checked = caloriesCheckBox.isSelected();
				resetColors();
				checkErrors();
				updateCaloriesEnabled(checked);

				// The checked state is written immediately, so the next construction of the panel
				// restores it.
				PropertiesBean.setProperty(PropertiesBean.CALORIES_SELECTED, checked);
				PropertiesBean.store();
			}
		});
		// Clicking the minimum label toggles the checkbox through doClick, which fires the same
		// ActionListener as a direct click; the maximum label has no such listener.
		caloriesMinLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				caloriesCheckBox.doClick();
			}
		});
		// Brings the row's enabled state in line with the stored checkbox value. textColor is
		// still null at this point, so disabled labels inherit their colour.
		updateCaloriesEnabled(caloriesCheckBox.isSelected());

		caloriesPanel.add(caloriesCheckBox);
		caloriesPanel.add(caloriesMinLabel);
		caloriesPanel.add(caloriesMinTextField);
		caloriesPanel.add(caloriesMinUnitLabel);
		caloriesPanel.add(caloriesMaxLabel);
		caloriesPanel.add(caloriesMaxTextField);
		caloriesPanel.add(caloriesMaxUnitLabel);

		JPanel proteinPanel = new JPanel(flowLayout);

		proteinMinLabel = new JLabel();
		// The protein, fat, saturated fat and carbohydrate rows repeat the calories pattern, each
		// with its own property keys and enable method.
		proteinMinTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.PROTEIN_MIN, String.valueOf(PropertiesBean.DEFAULT_PROTEIN_MIN))));
		proteinMinTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.PROTEIN_MIN, proteinMinTextField.getText());
				PropertiesBean.store();
			}
		});
		proteinMinTextField.setColumns(6);
		proteinMinUnitLabel = new JLabel();
		proteinMinUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		proteinMaxLabel = new JLabel();
		proteinMaxTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.PROTEIN_MAX, String.valueOf(PropertiesBean.DEFAULT_PROTEIN_MAX))));
		proteinMaxTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.PROTEIN_MAX, proteinMaxTextField.getText());
				PropertiesBean.store();
			}
		});
		proteinMaxTextField.setColumns(6);
		proteinMaxUnitLabel = new JLabel();
		proteinMaxUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		proteinCheckBox = new JCheckBox();
		proteinCheckBox.setSelected(PropertiesBean.getProperty(PropertiesBean.PROTEIN_SELECTED, PropertiesBean.DEFAULT_PROTEIN_SELECTED));
		proteinCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean checked = proteinCheckBox.isSelected();
				resetColors();
				checkErrors();
				updateProteinEnabled(checked);

				PropertiesBean.setProperty(PropertiesBean.PROTEIN_SELECTED, checked);
				PropertiesBean.store();
			}
		});
		proteinMinLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				proteinCheckBox.doClick();
			}
		});
		updateProteinEnabled(proteinCheckBox.isSelected());

		proteinPanel.add(proteinCheckBox);
		proteinPanel.add(proteinMinLabel);
		proteinPanel.add(proteinMinTextField);
		proteinPanel.add(proteinMinUnitLabel);
		proteinPanel.add(proteinMaxLabel);
		proteinPanel.add(proteinMaxTextField);
		proteinPanel.add(proteinMaxUnitLabel);

		JPanel fatPanel = new JPanel(flowLayout);

		fatMinLabel = new JLabel();
		fatMinTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.FAT_MIN, String.valueOf(PropertiesBean.DEFAULT_FAT_MIN))));
		fatMinTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.FAT_MIN, fatMinTextField.getText());
				PropertiesBean.store();
			}
		});
		fatMinTextField.setColumns(6);
		fatMinUnitLabel = new JLabel();
		fatMinUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		fatMaxLabel = new JLabel();
		fatMaxTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.FAT_MAX, String.valueOf(PropertiesBean.DEFAULT_FAT_MAX))));
		fatMaxTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.FAT_MAX, fatMaxTextField.getText());
				PropertiesBean.store();
			}
		});
		fatMaxTextField.setColumns(6);
		fatMaxUnitLabel = new JLabel();
		fatMaxUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		fatCheckBox = new JCheckBox();
		fatCheckBox.setSelected(PropertiesBean.getProperty(PropertiesBean.FAT_SELECTED, PropertiesBean.DEFAULT_FAT_SELECTED));
		fatCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean checked = fatCheckBox.isSelected();
				resetColors();
				checkErrors();
				updateFatEnabled(checked);

				PropertiesBean.setProperty(PropertiesBean.FAT_SELECTED, checked);
				PropertiesBean.store();
			}
		});
		fatMinLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				fatCheckBox.doClick();
			}
		});
		updateFatEnabled(fatCheckBox.isSelected());

		fatPanel.add(fatCheckBox);
		fatPanel.add(fatMinLabel);
		fatPanel.add(fatMinTextField);
		fatPanel.add(fatMinUnitLabel);
		fatPanel.add(fatMaxLabel);
		fatPanel.add(fatMaxTextField);
		fatPanel.add(fatMaxUnitLabel);

		JPanel satFatPanel = new JPanel(flowLayout);

		satFatMinLabel = new JLabel();
		satFatMinTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.SAT_FAT_MIN, String.valueOf(PropertiesBean.DEFAULT_SAT_FAT_MIN))));
		satFatMinTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.SAT_FAT_MIN, satFatMinTextField.getText());
				PropertiesBean.store();
			}
		});
		satFatMinTextField.setColumns(6);
		satFatMinUnitLabel = new JLabel();
		satFatMinUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		satFatMaxLabel = new JLabel();
		satFatMaxTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.SAT_FAT_MAX, String.valueOf(PropertiesBean.DEFAULT_SAT_FAT_MAX))));
		satFatMaxTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.SAT_FAT_MAX, satFatMaxTextField.getText());
				PropertiesBean.store();
			}
		});
		satFatMaxTextField.setColumns(6);
		satFatMaxUnitLabel = new JLabel();
		satFatMaxUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		satFatCheckBox = new JCheckBox();
		satFatCheckBox.setSelected(PropertiesBean.getProperty(PropertiesBean.SAT_FAT_SELECTED, PropertiesBean.DEFAULT_SAT_FAT_SELECTED));
		satFatCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean checked = satFatCheckBox.isSelected();
				resetColors();
				checkErrors();
				updateSatFatEnabled(checked);

				PropertiesBean.setProperty(PropertiesBean.SAT_FAT_SELECTED, checked);
				PropertiesBean.store();
			}
		});
		satFatMinLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				satFatCheckBox.doClick();
			}
		});
		updateSatFatEnabled(satFatCheckBox.isSelected());

		satFatPanel.add(satFatCheckBox);
		satFatPanel.add(satFatMinLabel);
		satFatPanel.add(satFatMinTextField);
		satFatPanel.add(satFatMinUnitLabel);
		satFatPanel.add(satFatMaxLabel);
		satFatPanel.add(satFatMaxTextField);
		satFatPanel.add(satFatMaxUnitLabel);

		JPanel carbohydratesPanel = new JPanel(flowLayout);

		carbohydratesMinLabel = new JLabel();
		carbohydratesMinTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.CARBOHYDRATES_MIN, String.valueOf(PropertiesBean.DEFAULT_CARBOHYDRATES_MIN))));
		carbohydratesMinTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.CARBOHYDRATES_MIN, carbohydratesMinTextField.getText());
				PropertiesBean.store();
			}
		});
		carbohydratesMinTextField.setColumns(6);
		carbohydratesMinUnitLabel = new JLabel();
		carbohydratesMinUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		carbohydratesMaxLabel = new JLabel();
		carbohydratesMaxTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.CARBOHYDRATES_MAX, String.valueOf(PropertiesBean.DEFAULT_CARBOHYDRATES_MAX))));
		carbohydratesMaxTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.CARBOHYDRATES_MAX, carbohydratesMaxTextField.getText());
				PropertiesBean.store();
			}
		});
		carbohydratesMaxTextField.setColumns(6);
		carbohydratesMaxUnitLabel = new JLabel();
		carbohydratesMaxUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		carbohydratesCheckBox = new JCheckBox();
		carbohydratesCheckBox.setSelected(PropertiesBean.getProperty(PropertiesBean.CARBOHYDRATES_SELECTED, PropertiesBean.DEFAULT_CARBOHYDRATES_SELECTED));
		carbohydratesCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean checked = carbohydratesCheckBox.isSelected();
				resetColors();
				checkErrors();
				updateCarbohydratesEnabled(checked);

				PropertiesBean.setProperty(PropertiesBean.CARBOHYDRATES_SELECTED, checked);
				PropertiesBean.store();
			}
		});
		carbohydratesMinLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				carbohydratesCheckBox.doClick();
			}
		});
		updateCarbohydratesEnabled(carbohydratesCheckBox.isSelected());

		carbohydratesPanel.add(carbohydratesCheckBox);
		carbohydratesPanel.add(carbohydratesMinLabel);
		carbohydratesPanel.add(carbohydratesMinTextField);
		carbohydratesPanel.add(carbohydratesMinUnitLabel);
		carbohydratesPanel.add(carbohydratesMaxLabel);
		carbohydratesPanel.add(carbohydratesMaxTextField);
		carbohydratesPanel.add(carbohydratesMaxUnitLabel);

		JPanel costPanel = new JPanel(flowLayout);

		costMinLabel = new JLabel();
		costMinTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.COST_MIN, String.valueOf(PropertiesBean.DEFAULT_COST_MIN))));
		costMinTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.COST_MIN, costMinTextField.getText());
				PropertiesBean.store();
			}
		});
		// Cost fields are one column wider than the nutrient fields (7 against 6); otherwise the
		// cost row follows the calories pattern.
		costMinTextField.setColumns(7);
		costMinUnitLabel = new JLabel();
		costMinUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		costMaxLabel = new JLabel();
		costMaxTextField = new JTextField(RecipeTools.formatAmount(PropertiesBean.getProperty(PropertiesBean.COST_MAX, String.valueOf(PropertiesBean.DEFAULT_COST_MAX))));
		costMaxTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg) {
				resetColors();
				checkErrors();

				PropertiesBean.setProperty(PropertiesBean.COST_MAX, costMaxTextField.getText());
				PropertiesBean.store();
			}
		});
		costMaxTextField.setColumns(7);
		costMaxUnitLabel = new JLabel();
		costMaxUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, unitPadding));

		costCheckBox = new JCheckBox();
		costCheckBox.setSelected(PropertiesBean.getProperty(PropertiesBean.COST_SELECTED, PropertiesBean.DEFAULT_COST_SELECTED));
		costCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean checked = costCheckBox.isSelected();
				resetColors();
				checkErrors();
				updateCostEnabled(checked);

				PropertiesBean.setProperty(PropertiesBean.COST_SELECTED, checked);
				PropertiesBean.store();
			}
		});
		costMinLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				costCheckBox.doClick();
			}
		});
		updateCostEnabled(costCheckBox.isSelected());

		costPanel.add(costCheckBox);
		costPanel.add(costMinLabel);
		costPanel.add(costMinTextField);
		costPanel.add(costMinUnitLabel);
		costPanel.add(costMaxLabel);
		costPanel.add(costMaxTextField);
		costPanel.add(costMaxUnitLabel);

		// Rows stack in column 0 in the order calories, protein, fat, saturated fat, carbohydrates
		// and cost, at gridy 0 to 5.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		rowsPanel.add(caloriesPanel, gridBagConstraints);
		gridBagConstraints.gridy++;
		rowsPanel.add(proteinPanel, gridBagConstraints);
		gridBagConstraints.gridy++;
		rowsPanel.add(fatPanel, gridBagConstraints);
		gridBagConstraints.gridy++;
		rowsPanel.add(satFatPanel, gridBagConstraints);
		gridBagConstraints.gridy++;
		rowsPanel.add(carbohydratesPanel, gridBagConstraints);
		gridBagConstraints.gridy++;
		rowsPanel.add(costPanel, gridBagConstraints);


		// The rows sit at the top of the BorderLayout and the status panel at the bottom, so
		// showing or hiding the status panel leaves the rows in place.
		add(rowsPanel, BorderLayout.NORTH);
		
		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(JLabel.CENTER);
		statusLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		// The icon is loaded at 16 pixels by FrameTools.getImageIconOptional and shown beside the
		// headline.
		statusLabel.setIcon(FrameTools.getImageIconOptional("Cancel.png", 16));
		statusLabel2 = new JLabel();
		statusLabel2.setHorizontalAlignment(JLabel.CENTER);

		// statusLabel holds the headline and statusLabel2 the detail. statusPanel is what
		// updateErrorPanel and updateStatus show or hide.
		statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		statusPanel.add(statusLabel, BorderLayout.NORTH);
		statusPanel.add(statusLabel2, BorderLayout.SOUTH);
		add(statusPanel, BorderLayout.SOUTH);
	}

	/**
	 * Enables or disables every label and field of the row together. Disabling also returns both
	 * bound labels to textColor, so a red mark does not linger on a row that is no longer checked.
	 * Enabling leaves colours to checkErrors.
	 */
	private void updateCaloriesEnabled(boolean enabled) {
		caloriesMinLabel.setEnabled(enabled);
		caloriesMinTextField.setEnabled(enabled);
		caloriesMinUnitLabel.setEnabled(enabled);
		caloriesMaxLabel.setEnabled(enabled);
		caloriesMaxTextField.setEnabled(enabled);
		caloriesMaxUnitLabel.setEnabled(enabled);

		if (!enabled) {
			caloriesMinLabel.setForeground(textColor);
			caloriesMaxLabel.setForeground(textColor);
		}
	}

	private void updateProteinEnabled(boolean enabled) {
		proteinMinLabel.setEnabled(enabled);
		proteinMinTextField.setEnabled(enabled);
		proteinMinUnitLabel.setEnabled(enabled);
		proteinMaxLabel.setEnabled(enabled);
		proteinMaxTextField.setEnabled(enabled);
		proteinMaxUnitLabel.setEnabled(enabled);

		if (!enabled) {
			proteinMinLabel.setForeground(textColor);
			proteinMaxLabel.setForeground(textColor);
		}
	}

	private void updateFatEnabled(boolean enabled) {
		fatMinLabel.setEnabled(enabled);
		fatMinTextField.setEnabled(enabled);
		fatMinUnitLabel.setEnabled(enabled);
		fatMaxLabel.setEnabled(enabled);
		fatMaxTextField.setEnabled(enabled);
		fatMaxUnitLabel.setEnabled(enabled);

		if (!enabled) {
			fatMinLabel.setForeground(textColor);
			fatMaxLabel.setForeground(textColor);
		}
	}

	private void updateSatFatEnabled(boolean enabled) {
		satFatMinLabel.setEnabled(enabled);
		satFatMinTextField.setEnabled(enabled);
		satFatMinUnitLabel.setEnabled(enabled);
		satFatMaxLabel.setEnabled(enabled);
		satFatMaxTextField.setEnabled(enabled);
		satFatMaxUnitLabel.setEnabled(enabled);

		if (!enabled) {
			satFatMinLabel.setForeground(textColor);
			satFatMaxLabel.setForeground(textColor);
		}
	}

	private void updateCarbohydratesEnabled(boolean enabled) {
		carbohydratesMinLabel.setEnabled(enabled);
		carbohydratesMinTextField.setEnabled(enabled);
		carbohydratesMinUnitLabel.setEnabled(enabled);
		carbohydratesMaxLabel.setEnabled(enabled);
		carbohydratesMaxTextField.setEnabled(enabled);
		carbohydratesMaxUnitLabel.setEnabled(enabled);

		if (!enabled) {
			carbohydratesMinLabel.setForeground(textColor);
			carbohydratesMaxLabel.setForeground(textColor);
		}
	}

	private void updateCostEnabled(boolean enabled) {
		costMinLabel.setEnabled(enabled);
		costMinTextField.setEnabled(enabled);
		costMinUnitLabel.setEnabled(enabled);
		costMaxLabel.setEnabled(enabled);
		costMaxTextField.setEnabled(enabled);
		costMaxUnitLabel.setEnabled(enabled);

		if (!enabled) {
			costMinLabel.setForeground(textColor);
			costMaxLabel.setForeground(textColor);
		}
	}

	/**
	 * Checks one bound. Text that Float.parseFloat rejects turns the label red and puts the
	 * incomplete-information message in the status lines; valid text returns the label to
	 * textColor. The message stays until another status replaces it, and panel visibility is
	 * recomputed after each field.
	 */
	private void checkErrors(JLabel label, JTextField textField) {
		if (hasErrors(textField)) {
			label.setForeground(redColor);
			setStatusError();
		} else {
			label.setForeground(textColor);
		}
		
		updateErrorPanel();
	}
	
	/**
	 * Validates only rows whose checkbox is selected, two fields per row; unchecked rows keep the
	 * textColor set by resetColors. For example, with only calories selected and its minimum text
	 * "abc", the calories minimum label turns red and the status panel becomes visible.
	 */
	private void checkErrors() {
		if (caloriesCheckBox.isSelected()) {
			checkErrors(caloriesMinLabel, caloriesMinTextField);
			checkErrors(caloriesMaxLabel, caloriesMaxTextField);			
		}
		if (proteinCheckBox.isSelected()) {
			checkErrors(proteinMinLabel, proteinMinTextField);
			checkErrors(proteinMaxLabel, proteinMaxTextField);			
		}
		if (fatCheckBox.isSelected()) {
			checkErrors(fatMinLabel, fatMinTextField);
			checkErrors(fatMaxLabel, fatMaxTextField);
		}
		if (satFatCheckBox.isSelected()) {
			checkErrors(satFatMinLabel, satFatMinTextField);
			checkErrors(satFatMaxLabel, satFatMaxTextField);
		}
		if (carbohydratesCheckBox.isSelected()) {
			checkErrors(carbohydratesMinLabel, carbohydratesMinTextField);
			checkErrors(carbohydratesMaxLabel, carbohydratesMaxTextField);			
		}
		if (costCheckBox.isSelected()) {
			checkErrors(costMinLabel, costMinTextField);
			checkErrors(costMaxLabel, costMaxTextField);			
		}

		// This final call also runs when no row is selected and the per-field calls never happen,
		// so the panel hides when no label is red.
		updateErrorPanel();
	}

	/**
	 * Text is valid when Float.parseFloat accepts it. "12.5", " 12.5 " (surrounding whitespace is
	 * trimmed), "1e3" and "NaN" pass; an empty field or "12,5" fails.
	 */
	private boolean hasErrors(JTextField textField) {
		try {
			Float.parseFloat(textField.getText());
			return false;
		} catch (NumberFormatException ex2) {
			return true;
		}
	}
	
	// A field is in error when its label is painted red
	private boolean hasErrors() {
		// Any red label counts, whether it came from a parse failure or from updateStatus marking
		// a generation failure.
		return caloriesMinLabel.getForeground().equals(redColor)
			|| caloriesMaxLabel.getForeground().equals(redColor)
			|| proteinMinLabel.getForeground().equals(redColor)
			|| proteinMaxLabel.getForeground().equals(redColor)
			|| fatMinLabel.getForeground().equals(redColor)
			|| fatMaxLabel.getForeground().equals(redColor)
			|| satFatMinLabel.getForeground().equals(redColor)
			|| satFatMaxLabel.getForeground().equals(redColor)
			|| carbohydratesMinLabel.getForeground().equals(redColor)
			|| carbohydratesMaxLabel.getForeground().equals(redColor)
			|| costMinLabel.getForeground().equals(redColor)
			|| costMaxLabel.getForeground().equals(redColor);
	}
	
	private void updateErrorPanel() {
		// Shows the status panel exactly when hasErrors() finds a red label.
		statusPanel.setVisible(hasErrors());
	}

	private void resetColors() {
		// Returns all twelve bound labels to textColor, whether or not their row is selected;
		// callers follow it with checkErrors to repaint the real errors.
		caloriesMinLabel.setForeground(textColor);
		caloriesMaxLabel.setForeground(textColor);
		proteinMinLabel.setForeground(textColor);
		proteinMaxLabel.setForeground(textColor);
		fatMinLabel.setForeground(textColor);
		fatMaxLabel.setForeground(textColor);
		satFatMinLabel.setForeground(textColor);
		satFatMaxLabel.setForeground(textColor);
		carbohydratesMinLabel.setForeground(textColor);
		carbohydratesMaxLabel.setForeground(textColor);
		costMinLabel.setForeground(textColor);
		costMaxLabel.setForeground(textColor);
	}

	private void updateStatus() {
		// With no reason the status panel is hidden. With a reason the panel shows, the blocking
		// bound's label turns red and the status lines name that bound.
		if (reason == null) {
			statusPanel.setVisible(false);
		} else {
			statusPanel.setVisible(true);

			// Each reason maps to one row and side. A MIN reason passes the minimum field's
			// current text and unit to setStatusReasonMin, and a MAX reason passes the maximum
			// field's to setStatusReasonMax. An unlisted reason only shows the panel with whatever
			// text it already holds.
			switch (reason) {
				case CALORIES_MIN:
					caloriesMinLabel.setForeground(redColor);
					setStatusReasonMin("Calories", caloriesMinTextField.getText(), caloriesMinUnitLabel.getText());
					break;
				case CALORIES_MAX:
					caloriesMaxLabel.setForeground(redColor);
					setStatusReasonMax("Calories", caloriesMaxTextField.getText(), caloriesMaxUnitLabel.getText());
					break;
				case PROTEIN_MIN:
					proteinMinLabel.setForeground(redColor);
					// The protein key comes from NutritionsTools, the same key updateLanguage uses
					// for the protein labels.
					setStatusReasonMin(NutritionsTools.Nutrition.getKey(NutritionsTools.Nutrition.PROTEIN), proteinMinTextField.getText(), proteinMinUnitLabel.getText());
					break;
				case PROTEIN_MAX:
					proteinMaxLabel.setForeground(redColor);
					setStatusReasonMax(NutritionsTools.Nutrition.getKey(NutritionsTools.Nutrition.PROTEIN), proteinMaxTextField.getText(), proteinMaxUnitLabel.getText());
					break;
				case TOTAL_FAT_MIN:
					fatMinLabel.setForeground(redColor);
					setStatusReasonMin("Total_Fat", fatMinTextField.getText(), fatMinUnitLabel.getText());
					break;
				case TOTAL_FAT_MAX:
					fatMaxLabel.setForeground(redColor);
					setStatusReasonMax("Total_Fat", fatMaxTextField.getText(), fatMaxUnitLabel.getText());
					break;
				case SAT_FAT_MIN:
					satFatMinLabel.setForeground(redColor);
					setStatusReasonMin("Saturated_Fat", satFatMinTextField.getText(), satFatMinUnitLabel.getText());
					break;
				case SAT_FAT_MAX:
					satFatMaxLabel.setForeground(redColor);
					setStatusReasonMax("Saturated_Fat", satFatMaxTextField.getText(), satFatMaxUnitLabel.getText());
					break;
				case TOTAL_CARBS_MIN:
					carbohydratesMinLabel.setForeground(redColor);
					setStatusReasonMin("Carbohydrates", carbohydratesMinTextField.getText(), carbohydratesMinUnitLabel.getText());
					break;
				case TOTAL_CARBS_MAX:
					carbohydratesMaxLabel.setForeground(redColor);
					setStatusReasonMax("Carbohydrates", carbohydratesMaxTextField.getText(), carbohydratesMaxUnitLabel.getText());
					break;
				case COST_MIN:
					costMinLabel.setForeground(redColor);
					setStatusReasonMin("Cost", costMinTextField.getText(), costMinUnitLabel.getText());
					break;
				case COST_MAX:
					costMaxLabel.setForeground(redColor);
					setStatusReasonMax("Cost", costMaxTextField.getText(), costMaxUnitLabel.getText());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds both lines from the current bundle: an upper-cased headline ending in a period, then
	 * the advice with the bound in brackets. For example, calories minimum text "2500" and unit
	 * text U give the Reduce_min_value_in_red text, then " (", the localized Calories and Minimum
	 * words, ": 2500 U)". toUpperCase uses the default locale.
	 */
	private void setStatusReasonMin(String key, String value, String unit) {
		statusLabel.setText(lang.getString("Cannot_generate_menu").toUpperCase() + ".");
		statusLabel2.setText(lang.getString("Reduce_min_value_in_red")
				+ " (" + lang.getString(key) + " " + lang.getString("Minimum")
				+ ": " + value + " " + unit + ")");
	}

	/**
	 * Mirrors setStatusReasonMin for an upper bound, using the Increase_max_value_in_red advice
	 * and the localized Maximum word.
	 */
	private void setStatusReasonMax(String key, String value, String unit) {
		statusLabel.setText(lang.getString("Cannot_generate_menu").toUpperCase() + ".");
		statusLabel2.setText(lang.getString("Increase_max_value_in_red")
				+ " (" + lang.getString(key) + " " + lang.getString("Maximum")
				+ ": " + value + " " + unit + ")");
	}

	private void setStatusError() {
		// The detail line is cleared so no advice from an earlier generation failure stays beside
		// the incomplete-information message.
		statusLabel.setText(lang.getString("Not_complete_information"));
		statusLabel2.setText("");		
	}
	
}
