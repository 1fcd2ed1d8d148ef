/*
 * An empty type with no fields or methods declared.
 */
package com.easemob.model;

public class userlistmodel {
}
