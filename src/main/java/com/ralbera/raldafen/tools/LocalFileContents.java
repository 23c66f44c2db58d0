/*
 * Adapts a local java.io.File to the Web Start FileContents interface. Each method delegates to
 * the wrapped file, opening a new stream per call, while random access and the max-length
 * operations throw UnsupportedOperationException.
 */
package com.ralbera.raldafen.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jnlp.FileContents;
import javax.jnlp.JNLPRandomAccessFile;

/**
 * JAVA WEB START
 * 
 * A simple FileContents wrapper around a local file
 */
final class LocalFileContents implements FileContents {
   private File file;

   public LocalFileContents(File file) {
      this.file = file;
   }

   public String getName() {
      // Reports the full absolute path rather than the bare file name.
      return file.getAbsolutePath();
   }

   public InputStream getInputStream() throws FileNotFoundException {
      return new FileInputStream(file);
   }

   public OutputStream getOutputStream(boolean overwrite)
         throws FileNotFoundException {
      // The flag is inverted into FileOutputStream's append argument: overwrite true truncates the
      // file, false appends to its end.
      return new FileOutputStream(file, !overwrite);
   }

   public long getLength() {
      return file.length();
   }

   public boolean canRead() {
      return file.canRead();
   }

   public boolean canWrite() {
      return file.canWrite();
   }

   // not implemented
   public JNLPRandomAccessFile getRandomAccessFile(String mode) {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   /**
    * Callers get an exception here rather than a length limit.
    */
   public long getMaxLength() {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   public long setMaxLength(long max) {
      throw new UnsupportedOperationException("Not supported yet.");
   }
}
