/*
 * The contract for the main window: it extends RaldaFenPanel with the current Task, the glass
 * pane, the recipe lists, the language bundle and layout and menu hooks. It also nests two
 * helpers. One forwards mouse events on a JTable to JButton cell values. The other, MySortedList,
 * is a TreeSet with an array snapshot for index access, and the snapshot must be resynchronized
 * after some of its calls.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Recipe;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.progx.collage.dnd.GhostGlassPane;

/**
 * RaldaFenGui interface
 * 
 *
 */
public interface RaldaFenGui extends RaldaFenPanel {
	
	public static final int HEIGHT_SHIFT = 100;
	
	public enum Task {
		HOME,
		COOKBOOK,
		MENU,
		SHOPPING_LIST,
	}
	
	public Task getTask();

	public GhostGlassPane getGlassPane();

	public List<Recipe> getAllList();
	public MySortedList<Integer> getMarkedList();
	public List<Integer> getSearchList();
	public List<Integer> getAddedList();
	public List<Recipe> getMenuList();

	public ResourceBundle getLang();

	public void updateTableViewMenuItems(boolean enabled);

	public boolean newLayout();
	public void updateShowColumns();

	// Container
	public void showAllPanels();
	
	public void setEnabledShareButton(boolean shared);
	
	public void updateComponentUI();
	
    /**
     * JTable cells are painted, not live components, so a JButton stored as a cell value gets no
     * mouse events of its own; this listener reroutes them to it.
     */
    public static class JTableButtonMouseListener implements MouseListener {
        private JTable table;

        public JTableButtonMouseListener(JTable table) {
          this.table = table;
        }

        private void forwardButtonClick(MouseEvent e) {
          TableColumnModel columnModel = table.getColumnModel();
          int column = columnModel.getColumnIndexAtX(e.getX());
          // This assumes every row has the same height. Example: y=47 with height 16 gives row 2.
          // A click below the last row gives row ≥ getRowCount() and is dropped below.
          int row = e.getY() / table.getRowHeight();

          if (row >= table.getRowCount() || row < 0) return;
          if (column >= table.getColumnCount() || column < 0) return;

          Object value = table.getValueAt(row, column);

          if (!(value instanceof JButton)) return;

          JButton button = (JButton)value;

          // Rewrites the event's coordinates into the button's own space before dispatching it.
          MouseEvent buttonEvent = SwingUtilities.convertMouseEvent(table, e, button);
          button.dispatchEvent(buttonEvent);
          table.repaint();
        }

        /**
         * All five mouse events are forwarded, so the button sees the press, release and click it
         * needs to fire.
         */
        public void mouseClicked(MouseEvent e) {
          forwardButtonClick(e);
        }

        public void mouseEntered(MouseEvent e) {
          forwardButtonClick(e);
        }

        public void mouseExited(MouseEvent e) {
          forwardButtonClick(e);
        }

        public void mousePressed(MouseEvent e) {
          forwardButtonClick(e);
        }

        public void mouseReleased(MouseEvent e) {
          forwardButtonClick(e);
        }
    };

    /**
     * The TreeSet keeps the items sorted by natural order and unique. The array is a snapshot used
     * by the index methods. add, addAll, remove, removeAll, clear and synchronize refresh it;
     * addAt, removeAt and clearAsynch do not, so call synchronize after them.
     */
    public static class MySortedList<K> {
    	
    	private Set<K> items = new TreeSet<K>(); 
    	private Object[] array = items.toArray();
    	
    	public MySortedList() {
    	}
    	
    	public boolean contains(K i) {
    		return items.contains(i);
    	}

    	public boolean containsAt(int i) {
    		// The index refers to the snapshot, so after unsynchronized changes it may name an
    		// item no longer in the set.
    		return items.contains(get(i));
    	}

    	@SuppressWarnings("unchecked")
		public void addAll(List<K> list) {
    		for (Object i : list) {
    			items.add((K) i);
    		}
    		array = items.toArray();
    	}

    	public void add(K i) {
    		items.add(i);
    		array = items.toArray();
    	}

    	public void addAt(int i) {
    		// Looks the item up in the snapshot but does not refresh it.
    		items.add(get(i));
    	}

    	public void remove(K i) {
    		items.remove(i);
    		array = items.toArray();
    	}

    	public void removeAt(int i) {
    		items.remove(get(i));
    	}

    	@SuppressWarnings("unchecked")
		public void removeAll(List<K> removeItems) {
    		for (Object i : removeItems) {
    			items.remove(i);
    		}
    		array = items.toArray();
    	}

    	@SuppressWarnings("unchecked")
		public K get(int i) {
    		// Reads the snapshot; an index outside 0..size()-1 throws
    		// ArrayIndexOutOfBoundsException.
    		return (K) array[i];
    	}

    	@SuppressWarnings("unchecked")
		public K getAsynch(int i) {
    		// Builds a fresh array from the set on every call, so it reflects changes made since
    		// the last snapshot.
    		return (K) items.toArray()[i];
    	}

    	public int size() {
    		// The snapshot length can differ from sizeAsynch after addAt, removeAt or clearAsynch.
    		return array.length;
    	}

    	public int sizeAsynch() {
    		return items.size();
    	}

    	public void clear() {
    		items.clear();
    		array = items.toArray();
    	}

    	public void clearAsynch() {
    		items.clear();
    	}

    	public int indexOf(K i) {
    		// Binary search over the sorted snapshot. Example: for {2, 5, 9}, indexOf(5) returns
    		// 1, while indexOf(4) returns -2, meaning it is absent and would insert at position 1.
    		return Arrays.binarySearch(array, i);
    	}

    	public void synchronize() {
    		array = items.toArray();
    	}
    }


}
