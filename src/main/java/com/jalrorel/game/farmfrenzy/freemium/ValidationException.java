package com.jalrorel.game.farmfrenzy.freemium;

/**
 * An exception that indicates that obfuscated data could not be validated.
 */
public class ValidationException extends Exception {
   /**
    * Fixed serial version keeps serialized instances compatible between builds.
    */
   private static final long serialVersionUID = 1L;

   public ValidationException() {
       super();
   }

   public ValidationException(String s) {
       super(s);
   }
}
