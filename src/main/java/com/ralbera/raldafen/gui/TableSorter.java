package com.ralbera.raldafen.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Sorted view of a table model. The rows are shown in the order of one column, chosen by a click
 * on the table header (a second click on the same column reverses it); getModelRow and getViewRow
 * convert between view rows and model rows. The mark and number columns are not sorted by.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private TableModel model;
	/** model row of each view row */
	private int[] indexes;
	/** view row of each model row */
	private int[] viewRows;
	private int sortColumn;
	private boolean ascending = true;
	private int markIndex;
	private int recipeNumberIndex;
	private JTableHeader header;
	private Collator collator = Collator.getInstance();

	public TableSorter(TableModel model, int sortColumn, int markIndex, int recipeNumberIndex) {
		this.model = model;
		this.sortColumn = sortColumn;
		this.markIndex = markIndex;
		this.recipeNumberIndex = recipeNumberIndex;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/**
	 * Resets the view to the model's rows in model order; sort puts them in order again.
	 */
	public void reallocateIndexes() {
		int rowCount = model.getRowCount();
		indexes = new int[rowCount];
		viewRows = new int[rowCount];
		for (int row = 0; row < rowCount; row++) {
			indexes[row] = row;
			viewRows[row] = row;
		}
	}

	/**
	 * Sorts the rows by the current sort column. Rows with equal values keep their order.
	 */
	public void sort(Object sender) {
		// Boxed so Arrays.sort runs its stable object sort; starting from the current view order
		// keeps equal rows where they were.
		Integer[] rows = new Integer[indexes.length];
		for (int row = 0; row < rows.length; row++) {
			rows[row] = indexes[row];
		}
		Arrays.sort(rows, new Comparator<Integer>() {
			@Override
			public int compare(Integer row1, Integer row2) {
				int result = compareValues(model.getValueAt(row1, sortColumn), model.getValueAt(row2, sortColumn));
				return ascending ? result : -result;
			}
		});
		for (int row = 0; row < rows.length; row++) {
			indexes[row] = rows[row];
			// viewRows stays the inverse of indexes.
			viewRows[rows[row]] = row;
		}
		fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	private int compareValues(Object o1, Object o2) {
		// no value sorts first
		if (o1 == null || o2 == null) {
			// Null sorts first ascending and last descending.
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		if (o1 instanceof String && o2 instanceof String) {
			// Strings compare by the locale's collator, not by char code.
			return collator.compare(o1, o2);
		}
		// Only values of the very same class use compareTo; mixed types fall back to their text.
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable<Object>) o1).compareTo(o2);
		}
		return collator.compare(o1.toString(), o2.toString());
	}

	public void sortByColumn(int column, boolean ascending) {
		this.sortColumn = column;
		this.ascending = ascending;
		sort(this);
	}

	public int getModelRow(int viewRow) {
		return indexes[viewRow];
	}

	public int getViewRow(int modelRow) {
		return viewRows[modelRow];
	}

	/**
	 * A click on a column header sorts by that column, ascending, or reverses the order when the
	 * table is already sorted by it.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(event.getX());
				int column = table.convertColumnIndexToModel(viewColumn);
				// Only single clicks count; -1 is a click beside all columns.
				if (event.getClickCount() == 1 && column != -1 && column != markIndex && column != recipeNumberIndex) {
					// A new column starts ascending; the current one flips its order.
					sortByColumn(column, column == sortColumn ? !ascending : true);
				}
			}
		});
	}

	public void setDefaultTableCellRenderer(JTableHeader header, TableCellRenderer renderer) {
		// Kept for updateLanguage, so this must be called before it.
		this.header = header;
		header.setDefaultRenderer(renderer);
	}

	/**
	 * The header renderer draws the column titles from the current bundle; the header is drawn
	 * again so they show in the new language.
	 */
	public void updateLanguage(ResourceBundle lang) {
		header.repaint();
	}

	/**
	 * The hover code asks for row -1 when the pointer is off the rows; such a row is skipped, as
	 * an event for row -1 would read as a header change and clear the selection.
	 */
	@Override
	public void fireTableRowsUpdated(int firstRow, int lastRow) {
		if (firstRow >= 0) {
			super.fireTableRowsUpdated(firstRow, lastRow);
		}
	}

	/**
	 * A change of the whole model sorts its rows again; any other change is passed on as it is.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// A header change, a change of all rows (last row Integer.MAX_VALUE) or a new row count
		// makes the index arrays stale, so they are rebuilt before sorting.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE
				|| model.getRowCount() != indexes.length) {
			reallocateIndexes();
			sort(this);
		} else {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		}
	}

	@Override
	public int getRowCount() {
		return indexes.length;
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// The view row is mapped to its model row.
		return model.getValueAt(indexes[row], column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(indexes[row], column);
	}
}
