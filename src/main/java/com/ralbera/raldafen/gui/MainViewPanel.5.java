package com.ralbera.raldafen.gui;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.tools.FrameTools;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This is the main View. It contains five tabs, categories, names of recipes, description and
 * nutritions, quick search and main buttons panels.
 */
public class MainViewPanel extends JPanel implements RaldaFenPanel, ScrollService {
	
    private static ResourceBundle lang = ResourceBundle.getBundle("lang");
	
	private XTableColumnModel mainColumnModel;
	private XTableColumnModel onlyMarkedColumnModel;
	private XTableColumnModel searchResultsColumnModel;
	private XTableColumnModel recentlyAddedColumnModel;
	private XTableColumnModel menuColumnModel;
	private AllTableModel allModel; 
	private OnlyMarkedTableModel onlyMarkedModel; 
	private SearchResultsTableModel searchResultsModel; 
	private RecentlyAddedTableModel recentlyAddedModel;
	private MenuTableModel menuModel;
	private List<Recipe> allList;
	private Recipe curRecipe;
	private DescriptionDocPanel descDocPanel;
	private boolean initialized = false;
	private NutrientsPanel nutrientsPanel;
	private Set<String> curIng;
	private Set<String> curTag;
	private boolean changeFocus = true;
	private Color[] titleColors = new Color[2];
	private Border defaultBorder;
	private JPanel nutrientsWrapperPanel;
	private JLabel ingLabel;
	private JLabel treeLabel;
	private JLabel tagsLabel;
	private JLabel nameLabel;
	private JLabel name2Label;
	private JTabbedPane mainTabbedPane;
	private JScrollPane allScrollPane;
	private JScrollPane onlyMarkedScrollPane;
	private JScrollPane searchResultsScrollPane;
	private JScrollPane recentlyAddedScrollPane;
	private JScrollPane menuScrollPane;
	private JTable jMainTable;
	private JTable jOnlyMarkedTable;
	private JTable jSearchResultsTable;
	private JTable jRecentlyAddedTable;
	private JTable jMenuTable;
	private JPopupMenu descPopupMenu;
	private JPanel descriptionPanel;
	private JScrollPane eScrollPane;
	private JScrollPane nutrScrollPane;
	private JScrollPane nutrientsScrollPane;
	private JTabbedPane descTabbedPane;
	private JPanel mainTablePanel;
	private JSplitPane categorySplitPane;
	private JSplitPane tagsSplitPane;
	private JTree jTree;
	private DefaultMutableTreeNode rootTreeNode;
	private DefaultTreeModel treeModel;
	private JPanel cloudPanel;
	private JPanel tagsPanel;
	private GridBagLayoutTagPanel cloudGridBagPanel;
	private GridBagLayoutTagPanel tagsGridBagPanel;
	private JPanel topTreePanel;
	private JPanel topCloudPanel;
	private JPanel topTagsPanel;
	private JPanel nutritionsPanel;
	private JPanel nutrientsTopPanel;
	public JPanel leftPanel;
	public JPanel controlPanel;
	
	private JPanel jButtonsPanel;
	private JButton fastForwardButton;
	private JButton nextButton;
	private JLabel totalLabel;
	private JTextField countTextField;
	private JButton previousButton;
	private JButton rewindButton;
	private JRadioButton radio1;
	private JRadioButton radio2;
	private JLabel calLabel;
	private JLabel waitingLabel;
	private ActionListener updateQuickSearchListener;

	/**
	 * This is the table model for the Menu tab. Its rows are backed by menuList, and its columns
	 * by headerNames. It is read-only, and the mark and number columns are computed on the fly.
	 */
	public class MenuTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return menuList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headerNames[columnIndex];
		}

		@Override
		public int getColumnCount() {
			return headerNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// In the menu tab, the mark shown for each row is worked out against jMenuTable itself
			// by checkMarked. No shared marked list is read here.
			if (headerNames[column].equals("Recipe_Selected")) {
				return checkMarked(jMenuTable, row);
			}
			if (headerNames[column].equals("Recipe_number")) {
				// The number column shows the 1-based position of the row in the sorted view, not
				// its index in the model. For example, model row 0 sorted to the third place shows
				// 3.
				return menuSorter.getViewRow(row) + 1;
			}
			// All the other columns are filled in by getRecipeValue from the recipe at this model
			// row.
			return getRecipeValue(menuList.get(row), column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
	}
	
	/**
	 * This is the table model for the All tab. Its rows are backed by allList, and its columns by
	 * headerNames. It is read-only.
	 */
	public class AllTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return allList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headerNames[columnIndex];
		}

		@Override
		public int getColumnCount() {
			return headerNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (headerNames[column].equals("Recipe_Selected")) {
				// markedList is looked up by model row index. Any change to the order of allList
				// has to keep markedList in line with it.
				return markedList.contains(row);
			}
			if (headerNames[column].equals("Recipe_number")) {
				// This shows the 1-based position in the sorted view, the same rule as in the menu
				// tab.
				return allSorter.getViewRow(row) + 1;
			}
			return getRecipeValue(allList.get(row), column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
	}

	/**
	 * Builds the whole main view into mainPanel. It creates the five result tabs, the quick-search
	 * navigator, the description and nutrition tabs, and the left-hand category, ingredient and
	 * tag panes. descDocPanel, descPopupMenu, the title colors and the shared recipe fields are
	 * read here, so they must be set before this runs.
	 */
	private void initMainPanel(JPanel mainPanel) {
		
		defaultBorder = UIManager.getBorder("DefaultBorder");
		
        mainTablePanel = new JPanel(new BorderLayout());
		mainTablePanel.setBorder(BorderFactory.createEmptyBorder());
		
		mainPanel.setLayout(new GridBagLayout());
		
        mainTabbedPane = new JTabbedPane();
		// Switching tabs refreshes the view for the table that is now selected, so the detail
		// panes follow whichever tab is showing.
		mainTabbedPane.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateSelectedTab();
			}
		});
		
		//-----------------------------------------------------------------
		//All tab
		
        allScrollPane = new JScrollPane();
        jMainTable = createTable();
        allModel = new AllTableModel();

		// Each tab sets up its table in the same fixed order: model first, then initTable, then
		// the XTableColumnModel. The column model is built from the columns of the model already
		// set, so the model has to be attached first.
		jMainTable.setModel(allModel);
		initTable(jMainTable);
		
		mainColumnModel = new XTableColumnModel();
		initColumnModel(jMainTable, mainColumnModel);

        allScrollPane.setViewportView(jMainTable);
		
		mainTabbedPane.addTab(lang.getString("All"), allScrollPane);
		
		//-----------------------------------------------------------------
		//Only marked
		
        onlyMarkedScrollPane = new JScrollPane();
        jOnlyMarkedTable = createTable();
        onlyMarkedModel = new OnlyMarkedTableModel();
		
		jOnlyMarkedTable.setModel(onlyMarkedModel);
		initTable(jOnlyMarkedTable);
		
		onlyMarkedColumnModel = new XTableColumnModel();
		initColumnModel(jOnlyMarkedTable, onlyMarkedColumnModel);

        onlyMarkedScrollPane.setViewportView(jOnlyMarkedTable);
		
		mainTabbedPane.addTab(lang.getString("Only_marked"), onlyMarkedScrollPane);

		//-----------------------------------------------------------------
		//searchResults
		
        searchResultsScrollPane = new JScrollPane();
        jSearchResultsTable = createTable();
        searchResultsModel = new SearchResultsTableModel();
		
        jSearchResultsTable.setModel(searchResultsModel);
		initTable(jSearchResultsTable);
		
        searchResultsColumnModel = new XTableColumnModel();
		initColumnModel(jSearchResultsTable, searchResultsColumnModel);

        searchResultsScrollPane.setViewportView(jSearchResultsTable);
		
		mainTabbedPane.addTab(lang.getString("Search_results"), searchResultsScrollPane);
		
		//-----------------------------------------------------------------
		//Recently added
		
        recentlyAddedScrollPane = new JScrollPane();
        jRecentlyAddedTable = createTable();
        recentlyAddedModel = new RecentlyAddedTableModel();
		
        jRecentlyAddedTable.setModel(recentlyAddedModel);
        initTable(jRecentlyAddedTable);
		
		recentlyAddedColumnModel = new XTableColumnModel();
		initColumnModel(jRecentlyAddedTable, recentlyAddedColumnModel);

        recentlyAddedScrollPane.setViewportView(jRecentlyAddedTable);
		
		mainTabbedPane.addTab(lang.getString("Recently_Added"), recentlyAddedScrollPane);
		
		//-----------------------------------------------------------------
		//Menu list
		
        menuScrollPane = new JScrollPane();
        jMenuTable = createTable();
        menuModel = new MenuTableModel();
		
        jMenuTable.setModel(menuModel);
		initTable(jMenuTable);
		
		menuColumnModel = new XTableColumnModel();
		initColumnModel(jMenuTable, menuColumnModel);
		
		//<button into table workaround>
		jMenuTable.addMouseListener(new MouseListener() {
			
			// Hit-tests a table mouse event and, if it falls on a Recipe_Selected cell of the menu
			// table, re-targets it at the button drawn in that cell. Renderer components are only
			// painted, never placed in the component tree, so the button would not get mouse
			// events otherwise.
			private void forwardEventToButton(MouseEvent e) {
				int col = menuColumnModel.getColumnIndexAtX(e.getX());
				// The row is computed as y divided by the row height, which assumes every row has
				// the same height. For example, y = 95 with 20-pixel rows gives row 4. If rows
				// ever get varying heights, this must change to rowAtPoint.
				int row = e.getY()/jMenuTable.getRowHeight();
				// Clicks below the last row or outside every column are dropped here. This keeps
				// the renderer call and getRecipeAt from getting an out-of-range index.
				if ((row >= jMenuTable.getRowCount()) || (row < 0) || 
						((col >= jMenuTable.getColumnCount()) || (col < 0))) {
					return;
				}

				// The button is only reached for recipes that are not already in allList.
				if (jMenuTable.getColumnName(col).equals("Recipe_Selected")
						&& (!allList.contains(getRecipeAt(jMenuTable, row)))) {
					// The renderer for this cell is asked for its component, and the result is
					// cast to AddPanel. This cast holds only while the Recipe_Selected column of
					// the menu table is drawn by an AddPanel renderer. The table argument is
					// passed as null.
					AddPanel panel = (AddPanel)jMenuTable.getCellRenderer(row, col).getTableCellRendererComponent(null, true, initialized, changeFocus, row, col);
					JButton button = panel.getButton();
					// The event's coordinates are converted from table space into button space, so
					// the button reacts as if it had been clicked directly.
					MouseEvent newEvent = SwingUtilities.convertMouseEvent(jMenuTable, e, button);
					button.dispatchEvent(newEvent);
					// The renderer component is not part of the visible hierarchy, so any change
					// of state on the button shows up only after the table repaints.
					jMenuTable.repaint();
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				forwardEventToButton(e);
			}
		});
		//</button into table workaround>

        menuScrollPane.setViewportView(jMenuTable);

		mainTabbedPane.addTab(lang.getString("Menu"), menuScrollPane);
		mainTablePanel.add(mainTabbedPane, BorderLayout.CENTER);
		
		FlowLayout jButtonsPanelLayout = new FlowLayout(FlowLayout.CENTER);
		jButtonsPanelLayout.setHgap(30);
        jButtonsPanel = new JPanel(jButtonsPanelLayout);
        
        JPanel nutritionPanel = new JPanel(new BorderLayout());
        JPanel radioPanel = new JPanel(new FlowLayout());
        radio1 = new JRadioButton(lang.getString("per_serving"));
        radio2 = new JRadioButton(lang.getString("per_100g"));
        // Both radio buttons redraw the calories for the current recipe in their own units. Focus
        // is then handed back to the active table, so keyboard navigation keeps working.
        radio1.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDescriptionAndCaloriesLabel(curRecipe, true);
				getSelectedTable().requestFocusInWindow();
			}
		});
        radio2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDescriptionAndCaloriesLabel(curRecipe, true);
				getSelectedTable().requestFocusInWindow();
			}
		});
        ButtonGroup group = new ButtonGroup();
        group.add(radio1);
        group.add(radio2);
        radioPanel.add(radio1);
        radioPanel.add(radio2);
        // The stored property sets the starting unit: 0 selects per serving and 1 selects per 100
        // g, with 1 as the default. Any other value leaves neither button selected.
        int amount = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
        if (amount == 0) {
        	radio1.setSelected(true);
        } else if (amount == 1) {
        	radio2.setSelected(true);
        }
        radioPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        nutritionPanel.add(radioPanel, BorderLayout.NORTH);
        calLabel = new JLabel();
        calLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        calLabel.setHorizontalAlignment(SwingConstants.CENTER);
        calLabel.setFont(calLabel.getFont().deriveFont(30f).deriveFont(Font.BOLD));
        nutritionPanel.add(calLabel, BorderLayout.CENTER);
        
        jButtonsPanel.add(nutritionPanel);
        
        JPanel descriptionWrapperPanel = new JPanel(new BorderLayout());
        
        descTabbedPane = new JTabbedPane();
        descTabbedPane.setFont(descTabbedPane.getFont().deriveFont(14f).deriveFont(Font.BOLD));
        descriptionPanel = new JPanel(new BorderLayout());
        eScrollPane = new JScrollPane(descDocPanel);
        eScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionPanel.add(eScrollPane, BorderLayout.CENTER);
        
        FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
        layout.setHgap(0);
        layout.setVgap(2);
		JPanel quickSearchPanel = new JPanel(layout);
		fastForwardButton = new JButton(new ImageIcon(getClass().getResource("images/FastForward.png")));
		nextButton = new JButton(new ImageIcon(getClass().getResource("images/Next.png")));
		// These are starting values for the navigator, showing item 1 of 10, until the quick
		// search fills in real counts.
		totalLabel = new JLabel("/ 10");
		countTextField = new JTextField("1");
		
		// Enter in the position field jumps to the typed recipe and then hands focus back to the
		// table.
		countTextField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField field = (JTextField)e.getSource();
            	updateCurrentRecipe(field.getText());
            	getSelectedTable().requestFocusInWindow();
			}
		});
	    // The position is also applied when the field loses focus, so a typed number takes effect
	    // without pressing Enter.
	    countTextField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				JTextField field = (JTextField)e.getSource();
            	updateCurrentRecipe(field.getText());
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
	    FrameTools.addCopyPaste(countTextField);

	    previousButton = new JButton(new ImageIcon(getClass().getResource("images/Back.png")));
	    rewindButton = new JButton(new ImageIcon(getClass().getResource("images/Rewind.png")));
        int buttonsMarginHorizontal = 8;
		fastForwardButton.setFocusPainted(false);
        fastForwardButton.setContentAreaFilled(false);
        // The navigation buttons draw no background until the pointer is over them. This gives a
        // hover-highlight look, and the same pattern is repeated for each of the four buttons.
        fastForwardButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				fastForwardButton.setContentAreaFilled(true);
			}

			public void mouseExited(MouseEvent e) {
				fastForwardButton.setContentAreaFilled(false);
			}
		});
        fastForwardButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				fastForwardButtonActionPerformed(e);
			}
		});
        // An empty border of 8 on each side makes up the padding and click area of each button,
        // because no visible border is drawn.
        fastForwardButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));
		nextButton.setFocusPainted(false);
        nextButton.setContentAreaFilled(false);
		nextButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				nextButton.setContentAreaFilled(true);
			}
			public void mouseExited(MouseEvent e) {
				nextButton.setContentAreaFilled(false);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				nextButtonActionPerformed(e);
			}
		});
		nextButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));
		previousButton.setFocusPainted(false);
        previousButton.setContentAreaFilled(false);
		previousButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				previousButton.setContentAreaFilled(true);
			}
			public void mouseExited(MouseEvent e) {
				previousButton.setContentAreaFilled(false);
			}
		});
		previousButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				previousButtonActionPerformed(e);
			}
		});
		previousButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));
		rewindButton.setFocusPainted(false);
        rewindButton.setContentAreaFilled(false);
		rewindButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				rewindButton.setContentAreaFilled(true);
			}
			public void mouseExited(MouseEvent e) {
				rewindButton.setContentAreaFilled(false);
			}
		});
		rewindButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				rewindButtonActionPerformed(e);
			}
		});
		rewindButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));

		countTextField.setColumns(3);
		countTextField.setHorizontalAlignment(JTextField.RIGHT);
		
		quickSearchPanel.add(rewindButton);
		quickSearchPanel.add(previousButton);
        quickSearchPanel.add(countTextField);
        quickSearchPanel.add(totalLabel);
        quickSearchPanel.add(nextButton);
        quickSearchPanel.add(fastForwardButton);

        JPanel quickSearchWrapperPanel = new JPanel(new BorderLayout());
        quickSearchWrapperPanel.add(quickSearchPanel, BorderLayout.CENTER);
		mainTablePanel.add(quickSearchWrapperPanel, BorderLayout.SOUTH);
        
		descTabbedPane.addTab(lang.getString("Description"), descriptionPanel);
        nutritionsPanel = new JPanel(new BorderLayout());
        nutritionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		nameLabel = new JLabel();
		nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		nameLabel.setFont(nameLabel.getFont().deriveFont(25f).deriveFont(Font.BOLD));
		nutritionsPanel.add(nameLabel, BorderLayout.NORTH);
        nutrScrollPane = new JScrollPane();
        nutrScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        nutrScrollPane.getViewport().setBackground(nutritionsPanel.getBackground());
        nutrScrollPane.setBorder(BorderFactory.createEmptyBorder());
        nutritionsPanel.add(nutrScrollPane, BorderLayout.CENTER);
        
		// The detailed nutrition panes are built in full only when this is not the free version.
		// The same flag also hides the calorie and unit strip below.
		updateNutritionsPanel(!PropertiesBean.isFreeVersion());

        nutrientsTopPanel = new JPanel(new BorderLayout());
        nutrientsTopPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		name2Label = new JLabel();
		name2Label.setHorizontalAlignment(SwingConstants.LEFT);
		name2Label.setFont(name2Label.getFont().deriveFont(25f).deriveFont(Font.BOLD));
		nutrientsTopPanel.add(name2Label, BorderLayout.NORTH);
        nutrientsScrollPane = new JScrollPane();
        nutrientsScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        nutrientsScrollPane.getViewport().setBackground(nutrientsTopPanel.getBackground());
        nutrientsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        nutrientsPanel = new NutrientsPanel(true, false);
        nutrientsWrapperPanel = new JPanel(new FlowLayout());
        nutrientsWrapperPanel.add(nutrientsPanel);
        nutrientsTopPanel.add(nutrientsWrapperPanel, BorderLayout.CENTER);
        
        nutrientsScrollPane.setViewportView(nutrientsTopPanel);
        // The viewport asks for a height of 2500 so the nutrient list lays out at full length. The
        // scroll pane then scrolls through it instead of squeezing it.
        nutrientsScrollPane.getViewport().setPreferredSize(new Dimension(300, 2500));
		updateNutrientsPanel(!PropertiesBean.isFreeVersion());
		
		descriptionWrapperPanel.add(descTabbedPane, BorderLayout.CENTER);
		descriptionWrapperPanel.add(jButtonsPanel, BorderLayout.SOUTH);
		jButtonsPanel.setVisible(!PropertiesBean.isFreeVersion());
		descDocPanel.setComponentPopupMenu(descPopupMenu);
		
        leftPanel = new JPanel(new BorderLayout());
        
        topTreePanel = new JPanel(new BorderLayout());
        topTreePanel.setBorder(defaultBorder);
        JPanel titlePanel = FrameTools.getGradientPanel(titleColors);
        titlePanel.setLayout(new BorderLayout());
        treeLabel = new JLabel(lang.getString("Categories"));
        treeLabel.setFont(treeLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
        treeLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        titlePanel.add(treeLabel, BorderLayout.CENTER);
        topTreePanel.add(titlePanel, BorderLayout.NORTH);
        
        JScrollPane treeScrollPane = new JScrollPane();
        jTree = new JTree();
        rootTreeNode = getRootTreeNode();
        treeModel = new DefaultTreeModel(rootTreeNode);
        jTree.setModel(treeModel);
        jTree.setCellRenderer(new MyTreeCellRenderer());
        treeScrollPane.setViewportView(jTree);
        topTreePanel.add(treeScrollPane, BorderLayout.CENTER);
        
        // Moving through the tree with the keyboard searches again on every key release, so the
        // results follow the selected category.
        jTree.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e) {
        		findUsingCategoriesAndIngredients();
        	}
		});
        // A plain click on a category starts a new search by clearing the chosen ingredients and
        // tags. A Ctrl-click keeps them, so the category is combined with the current filter.
        jTree.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		if (!e.isControlDown()) {
	               	curIng.clear();
	            	updateCloud();
	            	curTag.clear();
	            	updateTagsCloud();
        		}

        		findUsingCategoriesAndIngredients();
        	}
        });

        WrapLayout cloudLayout = new WrapLayout(FlowLayout.CENTER);
        // setAlignOnBaseline may be missing from the FlowLayout of an older runtime. In that case
        // the error is swallowed and the cloud is laid out without baseline alignment.
        try {
            cloudLayout.setAlignOnBaseline(true);
        } catch (NoSuchMethodError ex) {
        	//ignore method not found
        }
        topCloudPanel = new JPanel(new BorderLayout());
        topCloudPanel.setBorder(defaultBorder);
        cloudPanel = new JPanel(cloudLayout);
        cloudGridBagPanel = new GridBagLayoutTagPanel(cloudPanel);
        topCloudPanel.add(cloudGridBagPanel);
        titlePanel = FrameTools.getGradientPanel(titleColors);
        titlePanel.setLayout(new BorderLayout());
        ingLabel = new JLabel(lang.getString("ingredients"));
        ingLabel.setFont(ingLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
        ingLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        titlePanel.add(ingLabel, BorderLayout.CENTER);
        topCloudPanel.add(titlePanel, BorderLayout.NORTH);
        
        WrapLayout tagsLayout = new WrapLayout(FlowLayout.CENTER);
        try {
        	tagsLayout.setAlignOnBaseline(true);
        } catch (NoSuchMethodError ex) {
        	//ignore method not found
        }
        topTagsPanel = new JPanel(new BorderLayout());
        topTagsPanel.setBorder(defaultBorder);
        tagsPanel = new JPanel(tagsLayout);
        tagsGridBagPanel = new GridBagLayoutTagPanel(tagsPanel);
        topTagsPanel.add(tagsGridBagPanel);
        titlePanel = FrameTools.getGradientPanel(titleColors);
        titlePanel.setLayout(new BorderLayout());
        // This title uses the same "ingredients" resource key as the ingredient cloud, so both
        // panes show the same heading.
        tagsLabel = new JLabel(lang.getString("ingredients"));
        tagsLabel.setFont(tagsLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
        tagsLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        titlePanel.add(tagsLabel, BorderLayout.CENTER);
        topTagsPanel.add(titlePanel, BorderLayout.NORTH);
        
        // The ingredient and tag clouds share the space below the tree. Both split panes have a
        // resize weight of 0.5, so extra height is shared evenly, after the starting divider
        // positions of 310 and 320 pixels.
        tagsSplitPane = FrameTools.createSplitPane(JSplitPane.VERTICAL_SPLIT, topCloudPanel, topTagsPanel);
        tagsSplitPane.setResizeWeight(0.5D);
        tagsSplitPane.setDividerLocation(320);
        
        JPanel jPanels = new JPanel(new BorderLayout());
        jPanels.add(tagsSplitPane, BorderLayout.CENTER);
        categorySplitPane = FrameTools.createSplitPane(JSplitPane.VERTICAL_SPLIT, topTreePanel, jPanels);
        categorySplitPane.setOneTouchExpandable(false);
        categorySplitPane.setResizeWeight(0.5D);
        categorySplitPane.setDividerLocation(310);
        
        leftPanel.add(categorySplitPane, BorderLayout.CENTER);

		// Delete is bound at window level, so it runs the delete action whichever child holds
		// focus, including text fields inside this window.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButtonActionPerformed(e);
			}
			
		}, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_IN_FOCUSED_WINDOW);

        controlPanel = new JPanel(new BorderLayout());
        controlPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        waitingLabel = new JLabel(lang.getString("Downloading_demo_cookbook"));
        waitingLabel.setIcon(new ImageIcon(getClass().getResource("images/loading.gif")));
        waitingLabel.setFont(waitingLabel.getFont().deriveFont(Font.BOLD));
        waitingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        waitingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        waitingLabel.setVerticalTextPosition(SwingConstants.TOP);
        waitingLabel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("nimbusBlueGrey")));
        waitingLabel.setVisible(false);
        // The waiting label and the table panel share one set of constraints, so both sit in the
        // same grid cell. Only the label's visibility decides whether the download notice covers
        // the tables.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(waitingLabel, gbc);
        mainPanel.add(mainTablePanel, gbc);

        JPanel controlCenterPanel = new JPanel(new BorderLayout());

        controlCenterPanel.add(descriptionWrapperPanel, BorderLayout.CENTER);
        controlPanel.add(controlCenterPanel, BorderLayout.CENTER);
        
        // This listener is created once and kept in a field, so the same instance can be added and
        // later removed wherever quick search has to be refreshed.
        updateQuickSearchListener = new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		updateQuickSearch();
        	}
        };
	}
	
}
