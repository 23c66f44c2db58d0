package com.ralbera.raldafen.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model whose columns can be hidden and shown again. The inherited column list holds the
 * visible columns; allTableColumns holds every column, visible or hidden, in display order, so a
 * column shown again returns to its place.
 */
public class XTableColumnModel extends DefaultTableColumnModel {

	List<TableColumn> allTableColumns = new ArrayList<TableColumn>();

	public void setColumnVisible(TableColumn column, boolean visible) {
		if (!visible) {
			// The super call keeps the column in allTableColumns, so it can be shown again.
			super.removeColumn(column);
		} else if (!tableColumns.contains(column)) {
			// It goes after the visible columns that come before it in allTableColumns.
			int index = 0;
			for (TableColumn col : allTableColumns) {
				if (col == column) {
					break;
				}
				if (tableColumns.contains(col)) {
					index++;
				}
			}
			// The new column is appended last and then moved to its place; the super move leaves
			// allTableColumns as it is.
			super.addColumn(column);
			super.moveColumn(tableColumns.size() - 1, index);
		}
	}

	public void setAllColumnsVisible() {
		for (TableColumn column : allTableColumns) {
			setColumnVisible(column, true);
		}
	}

	/**
	 * The column, visible or hidden, that shows the given model column; null if there is none.
	 */
	public TableColumn getColumnByModelIndex(int modelIndex) {
		for (TableColumn column : allTableColumns) {
			// The first match in display order is returned.
			if (column.getModelIndex() == modelIndex) {
				return column;
			}
		}
		return null;
	}

	@Override
	public void addColumn(TableColumn column) {
		allTableColumns.add(column);
		super.addColumn(column);
	}

	@Override
	public void removeColumn(TableColumn column) {
		// Unlike hiding, this drops the column for good.
		allTableColumns.remove(column);
		super.removeColumn(column);
	}

	/**
	 * Moves a visible column and keeps allTableColumns in the same order: the moved column takes
	 * the place of the column it is moved onto.
	 */
	@Override
	public void moveColumn(int columnIndex, int newIndex) {
		if (columnIndex != newIndex) {
			TableColumn from = tableColumns.get(columnIndex);
			TableColumn to = tableColumns.get(newIndex);
			allTableColumns.remove(from);
			// Example: moving from 0 to 2 puts the column right after the one at 2; moving left
			// puts it right before.
			allTableColumns.add(allTableColumns.indexOf(to) + (columnIndex < newIndex ? 1 : 0), from);
		}
		super.moveColumn(columnIndex, newIndex);
	}
}
