/*
 * Declares an empty public class with no fields or methods.
 */
package com.cydanex.arshow.arshowlib;

public class VideoRecord {

}
