package com.ixtevia;

/** Automatically generated manifest constants. */
@SuppressWarnings("all") // this is generated code!
public final class Manifest {

  /** Manifest-defined permissions. */
  public static final class permission {
    /** <i>Automatically generated - do not modify.</i>
      
        <p>Value: com.ixtevia.permission.C2D_MESSAGE */
    public static final java.lang.String C2D_MESSAGE="com.ixtevia.permission.C2D_MESSAGE";
  }
}
