package com.ralbera.raldafen.gui;

/**
 * This interface specifies methods for components with scrollable content.
 */
public interface ScrollService {
   
   /**
    * Update the scroll.
    */
   void updateScroll();

   /**
    * Hide scroll contents.
    */
   void hideScrollContent();

   /**
    * Show scroll contents.
    */
   void showScrollContent();

}
