package com.car.dealer.source.car.entity;

/**
 * 车源列表的一项
 */
public class SourceCarResultList {

}
