/*
 * Small stand-in written for this project for a library that no registry serves. It holds only
 * the member the program calls: the flag set while a drag is under way and cleared after the drop.
 */
package org.progx.collage.dnd;

public class DragAndDropLock {

    private static boolean locked = false;

    public static synchronized void setLocked(boolean locked) {
        DragAndDropLock.locked = locked;
    }
}
