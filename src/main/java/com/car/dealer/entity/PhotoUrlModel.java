/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.car.dealer.entity;

public class PhotoUrlModel {

}
