/*
 * Declares an empty type with no fields or methods.
 */
package com.ralberio.bean;

public class StationMemberDetail {

}
