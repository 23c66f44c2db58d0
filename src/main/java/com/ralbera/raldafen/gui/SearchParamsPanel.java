package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Class containing panel with components for user to enter criterias for searching recipes
public class SearchParamsPanel extends JPanel {
  private ResourceBundle lang = ResourceBundle.getBundle("lang");
  private RecipeSpec rs;

  private JLabel typeLabel, mealLabel, caloriesLabel, cookTimeLabel, ratingLabel, nameLabel;
  private JTextField nameTextField;
  private JList typeList, mealList, caloriesList, cookTimeList, ratingList;

  private String nameSpec; // Recipe name filter as typed by the user
  private boolean nameInFocus; // Indicates whether the name text field is in focus

  public SearchParamsPanel() {
    initComponents();
    nameSpec = "";
    nameInFocus = false;
    updateName();
  }

  // Update recipe specification
  public void setRecipeSpec(RecipeSpec r) {
    // The copy keeps later edits made through this panel from reaching the caller's object. A null
    // argument leaves the previous specification in place and only refreshes the fields from it.
    if (r != null) rs = new RecipeSpec(r); // make a defensive copy
    updateFields();
  }

  // Get recipe specification
  public RecipeSpec getRecipeSpec() {
    // The GUI state is written into rs on every call, so the returned object is always the panel's
    // own instance and reflects the current selections.
    updateRecipeSpec();
    return rs;
  }

  // Update language
  public void updateLanguage(ResourceBundle lang) {
    this.lang = lang;
    // Out of focus this overwrites whatever the user typed with the placeholder text. nameSpec is
    // left unchanged, so the typed filter comes back on the next focus gain. In focus the field is
    // left alone, as the document listener would take the placeholder for the filter.
    if (!nameInFocus) nameTextField.setText(lang.getString("Name_contains"));
    nameLabel.setText(lang.getString("Recipe_name"));
    caloriesLabel.setText(lang.getString("Calories"));
    cookTimeLabel.setText(lang.getString("Recipe_cooktime"));
    ratingLabel.setText(lang.getString("Recipe_rating"));
    typeLabel.setText(lang.getString("Recipe_type"));
    mealLabel.setText(lang.getString("Suitable_for"));
    nameTextField.setToolTipText(lang.getString("Recipe_name"));
    typeList.setToolTipText(lang.getString("Recipe_type"));
    cookTimeList.setToolTipText(lang.getString("Recipe_cooktime"));
    ratingList.setToolTipText(lang.getString("Recipe_rating"));

    // The calorie labels hold the localized "kcal" unit, so they are rebuilt here rather than only
    // at construction.
    caloriesList.setListData(getUpdatedCalories());

    // Update cook time list
    String[] s = new String[Recipe.COOKTIME_FULL.length];
    // Cook time keys are the full names with spaces replaced by underscores, because resource
    // bundle keys are looked up in that form.
    for (int i = 0; i < s.length; i++) s[i] = lang.getString(Recipe.COOKTIME_FULL[i].replace(" ", "_"));
    cookTimeList.setListData(s);

    // Update recipe type list
    s = new String[Recipe.TYPE_FULL.length];
    for (int i = 0; i < s.length; i++) s[i] = lang.getString(Recipe.TYPE_FULL[i]);
    typeList.setListData(s);

    // Update meal list
    s = new String[6];
    for (int i = 0; i < s.length; i++) s[i] = lang.getString(Meal.getKey(i));
    mealList.setListData(s);

    repaint();
  }

  // Update various components with data from the current recipe specification
  private void updateFields() {
    // Before any specification has been set, the fields keep their current GUI state.
    if (rs == null) return;

    // Update recipe name
    nameSpec = rs.getName();
    nameSpec = (nameSpec == null ? "" : nameSpec);
    // Focus is cleared before setText, so the document listener does not write the text back into
    // nameSpec.
    nameInFocus = false;
    nameTextField.setText(nameSpec);
    updateName();

    // Get calories list of strings
    caloriesList.setListData(getUpdatedCalories());
    // Calories
    caloriesList.clearSelection();
    // Row position encodes the calorie level: 0 is "low", 1 is "medium" and 2 is "high". This must
    // match the same mapping in updateRecipeSpec and the order of getUpdatedCalories.
    for (int i = 0; i < caloriesList.getModel().getSize(); i++) {
      String s = "";
      // Get text which reflects calorie range
      switch (i) {
        case 0: s = "low"; break;
        case 1: s = "medium"; break;
        case 2: s = "high"; break;
      }

      if (rs.getCalories().contains(s)) caloriesList.addSelectionInterval(i, i);
    }
    // Cook time
    cookTimeList.clearSelection();
    for (int i = 0; i < cookTimeList.getModel().getSize(); i++) {
      // List rows are assumed to line up index for index with the SHORT arrays, so reordering
      // either side breaks the round trip.
      String s = Recipe.COOKTIME_SHORT[i];
      if (rs.getCookTime().contains(s)) cookTimeList.addSelectionInterval(i, i);
    }
    // Rating
    ratingList.clearSelection();
    for (int i = 0; i < ratingList.getModel().getSize(); i++) {
      String s = Recipe.RATING_SHORT[i];
      if (rs.getRating().contains(s)) ratingList.addSelectionInterval(i, i);
    }
    // Type
    typeList.clearSelection();
    for (int i = 0; i < typeList.getModel().getSize(); i++) {
      String s = Recipe.TYPE_SHORT[i];
      if (rs.getType().contains(s)) typeList.addSelectionInterval(i, i);
    }
    // Meals
    mealList.clearSelection();
    for (int i = 0; i < mealList.getModel().getSize(); i++) {
      // Each stored meal value is used directly as a list row index. The outer loop only repeats
      // the same selection once per row.
      for (int meal: rs.getMeals()) mealList.addSelectionInterval(meal,  meal);
    }
  }

  // Update the current recipe specification with current situation in GUI fields
  private void updateRecipeSpec() {
    // This lazily creates a specification when getRecipeSpec is called before setRecipeSpec.
    if (rs == null) rs = new RecipeSpec();

    // Update recipe name param
    rs.setName(nameSpec);

    java.util.List<String> strings = new ArrayList<String>();

    // Update calorie list param
    if (!PropertiesBean.isFreeVersion()) {
      int[] ints = caloriesList.getSelectedIndices();
      for (int i : ints) {
        String s = "";
        switch (i) {
          case 0: s = "low"; break;
          case 1: s = "medium"; break;
          case 2: s = "high"; break;
        }
        strings.add(s);
      }
    }
    rs.setCalories(strings);

    // Update cook time list param
    strings = new ArrayList<String>();
    int[] ints = cookTimeList.getSelectedIndices();
    for (int i : ints) strings.add(Recipe.COOKTIME_SHORT[i]);
    rs.setCookTime(strings);

    // Update rating list param
    strings = new ArrayList<String>();
    ints = ratingList.getSelectedIndices();
    for (int i : ints) strings.add(Recipe.RATING_SHORT[i]);
    rs.setRating(strings);

    // Update recipe type list param
    strings = new ArrayList<String>();
    ints = typeList.getSelectedIndices();
    for (int i : ints) strings.add(Recipe.TYPE_SHORT[i]);
    rs.setType(strings);

    // Update meal list param
    List<Integer> temp = new ArrayList<Integer>();
    ints = mealList.getSelectedIndices();
    // Meals are stored as row indices, which is the same numbering updateFields reads back.
    for (int i : ints) temp.add(i);
    rs.setMeals(temp);

  }

  // Initialize and create all GUI parts including specific actions for them
  private void initComponents() {
    setLayout(new BorderLayout());

    Border padding = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    setBorder(padding);

    JPanel namePanel = new JPanel(new BorderLayout());
    namePanel.setBorder(padding);
    nameLabel = new JLabel();
    nameTextField = new JTextField();
    nameTextField.setFont(new Font(null, Font.BOLD, 15));
    // Alt+N moves focus to this field.
    nameTextField.setFocusAccelerator('N'); // set accelerator for placing focus onto this text field
    // Add listener for tracking focus
    nameTextField.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // updateName runs after the flag changes, so the bold style and the real filter text
        // replace the placeholder.
        nameInFocus = true;
        updateName();
      }

      public void focusLost(FocusEvent e) {
        nameInFocus = false;
        updateName();
      }
    });
    // Add listener for changing name param in recipe specification
    nameTextField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        // Edits are tracked only while the field has focus, so the placeholder text set by
        // updateName never becomes the filter.
        if (nameInFocus) nameSpec = nameTextField.getText();
      }

      public void removeUpdate(DocumentEvent e) {
        if (nameInFocus) nameSpec = nameTextField.getText();
      }

      public void changedUpdate(DocumentEvent e) {
        if (nameInFocus) nameSpec = nameTextField.getText();
      }
    });
    // Add copy, paste and cut functionality to recipe name text field
    FrameTools.addCopyPaste(nameTextField);

    namePanel.add(nameLabel, BorderLayout.WEST);
    namePanel.add(nameTextField, BorderLayout.CENTER);

    add(namePanel, BorderLayout.NORTH);

    JPanel caloriesPanel = new JPanel(new BorderLayout());
    caloriesPanel.setBorder(padding);
    // Calorie list
    caloriesList = new JList();
    caloriesList.setListData(getUpdatedCalories());
    // Disconnect named mouse motion listener so it does not interfere with other mouse motion listening
    try {
      // This should remove ListUI mouseInputListener instance if loaded before
      caloriesList.removeMouseMotionListener(caloriesList.getMouseMotionListeners()[2]);
    } catch (Exception e) {
      caloriesList.removeMouseMotionListener(caloriesList.getMouseMotionListeners()[1]);
    }
    // Add "drag" selection for caloriesList
    caloriesList.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        // If the point is past the last row, locationToIndex returns the nearest row. It returns
        // -1 only for an empty list.
        int index = caloriesList.locationToIndex(e.getPoint());
        caloriesList.addSelectionInterval(index, index);
      }
    });
    // Calorie label
    caloriesLabel = new JLabel();
    caloriesLabel.setVerticalAlignment(SwingConstants.TOP);
    caloriesPanel.add(caloriesLabel, BorderLayout.WEST);
    JScrollPane caloriesScrollBar = new JScrollPane(caloriesList);
    caloriesScrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    caloriesPanel.add(caloriesScrollBar, BorderLayout.CENTER);

    JPanel cookTimePanel = new JPanel(new BorderLayout());
    cookTimePanel.setBorder(padding);
    // Cook time list
    cookTimeList = new JList();
    cookTimeList.setListData(Recipe.COOKTIME_FULL);
    // Disconnect named mouse motion listener so it does not interfere with other mouse motion listening
    try {
      // This should remove ListUI mouseInputListener instance if loaded before
      cookTimeList.removeMouseMotionListener(cookTimeList.getMouseMotionListeners()[2]);
    } catch (Exception e) {
      cookTimeList.removeMouseMotionListener(cookTimeList.getMouseMotionListeners()[1]);
    }
    // Add "drag" selection for cookTimeList
    cookTimeList.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        int index = cookTimeList.locationToIndex(e.getPoint());
        cookTimeList.addSelectionInterval(index, index);
      }
    });
    // Cook time label
    cookTimeLabel = new JLabel();
    cookTimeLabel.setVerticalAlignment(SwingConstants.TOP);
    cookTimePanel.add(cookTimeLabel, BorderLayout.WEST);
    JScrollPane cookTimeScrollBar = new JScrollPane(cookTimeList);
    cookTimeScrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    cookTimePanel.add(cookTimeScrollBar, BorderLayout.CENTER);

    JPanel ratingPanel = new JPanel(new BorderLayout());
    ratingPanel.setBorder(padding);
    // Rating list
    ratingList = new JList();
    ImageIcon[] i = new ImageIcon[Recipe.RATING_FULL.length];
    for (int j = 0; j < i.length; j++) i[j] = Recipe.getRatingImage(Recipe.RATING_FULL[j])[1];
    ratingList.setListData(i);
    // Disconnect named mouse motion listener so it does not interfere with other mouse motion listening
    try {
      // This should remove ListUI mouseInputListener instance if loaded before
      ratingList.removeMouseMotionListener(ratingList.getMouseMotionListeners()[2]);
    } catch (Exception e) {
      ratingList.removeMouseMotionListener(ratingList.getMouseMotionListeners()[1]);
    }
    // Add "drag" selection for ratingList
    ratingList.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        int index = ratingList.locationToIndex(e.getPoint());
        ratingList.addSelectionInterval(index, index);
      }
    });
    // Rating label
    ratingLabel = new JLabel();
    ratingLabel.setVerticalAlignment(SwingConstants.TOP);
    ratingPanel.add(ratingLabel, BorderLayout.WEST);
    JScrollPane ratingScrollBar = new JScrollPane(ratingList);
    ratingScrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    ratingPanel.add(ratingScrollBar, BorderLayout.CENTER);

    JPanel typePanel = new JPanel(new BorderLayout());
    typePanel.setBorder(padding);
    // Recipe type list
    typeList = new JList();
    typeList.setListData(Recipe.TYPE_FULL);
    // Disconnect named mouse motion listener so it does not interfere with other mouse motion listening
    try {
      // This should remove ListUI mouseInputListener instance if loaded before
      typeList.removeMouseMotionListener(typeList.getMouseMotionListeners()[2]);
    } catch (Exception e) {
      typeList.removeMouseMotionListener(typeList.getMouseMotionListeners()[1]);
    }
    // Add "drag" selection for typeList
    typeList.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        int index = typeList.locationToIndex(e.getPoint());
        typeList.addSelectionInterval(index, index);
      }
    });
    // Recipe type label
    typeLabel = new JLabel();
    typeLabel.setVerticalAlignment(SwingConstants.TOP);
    typePanel.add(typeLabel, BorderLayout.WEST);
    JScrollPane typeScrollBar = new JScrollPane(typeList);
    typeScrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    typePanel.add(typeScrollBar, BorderLayout.CENTER);

    JPanel mealPanel = new JPanel(new BorderLayout());
    mealPanel.setBorder(padding);
    // Meal list
    mealList = new JList();
    // Disconnect named mouse motion listener so it does not interfere with other mouse motion listening
    try {
      // This should remove ListUI mouseInputListener instance if loaded before
      mealList.removeMouseMotionListener(mealList.getMouseMotionListeners()[2]);
    } catch (Exception e) {
      mealList.removeMouseMotionListener(mealList.getMouseMotionListeners()[1]);
    }
    // Add "drag" selection for mealList
    mealList.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        int index = mealList.locationToIndex(e.getPoint());
        mealList.addSelectionInterval(index, index);
      }
    });
    // Meal label
    mealLabel = new JLabel();
    mealLabel.setVerticalAlignment(SwingConstants.TOP);
    mealPanel.add(mealLabel, BorderLayout.WEST);
    JScrollPane mealScrollBar = new JScrollPane(mealList);
    mealScrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    mealPanel.add(mealScrollBar, BorderLayout.CENTER);

    JPanel c = new JPanel(new GridBagLayout());
    // Use grid bag constraints for more flexible layout
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;

    // Weight for how each component will be resized with resizing of outer container / frame
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // In the free version grid column 0 is left empty and the other panels keep their columns.
    if (!PropertiesBean.isFreeVersion()) {
      c.add(caloriesPanel, gridBagConstraints);
    }
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    c.add(cookTimePanel, gridBagConstraints);
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    c.add(ratingPanel, gridBagConstraints);
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    c.add(typePanel, gridBagConstraints);
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    c.add(mealPanel, gridBagConstraints);

    add(c, BorderLayout.CENTER);
  }

  // Update name field based on whether it is in focus and whether it is empty
  private void updateName() {
    // If focus is in name text field
    if (nameInFocus) {
      // Set text font to be bold
      nameTextField.setFont(new Font(null, Font.BOLD, 15));
      nameTextField.setText(nameSpec);
      nameTextField.setForeground(Color.BLACK);
    } else
      // If focus not in name text field AND it is empty
      if (nameTextField.getText().length() == 0) {
        // Set default text
        nameTextField.setFont(new Font(null, Font.PLAIN, 15));
        nameTextField.setText(lang.getString("Name_contains"));
        nameTextField.setForeground(Color.GRAY);
      }
  }

  // Get calories list of strings
  private String[] getUpdatedCalories() {
    // Example: if the interval bounds were 300 and 600, the rows would read "<300 kcal", "300-600
    // kcal" and ">600 kcal".
    String[] s = new String[3];
    s[0] = "<" + Recipe.getSelectedCaloriesInterval(0) + " " + lang.getString("kcal");
    s[1] = Recipe.getSelectedCaloriesInterval(0) + "-" + Recipe.getSelectedCaloriesInterval(1) + " " + lang.getString("kcal");
    s[2] = ">" + Recipe.getSelectedCaloriesInterval(1) + " " + lang.getString("kcal");

    return s;
  }

}
