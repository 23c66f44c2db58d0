package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.tools.FrameTools;

import raldafen.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

/**
 * A JTextField that features a gray cancel button. When a user presses the button, the text in the field
 * will be cleared.<b>
 * <b>
 * If the look and feel supports the native search field from Apple, this will be used. Otherwise an own design
 * will be provided.
 */
public class SearchTextField extends JTextField {
  private static final Border CANCEL_BORDER = new CancelBorder(); // border that paints the cancel button

  /**
   * Margins for the text to properly align it next to the magnifier icon.
   */
  private Insets margins;
  /**
   * Margins for the border surrounding the text field.
   */
  private Insets borderMargins;

  private boolean nameInFocus = false; // Indicates whether the text field is in focus
  private String nameSpec; // Text entered by the user

  /**
   * The magnifier icon displayed to the left of the text.
   */
  private Icon icon;

  /**
   * Set to true if the field currently shows the placeholder text instead of user input.
   */
  private boolean showingPlaceholderText = true;

  /**
   * The default text to display if the search field is empty, and the user is not focused to the search field.
   */
  private String placeholderText;

  /**
   * Set to true, if the user pressed down over the cancel icon and did not yet release, else false.
   */
  private boolean armed = false;

  /**
   * The X position of the text.
   */
  private int textX;

  /**
   * The width of the magnifier icon.
   */
  private int iconWidth;

  /**
   * The height of the magnifier icon.
   */
  private int iconHeight;

  public SearchTextField() {
    margins = UIManager.getInsets("TextField.margins"); // get default margins
    // The value 2 is kept only when the native Mac search field draws its own icon.
    textX = 2; // it is later adjusted based on the width of the magnifying glass icon

    if (Main.NATIVE_MAC) putClientProperty("JTextField.variant", "search"); // use native Mac search field
    nameSpec = "";

    // If native search field is not used for search text field
    if (!Main.NATIVE_MAC) {
      icon = FrameTools.getImageIcon("Search.png", 16); // load magnifying glass icon
      iconWidth = icon.getIconWidth();
      iconHeight = icon.getIconHeight();

      // Text starts 5 pixels after the magnifying glass icon
      textX = 5 + iconWidth;
      // Left margin example: a 16-pixel icon gives a left margin of 21, so the text starts clear
      // of the icon painted at x = 7.
      margins.left = textX;

      // Set border and margins for position of cross
      borderMargins = getBorder().getBorderInsets(this);

      // Now add cancel (cross) border as part of the border hierarchy
      setBorder(new CompoundBorder(getBorder(), CANCEL_BORDER));
      setMargin(margins);

      // Add mouse listener for catching filter deletion
      CancelListener l = new CancelListener();
      addMouseListener(l);
      addMouseMotionListener(l);
    }

    // Add focus listener for switching between user input and placeholder text
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // The flag is cleared around setText so that restoring the stored text does not fire an
        // action. A single action is posted once the flag is set again.
        nameInFocus = false;
        setText(nameSpec);
        nameInFocus = true;
        SearchTextField.this.setForeground(UIManager.getColor("text"));
        SearchTextField.this.showingPlaceholderText = false;
        SearchTextField.this.postActionEvent();
      }

      public void focusLost(FocusEvent e) {
        nameInFocus = false;
        // Whatever the field holds is saved on focus loss. When it is empty, updateText swaps in
        // the placeholder.
        nameSpec = SearchTextField.this.getText();
        updateText();
      }
    });

    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        // Every document change requests an action, and postActionEvent drops it unless the field
        // has focus. Placeholder swaps therefore never trigger a search.
        SearchTextField.this.postActionEvent();
      }

      public void removeUpdate(DocumentEvent e) {
        SearchTextField.this.postActionEvent();
      }

      public void changedUpdate(DocumentEvent e) {
        SearchTextField.this.postActionEvent();
      }
    });
  }

  /**
   * Re-applies the text field border with the cancel button and refreshes the placeholder text.
   */
  public void updateColors() {
    // A fresh text field's border is used so that the look and feel's current border is applied
    // after a color or theme change.
    setBorder(new CompoundBorder(new JTextField().getBorder(), CANCEL_BORDER));
    updateText();
  }

  /**
   * Set the text that is displayed if the search text field is empty and the user has currently no focus to the search
   * text field.
   *
   * @param text
   *     the text to display
   */
  public void setPlaceholderText(String text) {
    placeholderText = text;
    updateText();
  }

  /**
   * @return true, if the text component is currently empty or shows the placeholder text, else false
   */
  public boolean isEmpty() {
    // The placeholder counts as empty even though getText returns it.
    return showingPlaceholderText || getText().length() == 0;
  }

  /**
   * Shows the placeholder text if no text is entered.
   */
  private void updateText() {
    // If text field is EMPTY
    if (nameSpec.length() == 0) {
      // Set default text
      showingPlaceholderText = true;
      setText(placeholderText);
      // setText above stored the placeholder into nameSpec, so it is reset here to keep the
      // placeholder from being treated as user input.
      nameSpec = "";
      setForeground(UIManager.getColor("grayText"));
    }
  }

  /**
   * Override setText so we always update our text variable.
   *
   * @param text
   *     the new value of the text field
   */
  public void setText(String text) {
    super.setText(text);
    // Every setText call, including the placeholder one, overwrites nameSpec, which is why callers
    // reset or re-read it afterward.
    nameSpec = text;
  }

  class CancelListener extends MouseInputAdapter {
    /**
     * Cursor displayed when the mouse is over the text area of the field
     */
    private Cursor textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

    /**
     * Cursor displayed when the mouse is over the cancel button of the field
     */
    private Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * Tests whether the point (given as a mouse event) is over the cancel button area of the text component.
     *
     * @param e
     *     the mouse event describing a point over the text component
     * @return true if the mouse point is over the cancel button, else false
     */
    private boolean isOverButton(MouseEvent e) {
      if (!SearchTextField.this.contains(e.getPoint())) return false;

      // Make a rectangle for inner area coordinates (to the border)
      Rectangle r = SwingUtilities.calculateInnerArea(SearchTextField.this, null);

      // Compensate for margins and border
      r.x -= borderMargins.left + margins.left;
      r.y -= borderMargins.top + margins.top;
      r.width += borderMargins.left + margins.left;
      r.height += borderMargins.top + margins.top + borderMargins.bottom + margins.bottom;

      // If cursor is outside the text area, it is over the cancel icon
      return !r.contains(e.getPoint());
    }

    public void mouseDragged(MouseEvent ev) {
      arm(ev);
    }

    public void mouseEntered(MouseEvent ev) {
      arm(ev);
    }

    public void mouseExited(MouseEvent ev) {
      disarm(ev);
    }

    public void mouseMoved(MouseEvent ev) {
      updateCursor(ev);
    }

    public void mousePressed(MouseEvent ev) {
      arm(ev);
    }

    public void mouseReleased(MouseEvent ev) {
      // Clearing happens only when the press began over the button and the pointer is still over
      // it, because dragging off the button re-evaluates armed.
      if (armed) cancel();
      disarm(ev);
      updateCursor(ev);
    }

    /**
     * Update the correct cursor depending on whether the mouse
     * is over the cancel button, or only over the normal text
     */
    private void updateCursor(MouseEvent ev) {
      SearchTextField tf = (SearchTextField) ev.getComponent();

      if (isOverButton(ev)) {
        // The hand cursor is shown only when there is real text to clear, which matches the
        // condition under which the cross is painted.
        if (!tf.getCursor().equals(handCursor) && !tf.showingPlaceholderText && tf.getText().length() != 0) {
          tf.setCursor(handCursor);
          repaint();
        } else if (tf.getText().length() == 0) {
          tf.setCursor(textCursor);
          repaint();
        }
      } else if (tf.getCursor().equals(handCursor)) {
        tf.setCursor(textCursor);
        repaint();
      }
    }

    private void arm(MouseEvent ev) {
      // Only the left button arms the cancel button.
      armed = isOverButton(ev) && SwingUtilities.isLeftMouseButton(ev);
      repaint();
    }

    private void disarm(MouseEvent ev) {
      armed = false;
      repaint();
    }
  }

  /**
   * Set Icon for the search icon (magnifying class) of the text field
   *
   * @param icon
   *     The icon
   */
  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * Get Icon for the search icon (magnifying class) of the text field
   *
   * @return The icon
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   * Overrides method from super class. An action event is fired only while the text field is in focus.
   */
  public void postActionEvent() {
    // Actions are ignored while the field is unfocused, so a cancel click on a field without focus
    // clears the text without notifying listeners.
    if (nameInFocus) {
      fireActionPerformed();
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (icon != null) {
      int x = 7;
      int y = (getHeight() - iconHeight) / 2;
      icon.paintIcon(this, g, x, y);
    }
  }

  /**
   * Reset the text field to an empty string and fire an action event. This
   * method will be invoked if the cancel button is pressed.
   */
  private void cancel() {
    setText("");
    postActionEvent();
  }

  static class CancelBorder extends EmptyBorder {
    private static final Color GRAY = new Color(0.7f, 0.7f, 0.7f);

    CancelBorder() {
      // The 17-pixel right inset reserves room for the 15-pixel circle plus a small gap.
      super(0, 0, 0, 17);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      SearchTextField tf = (SearchTextField) c;

      // Paint the cancel button only when there is text to clear
      if (tf.showingPlaceholderText || tf.getText().length() == 0) return;

      // Cast to Graphics2D for beautiful antialiasing
      Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      int size = 15; // diameter of cancel button circle
      // Center example: with width 200 and x 0, the center is at 200 - 7 - 1 = 192, so the circle
      // spans pixels 185 to 199.
      int xPosition = x + width - size / 2 - 1; // x position of circle center (right)
      int yPosition = y + height / 2; // y position of circle center

      // Fill circle with armed or gray color
      g2.setColor(tf.armed ? Color.GRAY : GRAY);
      // A darker gray shows the armed (pressed) state.
      g2.fillOval(xPosition - size / 2, yPosition - size / 2, size, size);

      // Draw white x in the circle
      size = 6;
      int padding = size / 2;
      int xPosition2, yPosition2; // top left corner of the cross
      xPosition2 = xPosition - padding;
      yPosition2 = yPosition - padding;
      g2.setColor(Color.WHITE);
      g2.drawLine(xPosition2, yPosition2, xPosition2 + size, yPosition2 + size);
      g2.drawLine(xPosition2, yPosition2 + size, xPosition2 + size, yPosition2);
    }
  }
}
