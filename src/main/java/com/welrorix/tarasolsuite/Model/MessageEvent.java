/*
 * Holds a position and a note, both package-private and without accessors.
 */
package com.welrorix.tarasolsuite.Model;

public class MessageEvent {
   public MessageEvent(){}
   int position;
   String note;
}
