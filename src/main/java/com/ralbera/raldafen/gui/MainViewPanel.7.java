package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

/**
 * Panel with recipe tables (all, marked, search results, recently added,
 * menu) and recipe description.
 *
 */
public class MainViewPanel extends JPanel implements RaldaFenPanel, ScrollService {
	
	private static ResourceBundle lang = ResourceBundle.getBundle("lang");

	private Model model;
	private Controller controller;

	public static String[] headerNames = {"Recipe_number", "Recipe_Selected", "Recipe_name",
										"Recipe_type", "Suitable_for", "Calories",
										"Recipe_cooktime", "Recipe_rating"};

	public static List<String> tabNames = Arrays.asList("All",
														"Only_marked",
														"Search_results",
														"Recently_Added",
														"Menu");

	private int[] widthArray;

	private XTableColumnModel mainColumnModel;
	private XTableColumnModel onlyMarkedColumnModel;
	private XTableColumnModel searchResultsColumnModel;
	private XTableColumnModel recentlyAddedColumnModel;
	private XTableColumnModel menuColumnModel;
	private int markIndex;
	private int recipeRatingIndex;
	private int defaultSortIndex;
	private int recipeNumberIndex;

    private OnlyMarkedTableModel onlyMarkedModel;
    private RaldaFenGui.MySortedList<Integer> markedList;
	private Recipe curRecipe;
	private int curRecipeIndex;
	private boolean curRecipeUpdated;

	private TableSorter allSorter;
	private TableSorter onlyMarkedSorter;
	private TableSorter searchResultsSorter;
	private TableSorter recentlyAddedSorter;
	private TableSorter menuSorter;

	private int overRow = -1;

	private DescriptionDocPanel descDocPanel;

	private boolean initialized = false;

	// Gui components

	private JTabbedPane mainTabbedPane;
	private JScrollPane searchResultsScrollPane;
	private JScrollPane recentlyAddedScrollPane;
	private JScrollPane menuScrollPane;

    private JTable jMainTable;
    private JTable jOnlyMarkedTable;
    private JTable jSearchResultsTable;
    private JTable jRecentlyAddedTable;
    private JTable jMenuTable;

	private JPopupMenu popupMenu;

	private JScrollPane eScrollPane;

	private JTextField countTextField;

	public void nextButtonActionPerformed(ActionEvent evt) {
		JTable table = getSelectedTable();
		int nextRecipe = curRecipeIndex + 1;
		// Does nothing on the last row or on an empty table, where row count minus one is -1.
		if (curRecipeIndex < table.getRowCount() - 1) {
			updateCurrentRecipe(getRecipeAt(table, nextRecipe), nextRecipe);	
	    }
		table.requestFocusInWindow();
  	
	}

	public void fastForwardButtonActionPerformed(ActionEvent event) {
		JTable table = getSelectedTable();
		int endRecipe = table.getRowCount() - 1;
		// An empty table has no last row, since endRecipe would be -1.
		if (table.getRowCount() != 0) {
			updateCurrentRecipe(getRecipeAt(table, endRecipe), endRecipe);	
	    }		 
		table.requestFocusInWindow();
  	
	}	

	private void updateCurrentRecipe(String text) {
		try {
			JTable table = getSelectedTable();
			// The text field shows a 1-based row number, so "3" selects row 2. A non-numeric or
			// out-of-range entry throws, and the field is reset to the current 1-based index.
			int row = Integer.parseInt(text) - 1;
			updateCurrentRecipe(getRecipeAt(table, row), row);	
		} catch (RuntimeException e) {
			countTextField.setText(String.valueOf(curRecipeIndex + 1));		
		} 
	}

	private void updateCurrentRecipe(Recipe recipe, int row) {
		updateCurrentRecipe(recipe, row, true);
	}

	/**
	 * Update current recipe and select its row in the selected table.
	 */
	private void updateCurrentRecipe(Recipe recipe, int row, boolean scroll) {
		
		// Identity comparison: a different Recipe object at the same row, or the same object at a
		// new row, both count as a change and set curRecipeUpdated, which blocks the rating click
		// until the next click or key release clears it.
		if (recipe != curRecipe || row != curRecipeIndex) {
			curRecipe = recipe;
			curRecipeIndex = row;
			curRecipeUpdated = true;
		}

		updateDescriptionAndCaloriesLabel(curRecipe, false, false);
		updateNavigationButtons();

		JTable table = getSelectedTable();

		// Column resizing is turned off while selection and scrolling change and turned back on
		// afterwards, so these steps do not fire the header handler that copies widths to every
		// table.
		setResizeColumn(false);

		// Selection is set only when the row is not already selected, so an existing multi-row
		// selection that includes it is kept.
		if (!table.getSelectionModel().isSelectedIndex(curRecipeIndex)) {
			table.getSelectionModel().setSelectionInterval(
				curRecipeIndex, curRecipeIndex);
		}

		if (scroll) {
			table.scrollRectToVisible(table.getCellRect(curRecipeIndex, 0, true));
		}

		setResizeColumn(true);

	}
	
    private void updateLanguageDescription() {
		
		// The hide, scroll reset and show steps are queued on the event thread in this order, so
		// the description scrolls to the top while hidden and is shown again only after the
		// language update has been laid out.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		   	    eScrollPane.setVisible(false);
	   		}
    	});
    	
    	descDocPanel.updateLanguage(lang);
		
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		   	    eScrollPane.getVerticalScrollBar().setValue(0);
	   		}
    	});

		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		   	    eScrollPane.setVisible(true);
	   		}
    	});

	}
	
	private void updateScrollPane(final Recipe recipe) {
		descDocPanel.display(recipe);
	}

	private TableSorter getSorter(JTable table) {
		
		if (table == jMainTable) {
			return allSorter;
		}
		else if (table == jOnlyMarkedTable) {
			return onlyMarkedSorter;
		}
		else if (table == jSearchResultsTable) {
			return searchResultsSorter;
		}
		else if (table == jRecentlyAddedTable) {
			return recentlyAddedSorter;
		}
		else if (table == jMenuTable) {
			return menuSorter;
		}
		else return null;
		
	}

	private void setSorter(JTable table, TableSorter sorter) {
		
		if (table == jMainTable) {
			allSorter = sorter;
		}
		else if (table == jOnlyMarkedTable) {
			onlyMarkedSorter = sorter;
		}
		else if (table == jSearchResultsTable) {
			searchResultsSorter = sorter;
		}
		else if (table == jRecentlyAddedTable) {
			recentlyAddedSorter = sorter;
		}
		else if (table == jMenuTable) {
			menuSorter = sorter;
		}

	}

	private boolean isSearchResultsTabShown() {
		return mainTabbedPane.indexOfComponent(searchResultsScrollPane) >= 0;
	}

	private void showSearchResultsTab() {
		if (!isSearchResultsTabShown()) {
			// Inserts the tab at its position in tabNames, clamped to the current tab count,
			// because earlier optional tabs may be closed. For example, with only "All" and
			// "Only_marked" open, "Search_results" goes at index 2, and "Menu" also goes at index
			// 2 instead of 4.
			int index = Math.min(mainTabbedPane.getTabCount(),
				tabNames.indexOf("Search_results"));
			mainTabbedPane.insertTab(lang.getString("Search_results"),
							null, searchResultsScrollPane, null, index);
            try {
                mainTabbedPane.setTabComponentAt(
                        index, new ButtonTabComponent(mainTabbedPane, searchResultsScrollPane));
            } catch (NoSuchMethodError e) {
                // ignore
            }
        }
		setResizeColumn(false);
		mainTabbedPane.setSelectedComponent(searchResultsScrollPane);
		setResizeColumn(true);
	}

	private boolean isRecentlyAddedTabShown() {
		return mainTabbedPane.indexOfComponent(recentlyAddedScrollPane) >= 0;
	}

	private void showRecentlyAddedTab() {
		if (!isRecentlyAddedTabShown()) {
			int index = Math.min(mainTabbedPane.getTabCount(),
				tabNames.indexOf("Recently_Added"));
			mainTabbedPane.insertTab(lang.getString("Recently_Added"),
							null, recentlyAddedScrollPane, null, index);
            try {
                mainTabbedPane.setTabComponentAt(
                        index, new ButtonTabComponent(mainTabbedPane, recentlyAddedScrollPane));
            } catch (NoSuchMethodError e) {
                // ignore
            }
        }
		setResizeColumn(false);
		mainTabbedPane.setSelectedComponent(recentlyAddedScrollPane);
		setResizeColumn(true);
	}

	private boolean isMenuTabShown() {
		return mainTabbedPane.indexOfComponent(menuScrollPane) >= 0;
	}

	/**
	 * Unlike the other show methods, this one does not select the tab; selectMenuTab does that
	 * separately.
	 */
	private void showMenuTab() {
		if (!isMenuTabShown()) {
			int index = Math.min(mainTabbedPane.getTabCount(),
				tabNames.indexOf("Menu"));
			mainTabbedPane.insertTab(lang.getString("Menu"),
							null, menuScrollPane, null, index);
            try {
                mainTabbedPane.setTabComponentAt(
                        index, new ButtonTabComponent(mainTabbedPane, menuScrollPane));
            } catch (NoSuchMethodError e) {
                // ignore
            }
        }
	}

	public void selectMenuTab() {
		setResizeColumn(false);
		mainTabbedPane.setSelectedComponent(menuScrollPane);
		setResizeColumn(true);
	}

	private void updateSelectedTab() {

		// Does nothing until initialized is set, because the tables, sorters and marked list may
		// not exist yet.
		if (initialized) {

			// The marked list is synchronized before the marked table is refreshed, so its rows
			// match the current marks.
			markedList.synchronize();	
			onlyMarkedModel.fireTableDataChanged();
					
			updateSelectHeader();

			JTable table = getSelectedTable();
			int row = table.getSelectedRow();
			int index = getRecipeIndex(curRecipe);

			if (row < 0) {
				if (getModel(table).getRowCount() > 0) {
					// No row selected: select current recipe if shown, otherwise the first one.
					if (index >= 0) {
						updateCurrentRecipe(getRecipeAt(table, index), index);
					} else {
						updateCurrentRecipe(getRecipeAt(table, 0), 0);
					}
				}
			}
			else {
				updateCurrentRecipe(getRecipeAt(table, row), row);
			}
               
			// Switching tabs must not leave the flag set, or the first click on the new tab could
			// not change a rating.
			curRecipeUpdated = false;
		
		}
		
	}

	private List<Integer> getIndexList(
		List<Recipe> allList, List<Recipe> subList) {
		
		List<Integer> indexList = new ArrayList<Integer>();
		
		// If any search result is missing from the full list, an error is shown and an empty list
		// is returned instead of a partial list.
		if (allList.containsAll(subList)) {
			for (Recipe recipe: subList) {
				// indexOf uses equals and returns the first match, so duplicate recipes map to the
				// same index.
				indexList.add(allList.indexOf(recipe));
			}		
		}
		else {
			FrameTools.showException(lang.getString("Wrong_search_result"));
		}

		return indexList;
		
	}

	private JTable createTable() {
		JTable table = new RecipeTable();
		// Columns are created only by initColumnModel from the shared column model. Automatic
		// creation would discard the custom renderers and widths whenever the model changes.
		table.setAutoCreateColumnsFromModel(false);
		return table;
	}

	/**
	 * Create model and add table listeners.
	 */
    private void initTable(final JTable table) {

		// Create model and add table listeners

		TableSorter sorter = new TableSorter(table.getModel(),
			defaultSortIndex, markIndex, recipeNumberIndex);

		setSorter(table, sorter);

		// The table now shows the sorter, so view rows must be mapped through getModelRow to reach
		// model rows.
		table.setModel(sorter);

		sorter.setDefaultTableCellRenderer(
	        table.getTableHeader(), new CustomHeaderRenderer());
	    
	    sorter.addMouseListenerToHeaderInTable(table);
	    // The default sort column must be set before the listeners are added; the sorter is built
	    // with the mark and number columns so it can sort them.
	    sorter.sortByColumn(defaultSortIndex, true);
		table.getTableHeader().setFont(new Font("Tahoma", Font.PLAIN, 11));

		table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
				JTable table = (JTable) event.getSource();
            	TableColumnModel columnModel = getColumnModel(table);
            	int viewColumn = columnModel.getColumnIndexAtX(event.getX());
            	int column = table.convertColumnIndexToModel(viewColumn);

           		// A double click opens the description everywhere except the rating column, where
           		// clicks set the rating.
           		if (event.getClickCount() == 2 && column != recipeRatingIndex) {
	           		controller.handleDescriptionGesture(getCurRecipe(), false, lang);
			    }
				
            }
        });

		table.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {
				JTable table = (JTable) event.getSource();
                TableColumnModel columnModel = getColumnModel(table);
                int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                int row = table.rowAtPoint(event.getPoint());
				int column = table.convertColumnIndexToModel(viewColumn);
                // The mark is toggled on the model row, while the repaint uses the view row,
                // because the two differ after sorting.
                int modelRow = getSorter(table).getModelRow(row);

	           	if (column == markIndex) {
	           		toggleMarked(modelRow);
					getModel(table).fireTableCellUpdated(row, column);	
					updateSelectHeader();		    	
                }
            }
        });
        
		table.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {
				JTable table = (JTable) event.getSource();
                int row = table.rowAtPoint(event.getPoint());
                
                // On right click update selected row and recipe.
                if (event.getButton() == MouseEvent.BUTTON3 &&
                	!table.isRowSelected(row)) {
                	updateCurrentRecipe(getRecipeAt(table, row), row);
                }
            }
            
            @Override
            public void mouseClicked(MouseEvent event) {
                
	           	if (event.getClickCount() == 1) {
	           		JTable table = (JTable) event.getSource();
                    TableColumnModel columnModel = getColumnModel(table);
                    int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                    int row = table.rowAtPoint(event.getPoint());
					int column = table.convertColumnIndexToModel(viewColumn);
					
					// Update recipe rating. To change rating by click on 5 stars
					// row's recipe should be selected.
	           		if (column == recipeRatingIndex &&
	           			row == curRecipeIndex && !curRecipeUpdated) {
	                    Rectangle cellRect = table.getCellRect(row, viewColumn, false);
	                    Point p = event.getPoint();
	                    
	                    // The rating is taken from the click's x offset inside the rating cell,
	                    // less a 5 pixel inset; for example a click at x 125 in a cell starting at
	                    // x 100 passes 20.
	                    curRecipe.setRatingFromX(p.x - cellRect.x - 5);
	                    
	           			controller.handleUpdateRatingGesture(curRecipe, false);
	           			
	           			table.repaint();
	                }

					// Clears the flag after every single click, so the next click on the same row
					// may change the rating.
					curRecipeUpdated = false;
			    }

            }
		});
               
        table.addMouseMotionListener(new MouseMotionListener() {

		    public void mouseDragged(MouseEvent event) {
		    }

            public void mouseMoved(MouseEvent event) {
				
				JTable table = (JTable) event.getSource();

            	int row = table.rowAtPoint(event.getPoint());
				
				// Only the row the pointer left and the row it entered are repainted. Both may be
				// -1 when the pointer is off the rows.
				if (row != overRow) {
					getSorter(table).fireTableRowsUpdated(overRow, overRow);
					getSorter(table).fireTableRowsUpdated(row, row);

					overRow = row;
				}
			}
   	 	});	

		table.addMouseListener(new MouseAdapter() {

           public void mouseEntered(MouseEvent event) {
				JTable table = (JTable) event.getSource();

           		overRow = table.rowAtPoint(event.getPoint());
				
				getSorter(table).fireTableRowsUpdated(overRow, overRow);
			}

			public void mouseExited(MouseEvent event) {			
				JTable table = (JTable) event.getSource();

				getSorter(table).fireTableRowsUpdated(overRow, overRow);				
				
				overRow = -1;
			}
		});
		
        
		table.addKeyListener(new KeyAdapter() {
	        @Override
           public void keyReleased(KeyEvent event) {
				curRecipeUpdated = false;
           }
		});

        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
		table.setComponentPopupMenu(popupMenu);
		
		// Edit current recipe by ENTER key.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "EditCurrentRecipe");
        table.getActionMap().put("EditCurrentRecipe", new AbstractAction() {
        	public void actionPerformed(ActionEvent event) {
        		editButtonActionPerformed(event);
        	}
        });

		// Add/remove selected recipe to marked by SPACE key.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "IncludeCurrentRecipe");
        table.getActionMap().put("IncludeCurrentRecipe", new AbstractAction() {
        	public void actionPerformed(ActionEvent event) {
        		int[] rows = table.getSelectedRows();
        		// Check if any selected recipe is unmarked.
        		boolean anyUnmarked  = false;
        		for (int row: rows) {
        			int modelRow = getSorter(table).getModelRow(row);
        			// Any single unmarked row turns the key into "mark all selected"; only a
        			// selection that is fully marked is unmarked.
        			if (!checkMarked(table, modelRow)) {
        				anyUnmarked = true;
        			}
        		}
        		// If any unmarked, then mark all unmarked recipes.
        		// If all marked, then unmark all.
        		if (anyUnmarked) {
        			markActionPerformed(table, rows);
        		}
        		else {
        			unmarkActionPerformed(table, rows);
        		}
        	}
        });
        
      	 	
    }

    /**
     * Initialize specific jTable.
     */
    private void initColumnModel(final JTable table, TableColumnModel columnModel) {

		table.setColumnModel(columnModel);
		table.createDefaultColumnsFromModel();
		table.setRowHeight(70);
		table.setIntercellSpacing(new Dimension(0,0)); 
		table.setShowGrid(false);     		

		// Renderers are set for headerNames.length columns, so the column model must have at least
		// that many columns.
		for (int i = 0; i < headerNames.length; i++) {
       	    columnModel.getColumn(i).setCellRenderer(new CustomRenderer());
		}
        
        for (int i = 0; i < table.getColumnCount(); i++) {
			// widthArray needs one entry per table column, or this throws.
			columnModel.getColumn(i).setPreferredWidth(widthArray[i]);
        }   

    	table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
            	XTableColumnModel columnModel = getColumnModel(table);
            	int viewColumn = columnModel.getColumnIndexAtX(event.getX());
            	int column = table.convertColumnIndexToModel(viewColumn);
            	
           		if (column == markIndex) {
           			Boolean checked = (Boolean)columnModel.
						getColumnByModelIndex(markIndex).getHeaderValue();
		            // The header value of the mark column holds the "all marked" state: if
		            // unchecked, a click marks all rows, and if checked, it unmarks all.
		            if (!checked) {
		            	markAllActionPerformed(table);
		            } else {
		            	unmarkAllActionPerformed(table);
		            }
		        }
		        else {
		        	// Update selected recipe after column sorting.
			       	updateCurrentRecipe(curRecipe, getRecipeIndex(curRecipe));
		        }
            }

			@Override
            public void mouseReleased(MouseEvent event) {
            	XTableColumnModel columnModel = getColumnModel(table);
            	// Widths are copied to all five column models only while columns are resizable.
            	// setResizeColumn(false) during programmatic changes therefore stops this copy.
            	if (columnModel.getColumn(0).getResizable()) {
            		resizeColumns(mainColumnModel, columnModel);
            	    resizeColumns(onlyMarkedColumnModel, columnModel);
            	    resizeColumns(searchResultsColumnModel, columnModel);
            	    resizeColumns(recentlyAddedColumnModel, columnModel);
            	    resizeColumns(menuColumnModel, columnModel);
            	}
            }

        });
    	
    }
    
    public void setTableResizable(boolean resizable) {
		setTableResizable(jMainTable, mainColumnModel, resizable);
		setTableResizable(jOnlyMarkedTable, onlyMarkedColumnModel, resizable);
		setTableResizable(jSearchResultsTable,
			searchResultsColumnModel, resizable);
		setTableResizable(jRecentlyAddedTable,
			recentlyAddedColumnModel, resizable);
        setTableResizable(jMenuTable, menuColumnModel, resizable);
	}

	private void setTableResizable(
		JTable table, TableColumnModel columnModel, boolean resizable) {
        for (int i = 0; i < table.getColumnCount(); i++) {
           	columnModel.getColumn(i).setResizable(resizable);
        }
	}

	private void moveColumns(JTable table, int from, int to) {

		// Moves are mirrored only from the tab being shown, so the moveColumn calls on the other
		// tables do not come back here and repeat the move.
		if (getMoveColumn()) {
		    if (table == jMainTable && getSelectedTable() == jMainTable) {
		        jOnlyMarkedTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jOnlyMarkedTable &&
		    	getSelectedTable() == jOnlyMarkedTable) {
		        jMainTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jSearchResultsTable &&
		    	getSelectedTable() == jSearchResultsTable) {
		        jMainTable.moveColumn(from, to);
		        jOnlyMarkedTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jRecentlyAddedTable &&
		    	getSelectedTable() == jRecentlyAddedTable) {
		        jMainTable.moveColumn(from, to);
		        jOnlyMarkedTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jMenuTable && getSelectedTable() == jMenuTable) {
		        jMainTable.moveColumn(from, to);
		        jOnlyMarkedTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		    }
		}
	}

    private void resizeColumns(
    	DefaultTableColumnModel target, DefaultTableColumnModel source) {
   	    // Relies on both models having the same column count and order; a target with fewer
   	    // columns than the source throws.
   	    for (int i = 0; i < source.getColumnCount(); i++) {
           target.getColumn(i).setPreferredWidth(
           	source.getColumn(i).getWidth());
        }
   	}

	/**
	 * Restore id list of marked recipes and then restore
	 * indexes of marked recipes. If marked recipe is deleted
	 * from database then index of deleted recipe should be
	 * removed.
	 */
	private void restoreMarkedList(List<Recipe> currentList) {
		// Get list of previous marked recipes.
		List<?> markedIdList = model.getMarkedIdList();
		// Clear current marked list.
		markedList.clear();
		// Get id list of current recipes.
		List<?> currentIdList = DataTools.getIds(currentList);
		// Marks are restored by recipe id, not by old index, so recipes deleted from the database
		// are dropped and the indexes follow the new list order.
		List<Integer> markedIndexList = new ArrayList<Integer>();
		for (int i = 0; i < currentList.size(); i++) {
			// If id of current recipe contains in previous marked list then
			// mark current recipe.
			if (markedIdList.contains(currentIdList.get(i))) {
				markedIndexList.add(i);
			}
		}
		markedList.addAll(markedIndexList);
	}

}
