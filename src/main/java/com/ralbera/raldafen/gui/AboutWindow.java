package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ModelImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JWindow;

/**
 * Of the panel hooks, only registerController, registerModel and updateLanguage store anything;
 * display calls refresh, whose body is empty.
 */
public class AboutWindow extends JWindow implements RaldaFenPanel {

	private Model model; 
    private Controller controller;
    private Logger logger;
	
   private Image image;
   private ResourceBundle lang = ResourceBundle.getBundle("lang");
   private String version;
   private String copyright;
   private String homePage;
   private String iconsPage;

   public AboutWindow(Frame frame, Image image) {
      super(frame);
      this.image = image;
      // Blocks until the image has loaded, because getWidth and getHeight can report -1 while it
      // is still loading.
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(image, 0);
      try {
         mt.waitForID(0);
      }
      catch (InterruptedException e) {
      }
      int width, height;
      width = image.getWidth(this);
      height = image.getHeight(this);
      setSize(width, height);
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the window, e.g. a 1920x1080 screen and a 600x400 image give (660, 340).
      setLocation((dim.width - width) / 2, (dim.height - height) / 2);

      addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent me) {
            setVisible(false);
         }
      });
   }

	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
		
	}

	@Override
	public void registerModel(Model model) {
		this.model = model;
		logger = model.getLogger();		
	}

	@Override
	public void display(Object object) {
		refresh();		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;
		// paint reads the four strings set here, so updateLanguage has to run before the window is
		// painted for them to hold text.
		this.version = lang.getString("version_")+" 2.0 "+lang.getString("_build_")+" "+ModelImpl.BUILD_NUMBER;
		this.copyright = lang.getString("Copyright"); 
		this.homePage = lang.getString("Homepage");
		this.iconsPage = lang.getString("Icons_page");
	}

	@Override
	public void resetLayout() {
	}

	@Override
	public void storeDefaultLayout() {
	}

	@Override
	public void setDefaultLayout() {		
	}

	@Override
	public void updateColors() {
		
	}

	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
	}

   @Override
   public void update(Graphics g) {
	   // Paints straight over the window without clearing it first; the window is sized to the
	   // image, so the image covers all of it.
	   paint(g);
   }
   
   public void paint(Graphics g) {
      g.drawImage(image, 0, 0, this);
      g.setPaintMode();
      g.setColor(Color.DARK_GRAY);
      g.setFont(new Font("Tahoma", Font.BOLD, 11));
      String moreInfo = version+" <BR> "+copyright+" <BR> "+homePage+" <BR> "+ iconsPage;
      
      d = getSize();
      // The metrics are measured on the first paint only and reused after that, which works
      // because the same font is set on every paint.
      if (fm == null) {
    	  fm = g.getFontMetrics();
    	  ascent = fm.getAscent();
    	  fh = ascent + fm.getDescent();
    	  space = fm.stringWidth(" ");
      }
      
      // lay out the words centered, wrapping at the window width and breaking at <BR>
      StringTokenizer t = new StringTokenizer(moreInfo);
      int x = 0, y = 310;
      String text = "";
      int elements = 0;
      while (t.hasMoreTokens()) {
  		String word = t.nextToken();
  		if (word.equals("<BR>")) {
  			drawString(g, text, elements, fm.stringWidth(text), y+ascent);
  			text = "";
  			elements = 0;
  			x = 0;
  			// A <BR> moves down 1.75 line heights in integer arithmetic, e.g. fh 14 gives 24
  			// pixels, whereas a wrap moves down a single line height.
  			y += fh*7/4;
  			continue;
  		}
  		int	ww = fm.stringWidth(word);
  		// Wraps before a word that would pass the window width, counting the space that goes
  		// before it.
  		if (x + space + ww > d.width) {
  			drawString(g, text, elements, fm.stringWidth(text), y+ascent);
  			text = "";
  			elements = 0;
  			x = 0;
  			y += fh;
  		}
  		text += ((x != 0) ? " " : "")+word; 
  		x += (space + ww);
  		elements++;
      }
      // Flushes the last line, which no <BR> or wrap has drawn yet.
      drawString(g, text, elements, fm.stringWidth(text), y+ascent);
   }
   
   int fh;
   int ascent;
   int space;
   Dimension d;
   FontMetrics fm;
   
	/**
	 * Centres the line horizontally, e.g. a 400-pixel window and 120-pixel text start at x = 140.
	 */
	private void drawString(Graphics g, String word, int elements, int width, int y) {
		g.drawString(word, (d.width - width) / 2, y);
	}
   
}
