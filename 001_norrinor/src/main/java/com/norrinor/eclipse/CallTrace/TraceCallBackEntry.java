package com.norrinor.eclipse.CallTrace;

import java.io.Serializable;
import java.util.Date;

/**
 * Class used to store the trace CallBack entries
 */
@SuppressWarnings("serial")
class TraceCallBackEntry implements Serializable {
   
   /**
    * Fixed so that serialized entries stay readable after the class changes; changing it makes
    * older streams fail with InvalidClassException.
    */
   private static final long serialVersionUID = 42L;

   /**
    * The parent Trace entry index
    */
   private int traceEntryIndex;
   
   /**
    * The class and method name
    */
   private String classAndMethodName;
   
   /**
    * The enter time
    */
   private Date timeEnter;
   
   /**
    *  The tics at the enter time
    */
   private double ticksEnter;
   
  /**
   * Constructor
   * @param traceEntryIndex = The parent Trace entry index
   * @param entity          = The entity ID
   * @param timeEnter       = The enter time
   * @param ticksEnter      = The tics at the enter time
   */
   TraceCallBackEntry(int    traceEntryIndex,
                      String entity,
                      Date   timeEnter,
                      double ticksEnter) {
      
      this.traceEntryIndex  = traceEntryIndex;
      // The entity ID passed in becomes the class and method name; null is accepted unchecked.
      this.classAndMethodName = entity;
      // The Date is kept as given, not copied, so later changes by the caller show here.
      this.timeEnter        = timeEnter;
      this.ticksEnter       = ticksEnter;
   }
   
   /**
    * @return the traceEntryIndex
    */
   public int getTraceEntryIndex() {
      return traceEntryIndex;
   }

   /**
    * @return the classAndMethodName
    */
   public String getClassAndMethodName() {
      return classAndMethodName;
   }

   /**
    * @return the timeEnter
    */
   public Date getTimeEnter() {
      // Returns the stored instance itself, so changes to it alter this entry.
      return timeEnter;
   }

   /**
    * @return the ticksEnter
    */
   public double getTicksEnter() {
      return ticksEnter;
   }
}
