package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

/**
 * Selection of the tags panel
 */
@SuppressWarnings("serial")
public class SelectTagsPanel extends JPanel implements RaldaFenPanel {
	
	public static final int IMG_SIZE = 24; // Size of the images used by the JButtons.
    // Default tab layout
    public static final int DEFAULT_WIDTH = 500;
    public static final int DEFAULT_HEIGHT = 500;
    
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;
	private List<String> selList;
	private Set<String> allTags;
	private Set<String> selTags;
	private JList tagsList;
	private JList selectedTagsList;
	private JButton addButton;
	private JButton removeButton;
	private JButton addAllButton;
	private JButton removeAllButton;
	private JButton saveButton;
    private JButton cancelButton;
	
	/**
	 * Constructor.
	 */
	public SelectTagsPanel() {
		// Builds the lists and buttons first, because updateButtons below reads their models and
		// selections.
		initComponents();

		// Sets tags to empty sets
		this.allTags = new HashSet<>();
		// Starts with empty sets so the button handlers work before display is called. selList
		// stays null until parseTags runs.
		this.selTags = new HashSet<>();
		
		// Updates the buttons' status (enabled/disabled)
		updateButtons();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#registerController(com.ralbera.raldafen.core.Controller)
	 */
	public void registerController(Controller contr) {
		this.controller = contr;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#registerModel(com.ralbera.raldafen.core.Model)
	 */
	public void registerModel(Model m) {
		this.model = m;
		// The model must be registered before refresh, which reads recipes from it.
		this.logger = model.getLogger();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#display(java.lang.Object)
	 */
	public void display(Object obj) {
		// Sets the select tag list
		parseTags((String)obj);
		
		// Refresh
		refresh();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#refresh()
	 */
	public void refresh() {
		// Initialize all tag list
		this.allTags = new HashSet<>();
		
		// Loads the data from the data base
		List<Recipe> recipes;
		try {
			// If loading fails, the panel falls back to no recipes, so the left list shows nothing
			// and only the parsed selection remains.
			recipes = model.getAllRecipes();
		} catch (RaldaFenException e) {
			recipes = new ArrayList<>();
		}
		
		// Adds all tags to the list of all tags from the recipes
		for (Recipe recipe : recipes) {
			// Recipes without tags are skipped, and null or empty tag strings are ignored.
			if (recipe.getTags() != null)
				for (String tag : recipe.getTags())
					if (tag != null && !tag.isEmpty() && !this.allTags.contains(tag))
						this.allTags.add(tag); // Adds tag to the set
		}
		
		// Updates the fields
		updateFields();
		
		// Updates the buttons' status (enabled/disabled)
		updateButtons();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateLanguage(java.util.ResourceBundle)
	 */
	public void updateLanguage(ResourceBundle language) {
		// Stores the language
		this.lang = language;
		
		// Handles different languages by locating the text
		saveButton.setText(lang.getString("Save"));
		cancelButton.setText(lang.getString("Cancel"));
		saveButton.setToolTipText(lang.getString("Save"));
		cancelButton.setToolTipText(lang.getString("Cancel"));
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#resetLayout()
	 */
	public void resetLayout() {
		setDefaultLayout();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#storeDefaultLayout()
	 */
	public void storeDefaultLayout() { }
	
	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#setDefaultLayout()
	 */
	public void setDefaultLayout() {
        // Preferred window size
		setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}


	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateColors()
	 */
	public void updateColors() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateToFullOrFreeVersion()
	 */
	public void updateToFullOrFreeVersion(boolean isFull) {
		setDefaultLayout();
	}
	
    /**
     * Requests the focus for this panel.
     */
    public void requestFocus() {
    	super.requestFocus();
    }

	
	/**
	 * Parses the tags from an input.
	 * @param tags the tags.
	 */
	public void parseTags(String tags) {
		// A null input throws here. Blank pieces are dropped and the rest are trimmed, so " a, ,b
		// ,a" gives selList [a, b, a] and selTags {a, b}.
		String[] split = tags.split(",");
		this.selList = new ArrayList<>();
		for (String tag : split) {
			tag = tag.trim();
			if (!tag.isEmpty())
				this.selList.add(tag);
		}
		// The list keeps duplicates and input order, while the set removes duplicates.
		this.selTags = new HashSet<>(this.selList);
	}
	
	/**
	 * Gets a list of the selected tags.
	 * @return an empty list.
	 */
	public List<String> getSelectedTags() {
		return new ArrayList<>();
	}

	/**
	 * Method to update the fields
	 */
	private void updateFields() {
		// Clears the selections
		this.tagsList.clearSelection();
		this.selectedTagsList.clearSelection();
		
		// Initializes the sets
		selTags.clear();
		// Removing the preselected tags from all tags keeps each tag in exactly one of the two
		// lists. selTags is rebuilt from selList, so moves made before a refresh are discarded.
		allTags.removeAll(selList);
		
		// Adds the existing tags to the selected tags
		selTags.addAll(selList);
		
		// Updates the list in the gui
		updateLists();
	}

	/**
	 * Updates the lists with the tags
	 */
	private void updateLists() {
		// Sorts and displays all of the tags
		String[] tags = allTags.toArray(new String[0]);
		// HashSet has no order, so both arrays are sorted before display. setListData replaces the
		// model, which also drops any selection.
		Arrays.sort(tags);
		tagsList.setListData(tags);
		
		// Sorts and displays the selected tags
		tags = selTags.toArray(new String[0]);
		Arrays.sort(tags);
		selectedTagsList.setListData(tags);
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * GUI.
	 */
	private void initComponents() {
        // Create the two lists and their scroll panes
		setLayout(new BorderLayout());
		
		// The main panel
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		
        // List of all tags
        tagsList = new JList() ;  
        // Each list gets its own handler instance. The handler decides the direction of a move
        // from the list it is attached to.
        selectedTagsList = new JList() { };
        JScrollPane scroll1 = new JScrollPane( tagsList );
        JScrollPane scroll2 = new JScrollPane( selectedTagsList );
      
        // Drag and drop
        tagsList.setDragEnabled(true);
        tagsList.setTransferHandler(new ListTransferHandler());
        selectedTagsList.setDragEnabled(true);
        selectedTagsList.setTransferHandler(new ListTransferHandler());
      
        // Set the preferred size of the scroll panes.
        scroll1.setPreferredSize(new Dimension(215, 100));
        scroll2.setPreferredSize(new Dimension(215, 100));
      
        // Add mouse event handler for both lists
        this.tagsList.addMouseListener( new MouseAdapter() {
        	@Override
			public void mousePressed(MouseEvent me) {
        		// Pressing in one list clears the other's selection, so at most one list has a
        		// selection when a move button or double click acts.
        		selectedTagsList.clearSelection();
        		updateButtons();
        	}
        	@Override
        	public void mouseClicked(MouseEvent me) {
        		if (me.getClickCount() == 2) {
        			addButtonActionPerformed(null);
        		}
        		// Update the buttons being selected or not
        		updateButtons();
        	}
        });
        this.selectedTagsList.addMouseListener( new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent me) {
        		tagsList.clearSelection();
        		updateButtons();
        	}
        	@Override
        	public void mouseClicked(MouseEvent me) {
        		if (me.getClickCount() == 2) {
        			removeButtonActionPerformed(null);
        		}
        		// Update the buttons being selected or not
        		updateButtons();
        	};
        });
      
        // Create two panels and add the scroll panes to them
        JPanel tagsPanel =  new JPanel( new BorderLayout() );
        tagsPanel.add( scroll1, BorderLayout.CENTER );
        JPanel selTagsPanel = new JPanel( new BorderLayout() );
        selTagsPanel.add( scroll2, BorderLayout.CENTER );
        
        // Panel containing buttons for adding and removing tags.
        JPanel buttonsPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 2, 2, 2, 2 );
        c.weightx = 0.5;
                
        c.fill = GridBagConstraints.HORIZONTAL ;
        // REMAINDER ends the row after each button, so the four buttons stack vertically.
        c.gridwidth = GridBagConstraints.REMAINDER;
        
        // Empty space around the buttons
        Border empty = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        
        // Add button
        addButton = new JButton();
        addButton.setIcon(FrameTools.getImageIcon("ButtonNext.png", IMG_SIZE));
        addButton.setFocusPainted(false);
        addButton.setContentAreaFilled(false);
        addButton.setBorder(empty);
        addButton.addMouseListener( new MouseAdapter() {
        	@Override
			public void mouseEntered(MouseEvent me) {
        		// The content area is only filled while the pointer is over the button, which
        		// gives a hover highlight on an otherwise flat icon button.
        		addButton.setContentAreaFilled(true);
        	}
        	@Override
        	public void mouseExited(MouseEvent me) {
        		addButton.setContentAreaFilled(false);
        	}
        });
        addButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				addButtonActionPerformed(ae);
			}
		});
        buttonsPanel.add( addButton, c );

        // Remove button
        removeButton = new JButton();
        removeButton.setIcon(FrameTools.getImageIcon("ButtonPrevious.png", IMG_SIZE));
        removeButton.setFocusPainted(false);
        removeButton.setContentAreaFilled(false);
        removeButton.setBorder(empty);
        removeButton.addMouseListener( new MouseAdapter() {
        	@Override
			public void mouseEntered(MouseEvent me) {
        		removeButton.setContentAreaFilled(true);
        	}
        	@Override
        	public void mouseExited(MouseEvent me) {
        		removeButton.setContentAreaFilled(false);
        	}
        });
        removeButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				removeButtonActionPerformed(ae);
			}
		});
        buttonsPanel.add( removeButton, c );

        // Add all tags button
        addAllButton = new JButton();
        addAllButton.setIcon(FrameTools.getImageIcon("ButtonFastForward.png", IMG_SIZE));
        addAllButton.setFocusPainted(false);
        addAllButton.setContentAreaFilled(false);
        addAllButton.setBorder(empty);
        addAllButton.addMouseListener( new MouseAdapter() {
        	@Override
			public void mouseEntered(MouseEvent me) {
        		addAllButton.setContentAreaFilled(true);
        	}
        	@Override
        	public void mouseExited(MouseEvent me) {
        		addAllButton.setContentAreaFilled(false);
        	}
        });
        addAllButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				addAllButtonActionPerformed(ae);
			}
		});
        buttonsPanel.add( addAllButton, c );

        // Remove all tags button
        removeAllButton = new JButton();
        removeAllButton.setIcon(FrameTools.getImageIcon("ButtonRewind.png", IMG_SIZE));
        removeAllButton.setFocusPainted(false);
        removeAllButton.setContentAreaFilled(false);
        removeAllButton.setBorder(empty);
        removeAllButton.addMouseListener( new MouseAdapter() {
        	@Override
			public void mouseEntered(MouseEvent me) {
        		removeAllButton.setContentAreaFilled(true);
        	}
        	@Override
        	public void mouseExited(MouseEvent me) {
        		removeAllButton.setContentAreaFilled(false);
        	}
        });
        removeAllButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				removeAllButtonActionPerformed(ae);
			}
		});
        buttonsPanel.add( removeAllButton, c );
        mainPanel.add(tagsPanel, BorderLayout.WEST);
        mainPanel.add(buttonsPanel, BorderLayout.CENTER);
        mainPanel.add(selTagsPanel, BorderLayout.EAST);
        this.add(mainPanel, BorderLayout.CENTER);

        // Save button
        saveButton = new JButton();
        saveButton.setMnemonic(KeyEvent.VK_R);
        saveButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Handle Save button event
				saveButtonActionPerformed(ae);
			}
		});
		
        // Cancel button
        cancelButton = new JButton();
        cancelButton.setMnemonic(KeyEvent.VK_C);
        ActionListener cancelActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Handle Cancel button event
				cancelButtonActionPerformed(ae);
			}
		};
		cancelButton.addActionListener(cancelActionListener);

		this.add(FrameTools.createButtonPanel(saveButton, cancelButton), BorderLayout.SOUTH);
        // Secondary actions
        ActionListener enterActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {	
				// Nothing for now.
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape cancel from any component in the window. Enter is
		// bound to a listener that does nothing.
		registerKeyboardAction(cancelActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(enterActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_IN_FOCUSED_WINDOW);
	}

    /**
     * Move selected tags from All Tags to the Selected Tags list.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
    	// Get the selected values
        Set <String> valuesToAdd = new HashSet <String> ();
        ListModel lm = this.tagsList.getModel();
        // Indices refer to the current list model, which mirrors the sorted allTags.
        for( int i : this.tagsList.getSelectedIndices())
            valuesToAdd.add( (String) lm.getElementAt( i ) );

        // Remove the values from All tags
        this.allTags.removeAll( valuesToAdd );
        // Tags that are moved leave one set and enter the other in the same step, so the two sets
        // stay disjoint.
        this.selTags.addAll( valuesToAdd );
        
        // Updates lists
        updateLists();
        updateButtons();
    }

    /**
     * Move selected tags from Selected Tags to All Tags list.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {
    	// Get the selected values
        Set <String> valuesToRemove = new HashSet <String> ();
        ListModel lm = this.selectedTagsList.getModel();
        for( int i : this.selectedTagsList.getSelectedIndices())
        	valuesToRemove.add( (String) lm.getElementAt( i ) );
        
        // Returns the values from Selected tags to All tags
        this.allTags.addAll( valuesToRemove );
        this.selTags.removeAll( valuesToRemove );
        updateLists();
        updateButtons();
    }

    /**
     * Add all values to the Selected tags list.
     */
    private void addAllButtonActionPerformed(ActionEvent evt) {
        Set <String> allItems = new HashSet <String> ();
        ListModel lm = this.tagsList.getModel();
        // Reads the displayed model rather than allTags, so it moves exactly what the left list
        // currently shows.
        for( int i = 0; i < lm.getSize(); i++ )
            allItems.add( (String) lm.getElementAt( i ));
        this.selTags.addAll( allItems );
        this.allTags.removeAll( allItems );
        updateLists();
        updateButtons();
    }

    /**
     * Remove all values from the Selected tags list.
     */
    private void removeAllButtonActionPerformed(ActionEvent evt) {
    	// Returns all the values from Selected tags to All tags
        this.allTags.addAll( this.selTags );
        this.selTags.clear();
        updateLists();
        updateButtons();
    }

    /**
     * Save event of the tags.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
    	// Saves the selected tags
    	ArrayList<String> selArr = new ArrayList<>(selTags);
    	// The controller receives a sorted copy, which may be empty. It never receives the live
    	// set.
    	Collections.sort(selArr);
    	controller.handleSaveTagsGesture(selArr);
    }

    /**
     * Cancel event of the tags.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
    	// Cancel editing the tags
    	controller.handleSaveTagsGesture(null);
    }

    /**
     * Enables and disables buttons.
     */
    private void updateButtons() {

        // Enable all the buttons
        this.addButton.setEnabled( true );
        this.removeButton.setEnabled( true );
        this.addAllButton.setEnabled( true );
        this.removeAllButton.setEnabled( true );

        // Disable action buttons if there is nothing to use them on
        if( this.tagsList.getModel().getSize() == 0) {
            this.addButton.setEnabled( false );
            this.addAllButton.setEnabled( false );
        }    
        if( this.tagsList.isSelectionEmpty() ) 
            this.addButton.setEnabled( false );
        if( this.selectedTagsList.getModel().getSize() == 0) {
            this.removeButton.setEnabled( false );
            this.removeAllButton.setEnabled( false );
        }
        if( this.selectedTagsList.isSelectionEmpty() ) 
            this.removeButton.setEnabled( false );
    }
    
    class ListTransferHandler extends TransferHandler {
    	  
    	  @Override
		public boolean canImport(TransferSupport support) {
    	    // Any string data is accepted, because importData never reads the transferred content.
    	    return support.isDataFlavorSupported(DataFlavor.stringFlavor);
    	  }
    	    
    	  @Override
		protected Transferable createTransferable(JComponent c) {
    	    // The payload is the component name, not the selected values. The values that move
    	    // always come from the current list selections.
    	    return new StringSelection(c.getName());
    	  }
    	    
    	  @Override
		public int getSourceActions(JComponent component) {
    	    return TransferHandler.MOVE;
    	  }
    	    
    	  @Override
		public boolean importData(TransferSupport support) {
    		// Only drops are handled. A paste into either list returns false.
    		if (!support.isDrop())
    			return false;
    		 
    		// Determines if this is going to the selected list
    		JList selList = (JList)(support.getComponent());
    		// A drop onto the left list moves the selected items of the right list back to it. A
    		// drop onto the right list adds the selected items of the left list. A drop onto its
    		// own source list still moves the other list's selection, if there is one.
    		if (selList == tagsList) {
    			removeButtonActionPerformed(null);
    		}
    		else {
    			addButtonActionPerformed(null);
    		}
   		 
			return true;
    	  }
	}
}
