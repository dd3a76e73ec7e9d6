/*
 * Declares an empty public class with no fields or methods.
 */
package com.torlaria.gs.view;

public class FollowSortUserView{

}
