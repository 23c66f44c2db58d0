/*
 * Background thread that loads one chart from the panel's chart list into a label, inverting the
 * image under the dark colour schema, and counts each load in the panel's per-index requested and
 * completed arrays.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.tools.DataTools;

import raldafen.Main;

import javax.swing.JLabel;

/** Loads one chart image of the summary panel into its label. */
final class ChartImageLoader extends Thread {

	boolean done = false;

	private int index;

	final JLabel imageLabel;

	final SummaryPanel panel;

	ChartImageLoader(SummaryPanel panel, int index, JLabel imageLabel) {
		this.panel = panel;
		this.index = index;
		this.imageLabel = imageLabel;
	}

	public final void run() {

		try {
			// Each run adds one to requested before loading and one to completed after it.
			panel.requested[index]++;

			imageLabel.setText( "" );

			new gq( this ).start();

			if (Main.COLOR.equals(Main.Schema.DARK)) {
				imageLabel.setIcon(DataTools.readNegativeIconFrom(panel.chartsList
						.get( index )));
			}
			else {
				imageLabel.setIcon( DataTools.readIconFrom( panel.chartsList.get( index ) ) );
			}
		}
		catch (Throwable e) {
			// Any failure shows a localized message instead of an image.
			imageLabel.setText( panel.lang
					.getString( "image_not_available" ) );
			imageLabel.setIcon( null );
		}
		finally {
			// Set in finally, so it turns true after success or failure.
			done = true;
		}

		panel.completed[index]++;
	}

}
