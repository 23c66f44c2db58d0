/*
 * Small stand-in written for this project for a library that no registry serves. It holds only
 * the members the program calls: the glass pane that paints the dragged recipe's image under the
 * pointer while a drag is under way.
 */
package org.progx.collage.dnd;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GhostGlassPane extends JPanel {

    private Image dragged;
    private Point location;

    public GhostGlassPane() {
        setOpaque(false);
        // The pointer is followed through the default drag source, which Swing's drags use, so the
        // image moves with it while a drag is under way.
        DragSourceAdapter follower = new DragSourceAdapter() {

            @Override
            public void dragMouseMoved(DragSourceDragEvent dsde) {
                follow(dsde.getLocation());
            }

            @Override
            public void dragDropEnd(DragSourceDropEvent dsde) {
                follow(null);
            }
        };
        DragSource.getDefaultDragSource().addDragSourceMotionListener(follower);
        DragSource.getDefaultDragSource().addDragSourceListener(follower);
    }

    /**
     * Sets the image painted under the pointer; null paints nothing.
     */
    public void setImage(Image dragged) {
        this.dragged = dragged;
        repaint();
    }

    private void follow(Point screenLocation) {
        if (screenLocation == null || !isShowing()) {
            location = null;
        } else {
            location = new Point(screenLocation);
            SwingUtilities.convertPointFromScreen(location, this);
        }
        if (dragged != null) {
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (dragged == null || location == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        int width = dragged.getWidth(this);
        int height = dragged.getHeight(this);
        g2.drawImage(dragged, location.x - width / 2, location.y - height / 2, this);
        g2.dispose();
    }
}
